/*
 * Holds one subscription plan as display strings and loads the plan list from the subscriptions
 * request. fetchSubscriptions attaches SAX callbacks to the response's subscription element: a
 * start listener receives the shared ValueHolder and the result list, and each child's end-text
 * listener writes its text into the plan in that holder. The holder therefore has to contain a
 * plan before any child element ends. Static state (currentPlanId, sortMode) is shared across all
 * plans, and plans travel between components as Parcelables.
 */
package com.evsanor.pressreader.android.registration;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.server.IntParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;

public class SubscriptionPlan implements Parcelable {

    public static final Parcelable.Creator<SubscriptionPlan> CREATOR = new SubscriptionPlanCreator();
    static String currentPlanId;
    public String additionalIssuePrice;
    public boolean featured;
    public String name;
    public String price;
    public String productId;
    /**
     * Zero keeps the incoming order in sortPlans; any other value sorts with priceComparator.
     */
    public static int sortMode;
    String archiveIssuePrice;

    String backIssues;
    String issueBalance;
    String maxAutoDownloads;
    String maxMonitoringAlerts;
    String offlineStorageDays;
    String readingMapOption;

    private static Comparator<SubscriptionPlan> priceComparator = new PlanEnabledComparator();

    /**
     * Empty plan that parser callbacks fill field by field.
     */
    SubscriptionPlan() {}

    /**
     * Reads the eleven strings in exactly the order writeToParcel writes them, so a change on one
     * side must be mirrored on the other; featured is not carried and comes back false.
     */
    SubscriptionPlan(Parcel source) {
        this.productId = source.readString();
        this.name = source.readString();
        this.price = source.readString();
        this.additionalIssuePrice = source.readString();
        this.issueBalance = source.readString();
        this.archiveIssuePrice = source.readString();
        this.offlineStorageDays = source.readString();
        this.maxMonitoringAlerts = source.readString();
        this.backIssues = source.readString();
        this.maxAutoDownloads = source.readString();
        this.readingMapOption = source.readString();
    }

    public static List<SubscriptionPlan> fetchSubscriptions() {
        List<SubscriptionPlan> plans = new ArrayList<SubscriptionPlan>();

        // Names the request; the element listeners below attach to its response root.
        HttpRequestHelper helper = new HttpRequestHelper("get-subscriptions-list");
        ValueHolder<SubscriptionPlan> planHolder = new ValueHolder<SubscriptionPlan>();

        Element root = helper.responseElement;
        Element subscription = root.getChild("subscription");
        // Each subscription start hands the holder and the result list to PlanStartListener, and
        // the child listeners below fill whatever plan the holder then contains.
        subscription.setStartElementListener(new PlanStartListener(planHolder, plans));
        subscription.getChild("product-id").setEndTextElementListener(new PlanIdListener(planHolder));
        subscription.getChild("price").setEndTextElementListener(new PlanFeeListener(planHolder));
        subscription.getChild("additional-issue-price").setEndTextElementListener(new PlanAdditionalListener(planHolder));
        subscription.getChild("archive-issue-price").setEndTextElementListener(new PlanLabelListener(planHolder));
        subscription.getChild("issue-balance").setEndTextElementListener(new IssueBalanceListener(planHolder));
        subscription.getChild("subscription-name").setEndTextElementListener(new SubscriptionNameListener(planHolder));
        subscription.getChild("offline-storage-days").setEndTextElementListener(new OfflineStorageDaysListener(planHolder));
        subscription.getChild("max-monitoring-alerts").setEndTextElementListener(new MaxMonitoringAlertsListener(planHolder));
        subscription.getChild("back-issues").setEndTextElementListener(new PlanBackIssuesListener(planHolder));
        subscription.getChild("max-auto-downloads").setEndTextElementListener(new PlanAutoDownloadsListener(planHolder));
        subscription.getChild("reading-map-option").setEndTextElementListener(new PlanAdvalueReportListener(planHolder));
        subscription.getChild("is-print-subscription").setEndTextElementListener(new PlanEnabledListener(planHolder, plans));

        // Failures from execute are printed and swallowed, so the caller gets whatever plans were
        // collected before the error, possibly none, and cannot tell that apart from an empty
        // result.
        try {
            helper.execute(ServiceRepository.getDefaultService());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plans;
    }

    public static Observable<List<SubscriptionPlan>> observeSubscriptions() {
        // Nothing is fetched until subscription; PlanObservableCall runs for each subscriber.
        return Observable.create(new PlanObservableCall());
    }

    public static String removeNumbers(String fromText) {
        // Removes every run of digits, dots and commas, keeping the currency text: "$1,299.99/mo"
        // becomes "$/mo".
        return fromText.replaceAll("[\\d.,]+", "");
    }

    public static String getCurrentPlanId() {
        return currentPlanId;
    }

    public final boolean isFree() {
        // True only when the parsed amount is exactly 0; price must be non-null.
        return parsePrice(this.price) == 0;
    }

    public final boolean isPersonalPlan() {
        // Exact string match against one product id; productId must be non-null.
        return this.productId.equals("pressdisplay_personal_201208(Subscriptions)");
    }

    public static double parsePrice(String textPrice) {
        // Keeps only digits and dots before parsing: "$9.99/mo" becomes "9.99" and "1,299.00"
        // becomes "1299.00"; a null argument throws from replaceAll.
        final String lPattern = "[^\\d.]+";
        textPrice = textPrice.replaceAll(lPattern, "");
        return IntParser.parseDouble(textPrice);
    }

    public static int getSortMode() {
        return sortMode;
    }

    public static List<SubscriptionPlan> sortPlans(List<SubscriptionPlan> plans) {
        // Sorts the given list in place and returns that same list.
        switch (sortMode) {
            case 0:
                break;
            default:
                Collections.sort(plans, priceComparator);
                break;
        }
        return plans;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel format read back by the Parcel constructor.
        dest.writeString(productId);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(additionalIssuePrice);
        dest.writeString(issueBalance);
        dest.writeString(archiveIssuePrice);
        dest.writeString(offlineStorageDays);
        dest.writeString(maxMonitoringAlerts);
        dest.writeString(backIssues);
        dest.writeString(maxAutoDownloads);
        dest.writeString(this.readingMapOption);
    }
}
