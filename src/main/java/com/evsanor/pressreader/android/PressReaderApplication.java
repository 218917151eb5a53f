/*
 * Holds the process-wide services and the app's startup. The constructor publishes the object as
 * instance. onCreate then reads permissions and device info, applies the locale, picks the article
 * view on first run, sets up cookies and the Rx scheduler hook, queues language, config and GCM
 * work on the common executor and binds the download service. Each synchronized getter locks this
 * application object and creates its service on first use, so all of them share one lock.
 * resetAppData refreshes resources, caches and catalogs, and onTerminate shuts down what the
 * getters already built.
 */
package com.evsanor.pressreader.android;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.evsanor.pressreader.android.auth.ExternalAuth;
import com.evsanor.pressreader.android.core.AppLogger;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.DataStorageHelper2;
import com.evsanor.pressreader.android.core.DialogHelper;
import com.evsanor.pressreader.android.core.IssueAccessHandler;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.core.analytics.CrashReporter;
import com.evsanor.pressreader.android.core.analytics.GoogleAnalyticsTracker;
import com.evsanor.pressreader.android.core.analytics.GoogleCrashReporter;
import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapUploader;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperCategoriesTable;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperCountriesTable;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperGroupTable;
import com.evsanor.pressreader.android.core.downloading.DownloadServiceClient;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.settings.AppConfig;
import com.evsanor.pressreader.android.core.settings.AppSettings;
import com.evsanor.pressreader.android.core.settings.ConfigLoadTask;
import com.evsanor.pressreader.android.core.settings.DeviceInfo;
import com.evsanor.pressreader.android.core.resources.ResourceUpdater;
import com.evsanor.pressreader.android.search.SearchDatabase;
import com.evsanor.pressreader.android.search.SearchDbAdapterNDK;
import com.evsanor.pressreader.android.state.SharedState;

import ep.odyssey.PdfDocument;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.plugins.RxJavaPlugins;

/**
 * Application singleton that creates its shared services lazily. Getters marked synchronized
 * create each instance at most once.
 */
