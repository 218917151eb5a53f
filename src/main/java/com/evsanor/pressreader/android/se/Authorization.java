package com.evsanor.pressreader.android.se;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSAPI;
import com.janrain.android.engage.c;
import com.janrain.android.utils.f;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.ServiceAuthTask;
import com.evsanor.pressreader.android.res.Resources2;
import com.evsanor.pressreader.android.se.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.se.rss.StringUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class Authorization extends com.evsanor.pressreader.android.Authorization {
	/**
	 * Handler and Janrain instance live with the activity; a new activity starts with
	 * janrainEngage null.
	 */
	Handler handler = new AuthHandler(this);
	com.janrain.android.engage.a_2 janrainEngage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.getInstance().trackPage("name", "authorize");
		AppSettings appSettings = (AppSettings)PressReaderApplication.instance.getConfig();
		// Social sign-in is set up only when the config file flag is on; Janrain is checked before
		// Gigya, so Janrain wins when both are enabled.
		if (appSettings.getConfigFile()) {
			findViewById(Resources2.id.social_signin_form).setVisibility(View.VISIBLE);
			if (appSettings.janrainEnabled) {
				if (janrainEngage != null) {
					showSocialSignIn(appSettings);
					// Returning early skips the error, footer and recovery-link setup below.
					return;
				} else {
					findViewById(Resources2.id.authorization_social_account_spinner).setVisibility(View.VISIBLE);
					// Janrain is initialised on the worker thread; the spinner stays visible until
					// sign-in is shown.
					PressReaderApplication.instance.getWorker().execute(new JanrainInitTask(this,"Init Janrain", appSettings));
				}
			} else if (appSettings.gigyaEnabled) {
				// A stored "gigya_online_key" preference overrides the configured app id; the
				// preference is read twice, once to test and once to use.
				GSAPI.getInstance().initialize(this, GApp.instance.getAppSettings().getPrefs().getString("gigya_online_key", null) != null?
						GApp.instance.getAppSettings().getPrefs().getString("gigya_online_key", null):appSettings.gigyaAppId);
				// Logging out right after initialising means each visit begins without a Gigya
				// session.
				GSAPI.getInstance().logout();
				if (!appSettings.loadCachedConfig()) {
					showSocialSignIn(appSettings);
				} else {
					// With a cached config the form is hidden and the Gigya dialog is opened
					// directly.
					findViewById(android.R.id.content).setVisibility(View.GONE);
					updateTitle();
				}
			}
		}

		
		findViewById(Resources2.id.authorization_btn_recovery).setVisibility(View.GONE);
		
		// JANRAIN ERROR HANDLING
		String janrainError = getIntent().getStringExtra("JreEngageError");
		// A Janrain error is shown only when no cached config is loaded.
		if (janrainError != null && !appSettings.loadCachedConfig()) {
			showError(janrainError);
		}
		if (getIntent().getBooleanExtra("JreEngageAuthorized", false)) {
			getRemainingSleepMillis();
		}
		
		// enable footer
		if(PressReaderApplication.instance.getConfig().isPrivacyPolicyRequired()) {
			findViewById(Resources2.id.footer_container).setVisibility(View.GONE);	
		}
		// Runs after the privacy-policy check, so the config file flag re-shows a footer that
		// check hid.
		if (((AppSettings)PressReaderApplication.instance.getConfig()).getConfigFile() ) {
			findViewById(Resources2.id.footer_container).setVisibility(View.VISIBLE);	
		}		
		
		
		String passwordRecoveryUrl = ((AppSettings)PressReaderApplication.instance.getConfig()).passwordRecoveryUrl;
		// The recovery link, hidden above, is shown only when a recovery URL is configured.
		if (!StringUtils.isEmpty(passwordRecoveryUrl)) {
			TextView authorizationBtnRecovery = (TextView)findViewById(Resources2.id.authorization_btn_recovery);
			authorizationBtnRecovery.setVisibility(View.VISIBLE);
			authorizationBtnRecovery.setOnClickListener(new RecoveryClickListener(this, passwordRecoveryUrl));
		}
	}
	
	@Override
	protected final void setSignUpLink(boolean autoscale, int signUpResId) {
		super.setSignUpLink(autoscale, signUpResId);
		// Sign-up text using the register scheme is left to the inherited handling.
		if (!getString(Resources2.string.sign_up_now).contains("pressreader_register://register")) {
			// Sign-up text does not use the register scheme, so let its links open directly
			final TextView signUp = (TextView)findViewById(signUpResId);
			if (signUp != null) {
				signUp.setMovementMethod(new LinkMovementMethod());
			}
		}
	}

	@Override
	protected final void authorize(String user, String pass, String expr) {
		// Skips starting an authorization task once the activity is finishing.
		if (!isFinishing()) {
			PressReaderApplication.instance.getAnalytics().trackPath("/pressreader/authorize/authorize_button");
			authorizer = new ServiceAuthTask(this);
			authorizer.callback = new AuthCallback(this);
			authorizer.setListener(new AuthTaskListener(this));
			authorizer.serviceName = this.serverUrl;
			authorizer.activateService(user, pass, expr, getString(Resources2.string.service_name));
		}
	}
	
	private void showSocialSignIn(AppSettings appSettings) {
		if (appSettings.janrainEnabled) {
			final View social_account = findViewById(Resources2.id.authorization_social_account);
			social_account.setVisibility(View.VISIBLE);
			findViewById(Resources2.id.authorization_social_account_spinner).setVisibility(View.GONE);
			social_account.setOnClickListener(new SocialAccountClickListener(this));
		} else {
			findViewById(Resources2.id.authorization_social_account_divider).setVisibility(View.VISIBLE);
			findViewById(Resources2.id.authorization_social_account_spinner).setVisibility(View.GONE);
			findViewById(Resources2.id.authorization_social_account).setVisibility(View.GONE);
			ViewGroup form = (ViewGroup)findViewById(Resources2.id.social_signin_form);
			// Providers come from a comma-separated setting; the LinkedHashSet drops exact
			// duplicates and keeps order, e.g. "facebook,twitter,facebook" gives two buttons.
			// Trimming happens after de-duplication, so "twitter" and " twitter" both stay.
			LinkedHashSet<String> hSet = new LinkedHashSet<String>(Arrays.asList(appSettings.gigyaLoginProviders.split(",")));
			Iterator<String> it = hSet.iterator();			
			while (it.hasNext()) {
				final String provider = it.next().trim();
				final Button btn = (Button)getLayoutInflater().inflate(Resources2.layout.gigya_sign_button, form, false);
				form.addView(btn);
				btn.setTag(provider);
				btn.setOnClickListener(new SocialButtonClickListener(this, provider));
				btn.setText(getResources().getString(Resources2.string.sign_in_with, provider));
				
				// Unlisted providers still get a button, with the default look.
				switch (provider) {
				case "facebook":
					btn.setCompoundDrawablesWithIntrinsicBounds(Resources2.drawable.sn_fb, 0, 0, 0);
					btn.setBackgroundResource(Resources2.color.com_facebook_button_background_color);
					break;
				case "twitter":
					btn.setCompoundDrawablesWithIntrinsicBounds(Resources2.drawable.sn_tw, 0, 0, 0);
					btn.setBackgroundResource(Resources2.color.blue_1);
					break;
				case "googleplus":
					btn.setCompoundDrawablesWithIntrinsicBounds(Resources2.drawable.sn_g, 0, 0, 0);
					btn.setBackgroundResource(Resources2.color.google_plus_signin_bg);
					break;
				case "linkedin":
					btn.setCompoundDrawablesWithIntrinsicBounds(Resources2.drawable.sn_ln, 0, 0, 0);
					btn.setBackgroundResource(Resources2.color.blue);
					break;
				}	
			}
		}
		
		// Visibility changes and added buttons need a layout pass on the content root.
		findViewById(android.R.id.content).requestLayout();
	}
	
	protected final void updateTitle() {
		AppSettings appSettings = (AppSettings)PressReaderApplication.instance.getConfig();
		if (appSettings.janrainEnabled) {
			// Opens the Janrain sign-in dialog
			com.janrain.android.engage.a_2 engage = this.janrainEngage;
			Boolean dialogFlag = false;
			com.janrain.android.engage.a_2.b();
			if (!engage.c()) {
				if (this == null) {
					f.a(new RuntimeException("null fromActivity, did you initialize with an Application Context and call a deprecated signature of show*Dialog which does not take an Activity parameter?"));
				}
				if (dialogFlag != null) {
					engage.d.p = dialogFlag;
				}
				com.janrain.android.engage.session.f sessionProvider = engage.d.c(null);
				if (sessionProvider != null && sessionProvider == null && !engage.d.m) {
					ProgressBar progressBar = new ProgressBar(this);
					progressBar.setIndeterminate(true);
					AlertDialog.Builder builder = new AlertDialog.Builder(this,
							com.janrain.android.a_2.g.jr_progress_dialog_style);
					builder.setView(progressBar);
					Dialog dialog = builder.create();
					dialog.setCancelable(false);
					dialog.show();
					engage.e.add(new c(engage, this, sessionProvider, dialog));
				} else {
					engage.a(this, null, sessionProvider, null);
				}
			}
		} else if (appSettings.gigyaEnabled) {
			GSObject params = new GSObject();			
			params.put("screenSet", "epaper-login");
			params.put("startScreen", "gigya-login-screen-epaper");
			// The screen set is always requested in Spanish.
			params.put("lang", "es");
			GSAPI.getInstance().setSocializeEventListener(new GigyaEventListener(this));
			GSAPI.getInstance().showPluginDialog("accounts.screenSet", params, new GigyaPluginSuccessListener(this), new GigyaPluginErrorListener(this));
		}		
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results go to Gigya first; the inherited handling runs only when Gigya
		// returns false.
		if (GSAPI.getInstance().handleAndroidPermissionsResult(requestCode, permissions, grantResults) == false) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

}
