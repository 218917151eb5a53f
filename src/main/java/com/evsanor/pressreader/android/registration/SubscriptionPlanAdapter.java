/*
 * Shows subscription plans in a RecyclerView as a heading row, one row per plan and a footer row,
 * highlighting the plan whose productId equals the id passed in. Position 0 is the heading,
 * positions 1 to plans.size() map to plans.get(position - 1), and the last position is the footer;
 * getItemViewType, onBindViewHolder and getItemCount all rely on that layout. A tap on a plan row
 * reaches the PlanSelectionListener through PlanClickListener, and the adapter never changes its
 * own selected id.
 */
package com.evsanor.pressreader.android.registration;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

import java.util.List;

public final class SubscriptionPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SubscriptionPlan> plans;
    /**
     * Fixed at construction and compared with each plan's productId to pick the highlighted row.
     */
    private String selectedPlanId;
    /**
     * Read by PlanClickListener when a plan row is tapped.
     */
    PlanSelectionListener listener;

    public interface PlanSelectionListener {
        void onPlanSelected(SubscriptionPlan plan);
    }

    public SubscriptionPlanAdapter(List<SubscriptionPlan> plans, String currentPlanId, PlanSelectionListener listener) {
        this.plans = plans;
        this.listener = listener;
        this.selectedPlanId = currentPlanId;
    }

    @Override
    public final int getItemViewType(int position) {
        // Types are 2 for the heading, 0 for a plan and 1 for the footer; with three plans,
        // positions 1 to 3 are plans and position 4 is the footer.
        if (position == 0) {
            return 2;
        } else {
            return position <= this.plans.size() ? 0 : 1;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new SubscriptionPlanAdapter.PlanHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_plan, parent, false));
        } else {
            Context context = parent.getContext();
            // Type 1 gets the footer style and type 2 the header style, each on a bare TextView.
            return new PlanFooterHolder(new TextView(new ContextThemeWrapper(context,
                    viewType == 1 ? R.style.ProductsFooter : R.style.ProductsHeader)));
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubscriptionPlanAdapter.PlanHolder) {
            // Offset by one for the heading row: position 1 shows plans.get(0).
            SubscriptionPlan plan = this.plans.get(position - 1);
            SubscriptionPlanAdapter.PlanHolder planHolder = (SubscriptionPlanAdapter.PlanHolder) holder;
            planHolder.planTitle.setText(plan.name);
            planHolder.backIssues.setText(PressReaderApplication.instance.getString(R.string.registration_plan_access_to_back_issues_format, plan.backIssues));
            planHolder.autoDownloads.setText(plan.maxAutoDownloads);
            planHolder.planPrice.setText(plan.price);
            // The popular badge appears only on the personal plan.
            planHolder.popularBadge.setVisibility(plan.isPersonalPlan() ? View.VISIBLE : View.GONE);

            boolean isSelected = plan.productId.equals(this.selectedPlanId);
            planHolder.rootView.setBackgroundResource(isSelected ? R.drawable.payment_product_selected_bg
                    : R.drawable.payment_product_bg);

            // The first time a holder is bound selected, each text view's current colour is saved
            // in its tag as a boxed Integer before it turns white, so a null title tag means the
            // holder was never whitened. When that recycled holder is later bound to an unselected
            // plan, the saved colours are restored.
            if (isSelected) {
                if (planHolder.planTitle.getTag() == null) {
                    planHolder.planTitle.setTag(planHolder.planTitle.getCurrentTextColor());
                    planHolder.backIssues.setTag(planHolder.backIssues.getCurrentTextColor());
                    planHolder.autoDownloads.setTag(planHolder.autoDownloads.getCurrentTextColor());
                    planHolder.planPrice.setTag(planHolder.planPrice.getCurrentTextColor());
                    planHolder.autoDownloadsLabel.setTag(planHolder.autoDownloadsLabel.getCurrentTextColor());
                    planHolder.backIssuesLabel.setTag(planHolder.backIssuesLabel.getCurrentTextColor());
                }
                planHolder.planTitle.setTextColor(PressReaderApplication.instance.getResources().getColor(R.color.white));
                planHolder.backIssues.setTextColor(PressReaderApplication.instance.getResources().getColor(R.color.white));
                planHolder.autoDownloads.setTextColor(PressReaderApplication.instance.getResources().getColor(R.color.white));
                planHolder.planPrice.setTextColor(PressReaderApplication.instance.getResources().getColor(R.color.white));
                planHolder.autoDownloadsLabel.setTextColor(PressReaderApplication.instance.getResources().getColor(R.color.white));
                planHolder.backIssuesLabel.setTextColor(PressReaderApplication.instance.getResources().getColor(R.color.white));
            } else if (planHolder.planTitle.getTag() != null) {
                planHolder.planTitle.setTextColor((int) planHolder.planTitle.getTag());
                planHolder.backIssues.setTextColor((int) planHolder.backIssues.getTag());
                planHolder.autoDownloads.setTextColor((int) planHolder.autoDownloads.getTag());
                planHolder.planPrice.setTextColor((int) planHolder.planPrice.getTag());
                planHolder.autoDownloadsLabel.setTextColor((int) planHolder.autoDownloadsLabel.getTag());
                planHolder.backIssuesLabel.setTextColor((int) planHolder.backIssuesLabel.getTag());
            }

            // A fresh listener per bind makes a recycled row report the plan it now shows.
            planHolder.itemView.setOnClickListener(new PlanClickListener(this, plan));
        } else {
            PlanFooterHolder footerHolder = (PlanFooterHolder) holder;
            boolean isHeader = position == 0;
            footerHolder.label.setText(isHeader ? R.string.choose_your_plan
                    : R.string.subscriptions_footer);

            // Phones hide the heading; setHeight takes pixels.
            if (isHeader && !ScreenUtils.isTablet()) {
                footerHolder.label.setVisibility(View.GONE);
                footerHolder.label.setHeight(5);
            }
        }
    }

    @Override
    public final int getItemCount() {
        // Heading plus footer plus one row per plan, so an empty list still gives two rows.
        return 2 + this.plans.size();
    }

    /**
     * Wraps a bare TextView used for the heading and footer rows.
     */
    public static final class PlanFooterHolder extends RecyclerView.ViewHolder {
        TextView label;

        public PlanFooterHolder(View view) {
            super(view);
            this.label = (TextView) view;
        }
    }

    /**
     * Looks up the subscription_plan views once per holder for rebinding.
     */
    public static final class PlanHolder extends RecyclerView.ViewHolder {
        TextView autoDownloads;
        View rootView;
        TextView planPrice;
        TextView popularBadge;
        TextView backIssues;
        TextView planTitle;
        TextView backIssuesLabel;
        TextView autoDownloadsLabel;

        public PlanHolder(View view) {
            super(view);
            this.rootView = view.findViewById(R.id.root_view);
            this.planTitle = (TextView) view.findViewById(R.id.subscription_title);
            this.backIssues = (TextView) view.findViewById(R.id.subscription_back_issues);
            this.autoDownloads = (TextView) view.findViewById(R.id.subscription_auto_downloads);
            this.planPrice = (TextView) view.findViewById(R.id.subscription_price);
            this.popularBadge = (TextView) view.findViewById(R.id.subscription_popular);
            this.backIssuesLabel = (TextView) view.findViewById(R.id.subscription_back_issues_label);
            this.autoDownloadsLabel = (TextView) view.findViewById(R.id.subscription_auto_downloads_label);
        }
    }
}
