/*
 * Runs one command sent by the trial page, on the main thread. The cmd value is removed from the
 * parameter table and matched case-insensitively. A command either starts an activity, opens the
 * learn-more page through the prompt, registers a network reminder, cancels, or just finishes. A
 * command marked finished then closes the prompt through the listener's onFinished.
 */
package com.evsanor.pressreader.android.view;

import android.content.Intent;
import android.text.TextUtils;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.resources.OfflineResource;

import java.util.Hashtable;

final class TrialCommandRunnable implements Runnable
{
	final ArticleUpdater prompt;
	final Hashtable params;

	TrialCommandRunnable(ArticleUpdater prompt, Hashtable params)
	{
		this.prompt = prompt;
		this.params = params;
	}

	@Override
	public final void run()
	{
		ArticleUpdater up = prompt;
		Hashtable params = this.params;
		// A missing or empty cmd makes the whole run a no-op.
		String cmd = (String) params.remove("cmd");
		if (!TextUtils.isEmpty(cmd))
		{
			boolean finished = false;
			// activateFreeTrial and continueFreeTrial leave finished false, so nothing happens and
			// the prompt stays open.
			if (!cmd.equalsIgnoreCase("activateFreeTrial") && !cmd.equalsIgnoreCase("continueFreeTrial"))
			{
				if (cmd.equalsIgnoreCase("authorize"))
				{
					// process authorize command
					up.activity.startActivity(PressReaderApplication.instance.getIntentFactory().authorizationIntent(false, null));
					finished = true;
				}
				else if (cmd.equalsIgnoreCase("learnMore"))
				{
					// learnMore navigates inside the prompt and leaves finished false, so the
					// prompt stays open.
					up.openUrl(OfflineResource.DIALOGS.getLearnMoreFile().getAbsolutePath());
				}
				else if (cmd.equalsIgnoreCase("remindMe"))
				{
					// remind once the network is available
					NetworkMonitor.registerListener(up);
					// Registered above, the prompt's onConnectivityChanged posts the reminder
					// notification once the network returns, even after this activity finishes.
					up.activity.finish();
					finished = true;
				}
				else if (cmd.equalsIgnoreCase("register"))
				{
					// redirect to create account page
					PressReaderApplication.instance.getAnalytics().trackScreen("/trial/special_offer/join");
					Intent i = PressReaderApplication.instance.getIntentFactory().createAccountIntent();
					i.putExtra("apply_discount_promocode", true);
					up.activity.startActivity(i);
					finished = true;
				}
				else if (cmd.equalsIgnoreCase("closeDialog"))
				{
					// When the prompt is not cancelable, the command is dropped entirely, before
					// onFinished can run.
					if (!up.cancelable)
					{
						return;
					}
					if (up.listener != null)
					{
						up.listener.onCancel();
					}
					finished = true;
				}
				else
				{
					// Any unrecognised command also counts as finished. Only "ok" additionally
					// starts the main screen and finishes the current activity.
					if (cmd.equalsIgnoreCase("ok"))
					{
						up.activity.startActivity(PressReaderApplication.instance.getIntentFactory().createMainIntent());
						up.activity.finish();
					}
					finished = true;
				}
			}

			// close prompt
			if (finished && up.listener != null)
			{
				up.listener.onFinished();
			}
		}
	}
}
