/*
 * Starts the video web view's playback into the client's container when run.
 */
package com.evsanor.pressreader.android.view;

final class VideoPageFinishedTask implements Runnable
{
	final VideoWebViewClient client;
	VideoPageFinishedTask(VideoWebViewClient client)
	{
		this.client = client;
	}

	@Override
	public final void run()
	{
		client.videoWebView.play(client.container);
	}
}
