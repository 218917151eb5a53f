/*
 * Builds the Intents the shared app code uses to reach this package's screens, overriding
 * IntentFactory so each navigation target resolves to an activity here. Most intents are explicit,
 * use GApp.instance as their context, and pass inputs as named extras that the receiving
 * activities read back under the same keys. Two registration entry points consult AppSettings and,
 * when external registration is configured, return a VIEW intent for the configured URL instead of
 * RegistrationActivity.
 */
package com.evsanor.pressreader.android.se;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.view.DrawerLayoutEx;

public final class ActivityIntents extends IntentFactory {
    @Override
    public final DrawerLayoutEx createDrawerLayout(Context context) {
        // Returns the ui.view DrawerLayoutEx created for the context, which must be assignable to
        // the view.DrawerLayoutEx type that IntentFactory declares.
        return com.evsanor.pressreader.android.ui.view.DrawerLayoutEx.create(context);
    }

    @Override
    public final Intent authorizationIntent(boolean toLocalStore, GetIssuesResponse response) {
        // The response travels as an extra under get_issues_result, so GetIssuesResponse has to be
        // a type that putExtra can store in an Intent.
        Intent intent = new Intent(GApp.instance, Authorization.class);
        intent.putExtra("toLocalStore", toLocalStore);
        intent.putExtra("get_issues_result", response);
        return intent;
    }

    @Override
    public final Intent accountsIntent() {
        return new Intent(GApp.instance, Accounts.class);
    }

    /**
     * Static, unlike the overrides: opens Accounts with extra_open_update_mode set to true and the
     * caller's updateMode, whereas accountsIntent opens the same screen with no extras.
     */
    public static Intent createIntent(int updateMode) {
        Intent intent = new Intent(GApp.instance, Accounts.class);
        intent.putExtra("extra_open_update_mode", true);
        intent.putExtra("update_mode", updateMode);
        return intent;
    }

    @Override
    public final Intent localStoreIntent() {
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing LocalStore instead of
        // stacking a new one; skip_hub_page is passed explicitly as false.
        return (new Intent(GApp.instance, LocalStore.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("skip_hub_page", false);
    }

    @Override
    public final Intent myLibraryIntent() {
        // NEW_TASK allows the intent to be started from a non-activity context such as the
        // application; CLEAR_TOP closes activities above an existing MyLibrary.
        return (new Intent(GApp.instance, MyLibrary.class)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    public final Intent filteredLibraryIntent(NewspaperFilter.FilterType mode) {
        // Same flags as myLibraryIntent, plus the filter under "mode"; FilterType is an enum,
        // which putExtra stores as Serializable.
        return (new Intent(GApp.instance, MyLibrary.class)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("mode", mode);
    }

    @Override
    public final Intent settingsIntent() {
        return new Intent(GApp.instance, Settings.class);
    }

    @Override
    public final Intent newOrderIntent() {
        return new Intent(GApp.instance, NewOrder.class);
    }

    @Override
    public final Intent createAccountActivityIntent() {
        AppSettings settings = (AppSettings)GApp.instance.getConfig();
        // When externalRegistration is set, the VIEW action hands settings.registerUrl to
        // whichever app handles that URI, such as a browser; otherwise the in-app
        // RegistrationActivity opens.
        if(settings.externalRegistration) {
            String url = settings.registerUrl;
            return new Intent("android.intent.action.VIEW", Uri.parse(url));
        } else {
            return new Intent(GApp.instance, RegistrationActivity.class);
        }
    }

    @Override
    public final Intent createAccountIntent() {
        // Always opens the in-app RegistrationActivity and ignores the externalRegistration
        // setting that createAccountActivityIntent honours.
        return new Intent(GApp.instance, RegistrationActivity.class);
    }

    @Override
    public final Intent paymentReturnIntent(GetIssuesResponse response) {
        // return_to_payment marks this path, and the response is forwarded under the same
        // get_issues_result key that authorizationIntent uses.
        return (new Intent(PressReaderApplication.instance, RegistrationActivity.class)).putExtra("return_to_payment", true).putExtra("get_issues_result", response);
    }

    @Override
    public final Intent createAccountIntentWithIssues(GetIssuesResponse response) {
        AppSettings settings = (AppSettings)GApp.instance.getConfig();
        // Same external-registration choice as createAccountActivityIntent; the response is
        // attached only on the in-app path and is not passed when the URL is opened.
        if(settings.externalRegistration) {
            String url = settings.registerUrl;
            return new Intent("android.intent.action.VIEW", Uri.parse(url));
        } else {
            return (new Intent(PressReaderApplication.instance, RegistrationActivity.class)).putExtra("get_issues_result", response);
        }
    }

    @Override
    public final Intent createIssueIntent(String title, String cid, String date, String serviceName, boolean backToPageView) {
        // Issue details reach the Radio activity as five issue_* extras, with backToPageView
        // carried as issue_back_pageview.
        Intent intent = new Intent(GApp.instance, Radio.class);
        intent.putExtra("issue_title", title);
        intent.putExtra("issue_cid", cid);
        intent.putExtra("issue_date", date);
        intent.putExtra("issue_service_name", serviceName);
        intent.putExtra("issue_back_pageview", backToPageView);
        return intent;
    }

    @Override
    public final Intent articleIntent(String articleId) {
        // This extra key is fully qualified with the package prefix, unlike the other keys in this
        // class.
        return (new Intent(GApp.instance, ArticleView.class)).putExtra("com.evsanor.pressreader.android.ArticleId", articleId);
    }

    @Override
    public final Intent createReaderIntent() {
        return new Intent(GApp.instance, NewspaperView.class);
    }
}
