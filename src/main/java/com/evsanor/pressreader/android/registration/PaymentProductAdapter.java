/*
 * Builds the rows of a purchase list in a RecyclerView. In order, they are a header, the
 * single-issue offer, one row per in-app product from the issues response, a subscribe-and-save
 * heading, the unlimited plan, a compare row, a hotspot heading, a find-access row and a footer.
 * Row positions are computed once in the constructor from the product count. getItemViewType,
 * onBindViewHolder and getItemCount all read those positions, so the product list has to keep its
 * size while the adapter is attached. Rows never act on a click themselves: small listener classes
 * post message codes 0 to 4 to the shared Handler, and that handler's owner performs the action.
 */
package com.evsanor.pressreader.android.registration;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.iap.IapProduct;
import com.evsanor.pressreader.android.view.URLSpanNoUnderline;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class PaymentProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fixed positions of the leading rows; product rows begin at firstProductIndex and everything
     * after them is computed per instance.
     */
    private static int headerIndex = 0;
    private static int singleIssueIndex = 1;
    private static int firstProductIndex = 2;
    /**
     * Receives every click message from this adapter's rows; the listener classes read this field
     * directly when clicked.
     */
    Handler messageHandler;
    /**
     * Plan shown on the unlimited row; may be null. SubscribeClickListener reads this field at
     * click time, not at bind time.
     */
    SubscriptionPlan plan;
    private GetIssuesResponse issues;
    /**
     * These indices belong to each adapter, since they depend on its own number of products.
     */
    private int subscribeAndSaveIndex;
    private int unlimitedIndex;
    private int compareIndex;
    private int hotspotIndex;
    private int findAccessIndex;
    private int footerIndex;

    public PaymentProductAdapter(Handler handler, SubscriptionPlan plan, GetIssuesResponse issues) {
        this.messageHandler = handler;
        this.plan = plan;
        this.issues = issues;

        // Rows after the in-app products shift with the number of products
        subscribeAndSaveIndex = firstProductIndex + this.issues.iapProducts.size();
        unlimitedIndex = subscribeAndSaveIndex + 1;
        compareIndex = unlimitedIndex + 1;
        hotspotIndex = compareIndex + 1;
        findAccessIndex = hotspotIndex + 1;
        // The footer is always the last position. With two products the indices are
        // subscribeAndSave 4, unlimited 5, compare 6, hotspot 7, findAccess 8 and footer 9,
        // matching getItemCount's 8 + 2 = 10.
        footerIndex = findAccessIndex + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 1 is a heading (header, subscribe-and-save or hotspot), type 2 is the footer, and
        // every other position gets type 0, a product-style row.
        if (!IntParser.isOneOf(position, headerIndex, subscribeAndSaveIndex, hotspotIndex)) {
            return position == footerIndex ? 2 : 0;
        }
        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Headings and the footer are bare TextViews styled only through a ContextThemeWrapper,
        // which is why ProductFooterHolder casts the whole item view to TextView; type 0 inflates
        // the product row layout.
        if (IntParser.isOneOf(viewType, 1, 2)) {
            Context context = parent.getContext();
            int id = viewType == 2 ? R.style.ProductsFooter : R.style.ProductsHeader;
            return new PaymentProductAdapter.ProductFooterHolder(new TextView(new ContextThemeWrapper(context, id)));
        }
        return new PaymentProductAdapter.ProductItemHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_product_info, parent, false));
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PaymentProductAdapter.ProductFooterHolder) {
            final PaymentProductAdapter.ProductFooterHolder footerHolder = (PaymentProductAdapter.ProductFooterHolder) holder;

            if (position == footerIndex) {
                // The footer is an HTML string resource filled with the OS release and the app
                // version name; LinkMovementMethod makes its links tappable, and they get the
                // green colour without underlines.
                String data = PressReaderApplication.instance.getString(R.string.product_footer, Build.VERSION.RELEASE,
                        PressReaderApplication.instance.deviceInfo.versionName);
                Spannable spanText = (Spannable) Html.fromHtml(data);
                spanText = URLSpanNoUnderline.stripUnderlines(spanText);

                footerHolder.label.setText(spanText);
                footerHolder.label.setMovementMethod(LinkMovementMethod.getInstance());

                footerHolder.label.setLinkTextColor(PressReaderApplication.instance.getResources().getColorStateList(R.color.pressreader_main_green));
            } else if (position == headerIndex) {
                footerHolder.label.setText(R.string.product_single_issue);
            } else if (position == subscribeAndSaveIndex) {
                footerHolder.label.setText(R.string.product_subscribe_and_save);
            } else if (position == hotspotIndex) {
                footerHolder.label.setText(R.string.hotspothub_title);
            }
        } else {
            PaymentProductAdapter.ProductItemHolder itemHolder = (PaymentProductAdapter.ProductItemHolder) holder;

            // Product rows span firstProductIndex up to, but not including, subscribeAndSaveIndex;
            // with two products, position 3 shows iapProducts.get(1).
            if (position >= firstProductIndex && position < subscribeAndSaveIndex) {
                IapProduct product = issues.iapProducts.get(position - firstProductIndex);
                itemHolder.productTitle.setText(R.string.product_buy_with_play);
                // The description slot shows the SKU, while a click posts message 4 carrying the
                // product's title.
                itemHolder.productDescription.setText(product.sku);
                itemHolder.productPrice.setText(product.price);

                itemHolder.productDescription.setVisibility(View.VISIBLE);
                itemHolder.productLogo.setVisibility(View.VISIBLE);
                itemHolder.productPrice.setVisibility(View.VISIBLE);

                itemHolder.itemView.setOnClickListener(new ProductClickListener(this, product));
            } else if (position == findAccessIndex) {
                itemHolder.productTitle.setText(R.string.product_find_access);
                itemHolder.productLogo.setImageResource(R.drawable.i_hotspot);
                itemHolder.productLogo.setColorFilter(PressReaderApplication.instance.getResources().getColor(R.color.pressreader_main_green));
                itemHolder.productLogo.setVisibility(View.VISIBLE);
                itemHolder.productPrice.setVisibility(View.VISIBLE);
                // The price slot shows the free ribbon text, upper-cased with the default locale.
                itemHolder.productPrice.setText(PressReaderApplication.instance.getResources().getString(R.string.ribbon_free).toUpperCase());
                itemHolder.itemView.setOnClickListener(new FindAccessClickListener(this));
            } else if (position == compareIndex) {
                itemHolder.productTitle.setText(R.string.product_compare);
                itemHolder.itemView.setOnClickListener(new CompareClickListener(this));
            } else if (position == unlimitedIndex) {
                // The row is only filled and made clickable when a plan was supplied.
                if (plan != null) {
                    itemHolder.productTitle.setText(plan.name);
                    itemHolder.productDescription.setText(R.string.product_unlimited_issues);
                    itemHolder.productPrice.setText(plan.price);
                    itemHolder.productDescription.setVisibility(View.VISIBLE);
                    itemHolder.productPrice.setVisibility(View.VISIBLE);
                    itemHolder.itemView.setOnClickListener(new SubscribeClickListener(this));
                }
            } else if (position == singleIssueIndex) {
                // Single-issue row: the issue date goes through reformatIsoDate, and a click posts
                // message 3 through HotspotClickListener.
                itemHolder.productTitle.setText(issues.getTitle());
                itemHolder.productDescription.setText(PaymentProductAdapter.reformatIsoDate(issues.getDate()));
                itemHolder.productPrice.setText(issues.getFormattedPrice());
                itemHolder.productPrice.setVisibility(View.VISIBLE);
                itemHolder.productDescription.setVisibility(View.VISIBLE);
                itemHolder.itemView.setOnClickListener(new HotspotClickListener(this));
            } else {
                itemHolder.productTitle.setText("");
                itemHolder.productDescription.setText("");
                itemHolder.productPrice.setText("");
            }
        }
    }

    @Override
    public final int getItemCount() {
        // Eight fixed rows (header, single issue, two headings, unlimited, compare, find access,
        // footer) plus one per in-app product.
        return 8 + issues.iapProducts.size();
    }

    /**
     * Both formatters use Locale.US, so month names and digits ignore the device language; they
     * are static, shared by every caller.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy",
            Locale.US);

    private static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd",
            Locale.US);

    public static String formatDate(Date date) {
        return dateFormat.format(date);
    }

    /**
     * Turns year-month-day text into day, three-letter English month, year; any input that fails
     * to parse, null included, is returned unchanged.
     */
    public static String reformatIsoDate(String date) {
        try {
            return dateFormat.format(isoDateFormat.parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * Wraps a bare TextView used for the heading and footer rows.
     */
    public static final class ProductFooterHolder extends RecyclerView.ViewHolder {
        TextView label;

        public ProductFooterHolder(View view) {
            super(view);
            this.label = (TextView) view;
        }
    }

    /**
     * Looks up the views of payment_product_info once per holder, so binding needs no further tree
     * searches.
     */
    public static final class ProductItemHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView productTitle;
        TextView productDescription;
        TextView productPrice;
        ImageView productLogo;

        public ProductItemHolder(View view) {
            super(view);

            this.rootView = view.findViewById(R.id.root_view);
            this.productTitle = (TextView) view.findViewById(R.id.product_title);
            this.productDescription = (TextView) view.findViewById(R.id.product_description);
            this.productPrice = (TextView) view.findViewById(R.id.product_price);
            this.productLogo = (ImageView) view.findViewById(R.id.product_logo);
        }
    }
}
