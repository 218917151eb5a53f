/*
 * Application class for this app variant. Its factory overrides give the shared framework this
 * variant's config, intents, settings, service registry and subscription dialog. After the
 * parent's onCreate, it adopts the server auto-cleanup period when none is set locally. It also
 * creates the social scheduler when PressPlus is enabled and configures and starts comScore when
 * that is enabled.
 */
package com.evsanor.pressreader.android.se;

import android.app.Activity;
import android.content.Context;

import com.comscore.analytics.comScore;
import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.IssueAccessHandler;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.settings.AppConfig;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.se.account.SubscriptionDialog;
import com.evsanor.pressreader.android.se.account.UniversalRegistrar;
import com.evsanor.pressreader.android.se.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.se.rss.StringUtils;
import com.evsanor.pressreader.android.se.social.SocialConfig;

import java.util.Calendar;

public class GApp extends PressReaderApplication {
	/**
	 * Stays null unless pressPlusEnabled is set at startup.
	 */
	private SocialConfig	scheduler;

	@Override
	public final AppConfig createAppConfig() {
		return new AppSettings();
	}

	@Override
	public final IntentFactory createIntentFactory(){
		return new ActivityIntents();
	}
	
	@Override	
	public final com.evsanor.pressreader.android.core.settings.AppSettings createAppSettings(){
		return new NullSampleFilter();
	}
	
	@Override
	public final ServiceRegistry createServiceRegistry(){
		return new UniversalRegistrar();
	}
	
	@Override
	public final String getCopyright(String newspaperCid,String articleId) {	
		return "<br><br><br>" + String.format(((AppSettings)GApp.instance.getConfig()).rssCopyright,
							  Calendar.getInstance().get(Calendar.YEAR));
	}
	
	@Override
	public final IssueAccessHandler createIssueAccessHandler(Activity context, IssueAccessHandler.IssueSelection resultListener) {
		return new SubscriptionDialog(context, resultListener);
	}

	@Override
	public final IssueAccessHandler createIssueAccessHandler(Activity context) {
		return new SubscriptionDialog(context);
	}
	
	@Override	
	public void onCreate() { 
		super.onCreate();
		
		// A stored value of 0 counts as unset. Example: local 0 with server 30 sets 30 days, while
		// a local 7 stays 7.
		int localAutocleanupDays = getSettings().getPreferences().getInt("auto_cleanup", 0);
		
		int serverAutocleanupDays = ((AppSettings)getConfig()).autocleanupAfterDays;
		
		if (localAutocleanupDays == 0) {			
			getSettings().setCleanupDays(serverAutocleanupDays);							
		}
		
		AppSettings appSettings = (AppSettings) this.appConfig;		
		
		if (appSettings.pressPlusEnabled){
			scheduler = new SocialConfig();
		}
		
		if (appSettings.comscoreEnabled) {

			AnalyticsTracker ats = AnalyticsTracker.getInstance();
			Context context = getApplicationContext();
			boolean isDevelopment = appSettings.debug;
			
			AppSettings settings = (AppSettings) GApp.instance.getConfig();
			Service defaultService = ServiceRepository.getDefaultService();
			// The login-status label reads "authenticated" only when a default service exists and
			// isPaid() is false.
			boolean authenticated = (defaultService != null && !defaultService.isPaid());
			
			// Context, customer id, secret and labels are all set before start(), so they are in
			// place when tracking begins.
			comScore.setAppContext(context);
			comScore.setCustomerC2(settings.comscoreCustomerC2);
			comScore.setPublisherSecret(settings.comscorePublisherSecret);
			
			comScore.setLabel("ns_site", settings.comscoreNsSite);
			
			comScore.setLabel(GApp.instance.getString(R.string.enviroment)
					, isDevelopment ? "development" : "production");

			comScore.setLabel(GApp.instance.getString(R.string.login_status)
					, authenticated ? "authenticated" : "unauthenticated");
			
			if (authenticated) {
			    String au = defaultService.shortName;
			    // Caps the name at its first 64 characters before hex-encoding it. A 70-character
			    // name keeps characters 0 to 63.
			    au = au.length() > 64 ? au.substring(0, 64) : au;
			    au = StringUtils.toHex(au);
				
			    comScore.setLabel(GApp.instance.getString(R.string.userid), au);
			} else {
				// Without such a service, the user id label is "X" followed by the device
				// username.
				comScore.setLabel(GApp.instance.getString(R.string.userid), "X" + GApp.instance.deviceInfo.getDeviceUsername());
			}
			
			comScore.setLabel("name", "Application launch");
			comScore.start();
			comScore.setDebug(isDevelopment);
			
			// The tracker is only switched on here, so it stays disabled when comScore is off.
			ats.enabled = true;
		}
	}
	
	@Override
	public final void onItemDownloaded(MyLibraryItem item){
		// Download tracking is sent only once the analytics tracker is enabled.
		AnalyticsTracker.getInstance().trackPageData(new DownloadParams(this, item));
	}
}
