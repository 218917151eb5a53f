/*
 * Startup screen that decides where the app opens. onCreate reads any deep link into
 * pendingIntent, accessToken or serverUrl, plays the slogan animation and starts resource
 * extraction. checkResources then runs the phone-state permission check and the sign-in loader.
 * showSplashAd may show an ad before openNextScreen picks the target screen. openNextScreen
 * launches the target, keeping the splash up for at least 1500 ms. Error dialogs set startupError,
 * which holds checkResources back.
 */
package com.evsanor.pressreader.android;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.HttpRequestHelper.Command;
import com.evsanor.pressreader.android.core.HttpRequestHelper.Command.Type;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.NetworkMonitor.NetworkStateListener;
import com.evsanor.pressreader.android.core.ServiceAuthTask;
import com.evsanor.pressreader.android.core.ads.AdItem;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.core.analytics.readingmap.PendingUploadsTask;
import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapUploader;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.resources.ResourceUpdater;
import com.evsanor.pressreader.android.core.server.FileUtils;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.article2.ArticleHtmlController.ViewMode;
import com.evsanor.pressreader.android.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SplashActivity extends PermissionActivity implements NetworkStateListener {
	boolean paused;
	/**
	 * While true, checkResources returns at once. ExtractProgressSubscriber clears it.
	 */
	boolean extracting = false;

	ProgressBar progressBar;
	protected TextView messageView;
	public ImageView logoOverlay;

	/**
	 * Set in onCreate and used by openNextScreen to keep the splash up for at least 1500 ms.
	 */
	private long startTime;

	/**
	 * Starts as offline_server_url. A deep link may replace it or clear it. If it is non-empty
	 * when the loader is built, it becomes the loader's serviceName.
	 */
	String serverUrl;

	private Uri deepLinkUri;
	/**
	 * Screen chosen by handleDeepLink. openNextScreen launches it in place of the usual start
	 * screen.
	 */
	private Intent pendingIntent;
	private String username;
	private String password;

	AdItem adItem;
	/**
	 * Guards showSplashAd against running twice. It stays true from the ad request until the ad
	 * closes or is skipped.
	 */
	boolean adPending;
	boolean nextStepScheduled;
	/**
	 * Taken from a "jwt" or "token" deep-link parameter. applyAccessToken falls back to the saved
	 * preference.
	 */
	String accessToken;

	/**
	 * Set while the READ_PHONE_STATE request is open, so checkResources does not ask again.
	 */
	private boolean phonePermissionRequested;
	/**
	 * Set by the error dialogs, and stops checkResources before the loader runs.
	 */
	boolean startupError;
	private ServiceAuthTask loader;
	LoadingDialog dialog;
	/**
	 * Holds the extraction subscription so onDestroy can cancel it.
	 */
	private CompositeSubscription subscriptions = new CompositeSubscription();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		username = null;
		password = null;
		deepLinkUri = null;
		pendingIntent = null;
		// Default server. It must be set before handleDeepLink, which may overwrite or clear it.
		serverUrl = getString(R.string.offline_server_url);

		if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && getIntent().getData() != null) {
			String s = getIntent().getScheme();
			String host = getIntent().getData().getHost();

			// A link counts if either the scheme or the host matches the app's configured values.
			if (getString(R.string.scheme).equals(s) || getString(R.string.deeplink_host).equals(host)) {
				deepLinkUri = getIntent().getData();
				// Clears the data on the intent, so later reads of getIntent().getData() do not
				// find the link again.
				getIntent().setData(null);

				handleDeepLink();
			}
		}

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		messageView = (TextView) findViewById(R.id.progressMessage);
		logoOverlay = (ImageView) findViewById(R.id.logo_drawable_overlay);

		PressReaderApplication.instance.getAnalytics().trackScreen("/pressreader");

		final TextView slogan = (TextView) findViewById(R.id.slogan);
		// The slogan slides up over the smaller of ScreenUtils.dpToPx(150) and half the display
		// height, while fading in over the same 1500 ms.
		final int animationRange = Math.min(ScreenUtils.dpToPx(150), getWindowManager().getDefaultDisplay().getHeight() / 2);
		ObjectAnimator animator = ObjectAnimator.ofFloat(slogan, "alpha", 0, 1);
		animator.setDuration(1500).setInterpolator(new LinearInterpolator());
		ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(slogan, "translationY", animationRange, 0);
		translateAnimation.setDuration(1500).setInterpolator(new LinearInterpolator());
		AnimatorSet set = new AnimatorSet();
		set.play(translateAnimation).with(animator);
		set.start();

		startTime = System.currentTimeMillis();

		ResourceUpdater updater = new ResourceUpdater();
		updater.forced = true;
		// Set before subscribing, so the checkResources call from onResume waits for extraction to
		// end.
		extracting = true;
		subscriptions.add(updater.getUpdateObservable(false).observeOn(AndroidSchedulers.mainThread()).subscribe(new ExtractProgressSubscriber(this)));
	}

	/**
	 * Turns deepLinkUri into one of three results. It can set pendingIntent to a target screen,
	 * store an access token, or change serverUrl. Branches that return early leave pendingIntent
	 * as it was.
	 */
	private void handleDeepLink() {
		if (deepLinkUri != null) {
			Intent intent = null;
			MyLibraryItem item = null;

			String command = deepLinkUri.getPath();

			// Removes every slash, so a path "/download" becomes "download". A null or empty path
			// matches no command.
			if (!TextUtils.isEmpty(command)) {
				command = command.replace("/", "");
			}

			if ("download".equalsIgnoreCase(command)) {
				intent = PressReaderApplication.instance.getIntentFactory().myLibraryIntent();

				intent.putExtra("new_order_cid", deepLinkUri.getQueryParameter("cid"));
				intent.putExtra("new_order_date", deepLinkUri.getQueryParameter("date"));
			} else if ("order".equalsIgnoreCase(command) || "open".equalsIgnoreCase(command)) {
				// For both "order" and "open", the item is looked up only when cid is present and
				// the date parses.
				String cid = deepLinkUri.getQueryParameter("cid");
				String date = deepLinkUri.getQueryParameter("date");
				Date d = null;

				if (!TextUtils.isEmpty(date)) {
					try {
						// Slashes and dashes are removed before parsing, so "yyyy-MM-dd" and
						// "yyyy/MM/dd" both fit "yyyyMMdd". A date that fails to parse leaves d
						// null.
						date = date.replace("/", "").replace("-", "");
						d = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date);
					} catch (Throwable ex) {
						ex.printStackTrace();
					}
				}

				if (!TextUtils.isEmpty(cid) && d != null) {
					item = PressReaderApplication.instance.getLibrary().findItem(cid, d);
				}

				// Only "open" with a downloaded item goes to the reader. "order", an unknown item
				// or an item not yet downloaded all go to the new-order screen.
				if (!"order".equalsIgnoreCase(command) && item != null && item.isDownloaded()) {
					intent = PressReaderApplication.instance.getIntentFactory().createReaderIntent();
					item.selectAsCurrent();
				} else {
					intent = PressReaderApplication.instance.getIntentFactory().newOrderIntent();
					// forceDownload is true only when the parameter is exactly "1".
					intent.putExtra("forceDownload", "1".equals(deepLinkUri.getQueryParameter("forceDownload")));
					intent.putExtra("new_order_cid", deepLinkUri.getQueryParameter("cid"));
					intent.putExtra("new_order_date", deepLinkUri.getQueryParameter("date"));
				}
			} else if ("publications".equalsIgnoreCase(command)) {
				intent = PressReaderApplication.instance.getIntentFactory().localStoreIntent();
				List<String> sequence = new ArrayList<String>();
				Set<String> params = deepLinkUri.getQueryParameterNames();

				// Known parameters are copied under the store's extra names. "sequence" records
				// them in iteration order, and unknown ones are skipped.
				for (String param : params) {
					switch (param) {
					case "type":
						sequence.add("publication_type");
						intent.putExtra("publication_type", deepLinkUri.getQueryParameter(param));
						break;
					case "country":
						sequence.add("countrycode");
						intent.putExtra("countrycode", deepLinkUri.getQueryParameter(param));
						break;
					case "language":
						sequence.add("language_iso_code");
						intent.putExtra("language_iso_code", deepLinkUri.getQueryParameter(param));
						break;
					case "region":
						sequence.add("region");
						intent.putExtra("region", deepLinkUri.getQueryParameter(param));
						break;
					case "category":
						sequence.add("category");
						intent.putExtra("category", deepLinkUri.getQueryParameter(param));
						break;
					}

					// Rewritten on each pass, so the final array holds every known parameter seen.
					intent.putExtra("sequence", sequence.toArray(new String[sequence.size()]));
				}
			} else if ("opinion".equalsIgnoreCase(command) ||
					"opinion_trends".equalsIgnoreCase(command)) {
				// If the feature is off in the config, the link is dropped and pendingIntent is
				// left unset.
				if (!PressReaderApplication.instance.getConfig().opinionTrendsEnabled) {
					return;
				}

				intent = PressReaderApplication.instance.getIntentFactory().opinionTrendsIntent();
				intent.putExtra("name", deepLinkUri.getQueryParameter("name"));
				intent.putExtra("trend", deepLinkUri.getQueryParameter("tag"));
				intent.putExtra("search", deepLinkUri.getQueryParameter("search"));
				// Each map bound is added as a double only if present and parseable. A value like
				// "49.28" becomes 49.28, while one that does not parse is printed and skipped.
				for (String key : new String[] {"northEastLat", "northEastLng", "southWestLat", "southWestLng"}) {
					if (!TextUtils.isEmpty(deepLinkUri.getQueryParameter(key))) {
						try {
							intent.putExtra(key, Double.parseDouble(deepLinkUri.getQueryParameter(key)));
						} catch (Throwable ex) {
							ex.printStackTrace();
						}
					}
				}
			} else if ("hotspot_map".equalsIgnoreCase(command)) {
				// Same as the opinion branch: a disabled feature drops the link.
				if (!PressReaderApplication.instance.getConfig().hotspotHubEnabled) {
					return;
				}

				intent = PressReaderApplication.instance.getIntentFactory().hotSpotMapIntent();
				intent.putExtra("search", deepLinkUri.getQueryParameter("search"));

				for (String key : new String[] {"northEastLat", "northEastLng", "southWestLat", "southWestLng"}) {
					if (!TextUtils.isEmpty(deepLinkUri.getQueryParameter(key))) {
						try {
							intent.putExtra(key, Double.parseDouble(deepLinkUri.getQueryParameter(key)));
						} catch (Throwable ex) {
							ex.printStackTrace();
						}
					}
				}
			} else if ("channel".equalsIgnoreCase(command)) {
				intent = PressReaderApplication.instance.getIntentFactory().accountEntryIntent();
				intent.putExtra("profileId", deepLinkUri.getQueryParameter("profileID"));
			} else if ("sign-in".equalsIgnoreCase(command)) {
				// The credentials from the link go to the authorization screen as extras.
				String userName = deepLinkUri.getQueryParameter("user-name");
				String password = deepLinkUri.getQueryParameter("password");

				intent = PressReaderApplication.instance.getIntentFactory().authorizationIntent(false, null);
				intent.putExtra("username", userName);
				intent.putExtra("password", password);
			} else if (!TextUtils.isEmpty(deepLinkUri.getQueryParameter("jwt"))) {
				// A token alone opens no screen. It is kept for applyAccessToken, and the usual
				// start flow goes on.
				accessToken = deepLinkUri.getQueryParameter("jwt");
				return;
			} else if (!TextUtils.isEmpty(deepLinkUri.getQueryParameter("token"))) {
				accessToken = deepLinkUri.getQueryParameter("token");
				return;
			} else if ("register-offline-server".equalsIgnoreCase(command) ||
					!TextUtils.isEmpty(deepLinkUri.getQueryParameter("server"))) {
				// Entered for the "register-offline-server" command, or for any link that did not
				// match an earlier branch but carries a "server" parameter.
				String serverUrl = deepLinkUri.getQueryParameter("server");

				// Changes happen only when the allow_change_server_url resource is "true" and a
				// server value is given.
				if ("true".equalsIgnoreCase(PressReaderApplication.instance.getString(R.string.allow_change_server_url)) && !TextUtils.isEmpty(serverUrl)) {
					serverUrl = serverUrl.toLowerCase().trim();

					if (serverUrl.startsWith("http://") || serverUrl.startsWith("https://")) {
						this.serverUrl = serverUrl;

						String userName = deepLinkUri.getQueryParameter("user-name");
						String password = deepLinkUri.getQueryParameter("password");

						// With either credential present, the server goes to the authorization
						// screen through the SERVER_URL extra instead of to the sign-in loader.
						if (!TextUtils.isEmpty(userName) || !TextUtils.isEmpty(password)) {
							intent = PressReaderApplication.instance.getIntentFactory().authorizationIntent(false, null);
							intent.putExtra("username", userName);
							intent.putExtra("password", password);
							intent.putExtra("SERVER_URL", this.serverUrl);

							// Cleared so checkResources does not also set it as the loader's
							// serviceName.
							this.serverUrl = null;
						}
					}
				}
			}

			if (intent != null) {
				// Any target screen can be told to reload its catalog, but only when the parameter
				// is exactly "1".
				if ("1".equals(deepLinkUri.getQueryParameter("reloadCatalog"))) {
					intent.putExtra("reloadCatalog", true);
				}

				pendingIntent = intent;
			}
		}
	}

	final void dismissDialog() {
		if (dialog != null) {
			// The listener is removed first, so a dismiss from here does not run it.
			dialog.setOnDismissListener(null);
			dialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		subscriptions.unsubscribe();

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Paired with the unregister in onPause, so connectivity callbacks arrive only while the
		// activity is resumed.
		NetworkMonitor.registerListener(this);
		paused = false;

		checkResources();
	}

	@Override
	protected final boolean needsPhoneStatePermission() {
		return false;
	}

	@Override
	protected final void onPermissionResults(Hashtable<String, Integer> data) {
		// Reacts only to the phone-state result. Denying it ends the activity.
		if (data.containsKey("android.permission.READ_PHONE_STATE")) {
			phonePermissionRequested = false;

			if (PressReaderApplication.instance.hasPermission("android.permission.READ_PHONE_STATE")) {
				PressReaderApplication.instance.deviceInfo.resolveDeviceId(PressReaderApplication.instance);
			} else {
				finish();
			}
		}
	}

	/**
	 * Main gate of startup. It does nothing until extraction has ended and no permission request
	 * is open. It then asks for READ_PHONE_STATE if needed, stops on a startup error, and
	 * otherwise runs the sign-in loader. It is called from onResume, after extraction and when the
	 * network comes back, so it must be safe to call again.
	 */
	final void checkResources() {
		if (!extracting && !phonePermissionRequested) {
			dismissDialog();

			// Returns after the request. Startup goes on only on a later call, once
			// onPermissionResults has cleared the flag.
			if (!PressReaderApplication.instance.hasPermission("android.permission.READ_PHONE_STATE")) {
				phonePermissionRequested = true;
				requestMissingPermissions(new String[] {"android.permission.READ_PHONE_STATE"});

				return;
			}

			if (startupError) {
				return;
			}

			progressBar.setVisibility(View.VISIBLE);
			messageView.setText(getString(R.string.checking_resources));

			// The loader is built once, and its listeners are attached only at that point. Later
			// calls reuse it.
			if (loader == null) {
				loader = new SignInCallback(this, this);

				if (!TextUtils.isEmpty(serverUrl)) {
					loader.serviceName = serverUrl;
				}

				loader.setRetryListener(new HideViewsCallback(this));
				loader.callback = new ModeChangeCallback(this);
				loader.setCancelListener(new ReloadCallback(this)).setDoneListener(new FinishCallback(this)).setMessage(getResources().getString(R.string.dlg_authorization_required));
			}

			// With both stored credentials it signs in directly. Otherwise the loader starts its
			// own flow.
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
				loader.authenticate(username, password, PressReaderApplication.instance.deviceInfo.model, null);
			} else {
				loader.start();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		NetworkMonitor.unregisterListener(this);
		paused = true;
	}

	protected final void showSplashAd() {
		// A second call while an ad is pending is ignored.
		if (!adPending) {
			adPending = true;

			// With ads turned off or no network, the splash goes straight to the next screen.
			if (PressReaderApplication.instance.getConfig().advertisementDisplaySupport && NetworkMonitor.isConnected()) {
				PressReaderApplication.instance.getTaskExecutor().submit(new AdLoadTask(this, "Main -> Load splash screen advertisement"));
			} else {
				adPending = false;

				openNextScreen();
			}
		}
	}

	protected final void openNextScreen() {
		messageView.setText(null);

		// Iterates over a copy, so matched commands can be removed from the shared list during the
		// loop. Each Action command goes through handleDeepLink, so the last one that yields an
		// intent sets pendingIntent.
		for (Command cmd : new LinkedList<Command>(HttpRequestHelper.getCommands())) {
			if (cmd.type == Type.Action) {
				deepLinkUri = Uri.parse(cmd.data);
				handleDeepLink();

				HttpRequestHelper.getCommands().remove(cmd);
			}
		}

		ReadingMapUploader uploader = PressReaderApplication.instance.getReadingMapUploader();

		if (NetworkMonitor.isConnected()) {
			PressReaderApplication.instance.getTaskExecutor().submit(new PendingUploadsTask(uploader, "ReadingMapService"));
		}

		// Starts a services update whose items are ignored and whose errors are printed.
		PressReaderApplication.instance.getServicesObservable().getUpdateObservable(false).subscribe(new NoOpErrorAction(this), new ErrorPrintAction(this));
		PressReaderApplication.instance.getLibrary().refresh();

		Intent intent = null;

		if (pendingIntent != null) {
			// The authorization screen is started for result 100 and the splash stays open.
			// onActivityResult finishes the splash if sign-in is not OK. Any other pending screen
			// replaces the splash.
			if (PressReaderApplication.instance.getIntentFactory().authorizationIntent(false, null).getComponent().equals(pendingIntent.getComponent())) {
				startActivityForResult(pendingIntent, 100);
			} else {
				startActivity(pendingIntent);
				finish();
			}

			pendingIntent = null;
		} else {
			// Offline, the library is always the target.
			if (!NetworkMonitor.isConnected()) {
				intent = PressReaderApplication.instance.getIntentFactory().myLibraryIntent();
			} else {
				String activityName = PressReaderApplication.instance.getSettings().getStartActivity();

				// The caller's extra overrides the saved start screen only when isStartScreen
				// accepts it. The extra is removed so it applies once.
				if (getIntent().hasExtra("next_activity_class_name") && isStartScreen(getIntent().getStringExtra("next_activity_class_name"))) {
					activityName = getIntent().getStringExtra("next_activity_class_name");
					getIntent().removeExtra("next_activity_class_name");
				}

				if (!TextUtils.isEmpty(activityName)) {
					try {
						// If this throws, for an unknown class name, intent stays null and the
						// library fallback below is used.
						intent = intentForClassName(activityName);

						if ((getIntent() != null) && (getIntent().getExtras() != null))
							intent.putExtras(getIntent().getExtras());

						// A newsfeed start becomes the library when any subscription exists or the
						// newsfeed is off in the config.
						if (intent.getComponent().equals(PressReaderApplication.instance.getIntentFactory().newsfeedIntent(ViewMode.TopNews).getComponent())) {
							if (!com.evsanor.pressreader.android.core.Subscription.getAll().isEmpty() || !PressReaderApplication.instance.getConfig().newsfeedEnabled) {
								intent = PressReaderApplication.instance.getIntentFactory().myLibraryIntent();
							}
						}

						// Checked after the newsfeed step, so a newsfeed start can end up at the
						// local store when the library is empty.
						if (intent.getComponent().equals(PressReaderApplication.instance.getIntentFactory().myLibraryIntent().getComponent())) {
							if (PressReaderApplication.instance.getLibrary().getItems().size() == 0) {
								intent = PressReaderApplication.instance.getIntentFactory().localStoreIntent();
							}
						}
					} catch (Throwable ex) {
						ex.printStackTrace();
					}
				}

				if (intent == null) {
					intent = PressReaderApplication.instance.getIntentFactory().myLibraryIntent();
				}
			}

			// Elapsed time since onCreate, used to keep the splash up for at least 1500 ms.
			long timeSpent = System.currentTimeMillis() - startTime;

			// The newsfeed opens at once, without a transition, and is flagged as coming from the
			// splash.
			if (intent.getComponent().equals(PressReaderApplication.instance.getIntentFactory().newsfeedIntent(ViewMode.TopNews).getComponent())) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("splash", true);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			} else if (timeSpent < 1500) {
				// Early launches wait out the rest: 400 ms elapsed gives a 1100 ms delay.
				findViewById(R.id.progressBar).setVisibility(View.GONE);

				MainHandler.initHandler();
				MainHandler.handler.postDelayed(new StartActivityRunnable(this, intent), 1500 - timeSpent);

				// clean up files in the background during the splash delay
				PressReaderApplication.instance.getTaskExecutor().submit(new CacheCleanupTask(this, "FilesCleaner.cleanFiles()"));
			} else {
				// 1500 ms or more has passed, so the target opens at once.
				startActivity(intent);
				finish();
			}
		}
	}

	// Only the start screens may be named by the extra (LocalStore sends its own name), so an
	// outside intent cannot open any other screen of the app.
	private static boolean isStartScreen(String className) {
		return MyLibrary.class.getName().equals(className) || LocalStore.class.getName().equals(className)
				|| Newsfeed.class.getName().equals(className);
	}

	/**
	 * The three start screens go through the intent factory. Any other name is loaded by
	 * reflection and throws ClassNotFoundException if unknown.
	 */
	public Intent intentForClassName(String className) throws ClassNotFoundException {
		Intent intent;

		if (className.equals(MyLibrary.class.getName())) {
			intent = PressReaderApplication.instance.getIntentFactory().myLibraryIntent();
		} else if (className.equals(LocalStore.class.getName())) {
			intent = PressReaderApplication.instance.getIntentFactory().localStoreIntent();
		} else if (className.equals(Newsfeed.class.getName())) {
			intent = PressReaderApplication.instance.getIntentFactory().newsfeedIntent(ViewMode.TopNews);
		} else {
			intent = new Intent(PressReaderApplication.instance, Class.forName(className));
		}
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 100, the authorization screen started from openNextScreen, is handled.
		if (requestCode == 100) {
			if (resultCode != RESULT_OK) {
				finish();
			}
		}
	}

	@Override
	public final void onConnectivityChanged(boolean connected) {
		// Reads the current state from NetworkMonitor instead of the parameter. It retries only
		// when the network is connected.
		if (NetworkMonitor.isConnected()) {
			checkResources();
		}
	}

	void showDownloadProgress(long downloaded, long total) {
		messageView.setText(PressReaderApplication.instance.getString(R.string.downloding_fs, FileUtils.formatSize(downloaded), FileUtils.formatSize(total)));
	}

	void updateResources(Runnable runnable) {
		// sample passes on at most one update per second, the latest one, and delivers it on the
		// main thread.
		Observable observable = PressReaderApplication.instance.getServicesObservable().getUpdateObservable(true).sample(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
		observable.subscribe(new LoadSubscriber(this, runnable));
	}

	void showStartupError(Throwable error) {
		progressBar.setVisibility(View.GONE);
		messageView.setVisibility(View.GONE);

		// Once the activity is finishing, no dialog is shown and startupError stays as it was.
		if (!isFinishing()) {
			startupError = true;

			PressReaderApplication.instance.getAnalytics().trackEvent("Start up error", "ResourceUrlDownloader", error.toString(), -1);

			// Uses the localized message when present, and falls back to the throwable's toString.
			android.support.v7.app.AlertDialog alert = new android.support.v7.app.AlertDialog.Builder(this)
					.setMessage(TextUtils.isEmpty(error.getLocalizedMessage()) ? error.toString() : error.getLocalizedMessage()).setCancelable(true)
					.setOnCancelListener(new CancelExitListener(this)).setPositiveButton(PressReaderApplication.instance.getString(R.string.btn_retry), new DismissAndRefreshListener(this))
					.setNegativeButton(PressReaderApplication.instance.getString(R.string.btn_cancel), new ConfirmFinishListener(this)).create();
			alert.setOnDismissListener(new DismissCleanupListener(this));
			alert.show();
		}
	}

	void scheduleNextStep() {
		dismissDialog();

		MainHandler.initHandler();
		// the first call waits 3 seconds, later ones run at once
		MainHandler.handler.postDelayed(new ShowDialogRunnable(this), !nextStepScheduled ? Math.min(3000, 3000) : 0L);
		// Set after posting, so only the first call gets the 3000 ms delay.
		nextStepScheduled = true;
	}

	void applyAccessToken() {
		// A token from the deep link wins. The saved "radiantAccessToken" preference is read only
		// when none was given.
		if (TextUtils.isEmpty(accessToken)) {
			accessToken = PressReaderApplication.instance.getSettings().getPreferences().getString("radiantAccessToken", accessToken);
		}

		// With a token, LogoutTask runs on the executor. Without one, the hotzone controller
		// schedules a reload.
		if (!TextUtils.isEmpty(accessToken)) {
			PressReaderApplication.instance.getTaskExecutor().submit(new LogoutTask(this, "applyRadiantAccess"));
		} else {
			PressReaderApplication.instance.getHotzoneController().scheduleReload();
		}
	}

	void showConnectionError() {
		progressBar.setVisibility(View.GONE);
		messageView.setVisibility(View.GONE);

		if (!isFinishing()) {
			startupError = true;

			AnalyticsTracker tracker = PressReaderApplication.instance.getAnalytics();
			// The event label records whether all resources are ready, so the log shows whether
			// the failure came before a full download.
			tracker.trackEvent("Start up error", "ResourceUrlDownloader",
					"isDownloadedAll() = " + String.valueOf(PressReaderApplication.instance.getServicesObservable().allResourcesReady(true)),
					0);

			android.support.v7.app.AlertDialog alert = new android.support.v7.app.AlertDialog.Builder(this).setMessage(PressReaderApplication.instance.getString(R.string.error_connection))
					.setCancelable(true).setOnCancelListener(new CancelFinishListener(this)).setPositiveButton(PressReaderApplication.instance.getString(R.string.btn_retry), new DismissAndReloadListener(this))
					.setNegativeButton(PressReaderApplication.instance.getString(R.string.btn_cancel), new DismissAndFinishListener(this)).create();
			alert.setOnDismissListener(new DismissUpdateListener(this));
			alert.show();
		}
	}
}
