/*
 * Serves as the trial prompt's command target. openUrl hands URLs to the attached
 * TrialPromptListener. As a network-state listener, it posts a trial reminder notification when
 * connectivity returns. TrialCommandRunnable registers it with NetworkMonitor for the remindMe
 * command, and WebViewDialog attaches a DialogNavigationCallback as its listener.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.NetworkMonitor;

public final class ArticleUpdater implements NetworkMonitor.NetworkStateListener
{
	final Activity activity;
	TrialPromptListener listener;
	/**
	 * When true, DialogWebViewClient stops loading links inside the dialog and sends them to an
	 * external ACTION_VIEW activity.
	 */
	public boolean notified;
	/**
	 * WebViewDialog keeps this equal to canceledOnTouchOutside OR cancelable. When false, the
	 * page's closeDialog command is ignored.
	 */
	public boolean cancelable = true;

	public ArticleUpdater(Activity activity)
	{
		this.activity = activity;
	}

	public final void openUrl(String url)
	{
		// With no listener attached, the URL is dropped without any effect.
		if (listener != null)
		{
			listener.onUrl(url);
		}
	}


	@Override
	public final void onConnectivityChanged(boolean connected)
	{
		if (connected)
		{
			// Unregistering first means a later reconnect posts nothing more; each registration
			// yields at most one reminder.
			NetworkMonitor.unregisterListener(this);

			String contentTitle = PressReaderApplication.instance.getString(R.string.app_name);
			String contentText = PressReaderApplication.instance.getString(R.string.start_your_pressreader_trial, PressReaderApplication.instance.getString(R.string.app_name));

			PressReaderApplication.instance.getIntentFactory();

			Intent notificationIntent = IntentFactory.createMainIntent();
			// CLEAR_TOP together with SINGLE_TOP brings back an existing main activity instead of
			// stacking a new one.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(PressReaderApplication.instance.getApplicationContext(), 0, notificationIntent, 0);

			android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(PressReaderApplication.instance)
					.setContentTitle(contentTitle).setContentText(contentText).setSmallIcon(R.drawable.launchicon);
			builder.setContentIntent(contentIntent);
			// The fixed id 500 means a repeated reminder replaces the earlier one. Auto-cancel
			// removes it when tapped.
			builder.setAutoCancel(true);
			builder.setOnlyAlertOnce(true);

			((NotificationManager) PressReaderApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE)).notify(500, builder.build());
		}
	}

	/**
	 * Callbacks the prompt uses to drive its host: onUrl to navigate, onCancel for closeDialog,
	 * and onFinished after a command completes.
	 */
	public interface TrialPromptListener
	{
		void onFinished();

		void onUrl(String url);

		void onCancel();
	}
}
