/*
 * Builds the sign-in screen. It adds optional social sign-in through Janrain or Gigya, Janrain
 * error and result handling taken from intent extras, and a password-recovery link. Username and
 * password sign-in runs through a ServiceAuthTask that reports back through callback and done
 * listeners. In the Gigya branch, buttons are generated from a comma-separated provider list. In
 * plugin mode, the screen content is hidden and a Gigya screen-set dialog opens instead.
 */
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
import com.janrain.android.engage.JREngage;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.ServiceAuthTask;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.se.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.se.rss.StringUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class Authorization extends com.evsanor.pressreader.android.Authorization {
	Handler handler = new AuthMessageHandler(this);
	/**
	 * Null until set. onCreate uses null to decide whether Janrain still needs initializing on a
	 * background task.
	 */
	JREngage janrainEngage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.getInstance().trackPage("name", "authorize");
		AppSettings appSettings = (AppSettings)PressReaderApplication.instance.getConfig();
		if (appSettings.isSocialSignInEnabled()) {
			findViewById(R.id.social_signin_form).setVisibility(View.VISIBLE);
			if (appSettings.janrainEnabled) {
				// When Janrain is already available, the buttons show and onCreate returns here.
				// The recovery, error, footer and link setup below is then skipped.
				if (janrainEngage != null) {
					showSocialSignIn(appSettings);
					return;
				} else {
					findViewById(R.id.authorization_social_account_spinner).setVisibility(View.VISIBLE);
					// Shows a spinner while an executor task prepares Janrain, so the buttons are
					// not shown yet.
					PressReaderApplication.instance.getTaskExecutor().submit(new AuthTaskRunnable(this,"Init Janrain", appSettings));
				}
			} else if (appSettings.gigyaEnabled) {
				// A non-null "gigya_online_key" preference overrides the app id from the config.
				GSAPI.getInstance().initialize(this, GApp.instance.getSettings().getPreferences().getString("gigya_online_key", null) != null?
						GApp.instance.getSettings().getPreferences().getString("gigya_online_key", null):appSettings.gigyaAppId);
				// Logs out first so each visit to the screen starts without an earlier Gigya
				// session.
				GSAPI.getInstance().logout();
				if (!appSettings.isGigyaPluginLogin()) {
					showSocialSignIn(appSettings);
				} else {
					// In plugin mode, the native form is hidden and the Gigya screen-set dialog
					// replaces it.
					findViewById(android.R.id.content).setVisibility(View.GONE);
					openSocialLogin();
				}
			}
		}

		
		// Hidden by default; it is shown again further down only when a recovery URL is
		// configured.
		findViewById(R.id.authorization_btn_recovery).setVisibility(View.GONE);
		
		// JANRAIN ERROR HANDLING
		String janrainError = getIntent().getStringExtra("JreEngageError");
		// Janrain errors passed in the intent are shown unless Gigya plugin login is in use.
		if (janrainError != null && !appSettings.isGigyaPluginLogin()) {
			showError(janrainError);
		}
		if (getIntent().getBooleanExtra("JreEngageAuthorized", false)) {
			completeAuthorization();
		}
		
		// enable footer
		if(PressReaderApplication.instance.getConfig().isPrivacyPolicyRequired()) {
			findViewById(R.id.footer_container).setVisibility(View.GONE);	
		}
		if (((AppSettings)PressReaderApplication.instance.getConfig()).isSocialSignInEnabled() ) {
			findViewById(R.id.footer_container).setVisibility(View.VISIBLE);	
		}		
		
		
		String passwordRecoveryUrl = ((AppSettings)PressReaderApplication.instance.getConfig()).passwordRecoveryUrl;
		if (!StringUtils.isEmpty(passwordRecoveryUrl)) {
			TextView authorizationBtnRecovery = (TextView)findViewById(R.id.authorization_btn_recovery);
			authorizationBtnRecovery.setVisibility(View.VISIBLE);
			authorizationBtnRecovery.setOnClickListener(new RecoveryClickListener(this, passwordRecoveryUrl));
		}
	}
	
	@Override
	public final void setSignUpLink(boolean autoscale, int signUpResId) {
		super.setSignUpLink(autoscale, signUpResId);
		// Runs after the parent has set up the link. It only changes behavior when the sign-up
		// text lacks the register scheme.
		if (!getString(R.string.sign_up_now).contains("pressreader_register://register")) {
			// Sign-up text does not use the register scheme, so let its links open directly
			final TextView signUp = (TextView)findViewById(signUpResId);
			if (signUp != null) {
				signUp.setMovementMethod(new LinkMovementMethod());
			}
		}
	}

	@Override
	public final void authorize(String user, String pass, String expr) {
		// No sign-in is started once the activity is finishing.
		if (!isFinishing()) {
			PressReaderApplication.instance.getAnalytics().trackScreen("/pressreader/authorize/authorize_button");
			authorizer = new ServiceAuthTask(this);
			// The callback and done listener are attached before activateService starts the task,
			// so its results have a receiver.
			authorizer.callback = new AuthResultCallback(this);
			authorizer.setDoneListener(new AuthCancelListener(this));
			authorizer.serviceName = this.serverUrl;
			authorizer.activateService(user, pass, expr, getString(R.string.service_name));
		}
	}
	
	void showSocialSignIn(AppSettings appSettings) {
		if (appSettings.janrainEnabled) {
			// In the Janrain branch, a single social-account view replaces the spinner and opens
			// the Janrain dialog on click.
			final View social_account = findViewById(R.id.authorization_social_account);
			social_account.setVisibility(View.VISIBLE);
			findViewById(R.id.authorization_social_account_spinner).setVisibility(View.GONE);
			social_account.setOnClickListener(new LoginClickListener(this));
		} else {
			findViewById(R.id.authorization_social_account_divider).setVisibility(View.VISIBLE);
			findViewById(R.id.authorization_social_account_spinner).setVisibility(View.GONE);
			findViewById(R.id.authorization_social_account).setVisibility(View.GONE);
			ViewGroup form = (ViewGroup)findViewById(R.id.social_signin_form);
			// The set drops exact duplicates and keeps first-seen order. Trimming happens
			// afterwards, so "facebook, twitter,facebook" produces two buttons, while "facebook,
			// facebook" still produces two.
			LinkedHashSet<String> hSet = new LinkedHashSet<String>(Arrays.asList(appSettings.gigyaLoginProviders.split(",")));
			Iterator<String> it = hSet.iterator();			
			while (it.hasNext()) {
				final String provider = it.next().trim();
				// Each provider gets its own inflated button, tagged with the provider name and
				// labelled through sign_in_with.
				final Button btn = (Button)getLayoutInflater().inflate(R.layout.gigya_sign_button, form, false);
				form.addView(btn);
				btn.setTag(provider);
				btn.setOnClickListener(new ProviderClickListener(this, provider));
				btn.setText(getResources().getString(R.string.sign_in_with, provider));
				
				// Only these four names get an icon and background color. Any other provider keeps
				// the layout's default look.
				switch (provider) {
				case "facebook":
					btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sn_fb, 0, 0, 0);
					btn.setBackgroundResource(R.color.com_facebook_button_background_color);
					break;
				case "twitter":
					btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sn_tw, 0, 0, 0);
					btn.setBackgroundResource(R.color.blue_1);
					break;
				case "googleplus":
					btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sn_g, 0, 0, 0);
					btn.setBackgroundResource(R.color.google_plus_signin_bg);
					break;
				case "linkedin":
					btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sn_ln, 0, 0, 0);
					btn.setBackgroundResource(R.color.blue);
					break;
				}	
			}
		}
		
		// Asks for a new layout so the visibility changes and the added buttons take effect.
		findViewById(android.R.id.content).requestLayout();
	}
	
	protected final void openSocialLogin() {
		AppSettings appSettings = (AppSettings)PressReaderApplication.instance.getConfig();
		if (appSettings.janrainEnabled) {
			// Opens the Janrain sign-in dialog
			this.janrainEngage.showAuthenticationDialog(this, false);
		} else if (appSettings.gigyaEnabled) {
			GSObject params = new GSObject();			
			params.put("screenSet", "epaper-login");
			params.put("startScreen", "gigya-login-screen-epaper");
			params.put("lang", "es");
			// The event listener is registered before the screen-set dialog opens, so events from
			// that dialog reach it.
			GSAPI.getInstance().setSocializeEventListener(new GigyaEventListener(this));
			GSAPI.getInstance().showPluginDialog("accounts.screenSet", params, new GigyaPluginListener(this), new GigyaDismissListener(this));
		}		
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Gigya handles the permission result first. Only when it reports false does the
		// activity's default handling run.
		if (GSAPI.getInstance().handleAndroidPermissionsResult(requestCode, permissions, grantResults) == false) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

}
