/*
 * Builds the app's configuration from Android string resources and the package name, and answers
 * feature queries from it. The constructor fills the Sun Media name table, resolves the app id,
 * calls loadFromResources to fill the fields, maps the service_name resource to a Publisher,
 * derives the brand name and internal-memory key from the package name, and lastly calls
 * initFeatureFlags. Most getters return one stored field. A few combine two flags or read a
 * resource on each call, and isSubscriptionActive asks BundleCache instead.
 */
package com.evsanor.pressreader.android.se;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.core.settings.AppConfig;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.se.bundles.BundleCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class AppSettings extends AppConfig {

    /**
     * Publisher families that the constructor picks from service_name. OTHER is used when no name
     * matches.
     */
    public enum Publisher {
        OTHER,
        KATHIMERINI,
        DIARIO,
        KIOSKOYMAS,
        MAINICHI,
        SUN_MEDIA,
        PHILADELPHIA,
        PHILIPPINE,
        MY_STAR,
        DAILYTEL,
        GOLDCOAST,
        JDM,
        JDQ,
        TVA,
        CANADIAN_NEWSPAPERS,
        TORONTO_SUN,
        CALGARY_SUN,
        LONDON_FREE_PRESS,
        OTTAWA_SUN,
        WINNIPEG_SUN,
        EDMONTON_SUN,
        QUEST,
        LEAGUE_CENTRAL_NRL2012,
        GLUSKIN_SHEFF,
        BOSTON_GLOBE,
        INDICE,
        CLARIN,
        OLE,
        HNA,
        LA_NACION,
        DIARIOS_REVISTAS,
        KIOSKO_PERFIL,
        POST_MEDIA,
        LA_NACION_GROUP;

        /**
         * Linear scan using equals. A null publisher or an empty array gives false, and a null
         * array throws NullPointerException. Duplicates in the array do not change the result.
         * Example: isOneOf({JDM, TVA}, TVA) stops at the second element and returns true.
         */
        public static boolean isOneOf(Publisher[] publishers, Publisher publisher) {
            boolean contains = false;
            for (Publisher p : publishers) {
                if (p.equals(publisher)) {
                    contains = true;
                    break;
                }
            }
            return contains;
        }

    }

    /**
     * Read from is_free_app. When true, canAddAccount answers false and SettingsAdapter hides its
     * first menu entry.
     */
    public boolean isFreeApp;
    public boolean externalRegistration;
    public String webUpdateSubscriptionUrl;
    public boolean bundlesSupported;
    /**
     * Set to -1 when the autocleanup_after resource is not an integer.
     */
    int autocleanupAfterDays;
    public boolean expiredRedirect;
    boolean debug;
    /**
     * Forced false whenever hideRegister is true, whatever enable_update_subscription says.
     */
    public boolean updateSubscriptionEnabled;
    boolean janrainEnabled;
    boolean gigyaEnabled;
    String janrainAppId;
    String janrainTokenUrl;
    String gigyaAppId;
    String gigyaLoginProviders;
    public boolean rssSupported;
    public String rssUrl;
    public String rssCopyright;
    /**
     * Replaced at load time by registration_custom_url when that setting is non-empty.
     */
    public String registerUrl;
    public String feedbackUrl;
    boolean pressPlusEnabled;
    boolean comscoreEnabled;
    public String comscoreCustomerC2;
    public String comscorePublisherSecret;
    public String comscoreNsSite;
    String passwordRecoveryUrl;
    public boolean showOnlineView;
    private boolean webTextView;
    private boolean latestNewsSupport;
    private boolean amazonIapSupport;
    private String latestNewsDetailsLabel;
    private boolean omnitureEnabled;
    private String omnitureRsid;
    private String omnitureTrackingServer;
    private int minArticleLength;
    private boolean hideSharing;
    private boolean printSubscriptionsEnabled;
    private String articleViewDateFormat;
    private String latestNewsUrl;
    private boolean userIdPackageAppend;
    private String smartFlowCustomCss;
    private String twitterTag;
    private boolean sortByDate;
    private boolean applySmartFlowFilter;
    private String termsOfUseUrl;
    private String privacyPolicyUrl;
    private boolean freeRegistration;
    private int purchaseAdviceExpirationPeriod;
    private String privSortCids;
    private String privSortString;
    private String privSortTitles;
    public String onlineButtonName;
    public String onlineUrl;
    private String smartEditionName;
    private String host;
    private boolean sortEnabled;
    private boolean showCategoriesInStore;
    /**
     * Also turns off updateSubscriptionEnabled and turns on isPrivacyPolicyRequired.
     */
    private boolean hideRegister;
    private boolean purchaseAdviceGotoOrder;
    private boolean showMyLibraryItemStatuses;
    private boolean myLibraryShowSortButtons;
    private boolean localStoreSortButtons;
    private boolean radioSupport;
    private boolean voteEnabled;
    private boolean showAutoDelivery;
    /**
     * Set by initFeatureFlags, not by loadFromResources, so it stays false until that runs.
     */
    private boolean smartFlowEnabled;
    private boolean smartFlowDefault;
    private boolean trialPromotion;
    private boolean smartSearchEnabled;
    /**
     * Compared with plugin by isGigyaPluginLogin, which needs this to be non-null.
     */
    private String gigyaLoginMethod;
    private boolean forceDebug;
    private boolean commentsEnabled;
    private boolean bookmarksEnabled;
    private boolean whatsappSharingEnabled;
    private boolean facebookSharingDisabled;
    private boolean twitterSharingDisabled;
    private boolean emailSharingDisabled;
    private boolean evernoteSharingDisabled;
    private boolean instapaperSharingDisabled;
    private boolean onenoteSharingDisabled;
    private boolean freeBannerSupport;
    private boolean newBannerSupport;
    private String pressPlusZoneUuid;
    private int onlineWidth;
    private int onlineHeight;
    boolean showFavorites;
    /**
     * Holds this default until the constructor replaces it with the third package-name segment.
     */
    private String brandName = "PressReader";
    /**
     * The constructor rebuilds this from brandName as brand + .UseInternalMemory, so the two
     * change together.
     */
    private String useInternalMemoryKey = "PressReader.UseInternalMemory";
    /**
     * loadFromResources replaces this with a fixed-size list from Arrays.asList, so add or remove
     * on it throws UnsupportedOperationException.
     */
    private List<String> sampleIssueCids;
    private String appId;

    /**
     * Chosen once in the constructor from service_name, and OTHER when nothing matches.
     */
    Publisher publisher;

    /**
     * True only when service_name is exactly Kioskoymas, not for a longer name that merely starts
     * with it.
     */
    private boolean isKioskoymas;
    /**
     * Tells the Inquirer apart from the Daily News, since both share Publisher.PHILADELPHIA.
     */
    private boolean isPhiladelphiaInquirer;
    /**
     * The specific Sun Media title, set only when publisher is SUN_MEDIA and null otherwise.
     */
    private Publisher sunMediaPublisher;

    /**
     * Maps exact Sun Media service names to their specific Publisher. It is filled in the
     * constructor before the lookup.
     */
    private HashMap<String, Publisher> sunMediaPublishers = new HashMap<String, Publisher>();
    private HashMap<String, Publisher> otherPublishers = new HashMap<String, Publisher>();

    public AppSettings() {
        super();
        
        // Every resource read here goes through the application singleton, so it must be set up
        // before this constructor runs.
        Context context = PressReaderApplication.instance;

        sampleIssueCids = new ArrayList<String>();

        // Must be filled before the service-name checks below, which test membership with
        // containsKey.
        sunMediaPublishers.put("Le Journal De Quebec SmartEdition", Publisher.JDQ);
        sunMediaPublishers.put("Le Journal De Montreal SmartEdition", Publisher.JDM);
        sunMediaPublishers.put("TVA e-Magazine", Publisher.TVA);
        sunMediaPublishers.put("Toronto Sun SmartEdition", Publisher.TORONTO_SUN);
        sunMediaPublishers.put("Calgary Sun SmartEdition", Publisher.CALGARY_SUN);
        sunMediaPublishers.put("Ottawa Sun SmartEdition", Publisher.OTTAWA_SUN);
        sunMediaPublishers.put("Edmonton Sun SmartEdition", Publisher.EDMONTON_SUN);
        sunMediaPublishers.put("Winnipeg Sun SmartEdition", Publisher.WINNIPEG_SUN);
        sunMediaPublishers.put("London Free Press SmartEdition", Publisher.LONDON_FREE_PRESS);
        sunMediaPublishers.put("Sun Media SmartEdition", Publisher.CANADIAN_NEWSPAPERS);

        appId = context.getString(R.string.app_id);
        // When the app_id resource is empty, the package name is used as the app id.
        if (IntParser.isEmpty(appId)) {
            appId = PressReaderApplication.instance.getApplicationContext().getPackageName();
        }

        loadFromResources();

        final String serviceName = context.getString(R.string.service_name);

        // Tests run top to bottom and the first match wins. All but the Kioskoymas test compare
        // the whole name, case-sensitively.
        if ("Kathimerini".equals(serviceName)) {
            publisher = Publisher.KATHIMERINI;
        } else if ("Diario ABC".equals(serviceName)) {
            publisher = Publisher.DIARIO;
        } else if ("The Boston Globe Replica Edition".equals(serviceName)) {
            publisher = Publisher.BOSTON_GLOBE;
        } else if (serviceName.startsWith("Kioskoymas")) {
            publisher = Publisher.KIOSKOYMAS;
            isKioskoymas = "Kioskoymas".equals(serviceName);
        } else if ("Mainichi RT".equals(serviceName)) {
            publisher = Publisher.MAINICHI;
        } else if (sunMediaPublishers.containsKey(serviceName)) {
            publisher = Publisher.SUN_MEDIA;
            sunMediaPublisher = sunMediaPublishers.get(serviceName);
        } else if ("Philadelphia Daily News".equals(serviceName)
                || "The Philadelphia Inquirer Digital Edition".equals(serviceName)) {
            publisher = Publisher.PHILADELPHIA;
            isPhiladelphiaInquirer = "The Philadelphia Inquirer Digital Edition".equals(serviceName);
        } else if ("Philippine Daily Inquirer SmartEdition".equals(serviceName)) {
            publisher = Publisher.PHILIPPINE;
        } else if ("The Star".equals(serviceName)) {
            publisher = Publisher.MY_STAR;
        } else if ("The Daily Telegraph SmartEdition".equals(serviceName)) {
            publisher = Publisher.DAILYTEL;
        } else if ("Gold Coast Bulletin SmartEdition".equals(serviceName)) {
            publisher = Publisher.GOLDCOAST;
        } else if ("Quest Community eNewspapers".equals(serviceName)) {
            publisher = Publisher.QUEST;
        } else if ("League Central NRL".equals(serviceName)) {
            publisher = Publisher.LEAGUE_CENTRAL_NRL2012;
        } else if ("Gluskin Sheff".equals(serviceName)) {
            publisher = Publisher.GLUSKIN_SHEFF;
        } else if ("HNA".equals(serviceName)) {
            publisher = Publisher.HNA;
        } else if ("Indice".equals(serviceName)) {
            publisher = Publisher.INDICE;
        } else if ("Clarin - Ole Smart Edition".equals(serviceName)) {
            publisher = Publisher.CLARIN;
        } else if ("Ole V1".equals(serviceName)) {
            publisher = Publisher.OLE;
        } else if ("Vancouver Sun Digital".equals(serviceName)
                || "Calgary Herald Digital".equals(serviceName)
                || "The Gazette Digital".equals(serviceName)
                || "Leader Post Digital".equals(serviceName)
                || "Ottawa Citizen Digital".equals(serviceName)
                || "The Province Digital".equals(serviceName)
                || "The StarPhoenix Digital".equals(serviceName)
                || "Windsor Star Digital".equals(serviceName)
                || "National Post Digital".equals(serviceName)
                || "Edmonton Journal Digital".equals(serviceName)) {
            publisher = Publisher.POST_MEDIA;
        } else if ("La Nacion".equals(serviceName)) {
            publisher = Publisher.LA_NACION;
        } else if ("Brando".equals(serviceName) || "ohlala".equals(serviceName) || "Living".equals(serviceName) || "Lugares".equals(serviceName)
                || "Rolling Stone Argentina".equals(serviceName) || "holaargentina".equals(serviceName)
                || "LaNacion V2".equals(serviceName)) {
            publisher = Publisher.LA_NACION_GROUP;
        } else if ("Diarios y Revistas de Paraguay v2".equals(serviceName)) {
            publisher = Publisher.DIARIOS_REVISTAS;
        } else if (" Kiosko Perfil".equals(serviceName)) {
            publisher = Publisher.KIOSKO_PERFIL;
        } else {
            publisher = Publisher.OTHER;
        }

        // Takes the third dot-separated segment of the package name, so a.b.reader gives reader. A
        // package with fewer than three segments throws ArrayIndexOutOfBoundsException.
        brandName = PressReaderApplication.instance.getPackageName().split("\\.")[2];
        useInternalMemoryKey = brandName + ".UseInternalMemory";

        // Runs last. The flags depend on the platform level and ScreenUtils.screenSize, not on the
        // fields loaded above.
        initFeatureFlags();
    }

    /**
     * Fills the configuration fields after the base class loads its own. Most values go through
     * getStringSetting, getBooleanSetting or getIntSetting with a resource id and a key. The rest
     * read the raw resource, where Boolean.parseBoolean gives true only for true in any letter
     * case and false for anything else.
     */
    @Override
    public final void loadFromResources() {
        super.loadFromResources();

        Context context = GApp.instance;

        smartEditionName =  getStringSetting(context, R.string.smart_edition_name, "smart_edition_name");
        host =  getStringSetting(context, R.string.host, "host");
        sortEnabled = getBooleanSetting(context, R.string.enable_sort, "enable_sort");
        showFavorites = getBooleanSetting(context, R.string.show_favorites, "show_favorites");
        showCategoriesInStore = getBooleanSetting(context, R.string.show_categories_in_store, "show_categories_in_store");
        hideRegister = getBooleanSetting(context, R.string.hide_register, "hide_register");
        isFreeApp = getBooleanSetting(context, R.string.is_free_app, "is_free_app");
        externalRegistration =  getBooleanSetting(context, R.string.web_registration, "web_registration");

        // Comes from the FLAG_DEBUGGABLE bit of the installed application, not from a resource.
        debug = (PressReaderApplication.instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        trialPromotion = Boolean.parseBoolean(context.getString(R.string.trial_promotion));
        bundlesSupported = getBooleanSetting(context, R.string.bundles_support, "bundles_support");
        purchaseAdviceGotoOrder = Boolean.parseBoolean(context.getString(R.string.purchase_advice_goto_order));
        showMyLibraryItemStatuses = Boolean.parseBoolean(context.getString(R.string.show_my_library_item_statuses));
        myLibraryShowSortButtons = getBooleanSetting(context, R.string.my_library_show_sort_buttons, "my_library_show_sort_buttons");
        localStoreSortButtons = getBooleanSetting(context, R.string.local_store_sort_buttons, "local_store_sort_buttons");
        webUpdateSubscriptionUrl = getStringSetting(context, R.string.web_update_subscription_url, "web_update_subscription_url");

        radioSupport = getBooleanSetting(context, R.string.radio_support, "radio_support");
        showAutoDelivery = getBooleanSetting(context, R.string.show_autodelivery, "show_autodelivery");
        try {
            // Non-numeric text falls back to -1 instead of failing the whole load.
            autocleanupAfterDays = Integer.parseInt(context.getString(R.string.autocleanup_after));
        } catch (NumberFormatException e) {
            autocleanupAfterDays = -1;
        }
        String feature_blacklist = getStringSetting(context, R.string.sample_issues_cids, "sample_issues_cids");
        // Spaces are removed before splitting on commas, so 12, 34 ,56 becomes the list 12, 34,
        // 56.
        sampleIssueCids = Arrays.asList(feature_blacklist.replace(" ", "").split(","));
        expiredRedirect = Boolean.parseBoolean(context.getString(R.string.expired_redirect));
        // Must run after hideRegister is loaded above, or it would read an older value of that
        // flag.
        updateSubscriptionEnabled = getBooleanSetting(context, R.string.enable_update_subscription, "enable_update_subscription") && !hideRegister;
        webTextView = getBooleanSetting(context, R.string.web_text_view, "web_text_view");

        // Unlike autocleanupAfterDays, a non-numeric value here throws NumberFormatException.
        minArticleLength = Integer.valueOf(context.getString(R.string.min_article_length));
        janrainEnabled =  getBooleanSetting(context, R.string.janrain_enabled, "janrain_enabled");
        gigyaEnabled =  getBooleanSetting(context, R.string.gigya_enabled, "gigya_enabled");
        janrainAppId =  getStringSetting(context, R.string.janrain_app_id, "janrain_app_id");
        janrainTokenUrl =  getStringSetting(context, R.string.janrain_token_url, "janrain_token_url");
        gigyaAppId =  getStringSetting(context, R.string.gigya_app_id, "gigya_app_id");
        gigyaLoginMethod =  getStringSetting(context, R.string.gigya_login_method, "gigya_login_method");
        gigyaLoginProviders =  getStringSetting(context, R.string.gigya_login_providers, "gigya_login_providers");

        rssSupported =  getBooleanSetting(context, R.string.rss_support, "rss_support");
        rssUrl =  getStringSetting(context, R.string.rss_url, "rss_url");
        latestNewsSupport = getBooleanSetting(context, R.string.latest_news_support, "latest_news_support");
        rssCopyright =  getStringSetting(context, R.string.rss_copyright, "rss_copyright");
        amazonIapSupport = getBooleanSetting(context, R.string.amazon_iap_support, "amazon_iap_support");

        latestNewsDetailsLabel =  getStringSetting(context, R.string.latest_news_details_label, "latest_news_details_label");
        registerUrl =  getStringSetting(context, R.string.registration_url, "registration_url");
        String registrationUrl = getStringSetting(context, R.string.registration_custom_url, "registration_custom_url");
        // A non-empty registration_custom_url wins over registration_url.
        registerUrl = IntParser.isEmpty(registrationUrl) ? registerUrl : registrationUrl;
        passwordRecoveryUrl = getStringSetting(context, R.string.password_recovery_url, "password_recovery_url");
        printSubscriptionsEnabled =  getBooleanSetting(context, R.string.enable_print_subscriptions, "enable_print_subscriptions");
        hideSharing =  getBooleanSetting(context, R.string.hide_sharing, "hide_sharing");
        voteEnabled =  getBooleanSetting(context, R.string.vote_enabled, "vote_enabled");
        userIdPackageAppend =  Boolean.parseBoolean(context.getString(R.string.user_id_package_append));
        articleViewDateFormat =  context.getString(R.string.article_view_date_format);

        latestNewsUrl = getStringSetting(context, R.string.latest_news_url, "latest_news_url");
        smartFlowDefault = Boolean.parseBoolean(PressReaderApplication.instance.getString(R.string.smart_flow_default));
        commentsEnabled = getBooleanSetting(context, R.string.comments_enabled, "comments_enabled");

        omnitureEnabled = getBooleanSetting(context, R.string.enable_omniture, "enable_omniture");
        omnitureRsid =  getStringSetting(context, R.string.omniture_rsid, "omniture_rsid");
        omnitureTrackingServer =  getStringSetting(context, R.string.omniture_tracking_server, "omniture_tracking_server");
        smartFlowCustomCss =   context.getString(R.string.smart_flow_custom_css);
        twitterTag = getStringSetting(context, R.string.twitter_tag, "twitter_tag");

        feedbackUrl =  context.getString(R.string.pref_feedback_url);
        sortByDate =  Boolean.parseBoolean(context.getString(R.string.sort_by_date));
        applySmartFlowFilter =  Boolean.parseBoolean(context.getString(R.string.apply_smart_flow_filter));
        termsOfUseUrl =  getStringSetting(context, R.string.terms_of_use_url, "terms_of_use_url");
        privacyPolicyUrl =  getStringSetting(context, R.string.privacy_policy_url, "privacy_policy_url");
        freeRegistration =  Boolean.parseBoolean(context.getString(R.string.free_registration));
        // 14 is handed to IntParser.parseInt as the fallback value for this period.
        purchaseAdviceExpirationPeriod =  IntParser.parseInt(context.getString(R.string.purchase_advice_expiration_period), 14);

        privSortCids =  getStringSetting(context, R.string.priv_sort_cids, "priv_sort_cids");
        privSortString =  getStringSetting(context, R.string.priv_sort_string, "priv_sort_string");
        privSortTitles =  getStringSetting(context, R.string.priv_sort_titles, "priv_sort_titles");
        forceDebug =  Boolean.parseBoolean(context.getString(R.string.force_debug));
        bookmarksEnabled =  getBooleanSetting(context, R.string.bookmarks_enabled, "bookmarks_enabled");
        whatsappSharingEnabled =  getBooleanSetting(context, R.string.whatsapp_sharing_enabled, "whatsapp_sharing_enabled");
        freeBannerSupport =  getBooleanSetting(context, R.string.free_banner_support, "free_banner_support");
        newBannerSupport =  getBooleanSetting(context, R.string.new_banner_support, "new_banner_support");
        facebookSharingDisabled =  getBooleanSetting(context, R.string.disable_facebook_sharing, "disable_facebook_sharing");
        twitterSharingDisabled =  getBooleanSetting(context, R.string.disable_twitter_sharing, "disable_twitter_sharing");
        emailSharingDisabled =  getBooleanSetting(context, R.string.disable_email_sharing, "disable_email_sharing");
        evernoteSharingDisabled =  getBooleanSetting(context, R.string.disable_evernote_sharing, "disable_evernote_sharing");
        instapaperSharingDisabled =  getBooleanSetting(context, R.string.disable_instapapper_sharing, "disable_instapapper_sharing");
        onenoteSharingDisabled =  getBooleanSetting(context, R.string.disable_onenote_sharing, "disable_onenote_sharing");

        pressPlusEnabled =  getBooleanSetting(context, R.string.press_plus_enabled, "press_plus_enabled");
        pressPlusZoneUuid =  getStringSetting(context, R.string.press_plus_zone_uuid, "press_plus_zone_uuid");

        comscoreEnabled =  getBooleanSetting(context, R.string.enable_comscore, "enable_comscore");
        comscoreCustomerC2 =  getStringSetting(context, R.string.comscore_customerc2, "comscore_customerc2");
        comscorePublisherSecret =  getStringSetting(context, R.string.comscore_publisher_secret, "comscore_publisher_secret");
        comscoreNsSite =  getStringSetting(context, R.string.comscore_ns_site, "comscore_ns_site");

        showOnlineView =  getBooleanSetting(context, R.string.show_online_view, "show_online_view");
        onlineButtonName =  getStringSetting(context, R.string.online_button_name, "online_button_name");
        onlineUrl =  getStringSetting(context, R.string.online_url, "online_url");
        onlineWidth =  getIntSetting(context, R.string.online_width, "online_width");
        onlineHeight =  getIntSetting(context, R.string.online_hight, "online_hight");
        
        if(!IntParser.isEmpty(onlineUrl) && !onlineUrl.startsWith("http")) {
        	onlineUrl = "http://" + onlineUrl;
        }
    }

    /**
     * The user's bundle subscription state as BundleCache last recorded it.
     */
    public final boolean isSubscriptionActive() {
        return BundleCache.hasActiveSubscription();
    }

    /**
     * Reads offline_mode on every call and ignores letter case, so True or TRUE count and anything
     * else is false.
     */
    @Override
    public final boolean isOfflineMode() {
        return PressReaderApplication.instance.getString(R.string.offline_mode).toLowerCase().equals("true");
    }

    /**
     * True only when initFeatureFlags turned smart flow on and the comments_enabled setting is
     * also on.
     */
    @Override
    public final boolean isSmartFlowAllowed() {
        return smartFlowEnabled && commentsEnabled;
    }

    /**
     * Each flag needs its resource to be true, API level 11 or higher, and a
     * ScreenUtils.screenSize of at least 3. screenSize must therefore be set before the
     * constructor reaches this call.
     */
    @Override
    public final void initFeatureFlags() {
        smartFlowEnabled = Boolean.parseBoolean(PressReaderApplication.instance.getString(R.string.smart_flow_enabled))
                && (Build.VERSION.SDK_INT >= 11) && ScreenUtils.screenSize >= 3;
        smartSearchEnabled = Boolean.parseBoolean(PressReaderApplication.instance.getString(R.string.smart_search_enabled))
                && (Build.VERSION.SDK_INT >= 11) && ScreenUtils.screenSize >= 3;
    }

    @Override
    public final boolean hasSample(String id) {
        // Exact, case-sensitive ID match against the sample issue cids. A null list means none.
        return sampleIssueCids != null && sampleIssueCids.contains(id);

    }

    /**
     * Required when registration is hidden or PressPlus is enabled.
     */
    @Override
    public final boolean isPrivacyPolicyRequired() {
        return hideRegister || pressPlusEnabled;
    }

    @Override
    public final boolean isDemoMode() {
        return true;
    }

    @Override
    public final boolean isSmartFlowEnabled() {
        return smartFlowEnabled;
    }

    @Override
    public final boolean isSearchAvailable() {
        return radioSupport;
    }

    @Override
    public final boolean isCatalogAvailable() {
        return voteEnabled;
    }

    /**
     * Returns the third package-name segment once construction finishes.
     */
    @Override
    public final String getBrandName() {
        return brandName;
    }

    /**
     * Exact, case-sensitive comparison. It throws NullPointerException if gigyaLoginMethod was
     * left null.
     */
    public final boolean isGigyaPluginLogin() {
        return gigyaLoginMethod.equals("plugin");
    }

    @Override
    public final boolean isSyncEnabled() {
        return userIdPackageAppend;
    }

    /**
     * True when either Janrain or Gigya sign-in is on.
     */
    public final boolean isSocialSignInEnabled() {
        return janrainEnabled || gigyaEnabled;
    }

    @Override
    public final int getMinArticleLength() {
        return minArticleLength;
    }

    @Override
    public final boolean isMultiAccountEnabled() {
        return hideSharing;
    }
    
    @Override
    public final boolean isHotspotHubSupported() {
        return facebookSharingDisabled;
    }
    
    @Override
    public final boolean isAdFreeBuild() {
        return twitterSharingDisabled;
    }
    
    @Override
    public final boolean isOpinionOverride() {
        return emailSharingDisabled;
    }

    @Override
    public final boolean isPaywallEnabled() {
        return evernoteSharingDisabled;
    }
    
    @Override
    public final boolean isDownloadManagerEnabled() {
        return instapaperSharingDisabled;
    }

    @Override
    public final boolean isPushNotificationsEnabled() {
        return onenoteSharingDisabled;
    }

    @Override
    public final boolean isSmartSearchEnabled() {
        return smartSearchEnabled;
    }

    /**
     * A free app never allows adding an account, whatever the base class decides.
     */
    @Override
    public final boolean canAddAccount() {
        return super.canAddAccount() && !isFreeApp;
    }

    @Override
    public final boolean isLegacyReaderEnabled() {
        return printSubscriptionsEnabled;
    }

    @Override
    public final boolean isBookmarksEnabled() {
        return bookmarksEnabled;
    }

    @Override
    public final boolean isLoginOptional() {
        return freeBannerSupport;
    }

    @Override
    public final boolean isRegistrationOptional() {
        return newBannerSupport;
    }

    @Override
    public final boolean isVotingEnabled() {
        return voteEnabled;
    }

    @Override
    public final boolean isCommentingEnabled() {
        return commentsEnabled;
    }

    @Override
    public final boolean isListeningEnabled() {
        return radioSupport;
    }

    @Override
    public final boolean isSharingDisabled() {
        return hideSharing;
    }

    @Override
    public final boolean isRegistrationDisabled() {
        return hideRegister;
    }

    @Override
    public final boolean isNewRibbonEnabled() {
        return newBannerSupport;
    }

    @Override
    public final boolean isFreeBannerEnabled() {
        return freeBannerSupport;
    }

    /**
     * The user-visible name comes from smart_edition_name, not from the service_name used to pick
     * the publisher.
     */
    @Override
    public final String getVisibleServiceName() {
        return smartEditionName;
    }
	
}
