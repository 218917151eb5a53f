/*
 * Bridges a WebView's file upload requests to an Android activity. onShowFileChooser stores the
 * page's callback and launches the chooser intent with request code 1985. The host activity must
 * pass its onActivityResult arguments to handleActivityResult, which answers the stored callback
 * once and then clears it. Only one pending request is kept at a time.
 */
package com.evsanor.pressreader.android.article2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class FileChooserClient
		extends
			WebChromeClient {
	private final Activity activity;
	private ValueCallback<Uri> fileCallback;
	private ValueCallback<Uri[]> filePathsCallback;

	public FileChooserClient(final Activity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public final boolean onShowFileChooser(final WebView webView,
			final ValueCallback<Uri[]> valueCallback,
			final FileChooserParams fileChooserParams) {
		// A new request cancels any earlier unanswered one by sending it null before the callback
		// is replaced.
		if (filePathsCallback != null) {
			filePathsCallback.onReceiveValue(null);
		}

		filePathsCallback = valueCallback;

		if (activity != null && !activity.isFinishing()) {
			activity.startActivityForResult(
					fileChooserParams.createIntent(), 1985);
		}

		return true;
	}

	@SuppressLint("NewApi")
	public final void handleActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Results with any other request code belong to other callers and are ignored here.
		if (requestCode == 1985) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					if (fileCallback != null) {
						fileCallback.onReceiveValue(data.getData());
						fileCallback = null;
					} else if (filePathsCallback != null) {
						try {
							filePathsCallback
									.onReceiveValue(FileChooserParams
											.parseResult(resultCode,
													data));
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							filePathsCallback = null;
						}
					}
				}
			} else if (fileCallback != null) {
				fileCallback.onReceiveValue(null);
				fileCallback = null;
			} else if (filePathsCallback != null) {
				filePathsCallback.onReceiveValue(null);
				filePathsCallback = null;
			}
		}
	}
}
