/*
 * Holds the app's settings and feature switches. Values come from string, bool and integer
 * resources, and a config fetched from the server can override them once it is cached on disk. The
 * constructor reads the resources and then derives feature flags from them, the OS version, the
 * screen size and Google Play availability. fetchOnlineConfig requests the server config and
 * rewrites the cached XML file when it is newer or marked mandatory. It then loads that file into
 * overrides and re-reads the settings, so each get*Setting helper returns the override whenever
 * its key is present. initFeatureFlags runs only from the constructor.
 */
package com.evsanor.pressreader.android.core.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.AppLogger;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.core.server.XmlNode;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

public class AppConfig {
    /**
     * Preferences key holding the version of the config last written to disk; fetchOnlineConfig
     * compares it with the server's config_version to decide whether to rewrite the file.
     */
    protected static String configVersionKey = "current_config_version";
    private String appLabel;
    public String appName;

    /**
     * Consulted by canAddAccount only when sdkMode is set.
     */
    private boolean allowAddAccount;
    private boolean sdkMode;
    /** False in an SDK (limited) build, which offers to install the full version instead. */
    public boolean fullVersion;

    protected String facebookAppId;
    protected String facebookAppSecret;

    protected String tweeterAppId;
    protected String tweeterAppSecret;

    private String instapaperAppId;
    private String instapaperAppSecret;

    private String evernoteAppId;
    private String evernoteAppSecret;

    public boolean newsfeedEnabled;
    public boolean helpEnabled;
    private boolean smartFlowEnabled;
    private boolean smartSearchEnabled;
    private boolean offlineMode;
    private int mylibrarySortMode;

    private int minArticleLength;
    private boolean bookmarksEnabled;
    public boolean monitorsEnabled;
    /**
     * Read through getIntSetting, so the online config can override it.
     */
    public int issueBalanceAlert;
    public boolean showTrialAlert;

    public boolean hotspotHubEnabled;

    public boolean advertisementDisplaySupport;

    public boolean opinionEnabled;
    public boolean opinionTrendsEnabled;

    public String feedbackEmail;
    public boolean googleAnalyticsEnabled;
    public String googleAnalyticsWebId;

    /**
     * Split on commas, e.g. "a,b" gives {"a", "b"}; TextUtils.split returns an empty array for an
     * empty setting.
     */
    public String[] catalogHubSectionsOrder;
    public boolean suggestInstallDisabled;
    public boolean googlePlayEnabled;
    private String visibleServiceName;

    public boolean socialSigninEnabled;
    /** Whether using a credit on an issue asks for confirmation first, and the credits kept. */
    public boolean confirmCreditUse;
    public int minCredits;
    // A data sync to run once startup reaches the start screen.
    public boolean pendingSync;

    // Values from the cached online config, keyed by setting name
    final HashMap<String, String> overrides = new HashMap<String, String>();

    /**
     * Taken straight from an integer resource, so the online config cannot change it.
     */
    int defaultAppPanel;

    /**
     * The database file name.
     */
    public String getDatabaseName() {
        // Built from the package name, e.g. package com.example.app gives com.example.app.db, so
        // each package gets its own database.
        return PressReaderApplication.instance.getPackageName() + ".db";
    }

    /**
     * The user settings file: the default preferences file that preference screens write to.
     */
    public String getPreferencesName() {
        return PressReaderApplication.instance.getPackageName() + "_preferences";
    }

    /**
     * The app's folder under the storage roots.
     */
    public String getStorageFolderName() {
        return PressReaderApplication.instance.getPackageName();
    }

