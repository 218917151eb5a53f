/*
 * Access callback run from the handler's activity. When an account is needed, it starts the
 * account intent carrying the issues response. When sign-in is needed, it starts the authorization
 * intent with false and the same response.
 */
package com.evsanor.pressreader.android.mylibrary;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.IssueAccessHandler;

final class OpenIssueCallback implements IssueAccessHandler.AccessCallback
{
	final MyLibraryActionHandler owner;

	OpenIssueCallback(MyLibraryActionHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onSignUp(GetIssuesResponse content)
	{
		owner.activity.startActivity(PressReaderApplication.instance.getIntentFactory().createAccountIntentWithIssues(content));
	}

	@Override
	public final void onSignIn(GetIssuesResponse content)
	{
		owner.activity.startActivity(PressReaderApplication.instance.getIntentFactory().authorizationIntent(false, content));
	}
}
