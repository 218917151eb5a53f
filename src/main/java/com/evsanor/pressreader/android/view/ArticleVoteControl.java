/*
 * Shows up and down vote buttons and a bar that splits the vote counts between likes and hates.
 * sendVote starts an ArticleVoteTask with the vote value, but only after updateVotes has stored an
 * article in vote. updateVotes dims the button that does not match the current vote and sizes each
 * bar in proportion to its count.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.Issue;

import java.util.Date;

public class ArticleVoteControl extends LinearLayout {
	
	public Issue.Article vote;
	
	private ViewGroup voteTextLayout;
	
	private ViewGroup voteBar;

	private TextView upText;

	private TextView downText;

	private ImageView upBar;

	private ImageView downBar;
	
	private void setBarVisibility(int visibility) {
		voteBar.setVisibility(visibility);
		voteTextLayout.setVisibility(visibility);
	}
	
	public ArticleVoteControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.vote_control, this);
		voteTextLayout = (ViewGroup) findViewById(R.id.vote_bar_text_layout);
		voteBar = (ViewGroup) findViewById(R.id.vote_bar);
		voteUp = (ImageView) findViewById(R.id.vote_up);
		voteUp.setOnClickListener(new VoteClickListener(this));
		voteDown = (ImageView) findViewById(R.id.vote_down);
		voteDown.setOnClickListener(new ArticleVoteDownClickListener(this));
		// The bar and its labels stay hidden until updateVotes gets a nonzero count.
		setBarVisibility(View.INVISIBLE);
		upText = (TextView) findViewById(R.id.vote_bar_up_text);
		downText = (TextView) findViewById(R.id.vote_bar_down_text);
		upBar = (ImageView) findViewById(R.id.vote_bar_up);
		downBar = (ImageView) findViewById(R.id.vote_bar_down);
	}
	
	String cid; 
	
	public void setCid(String cid, Service service) {
		this.cid = cid;
		this.service = service;
	}

	Date date;
	
	public void setDate(Date date) {
		this.date = date;
	}

	Service service;

	ImageView voteUp;
	ImageView voteDown;
	
	AsyncTask<Integer, Void, Integer[]> voteTask;
	
	// Cancels a running vote request before starting a new one
	void sendVote(int value) {
		if (vote != null) {
			// Only a running task is cancelled; one still pending is left alone.
			if (voteTask != null && voteTask.getStatus() == AsyncTask.Status.RUNNING) {
				voteTask.cancel(true);
			}
			voteTask = new ArticleVoteTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{value});
		}
	}
	
	public final void updateVotes(Issue.Article article, int vote, int likes, int hates) {
		this.vote = article;

		// 0xFF is full opacity and 0x40 is dimmed; a vote of 1 lights up, -1 lights down, and any
		// other value dims both.
		voteUp.setAlpha(vote == 1 ? 0xFF : 0x40);
		voteDown.setAlpha(vote == -1 ? 0xFF : 0x40);
		
		if (likes == 0 && hates == 0) {
			setBarVisibility(View.INVISIBLE);
			return;
		} else {
			setBarVisibility(View.VISIBLE);
		}
		
		// Widths split the bar's measured width by integer division; for example, width 300 with 3
		// likes and 1 hate gives 225 and 75. The early return above keeps the divisor from being
		// zero when both counts are zero.
		int width = voteBar.getMeasuredWidth();
		if (likes != 0) {
			upBar.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = upBar.getLayoutParams();
			params.width = width * likes / (likes + hates);
			upBar.setLayoutParams(params);
		} else {
			upBar.setVisibility(View.GONE);
		}
		if (hates != 0) {
			downBar.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = downBar.getLayoutParams();
			params.width = width * hates / (likes + hates);
			downBar.setLayoutParams(params);
		} else {
			downBar.setVisibility(View.GONE);
		}
		
		// Counts are shown as plain decimal text.
		upText.setText(String.format("%s", likes));
		downText.setText(String.format("%s", hates));
		
	}
}