    public boolean isDemoMode() {
        return false;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public String getBrandName() {
        return "PressReader";
    }

    /**
     * Delegates to isSmartFlowEnabled.
     */
    public boolean isSmartFlowAllowed() {
        return isSmartFlowEnabled();
    }

    public boolean isSmartFlowEnabled() {
        return smartFlowEnabled;
    }

    /**
     * Each flag first needs its resource switch to parse as true; Boolean.parseBoolean accepts
     * only "true" in any case, so anything else turns it off. Smart flow, smart search, newsfeed,
     * bookmarks and monitors also need Honeycomb or later and a screen of at least large layout
     * size. Every flag except smart flow is also off in offline mode, which loadFromResources must
     * already have set.
     */
    public void initFeatureFlags() {
        this.smartFlowEnabled = Boolean.parseBoolean(PressReaderApplication
                .instance.getString(R.string.smart_flow_enabled))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && ScreenUtils.screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        this.smartSearchEnabled = Boolean
                .parseBoolean(PressReaderApplication.instance
                        .getString(R.string.smart_search_enabled))
                && !isOfflineMode()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && ScreenUtils.screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        this.newsfeedEnabled = Boolean
                .parseBoolean(PressReaderApplication.instance
                        .getString(R.string.newsfeed_enabled))
                && !isOfflineMode()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && ScreenUtils.screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        this.bookmarksEnabled = Boolean
                .parseBoolean(PressReaderApplication.instance
                        .getString(R.string.bookmarks_enabled))
                && !isOfflineMode()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && ScreenUtils.screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        this.monitorsEnabled = Boolean.parseBoolean(PressReaderApplication
                .instance.getString(R.string.monitors_enabled))
                && !isOfflineMode()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && ScreenUtils.screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        // 0 means Google Play services are available
        this.hotspotHubEnabled = (Boolean.parseBoolean(PressReaderApplication.instance
                .getString(R.string.hotspothub_enabled))
                && !isOfflineMode()
                && com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(PressReaderApplication.instance) == 0);

        // Reads smartFlowEnabled assigned above, so that assignment must stay first; on a
        // normal-size screen smart flow is off and so is opinion, whatever opinion_enabled says.
        this.opinionEnabled = smartFlowEnabled
                && PressReaderApplication.instance.getResources().getBoolean(
                R.bool.opinion_enabled)
                && !isOfflineMode();

        // Trends need everything opinion needs plus their own bool resource and available Google
        // Play services.
        this.opinionTrendsEnabled = smartFlowEnabled
                && PressReaderApplication.instance.getResources().getBoolean(
                R.bool.opinion_enabled)
                && PressReaderApplication.instance.getResources().getBoolean(
                R.bool.opinion_trends_enabled)
                && !isOfflineMode()
                && com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(PressReaderApplication.instance) == 0;
    }

    public int getMinArticleLength() {
        return minArticleLength;
    }

    public boolean isSmartSearchEnabled() {
        return smartSearchEnabled;
    }

    public boolean isBookmarksEnabled() {
        return bookmarksEnabled;
    }

    /**
     * A full build allows adding accounts whenever it is online; an SDK build allows it only when
     * sdk_allow_add_account is set; offline mode blocks both.
     */
    public boolean canAddAccount() {
        return !isOfflineMode() && (!sdkMode || allowAddAccount);
    }

    public boolean isLegacyReaderEnabled() {
        return false;
    }

    public boolean isMultiAccountEnabled() {
        return false;
    }

    public boolean isHotspotHubSupported() {
        return false;
    }

    public boolean isAdFreeBuild() {
        return false;
    }

    public boolean isOpinionOverride() {
        return false;
    }

    /**
     * Resources load first because initFeatureFlags reads offlineMode; both calls use
     * PressReaderApplication.instance, which must already be set.
     */
    public AppConfig() {
        loadFromResources();
        initFeatureFlags();
    }

    public boolean isPaywallEnabled() {
        return false;
    }

    // Edition grants and switches. The base edition grants nothing beyond the issue's own flags
    // and restricts nothing; an edition's config overrides them.
    public boolean isPremiumEnabled() {
        return false;
    }

    public boolean isTranslateEnabled() {
        return false;
    }

    public boolean isAnnotateEnabled() {
        return false;
    }

    public boolean isDownloadEnabled() {
        return false;
    }

    public boolean isListenEnabled() {
        return false;
    }

    public boolean isOfflineEnabled() {
        return false;
    }

    public boolean isSubscriptionOnly() {
        return false;
    }

    public boolean isServiceAllowed(Service service) {
        return true;
    }

    public boolean isRestricted() {
        return false;
    }

    public boolean requiresAuthorization() {
        return false;
    }

    public boolean isSignUpHidden() {
        return false;
    }

    public boolean isPurchaseConfirmationEnabled() {
        return false;
    }

    public boolean isRssMode() {
        return false;
    }

    public boolean isPackageSuffixedDeviceId() {
        return false;
    }

    public boolean isVotingEnabled() {
        return false;
    }

    public boolean isCommentingEnabled() {
        return false;
    }

    public boolean isListeningEnabled() {
        return false;
    }

    public boolean isSharingDisabled() {
        return false;
    }

    public boolean isRegistrationDisabled() {
        return false;
    }

    public boolean isReaderOnly() {
        return false;
    }

    public boolean isFeaturedPlansEnabled() {
        return true;
    }

    /**
     * The "new" ribbon on newly downloaded issues.
     */
    public boolean isNewRibbonEnabled() {
        return false;
    }

    /**
     * The "free" banner on free issues in the store.
     */
    public boolean isFreeBannerEnabled() {
        return false;
    }

    /**
     * A brand other than the base one.
     */
    public boolean isCustomBrand() {
        // Compared ignoring case, so a brand name of "pressreader" still counts as the base brand.
        return !"PressReader".equalsIgnoreCase(getBrandName());
    }

    public boolean hasSavedLogin() {
        // False both when there is no default service and when its shortName is null or empty.
        return !TextUtils.isEmpty(getUserName());
    }

    public boolean hasServices() {
        return ServiceRepository.getServiceCount() != 0;
    }

    /**
     * The user name of the default service's account, or null without one.
     */
    public String getUserName() {
        Service service = ServiceRepository.getDefaultService();
        return service != null ? service.shortName : null;
    }

    public boolean isDownloadManagerEnabled() {
        return false;
    }

    public boolean isPushNotificationsEnabled() {
        return false;
    }

    public boolean isSearchAvailable() {
        return true;
    }

    public boolean isCatalogAvailable() {
        return true;
    }

    public boolean isSyncEnabled() {
        return false;
    }

    public boolean isPrivacyPolicyRequired() {
        return false;
    }

    public boolean hasSample(String cid) {
        return false;
    }

    /**
     * Runs at construction and again after cached overrides load. Each get*Setting call prefers an
     * entry in overrides, looked up by the lowercase key passed here, over the resource. The app
     * name and label, trial alert, SDK switches, default panel and social sign-in are read
     * straight from resources, so the online config does not change them.
     */
    public void loadFromResources() {
        final Context context = PressReaderApplication.instance;

        appName = context.getString(R.string.app_name);
        appLabel = context.getString(R.string.app_label);

        facebookAppId = getStringSetting(context,
                R.string.facebook_app_id, "facebook_app_id");
        facebookAppSecret = getStringSetting(context,
                R.string.facebook_app_secret,
                "facebook_app_secret");

        tweeterAppId = getStringSetting(context,
                R.string.tweeter_app_id, "tweeter_app_id");
        tweeterAppSecret = getStringSetting(context,
                R.string.tweeter_app_secret, "tweeter_app_secret");

        instapaperAppId = getStringSetting(context,
                R.string.instapaper_app_id, "instapaper_app_id");
        instapaperAppSecret = getStringSetting(context,
                R.string.instapaper_app_secret,
                "instapaper_app_secret");

        evernoteAppId = getStringSetting(context,
                R.string.evernote_app_id, "evernote_app_id");
        evernoteAppSecret = getStringSetting(context,
                R.string.evernote_app_secret,
                "evernote_app_secret");

        minArticleLength = getIntSetting(context,
                R.string.min_article_length,
                "min_article_length");

        offlineMode = getBooleanSetting(context,
                R.string.offline_mode, "offline_mode");
        mylibrarySortMode = getIntSetting(context,
                R.string.mylibrary_sort_mode,
                "mylibrary_sort_mode");
        issueBalanceAlert = getIntSetting(context,
                R.string.issue_balance_alert,
                "issue_balance_alert");

        showTrialAlert = PressReaderApplication.instance.getResources()
                .getBoolean(R.bool.show_trial_alert);

        feedbackEmail = getStringSetting(context,
                R.string.pref_feedback_email,
                "pref_feedback_email");
        // Uses offlineMode assigned just above, so this must follow it.
        helpEnabled = !offlineMode
                && Boolean.parseBoolean(context
                .getString(R.string.help_enabled));

        advertisementDisplaySupport = getBooleanSetting(
                context,
                R.string.advertisement_display_support,
                "advertisement_display_support");

        sdkMode = context.getResources().getBoolean(
                R.bool.sdk_mode);
        // Derived from sdkMode, so both change together.
        fullVersion = !sdkMode;
        allowAddAccount = context.getResources().getBoolean(
                R.bool.sdk_allow_add_account);

        suggestInstallDisabled = context.getResources().getBoolean(
                R.bool.sdk_disable_suggest_install_pressreader);

        googleAnalyticsEnabled = getBooleanSetting(context,
                R.string.enable_google_analytics,
                "enable_google_analytics");
        googleAnalyticsWebId = getStringSetting(context,
                R.string.enable_google_analytics_web_id,
                "enable_google_analytics_web_id");

        visibleServiceName = getStringSetting(context,
                R.string.visible_service_name,
                "visible_service_name");

        String catalogHubSectionsOrderString = getStringSetting(context,
                R.string.catalog_hub_sections_order,
                "catalog_hub_sections_order");
        // An empty setting yields an empty array rather than one empty section.
        catalogHubSectionsOrder = TextUtils.split(catalogHubSectionsOrderString, ",");

        defaultAppPanel = context.getResources().getInteger(R.integer.default_app_panel);

        // Needs both the setting and available Google Play services.
        googlePlayEnabled = getBooleanSetting(PressReaderApplication.instance,
                R.string.enable_google_play,
                "enable_google_play")
                && com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(PressReaderApplication.instance) == 0;

        socialSigninEnabled = context.getResources().getBoolean(
                R.bool.enable_social_signin);
    }

    /**
     * The values the response parsing fills in are read right after execute, so the request and
     * parse complete within this call. Any failure of the request returns before the cached file
     * is loaded, leaving overrides as they were.
     */
    public final void fetchOnlineConfig() {
        final HttpRequestHelper httpRequestHelper = new HttpRequestHelper(
                "get-config");
        final ValueHolder<String> nameRef = new ValueHolder<String>();
        final ValueHolder<Integer> configVersionRef = new ValueHolder<Integer>();
        final ValueHolder<Boolean> mandatoryUpdateRef = new ValueHolder<Boolean>();

        final StringBuilder builder = new StringBuilder();
        // For each <string> child of the response, the name listener records the name attribute
        // when it opens. The text listener then appends an escaped copy of the element to builder
        // and captures config_version and IsMandatoryUpdate.
        httpRequestHelper.responseElement.getChild("string")
                .setEndTextElementListener(
                        new ConfigTextListener(this, builder, nameRef,
                                configVersionRef, mandatoryUpdateRef));
        httpRequestHelper.responseElement.getChild("string")
                .setStartElementListener(
                        new ConfigNameListener(this, nameRef));

        boolean needUpdateConfig = false;

        try {
            // Without a config_version in the response the version stays -1, which never exceeds a
            // stored version, so only a missing file or the mandatory flag triggers a rewrite.
            configVersionRef.value = -1;
            mandatoryUpdateRef.value = false;
            httpRequestHelper.execute(ServiceRepository.getDefaultService());

            // Rewrites when the file is missing, when the server marks the update mandatory, or
            // when the server version is higher than the stored one: server 7 against stored 6
            // rewrites, 6 against 6 does not. With no file the stored version is ignored.
            needUpdateConfig = !getConfigFile().exists()
                    || mandatoryUpdateRef.value
                    || configVersionRef.value > (getConfigFile().exists()
                    ? PressReaderApplication.instance.getSettings()
                    .getPreferences().getInt(configVersionKey, -1)
                    : -1);
            AppLogger.instance.logDebug("App Config",
                    "need to update mOnlineConfig : " + needUpdateConfig);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (needUpdateConfig) {
            try {
                FileWriter writer = null;
                try {
                    // Wraps the collected elements in a <resources> root so loadCachedConfig can
                    // walk its children.
                    writer = new FileWriter(getConfigFile());
                    writer.write(String.format(
                            "<?xml version=\"1.0\" encoding=\"utf-8\"?><resources>%s</resources>",
                            builder.toString()));
                    // Reached only after write returns, so a failed write leaves the previously
                    // stored version in place.
                    PressReaderApplication.instance.getSettings().getPreferences().edit()
                            .putInt(configVersionKey, configVersionRef.value)
                            .commit();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // An exception from close reaches the outer catch, which returns before the
                    // cache is loaded.
                    if (writer != null)
                        writer.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        try {
            // Runs even when no rewrite was needed, so a file written earlier is still applied.
            loadCachedConfig();
            // Re-read the settings so the cached overrides take effect
            loadFromResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys are lowercased on insert, matching the lowercase keys loadFromResources passes. Entries
     * accumulate: a key in the file replaces the old value, but keys missing from a newer file
     * keep their earlier values. A parse error partway keeps the entries already added.
     */
    private void loadCachedConfig() {
        final File srcFile = getConfigFile();
        // A missing or empty file leaves overrides unchanged.
        if (!srcFile.exists() || srcFile.length() <= 0)
            return;

        try {
            final XmlNode xmlnodes = new XmlNode(srcFile);
            for (final XmlNode xmlnode : xmlnodes.children)
                overrides.put(xmlnode.getAttribute("name").toLowerCase(),
                        xmlnode.text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A file named app_config.xml in the directory DataStorageHelper.getStorageDir(true) returns;
     * it is shared by the write in fetchOnlineConfig and loadCachedConfig.
     */
    private static File getConfigFile() {
        return new File(DataStorageHelper.getStorageDir(true),
                "app_config.xml");
    }

    /**
     * An override of "yes" or "1" gives false, because only "true" in any case parses as true.
     */
    public final boolean getBooleanSetting(final Context context,
                                           final int optionIndex, final String overrideKey) {
        return Boolean.parseBoolean(overrides.containsKey(overrideKey) ? overrides
                .get(overrideKey) : context.getString(optionIndex));
    }

    /**
     * Same precedence as getStringSetting; the chosen text is then parsed by IntParser.
     */
    public final int getIntSetting(final Context context,
                                   final int optionIndex, final String overrideKey) {
        return IntParser
                .parseInt(
                        overrides.containsKey(overrideKey) ? overrides
                                .get(overrideKey) : context
                                .getString(optionIndex), -1);
    }

    public final String getStringSetting(final Context context,
                                         final int optionIndex, final String overrideKey) {
        // Tests containsKey rather than null, so a key stored with a null value returns null
        // instead of falling back to the resource.
        return overrides.containsKey(overrideKey) ? overrides.get(overrideKey)
                : context.getString(optionIndex);
    }

    public String getVisibleServiceName() {
        return visibleServiceName;
    }

    public boolean isLoginOptional() {
        return true;
    }

    public boolean isRegistrationOptional() {
        return true;
    }
}
