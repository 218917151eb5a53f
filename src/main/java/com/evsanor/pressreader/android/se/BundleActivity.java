/*
 * Shows a bundle purchase view for the newspaper and issue date passed in the intent. It wires the
 * purchase listener, sends cart page data to analytics, and lets background code show error
 * dialogs on the UI thread.
 */
package com.evsanor.pressreader.android.se;

import android.os.Bundle;

import com.evsanor.pressreader.android.NavigationActivity;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.se.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.ui.view.BundleView;
import com.evsanor.pressreader.android.view.RuntimeMarker;

@RuntimeMarker
public class BundleActivity extends NavigationActivity {

	private static final String CID = "extra_selected_newspaper_cid";
	private static final String TIMESTAMP = "extra_selected_issue_date";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BundleView bundleView = new BundleView(this);
		
		
		Bundle extras = getIntent().getExtras();		
		// With no extras, cid is null and timestamp is -1. When extras exist but lack the date
		// key, Bundle.getLong returns 0 instead.
		String cid = extras != null? extras.getString(CID) : null;
		long timestamp = extras != null? extras.getLong(TIMESTAMP) : -1;
		
		bundleView.bundleName = cid;
		bundleView.timestamp = timestamp;
		
        setTitle(R.string.pref_subscriptions);
		// The view is configured with cid and timestamp before it becomes the content view.
		setContentView(bundleView);
		
		bundleView.setBundleViewListener(new BundlePurchaseListener(this));
		AnalyticsTracker.getInstance().trackPageData(new CartParams(this, cid, timestamp));
	}
	
	protected final void showBundleError(final String message, final String desc) {
		// Runs the dialog through runOnUiThread, so callers on worker threads can report bundle
		// errors.
		runOnUiThread(new ErrorDialogRunnable(this, message, desc));
	}
	
}
