/*
 * Base for keyboard-aware dialog activities. A global layout listener keeps keyboardVisible
 * current, so a touch-down outside the window first hides the keyboard and only a later one
 * finishes the activity. On tablets, enableWindowLayoutTracking registers a one-shot
 * DialogPositionListener that reports to onWindowLayoutReady, renewed after each configuration
 * change. It also keeps a single progress dialog and shows OK-only message dialogs. It copies
 * field values into registrationFields by view id.
 */
package com.evsanor.pressreader.android;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.registration.RegistrationField;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;
import com.evsanor.pressreader.android.view.LabeledEditTextLayout;

/**
 * Base handy activity for Dialogs with keyboard
 */
public abstract class BaseDialogActivity extends SleepTimerActivity {
    /**
     * Set by enableWindowLayoutTracking and never cleared; tells onConfigurationChanged to
     * register a fresh position listener.
     */
    private boolean layoutListening;
    protected RegistrationViewAnalyser registrationAnalyser;
    /**
     * Keyed by view id; readFieldValues and readCheckBoxValue need an existing entry for every id
     * they receive, since get returns null for an unknown key.
     */
    protected final SparseArray<RegistrationField> registrationFields = new SparseArray<>();
    protected volatile Dialog progressDialog;
    /**
     * Written by KeyboardVisibilityListener on each layout pass and read by dispatchTouchEvent.
     */
    protected boolean keyboardVisible;

    public BaseDialogActivity() {
        registrationAnalyser = new RegistrationViewAnalyser();
    }

    /**
     * Called by DialogCancelListener when the progress dialog is cancelled.
     */
    public void onProgressCancelled() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Determine is keyboard opened to be able adjust layout
        View view = findViewById(android.R.id.content);
        // The listener is never removed, so keyboardVisible is recomputed for the whole life of
        // the activity.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, view));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // DialogPositionListener removes itself after its first call, so without this a
        // configuration change would produce no new onWindowLayoutReady.
        if (layoutListening)
            addWindowLayoutListener();
    }

    protected void onLayoutChanged() {

    }

    /**
     * Called once per registered DialogPositionListener, only on tablets with a root_view, with
     * the window's attributes and the default display's metrics.
     */
    public void onWindowLayoutReady(WindowManager.LayoutParams windowParams, DisplayMetrics metrics) {

    }

    /**
     * Outside presses return without calling super, so they skip
     * SleepTimerActivity.dispatchTouchEvent and do not reset the sleep timer.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);

        // Only action 0 (ACTION_DOWN) outside the decor view's hit rectangle counts. For example,
        // with bounds (0,0)-(600,800), a press at (650,100) is outside, while moves and releases
        // there still go to super.
        if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY()) && ev.getAction() == 0) {
            if (keyboardVisible) {
                ((InputMethodManager) PressReaderApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
                return false;
            } else {
                finish();
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The layout's toolbar becomes the action bar; the title is shown by the dialog_title view.
     */
    protected final void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    protected final void enableWindowLayoutTracking() {
        layoutListening = true;
        addWindowLayoutListener();
    }

    private void addWindowLayoutListener() {
        View decorView = findViewById(R.id.root_view);
        // On phones, or when the layout has no root_view, nothing is registered and
        // onWindowLayoutReady is never called.
        if (decorView != null && ScreenUtils.isTablet()) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new DialogPositionListener(this, decorView));
        }
    }

    /**
     * Ensures that no other dialog is in progress.
     * Unless the activity is finishing, {@link #progressDialog} is not <code>null</code> after calling this method
     */
    protected final void showProgressDialog() {
        if (!isFinishing()) {
            dismissProgressDialog();
            progressDialog = PressReaderApplication.instance.getDialogHelper().showProgressDialog(this, "", getString(R.string.dlg_processing), true, true);
            progressDialog.setOnCancelListener(new DialogCancelListener(this));
            progressDialog.setOnKeyListener(new DialogKeyListener(this));
            // Cancelling goes to onProgressCancelled, DialogKeyListener consumes one key code, and
            // touches outside the dialog do not cancel it.
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public final void showError(String message) {
        showDialog(getString(R.string.error_dialog_title), message, null);
    }

    protected final void showDialog(String title, String message, Runnable runnable) {
        // Nothing is shown once the activity is finishing. Because the dialog is not cancelable,
        // its OK button, handled by DismissAndRunListener with the given runnable (null from
        // showError), is the way to close it.
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(getString(R.string.btn_ok), new DismissAndRunListener(this, runnable)).show();
        }
    }

    protected final void dismissProgressDialog() {
        // The reference is cleared only when a showing dialog is dismissed while the activity is
        // not finishing; otherwise it stays set.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected final void setDialogTitle(String title) {
        TextView tv = (TextView) findViewById(R.id.dialog_title);
        if (tv != null) {
            tv.setText(title);
        }
    }

    protected final void readFieldValues(int... ids) {
        for (int fieldId : ids) {
            registrationFields.get(fieldId).defaultValue = readFieldText(fieldId);
        }
    }

    protected final String readFieldText(int fieldId) {
        View view = findViewById(fieldId);
        // A LabeledEditTextLayout is unwrapped to its inner text view; any other id must name a
        // TextView or the cast fails.
        return (view instanceof LabeledEditTextLayout ? ((LabeledEditTextLayout) view).getTextView() : (TextView) view).getText().toString();
    }

    protected final void readCheckBoxValue(int fieldId) {
        // A checked box is stored as "1", an unchecked one as "0".
        registrationFields.get(fieldId).defaultValue = ((CheckBox) findViewById(fieldId)).isChecked() ? "1" : "0";
    }

    protected final void showBackButton() {
        findViewById(R.id.dialog_close).setVisibility(View.GONE);
        findViewById(R.id.dialog_back).setVisibility(View.VISIBLE);
    }

    protected final void setConfirmButton(String buttonText) {
        View confirmButton = findViewById(R.id.dialog_confirm);
        // Layouts without a confirm button are tolerated; when present, the view must be a
        // TextView.
        if (confirmButton != null) {
            ((TextView) confirmButton).setText(buttonText);
            confirmButton.setOnClickListener(new RetryClickListener(this));
        }
    }

    protected final int getViewHeight(int viewId) {
        View view = findViewById(viewId);
        // Also 0 for a view not yet laid out, since getHeight is 0 before layout.
        return view != null ? view.getHeight() : 0;
    }

    protected final int getVerticalPadding(int viewId) {
        View view = findViewById(viewId);
        // Top plus bottom padding, e.g. 8 + 12 = 20; 0 when the view is missing.
        return view != null ? view.getPaddingBottom() + view.getPaddingTop() : 0;
    }

    protected final int getToolbarHeight() {
        // There is no null check here, so the layout must contain R.id.toolbar.
        return findViewById(R.id.toolbar).getHeight();
    }

    public void close(View view) {
        finish();
    }
}
