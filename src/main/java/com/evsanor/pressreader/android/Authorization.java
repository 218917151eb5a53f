/*
 * Runs the sign-in dialog. onCreate closes the activity at once when the config forbids adding an
 * account. Otherwise it builds the form, fills it from the intent and wires the listeners for
 * sign-in, password recovery, sign-up and any external sign-in providers. A non-empty SERVER_URL
 * extra switches the dialog to a named server, which turns off social sign-in, the sign-up link
 * and the recovery link. authorize hands the credentials to a new ServiceAuthTask whose result and
 * done listeners call back into this activity, and completeAuthorization and dismissSignInProgress
 * finish that flow on the UI side.
 */
package com.evsanor.pressreader.android;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evsanor.pressreader.android.core.DialogHelper;
import com.evsanor.pressreader.android.core.ServiceAuthTask;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.core.utils.ClickableMovementMethod;
import com.evsanor.pressreader.android.auth.ExternalAuth;
import com.evsanor.pressreader.android.auth.ExternalAuthProvider;
import com.evsanor.pressreader.android.view.URLSpanNoUnderline;

public class Authorization extends BaseDialogActivity {

    /**
     * Child 0 is the page shown first. onBackPressed steps back from any later child instead of
     * closing the dialog.
     */
    ViewSwitcher viewSwitcher;

    /**
     * Set once in onCreate and read by the visibility switches and updateTitle, so it must not
     * change after setup.
     */
    private boolean useSocialSignIn;

    /**
     * Assigned only when social sign-in is in use. Otherwise it stays null, and onActivityResult
     * then forwards nothing.
     */
    ExternalAuth socialLogin;

    /**
     * Holds the SERVER_URL extra and is copied into each ServiceAuthTask as serviceName. Null or
     * empty means no server was named, which also decides the external mode in onCreate.
     */
    public String serverUrl;

	/**
	 * Holds the task from the latest authorize call; each call replaces it.
	 */
	public ServiceAuthTask authorizer;

    // Shows the error on the wrapping TextInputLayout when there is one
    static void showFieldError(EditText field, String error) {
        if (field.getParent() instanceof TextInputLayout) {
            ((TextInputLayout) field.getParent()).setErrorEnabled(false);
            ((TextInputLayout) field.getParent()).setError(error);
        } else {
            // Without a TextInputLayout parent, the EditText's own error display is used.
            field.setError(error);
        }
    }