public class PressReaderApplication extends Application
{
	/**
	 * Assigned in the constructor, so it is available before onCreate runs.
	 */
	public static PressReaderApplication instance;
	/**
	 * Returns the single ResourceUpdater, made on the first call; resetAppData uses it to start an
	 * update.
	 */
	public synchronized ResourceUpdater getServicesObservable() {
		if(resourceUpdater == null)
			resourceUpdater = new ResourceUpdater();
		return resourceUpdater;
	}
	public synchronized DialogHelper getDialogHelper() {
		if(dialogHelper == null)
			dialogHelper = new DialogHelper();
		return dialogHelper;
	}
	/**
	 * The factory runs inside the lock, so concurrent first callers still get one AppConfig even
	 * from an overriding subclass.
	 */
	public synchronized AppConfig getConfig() {
        if(appConfig == null)
        {
            appConfig = createAppConfig();
        }
        return appConfig;
    }
    public synchronized AppSettings getSettings() {
        if(appSettings == null)
        {
            appSettings = createAppSettings();
        }
        return appSettings;
    }
    public synchronized NewspaperCountriesTable getNewspaperCountriesTable() {
		if(countriesTable == null)
			countriesTable = new NewspaperCountriesTable();
		return countriesTable;
	}
	public synchronized NewspaperCategoriesTable getNewspaperCategoriesTable() {
		if(categoriesTable == null)
			categoriesTable = new NewspaperCategoriesTable();
		return categoriesTable;
	}
	public synchronized ServiceRegistry getServiceRegistry() {
		if(serviceRegistry == null)
		{
			serviceRegistry = createServiceRegistry();
		}			
		return serviceRegistry;
	}
    /**
     * Factory hooks let subclasses substitute their own implementations.
     */
    public ServiceRegistry createServiceRegistry() {
		return new ServiceRegistry();
	}
    public synchronized IntentFactory getIntentFactory() {
		if(intentFactory == null)
		{
			intentFactory = createIntentFactory();
		}			
		return intentFactory;
	}
    public IntentFactory createIntentFactory() {
        return new IntentFactory();
    }
    public AppConfig createAppConfig() {
        return new AppConfig();
    }
    public AppSettings createAppSettings() {
        return new AppSettings();
    }
    public final void resetAppData()
    {
    	// Clearing the stored URL settings and the last-check time forces a fresh resource update.
    	// Errors from that update are only printed.
    	instance.getSharedPreferences("resource_url_downloader_settings", 0).edit().clear().apply();
    	ResourceUpdater.saveLastCheckTime(0);
		// The update is started without keeping its subscription; success does nothing and an
		// error is printed.
		getServicesObservable().getUpdateObservable(false).subscribe(new NoopAction(this), new PrintStackTraceAction(this));
		// Cached API responses are dropped before the catalogs below are rebuilt.
		ServiceApi.clearResponseCache();
		for(Service service : ServiceRepository.getAllServices())
		{
			// Rebuilds the catalog of every service with all three flags set to true.
			CatalogManager.getInstance(service, true, true, true);
		}
    }
    public synchronized NewspaperDao getNewspaperDao() {
		if(newspaperDao == null)
			newspaperDao = new NewspaperDao();		
		return newspaperDao;
	}
	public synchronized NewspaperGroupTable getNewspaperGroupTable() {
		if(groupTable == null)
			groupTable = new NewspaperGroupTable();	
		return groupTable;
	}
	private static String languageCode = null;
	public boolean configLoaded;
	/**
	 * PaymentOptions and PaymentConfirmation get their handlers here, so an override changes the
	 * handler both screens use.
	 */
	public IssueAccessHandler createIssueAccessHandler(Activity activity) {
		return new IssueAccessHandler(activity);
	}
	public IssueAccessHandler createIssueAccessHandler(Activity activity, IssueAccessHandler.IssueSelection selection) {
		return new IssueAccessHandler(activity, selection);
	}
	/**
	 * Empty here; a subclass can override it to react to a finished download.
	 */
	public void onItemDownloaded(MyLibraryItem item) {
		
	}
	public static boolean isPdfSupported()
	{
		// PDF needs API 11 or higher and a supported native PDF library.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && PdfDocument.IS_SUPPORTED);
	}
	public synchronized SearchDatabase getSearchDatabase() {
		if(searchDatabase == null) 
        {
			// Falls back to the Java search database when the native library did not load.
			if(!SearchDbAdapterNDK.nativeLoaded)
			{
				searchDatabase = new SearchDatabase();
			}
			else
			{
				searchDatabase = new SearchDbAdapterNDK();
		    }
        }
		return searchDatabase;
	}
	/**
	 * startSession runs while the lock is held, so a concurrent caller waits until the session has
	 * started.
	 */
	public synchronized AnalyticsTracker getAnalytics()
	{
		if(analyticsTracker == null)
		{
			analyticsTracker = new GoogleAnalyticsTracker();
			// The session starts only once, when the tracker is first created.
			analyticsTracker.startSession(this);
		}			
		return analyticsTracker;
	}
	public synchronized ReadingMapUploader getReadingMapUploader()
	{
		if(readingMapUploader == null)
			readingMapUploader = new ReadingMapUploader();
		return readingMapUploader;
	}
	public DeviceInfo deviceInfo;
	public DownloadServiceClient downloadClient;
	/**
	 * Every permission the manifest requests, read once in onCreate.
	 */
	final HashSet<String> dangerousPermissions = new HashSet<String>();
	
