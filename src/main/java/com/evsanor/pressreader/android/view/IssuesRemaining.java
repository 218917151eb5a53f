/*
 * A compound view that inflates the issues_remaining layout into itself and exposes its three text
 * views as public final fields for callers to fill.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;

public class IssuesRemaining extends LinearLayout {

	public final TextView remainingPrimary;
	public final TextView remainingSecondary;
	public final TextView remainingTertiary;
	
	public IssuesRemaining(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater
			.from( context )
			.inflate(
				R.layout.issues_remaining,
				this
			);
		
		// findViewById returns null for an id that is missing from the layout, which leaves that
		// field null.
		remainingPrimary = (TextView) findViewById( R.id.txtIssuesRemaining1 );
		remainingSecondary = (TextView) findViewById( R.id.txtIssuesRemaining2 );
		remainingTertiary = (TextView) findViewById( R.id.txtIssuesRemaining3 );
	}
	

}
