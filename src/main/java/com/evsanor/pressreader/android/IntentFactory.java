/*
 * Builds the Intents for the app's screens, each tied to the application context in
 * PressReaderApplication.instance and carrying the extras and flags its target reads. Instance
 * builders can be overridden by a subclass; static ones cannot. Several builders delegate to
 * others: createOrderIntent adds a cid to newOrderIntent, and webUrlIntent, aboutIntent and
 * blogIntent all go through webViewerIntent. accountEntryIntent chooses sign-in, the account list
 * or the profile newsfeed from the state of the default service.
 */
package com.evsanor.pressreader.android;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evsanor.pressreader.android.article2.ArticleHtmlController;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.resources.OfflineResource;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;
import com.evsanor.pressreader.android.registration.SubscriptionPlan;
import com.evsanor.pressreader.android.view.DrawerLayoutEx;

public class IntentFactory {

    /**
     * The extra key carries the full package prefix, so the receiving screen must read exactly
     * this string.
     */
    public Intent articleIntent(String articleId) {
        return new Intent(PressReaderApplication.instance, ArticleView.class)
                .putExtra("com.evsanor.pressreader.android.ArticleId", articleId);
    }

    /**
     * CLEAR_TOP reuses a LocalStore already in the back stack and drops the activities above it,
     * instead of stacking another copy.
     */
    public Intent localStoreIntent() {
        return new Intent(PressReaderApplication.instance, LocalStore.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public Intent settingsIntent() {
        return new Intent(PressReaderApplication.instance, Settings.class);
    }

    /**
     * Static and without arguments: the app's main entry point is the splash screen.
     */
    public static Intent createMainIntent() {
        return new Intent(PressReaderApplication.instance, SplashActivity.class);
    }

    public Intent accountsIntent() {
        return new Intent(PressReaderApplication.instance, Accounts.class);
    }

    /**
     * getIssuesResponse may be null; accountEntryIntent passes null, with toLocalStore false.
     */
    public Intent authorizationIntent(boolean toLocalStore, GetIssuesResponse getIssuesResponse) {
        Intent intent = new Intent(PressReaderApplication.instance, Authorization.class);
        intent.putExtra("toLocalStore", toLocalStore);
        intent.putExtra("get_issues_result", getIssuesResponse);
        return intent;
    }

    /**
     * NEW_TASK allows starting from a non-activity context such as the application. Together with
     * CLEAR_TOP it brings an existing MyLibrary to the front.
     */
    public Intent myLibraryIntent() {
        return new Intent(PressReaderApplication.instance, MyLibrary.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public Intent filteredLibraryIntent(NewspaperFilter.FilterType newspaperFilterType) {
        return myLibraryIntent();
    }

    public Intent newOrderIntent() {
        return new Intent(PressReaderApplication.instance, NewOrder.class);
    }

    /**
     * Final, so a subclass can change the target only by overriding newOrderIntent.
     */
    public final Intent createOrderIntent(String cid) {
        return newOrderIntent()
                .putExtra("new_order_cid", cid);
    }

    public Intent createReaderIntent() {
        return new Intent(PressReaderApplication.instance, NewspaperView.class);
    }

    /**
     * The five issue values travel as separate extras to the Radio screen.
     */
    public Intent createIssueIntent(
            String issueTitle,
            String issueCid,
            String issueDate,
            String issueServiceName,
            boolean issueHasBackPageview) {
        return new Intent(PressReaderApplication.instance, Radio.class)
                .putExtra("issue_title", issueTitle)
                .putExtra("issue_cid", issueCid)
                .putExtra("issue_date", issueDate)
                .putExtra("issue_service_name", issueServiceName)
                .putExtra("issue_back_pageview", issueHasBackPageview);
    }

    /**
     * Delegates, so overriding createAccountActivityIntent changes both builders.
     */
    public Intent createAccountIntent() {
        return createAccountActivityIntent();
    }

    public Intent createAccountActivityIntent() {
        return new Intent(PressReaderApplication.instance, CreateAccount.class);
    }

    /**
     * Targets the same screen as createAccountActivityIntent, adding return_to_payment set to true
     * and the issues response.
     */
    public Intent paymentReturnIntent(GetIssuesResponse getIssuesResponse) {
        return new Intent(PressReaderApplication.instance, CreateAccount.class)
                .putExtra("return_to_payment", true)
                .putExtra("get_issues_result", getIssuesResponse);
    }

    public Intent createAccountIntentWithIssues(GetIssuesResponse getIssuesResponse) {
        return new Intent(PressReaderApplication.instance, CreateAccount.class)
                .putExtra("get_issues_result", getIssuesResponse);
    }

    public static Intent paymentOptionsIntent(GetIssuesResponse getIssuesResponse) {
        return new Intent(PressReaderApplication.instance, PaymentOptions.class)
                .putExtra("get_issues_result", getIssuesResponse);
    }

    public static Intent webViewerIntent(String url) {
        Intent intent = new Intent(PressReaderApplication.instance, WebViewer.class);
        intent.putExtra("WEB_URL", url);
        return intent;
    }

    /**
     * The mode travels as its enum name, for example "Profile". addFlags adds to the flags already
     * set, whereas setFlags in the other builders replaces them.
     */
    public static Intent newsfeedIntent(ArticleHtmlController.ViewMode mode) {
        return new Intent(PressReaderApplication.instance, Newsfeed.class)
                .putExtra("mode", mode.name())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static Intent webUrlIntent(String url) {
        // The url is rewritten into a help center address before opening in the web viewer.
        return webViewerIntent(OfflineResource.HELP_CENTER.getHelpCenterUrl(url));
    }

    public static Intent paymentConfirmationIntent(SubscriptionPlan plan, RegistrationViewAnalyser.BillingInfoUiData billingInfo, Service service) {
        return new Intent(PressReaderApplication.instance, PaymentConfirmation.class)
                .putExtra("selected_subscription", plan)
                .putExtra("extra_service", service)
                .putExtra("billing_info", billingInfo);
    }

    /**
     * Returns null when url_about is empty, so callers must check the result before starting it.
     */
    public static Intent aboutIntent() {
        String url = PressReaderApplication.instance.getString(R.string.url_about);
        return TextUtils.isEmpty(url) ? null : webViewerIntent(url);
    }

    /**
     * Same null rule as aboutIntent, applied to url_blog.
     */
    public static Intent blogIntent() {
        String url = PressReaderApplication.instance.getString(R.string.url_blog);
        return TextUtils.isEmpty(url) ? null : webViewerIntent(url);
    }

    public static Intent hotSpotMapIntent() {
        return new Intent(PressReaderApplication.instance, HotSpotMapActivity.class);
    }

    public static Intent opinionTrendsIntent() {
        return new Intent(PressReaderApplication.instance, OpinionTrendsActivity.class);
    }

    public final Intent accountEntryIntent() {
        Service service = ServiceRepository.getDefaultService();
        // A null service, or one whose isFree() is false, goes to sign-in with toLocalStore false
        // and no issues response.
        if (service == null || !service.isFree()) {
            return authorizationIntent(false, null);
        }
        // Guests (no user name) and users without a profile (no first/last name) get the account
        // list; others go to their profile.
        if (TextUtils.isEmpty(service.fullName) ||
                TextUtils.isEmpty(service.shortName)) {
            return accountsIntent();
        } else {
            return newsfeedIntent(ArticleHtmlController.ViewMode.Profile);
        }
    }

    /**
     * Stores the mode the mode-switch dialog's buttons choose (view.SetModeTwoListener/
     * SetModeThreeListener); nothing creates that dialog or reads the mode yet.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Stays 0 until setMode is called.
     */
    int mode;

    /**
     * An instance method, so a subclass can supply a different drawer layout for the given
     * context.
     */
    public DrawerLayoutEx createDrawerLayout(Context context) {
        return DrawerLayoutEx.newInstance(context);
    }
}