	/**
	 * onCreate queues its language, config and GCM tasks here, and onTerminate shuts it down.
	 */
	public synchronized TaskExecutor getTaskExecutor() {
		if(commonExecutor == null)
			commonExecutor = new TaskExecutor("PRCommon");	
		return commonExecutor;
	}
	public synchronized TaskExecutor getBackgroundExecutor() {
		if(backgroundExecutor == null)
			backgroundExecutor = new TaskExecutor("PRBackground");
		return backgroundExecutor;
	}
	public synchronized ServiceReachability getServiceManager()
	{
		if(serviceReachability == null)
			serviceReachability = new ServiceReachability();
		return serviceReachability;
	}
	public synchronized HotzoneController getHotzoneController()
	{
		if(hotzoneController == null)
			hotzoneController = new HotzoneController();
		return hotzoneController;
	}
	public synchronized CrashReporter getCrashReporter()
	{
		if(crashReporter == null)
		{
			crashReporter = new GoogleCrashReporter();
		}			
		return crashReporter;
	}
	public synchronized ExternalAuth getExternalAuthManager()
	{
		if(externalAuth == null)
			externalAuth = new ExternalAuth();
		return externalAuth;
	}
	public synchronized ImageLoaderManager getImageLoaderManager()
	{
		if(imageLoaderManager == null)
			imageLoaderManager = new ImageLoaderManager();
		return imageLoaderManager;
	}

