/*
 * List adapter that renders each subscription plan as a newly inflated detail row. getCount,
 * getItem and isEnabled all follow the shared plans list, and getView fills the item layout's text
 * views from the plan's string fields. Positions at or beyond the list size map to null plans and
 * report as disabled. Because areAllItemsEnabled returns false, the list checks isEnabled for each
 * row.
 */
package com.evsanor.pressreader.android.registration;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;

import java.util.List;

public class SubscriptionPlanAdapter2
    extends BaseAdapter
{

    protected final Context context;
    public final LayoutInflater inflater;
    public final List<SubscriptionPlan> plans;

    public SubscriptionPlanAdapter2(Context context1, List<SubscriptionPlan> list)
    {
        context = context1;
        inflater = LayoutInflater.from(context1);
        plans = list;
    }

    public final View createPlanView(SubscriptionPlan subscriptionplan)
    {
        // Inflated with a null parent each time, so every call builds a new row.
        View view = inflater.inflate(R.layout.registration_plan_item, null);
        // An issue balance of "10000" hides the additional-issues row.
        if (subscriptionplan.issueBalance.equals("10000"))
        {
            view.findViewById(R.id.reg_plan_additional_issues_row).setVisibility(View.GONE);
        }
        TextView textview = (TextView)view.findViewById(R.id.reg_plan_item_name);
        TextView textview1 = (TextView)view.findViewById(R.id.reg_plan_item_fee);
        TextView textview2 = (TextView)view.findViewById(R.id.reg_plan_item_additional);
        TextView textview3 = (TextView)view.findViewById(R.id.reg_plan_item_back_issues);
        TextView textview4 = (TextView)view.findViewById(R.id.reg_plan_item_auto_downloads);
        TextView textview5 = (TextView)view.findViewById(R.id.reg_plan_advalue_report);
        TextView textview6 = (TextView)view.findViewById(R.id.reg_plan_item_alerts);
        textview.setText(subscriptionplan.name);
        // Appends an asterisk to the price text; for example, price "9.99" shows as "9.99*".
        textview1.setText((new StringBuilder()).append(subscriptionplan.price).append(Html.fromHtml("<sup>*</sup>")).toString());
        textview2.setText(subscriptionplan.additionalIssuePrice);
        // The back-issues text is the single argument of a formatted string resource.
        textview3.setText(context.getString(R.string.registration_plan_access_to_back_issues_format, new Object[] {
            subscriptionplan.backIssues
        }));
        textview4.setText(subscriptionplan.maxAutoDownloads);
        int yesNoResId;
        // readingMapOption must be non-null because equals is called on it; only "1" shows yes,
        // and any other value shows no.
        if (subscriptionplan.readingMapOption.equals("1"))
        {
            yesNoResId = R.string.btn_yes;
        } else
        {
            yesNoResId = R.string.btn_no;
        }
        textview5.setText(yesNoResId);
        textview6.setText(subscriptionplan.maxMonitoringAlerts);
        return view;
    }

    public int getCount()
    {
        return plans.size();
    }

    public Object getItem(int i)
    {
        return getPlanAt(i);
    }

    public long getItemId(int i)
    {
        // Every row reports id 0, so item ids do not tell plans apart.
        return 0L;
    }

    public SubscriptionPlan getPlanAt(int i)
    {
        // Indexes past the end return null instead of throwing, while negative indexes still go
        // through to List.get.
        if (i < plans.size())
        {
            return plans.get(i);
        } else
        {
            return null;
        }
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        // convertView is ignored, so rows are never recycled.
        return createPlanView(getPlanAt(i));
    }

    public boolean areAllItemsEnabled()
    {
        return false;
    }

    public boolean isEnabled(int i)
    {
        return i < plans.size();
    }
}