    static void startPasswordRecovery(Authorization authorization, String login) {
        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks rather than waiting in
        // the default serial queue. The login is passed to the constructor and also as the task
        // parameter.
        new PasswordRecoveryTask(authorization, login).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{login});
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
            // Dialog 1 is the progress dialog shown during sign-in. dismissSignInProgress() dismisses it
            // by the same id.
            case 1:
                PressReaderApplication.instance.getDialogHelper();
                final Dialog progress = DialogHelper.showProgressDialog(this, "", getString(R.string.dlg_processing), false, false);
                progress.setOnCancelListener(new AuthorizationCancelListener(this));
                // The progress dialog can be cancelled with the back key, which reaches
                // AuthorizationCancelListener, but a touch outside does not dismiss it.
                progress.setCancelable(true);
                progress.setCanceledOnTouchOutside(false);
                return progress;
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PressReaderApplication.instance.getConfig().canAddAccount())
        {
            finish();
            // The return stops the rest of setup from running on an activity that is already
            // finishing.
            return;
        }
        PressReaderApplication.instance.getAnalytics().trackScreen("/newsapp/authorize");
		serverUrl = getIntent().getStringExtra("SERVER_URL");
        boolean external = !TextUtils.isEmpty(serverUrl);

		setContentView(R.layout.authorization_social);

        // All three conditions are needed: no server URL, social sign-in on in the config, and at
        // least one provider. With an empty provider list the social container stays empty and the
        // social header stays hidden.
        useSocialSignIn = TextUtils.isEmpty(serverUrl) && PressReaderApplication.instance.getConfig().socialSigninEnabled && !PressReaderApplication.instance.getExternalAuthManager().getProviders().isEmpty();
		if (useSocialSignIn) {
            socialLogin = PressReaderApplication.instance.getExternalAuthManager();
            final ViewGroup socialContainer = (ViewGroup) findViewById(R.id.social_signin_container);

            for(final ExternalAuthProvider provider: socialLogin.getProviders()) {
                // Each button is inflated into the container without being attached and then
                // added, so the provider order sets the button order. The tag holds the provider
                // name.
                final View button = getLayoutInflater().inflate(R.layout.authorization_social_button, socialContainer, false);
                socialContainer.addView(button);
                button.setTag(provider.getName());
                button.setOnClickListener(new SocialLoginClickListener(this));
                // The inflated view's class picks the styling. An OvalButton gets only an icon and
                // a colour, while anything else is cast to AppCompatButton and also shows the
                // provider title.
                if (button instanceof OvalButton) {
                    OvalButton ovalButton = (OvalButton) button;
                    switch (provider.getName()) {
                        case "facebook":
                            ovalButton.setImageResource(R.drawable.sn_facebook);
                            ovalButton.setColor(getResources().getColor(R.color.com_facebook_button_background_color));
                            break;
                        case "twitter":
                            ovalButton.setImageResource(R.drawable.sn_twitter);
                            ovalButton.setColor(getResources().getColor(R.color.blue));
                            break;
                        case "google":
                            ovalButton.setImageResource(R.drawable.sn_google);
                            ovalButton.setColor(getResources().getColor(R.color.google_plus_signin_bg));
                            break;
                        default:
                            // A provider name outside facebook, twitter and google has no bundled
                            // drawable, so its image is loaded on the app task executor and
                            // applied to this button later.
                            PressReaderApplication.instance.getTaskExecutor().submit(new OvalButtonImageTask(this, provider.getName(), provider, ovalButton));
                            break;
                    }
                } else {
                    AppCompatButton compatButton = (AppCompatButton) button;
                    switch (provider.getName()) {
                        case "facebook":
                            compatButton.setText(provider.getTitle());
                            compatButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sn_facebook, 0, 0, 0);
                            compatButton.setSupportBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.com_facebook_button_background_color)));
                            break;
                        case "twitter":
                            compatButton.setText(provider.getTitle());
                            compatButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sn_twitter, 0, 0, 0);
                            compatButton.setSupportBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                            break;
                        case "google":
                            compatButton.setText(provider.getTitle());
                            compatButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sn_google, 0, 0, 0);
                            compatButton.setSupportBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.google_plus_signin_bg)));
                            break;
                        default:
                            final AppCompatButton button1 = compatButton;
                            compatButton.setText(provider.getTitle());
                            // The title is set right away, so the button is readable before the
                            // background image task completes.
                            PressReaderApplication.instance.getTaskExecutor().submit(new AppCompatButtonImageTask(this, provider.getName(), provider, button1));
                            break;
                    }
                }
            }

            LinearLayout layout = (LinearLayout) findViewById(R.id.social_signin_container);
            // The listener runs on each global layout pass of the provider container and gets the
            // container to work on.
            layout.getViewTreeObserver().addOnGlobalLayoutListener(new ButtonLayoutListener(this, layout));
        }

        final View header = findViewById(R.id.social_signin_header);
        if (header != null) {
            // Each of these lookups is null-checked, so a view missing from the inflated layout is
            // skipped. The header, label and divider show only with social sign-in, and the footer
            // only without it.
            header.setVisibility(useSocialSignIn ? View.VISIBLE : View.GONE);
        }
        final View footer = findViewById(R.id.footer_container);
        if (footer != null) {
            footer.setVisibility(useSocialSignIn ? View.GONE : View.VISIBLE);
        }

        final View signInLabel = findViewById(R.id.sign_in_label);
        if (signInLabel != null) {
            signInLabel.setVisibility(useSocialSignIn ? View.VISIBLE : View.GONE);
        }
        final View signInDivider = findViewById(R.id.sign_in_divider);
        if (signInDivider != null) {
            signInDivider.setVisibility(useSocialSignIn ? View.VISIBLE : View.GONE);
        }

        updateTitle();

		final EditText userNameView = (EditText) findViewById(R.id.authorization_user_name);
		final EditText passwordView = (EditText) findViewById(R.id.authorization_password);
		final EditText clientNameView = (EditText) findViewById(R.id.authorization_client_name);
		final Button btnAuthorize = (Button) findViewById(R.id.authorization_btn_authorize);

        // The client name defaults to the device model, and the cursor is placed after it so the
        // user can append to the name.
        clientNameView.setText(PressReaderApplication.instance.deviceInfo.model);
        clientNameView.setSelection(clientNameView.getText().length());
        userNameView.setText(getIntent().getStringExtra("username"));
        passwordView.setText(getIntent().getStringExtra("password"));
        if (!userNameView.getText().toString().trim().isEmpty() && passwordView.getText().toString().trim().isEmpty()) {
            passwordView.requestFocus();
        }

        btnAuthorize.setOnClickListener(new LoginClickListener(this, userNameView, passwordView, clientNameView));
        // Both the phone and tablet header ids are tried, and setSignUpLink skips whichever one is
        // missing.
        setSignUpLink(external, R.id.sign_in_header);
        setSignUpLink(external, R.id.sign_in_header_tablet);

        final View btnRecovery = findViewById(R.id.recovery_btn_recovery);
        btnRecovery.setOnClickListener(new RecoveryClickListener(this));
        viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);

        final TextView btnForgotDetails = (TextView) findViewById(R.id.authorization_btn_recovery);
        // This listener gets the user name field, unlike the recovery button listener above.
        btnForgotDetails.setOnClickListener(new RecoveryClickListener2(this, userNameView));
        btnForgotDetails.setPaintFlags(btnForgotDetails.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // For an external server the user name becomes a plain-text login id, the password loses
        // its drawables, and the forgot-details link is hidden.
        if (external) {
			userNameView.setInputType(InputType.TYPE_CLASS_TEXT);
			userNameView.setHint(R.string.login_id);
			passwordView.setCompoundDrawables(null, null, null, null);
			findViewById(R.id.authorization_btn_recovery).setVisibility(View.GONE);
		}
		// Cancelled is the default result, so every way of closing other than a reported success
		// returns RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		enableWindowLayoutTracking();
		// Asks for the soft keyboard to be visible when the dialog window opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

    @Override
    public final void onWindowLayoutReady(final WindowManager.LayoutParams params, final DisplayMetrics metrics) {
        // The window height is the larger of the social header and the main frame. The footer is
        // added to the main frame when the header height is 0. On top come both vertical paddings,
        // the toolbar and 25dp. Example at density 2: header 0, main 600, footer 100, paddings 40
        // and 20, toolbar 112 gives 700 + 60 + 112 + 50 = 922.
        int headerHeight = getViewHeight(R.id.social_signin_header);
        int contentMinHeight = getViewHeight(R.id.main_frame) + (headerHeight == 0 ? getViewHeight(R.id.footer_container) : 0);
        params.height = (int) ((headerHeight > contentMinHeight ? headerHeight : contentMinHeight) + getVerticalPadding(R.id.main_scrool_frame) + getVerticalPadding(R.id.authorization_container) +
                getToolbarHeight() + (25 * metrics.density));
        // The computed height is applied only when it is below the real screen height. Otherwise
        // the window keeps its current attributes.
        if (params.height < ScreenUtils.getRealScreenSize(this).y) {
            getWindow().setAttributes(params);
        }
    }

    /**
     * Fills the sign-up link for the given view id with underlines stripped and a click handler
     * bound to AuthorizationFinishListener2. It does nothing when the view is absent.
     */
    public void setSignUpLink(boolean external, int id) {
        TextView signUpLink = (TextView) findViewById(id);
        if (signUpLink != null) {
            signUpLink.setText(URLSpanNoUnderline.stripUnderlines((Spannable) Html.fromHtml(getString(R.string.sign_up_now))));
            signUpLink.setMovementMethod(ClickableMovementMethod.create(new AuthorizationFinishListener2(this)));
            // This visibility is overwritten two lines below. The final visibility depends on
            // `external` and on whether registration is disabled.
            signUpLink.setVisibility(PressReaderApplication.instance.getConfig().isRegistrationDisabled() ? View.GONE : View.VISIBLE);
            signUpLink.setText(URLSpanNoUnderline.stripUnderlines((Spannable) Html.fromHtml(getString(R.string.sign_up_now))));
            signUpLink.setVisibility(external || PressReaderApplication.instance.getConfig().isRegistrationDisabled() ? View.GONE : View.VISIBLE);
        }
    }

    private void updateTitle() {
        // The welcome title needs both a screen size of at least 3 and social sign-in. Every other
        // case shows the sing_in string.
        setDialogTitle(getString(ScreenUtils.screenSize >= 3 && useSocialSignIn ? R.string.welcome_to_pressreader : R.string.sing_in));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (socialLogin != null) {
            // Lets the external auth manager handle results from the provider screens it started.
            socialLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Any child past the first is left with a slide-right animation, and the title is
        // recomputed. On the first child the dialog closes as cancelled.
        if (viewSwitcher.getDisplayedChild() > 0) {
            viewSwitcher.setInAnimation(this, R.anim.slide_right_in);
            viewSwitcher.setOutAnimation(this, R.anim.slide_right_out);
            viewSwitcher.showPrevious();
            updateTitle();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    // A touch outside the dialog closes it
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final Rect dialogBounds = new Rect();
		getWindow().getDecorView().getHitRect(dialogBounds);
		// Only ACTION_DOWN counts. The event is still passed to super after finish, so the base
		// class sees it too.
		if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY()) && MotionEvent.ACTION_DOWN == ev.getAction()) {
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.dispatchTouchEvent(ev);
	}

	public void authorize(final String userName, final String password, final String clientName) {
        // Sign-in is skipped once the activity is finishing, so a late click starts no task.
        if (!isFinishing()) {
            PressReaderApplication.instance.getAnalytics().trackScreen("/newsapp/authorize/authorize_button");
            // A fresh task is built for each attempt, and its listeners are attached before
            // authenticate is called so no callback is missed. A null Bundle is passed as the
            // extra data.
            authorizer = new ServiceAuthTask(this);
            authorizer.callback = new AuthorizationResultListener(this);
            authorizer.setDoneListener(new AuthorizationFinishListener(this));
            authorizer.serviceName = serverUrl;
            authorizer.authenticate(userName, password, clientName, (Bundle) null);
        }
	}

	public final void completeAuthorization() {
		// runOnUiThread lets this be called from a non-UI callback thread while the activity work
		// still runs on the main thread.
		runOnUiThread(new AuthorizationIntentRunnable(this));
	}

	public final void dismissSignInProgress() {
		try {
			// dismissDialog throws IllegalArgumentException when dialog 1 was never shown through
			// showDialog. That case is caught and logged, so calling this with no progress dialog
			// up does not crash.
			dismissDialog(1);
		} catch (final IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

}