	public PressReaderApplication() {
		instance = this;
	}
	@Override
	public void onTerminate() {
		NetworkMonitor.shutdown();
		// Only services the getters already built are shut down, so nothing is created just to be
		// torn down.
		if(serviceReachability != null)
		{
			ServiceReachability reachability = serviceReachability;
			// Entries are cleared under their own lock, because other threads may use them.
			synchronized(reachability.cachedServices) {
				reachability.cachedServices.clear();
			}
			NetworkMonitor.unregisterListener(reachability.connectivityListener);
			reachability.reachabilityTask.shutdown();
		}
		if(commonExecutor != null)
			commonExecutor.shutdown();
		if(backgroundExecutor != null)
			backgroundExecutor.shutdown();
		// Shut the executors down before calling the superclass.
		super.onTerminate();
	}
	@Override
	public void onCreate()
	{
		super.onCreate();
		try
		{
			PackageInfo info;
			PackageManager manager;
			manager = getPackageManager();
			// Requested permissions are collected here. A failure is only printed and leaves the
			// set empty.
			info = manager.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
			if(info.requestedPermissions != null) {
				for(String permission : info.requestedPermissions)
					dangerousPermissions.add(permission);
			}
		}
		catch(Throwable exc) {
			exc.printStackTrace();
		}
		// deviceInfo must exist before the article view check, which reads its manufacturer, and
		// before the closing log, which reads versionName.
		deviceInfo = new DeviceInfo(this);
		// The locale is applied before any resources are loaded. It does nothing while
		// languageCode is empty.
		applyLocale();
		MainHandler.initHandler();
		DataStorageHelper2.ensureInstance();
		DataStorageHelper.registerMediaReceiver();
		// StrictMode and WebView debugging are turned on only in debuggable builds.
		if((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			{
				StrictMode.enableDefaults();
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
		// The article view default is chosen only once, on first run, and a stored choice is kept.
		if(!getSettings().hasNewArticleViewSetting())
		{
			boolean useFlow = false;
			AppSettings appSettings = getSettings();
			// API 17 and above always use the flow view. API 16 on non-Samsung devices also uses
			// it. Every other case needs a whitelist match.
			if(Build.VERSION.SDK_INT >= 17)
			{
				useFlow = true;
			}
			else if(Build.VERSION.SDK_INT != 16 || PressReaderApplication.instance.deviceInfo.manufacturer.toLowerCase().contains("samsung".toLowerCase()))
			{					
				String deviceName = Build.MODEL;
				// The whitelist is read only on the older devices that reach this branch.
				String[] whiteList = getResources().getStringArray(R.array.smart_flow_white_list_11);			
				for(String entry : whiteList)
				{						
					// Each whitelist entry is a regex matched, ignoring case, anywhere in
					// Build.MODEL.
					Pattern pattern = Pattern.compile(entry.toLowerCase());
					Matcher m = pattern.matcher(deviceName.toLowerCase());
					if(m.find())
					{
						useFlow = true;
						break;
					}
				}
			}
			else
			{
				useFlow = true;
			}
			appSettings.setNewArticleView(useFlow);
		}
		getSettings().updateRateVersion();
		
		/// Initialize cookie manager.
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().setAcceptCookie(true);
		// File-scheme cookies are accepted only above API 11.
		if(Build.VERSION.SDK_INT > 11)
			CookieManager.setAcceptFileSchemeCookies(true);
		
		SchedulerStrategy strategy = new SchedulerStrategy(this);
		// The scheduler strategy can be registered only once in the process, and a second
		// registration throws.
		RxJavaPlugins.getInstance().registerSchedulersHook(strategy);
		// Loading languages, config and GCM registration runs on the common executor, away from
		// the main thread.
		getTaskExecutor().submit(new LanguageInitTask(this, "Language.init"));
		
		DataStorageHelper.clearCache();		
		// Created here, before the load is queued, so the task gets the same object that getConfig
		// returns later.
		AppConfig appConfig = getConfig();
		instance.getTaskExecutor().submit(new ConfigLoadTask(appConfig, "RuntimeAppConfiguration load"));
		
		// The crash handler is installed after the config load has been queued.
		getCrashReporter().installCrashHandler();
		getTaskExecutor().submit(new GcmRegistrationTask(this, "GCM registration"));
		
		// downloadClient stays null until this point, after all startup tasks are queued.
		downloadClient = new DownloadServiceClient(this);
		downloadClient.bindService();
		
		// Logged under the app name with the versionName that DeviceInfo read.
		AppLogger.instance.logInfo(getString(R.string.app_name), "Started version " + deviceInfo.versionName);
	}
	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		// Reapply the locale after a configuration change, because the system resets it.
		applyLocale();
		// Feature flags are evaluated again after each configuration change, once the locale has
		// been reapplied.
		getConfig().initFeatureFlags();
	}
	public synchronized MyLibraryCatalog getLibrary()
	{
		if(myLibraryCatalog == null)
			myLibraryCatalog = new MyLibraryCatalog();
		return myLibraryCatalog;
	}
	public String getCopyright(String pubDate, String fileDate)
	{
		return (PressReaderApplication.instance.getResources().getString(R.string.copyright) +
				PressReaderApplication.instance.getResources().getString(R.string.copyright_address)).
				replace("$YEAR", Calendar.getInstance().get(Calendar.YEAR) + "").
				replace("$SENT",  pubDate).
				replace("$RECEIPT", fileDate);
	}
	private void applyLocale()
	{
		if(!TextUtils.isEmpty(languageCode))
		{
			// Locale.setDefault changes the default for the whole process, so later
			// Locale.getDefault calls, such as the month names in PaymentConfirmation, follow this
			// language.
			Locale appLocale = new Locale(languageCode);
			Locale.setDefault(appLocale);
			// Only the locale is defined in this Configuration, so the resources keep their other
			// current values, and null metrics keep the current display metrics.
			Configuration config = new Configuration();
			config.locale = appLocale;
			getBaseContext().getResources().updateConfiguration(config, null);
		}
	}
	private CrashReporter crashReporter;
	private ImageLoaderManager imageLoaderManager;
	private ExternalAuth externalAuth;
	private HotzoneController hotzoneController;
	private ServiceReachability serviceReachability;
	private NewspaperGroupTable groupTable;
	private NewspaperDao newspaperDao;
	private TaskExecutor backgroundExecutor;
	private TaskExecutor commonExecutor;
	private ReadingMapUploader readingMapUploader;
	private AnalyticsTracker analyticsTracker;
	private SearchDatabase searchDatabase;
	private ResourceUpdater resourceUpdater;
	private IntentFactory intentFactory;
	private NewspaperCategoriesTable categoriesTable;
	private NewspaperCountriesTable countriesTable;
	private DialogHelper dialogHelper;
	protected ServiceRegistry serviceRegistry;
	/**
	 * Public, so code may read it directly; it stays null until getConfig first runs.
	 */
	public AppConfig appConfig;
	private AppSettings appSettings;
	private MyLibraryCatalog myLibraryCatalog;
	/**
	 * Not synchronized, so calls from two threads at once can create two instances.
	 */
	public final SharedState getSharedState()
	{
		if(sharedState == null) {
			sharedState = new SharedState();
		}
		return sharedState;
	}
	private SharedState sharedState;

	public final boolean hasPermission(String permission) {
		// Below API 23, permissions are granted at install, so this returns true.
		return Build.VERSION.SDK_INT < 23 ||
				checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
