/*
 * A full-screen translucent dialog that shows a web page and lets page script drive it. The page
 * calls jwindow.call with a query string. JsBridge parses it and posts a TrialCommandRunnable to
 * the main handler, which acts through trialPrompt and its DialogNavigationCallback back into this
 * dialog. navigateTo records each page on a history stack, which the back key unwinds. clear drops
 * the page and the prompt, after which script commands are ignored.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.resources.OfflineResource;
import com.evsanor.pressreader.android.core.server.FileUtils;
import com.evsanor.pressreader.android.core.server.UrlUtils;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;

public final class WebViewDialog extends Dialog
{
	public View layoutRoot;
	/**
	 * Set to null by clear(); JsBridge checks for null before passing on commands.
	 */
	public ArticleUpdater trialPrompt;
	public final Options options = new Options();
	WebView webView;

	/**
	 * The top entry is the current page. An entry holds either a URL or a raw resource id.
	 */
	private final Stack<HistoryEntry> history = new Stack<>();
	final JsBridge bridge = new JsBridge();
	private final Activity activity;
	/**
	 * Mirrors the last setCancelable value; updateCancelable combines it with
	 * canceledOnTouchOutside.
	 */
	private boolean cancelable = true;
	/**
	 * Read by CancelOnClickListener to decide whether a tap on the root layout cancels.
	 */
	boolean canceledOnTouchOutside;

	private WebViewDialog(Activity activity)
	{
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);

		this.activity = activity;
		trialPrompt = new ArticleUpdater(this.activity);

		setContentView(LayoutInflater.from(this.activity).inflate(R.layout.webview_dialog_layout, null));
		layoutRoot = findViewById(R.id.layout_root);
		webView = (WebView) findViewById(R.id.webView);
		// Alpha 0 makes the page background transparent, so the translucent theme shows through.
		webView.setBackgroundColor(0x00FFFFFF);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(bridge, "jwindow");
		webView.setWebViewClient(new DialogWebViewClient(this));
		webView.setWebChromeClient(new WebChromeClient());

		// Routes the prompt's URL, finish and cancel callbacks back into this dialog.
		trialPrompt.listener = new DialogNavigationCallback(this);

		layoutRoot.setOnClickListener(new CancelOnClickListener(this));

		// Going through the override also sets trialPrompt.cancelable to false, since
		// canceledOnTouchOutside is still false here.
		setCancelable(false);
	}

	public WebViewDialog(Activity activity, String url)
	{
		this(activity);
		// Reaches navigateTo through the listener, so the first page becomes the first history
		// entry.
		trialPrompt.openUrl(url);
	}

	@Override
	public final void setCancelable(boolean flag)
	{
		super.setCancelable(flag);

		cancelable = flag;
		updateCancelable();
	}

	private void updateCancelable()
	{
		// closeDialog is honoured when either flag is on. Example: setCancelable(false) with
		// touch-outside cancel on still gives true.
		trialPrompt.cancelable = canceledOnTouchOutside || cancelable;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean allowDefault = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Two entries are popped and at most one is pushed back, so with more than one entry
			// the size always ends below oldSize and the key is consumed. Example: [A, B] →
			// navigateTo(A) leaves [A].
			int oldSize = history.size();
			if (oldSize > 1)
			{
				// drop current state
				history.pop();

				// restore last state
				HistoryEntry prev = history.pop();
				String url = prev.url;
				if (url != null)
				{
					navigateTo(url);
				}
				else
				{
					int resourceId = prev.resourceId;
					// If the entry has neither a URL nor a resource id, nothing is reloaded and
					// the stack simply shrinks.
					if (resourceId != 0)
					{
						String html;
						InputStream is = null;
						try
						{
							is = PressReaderApplication.instance.getResources().openRawResource(resourceId);
							html = FileUtils.readStream(is).toString();
						}
						catch (Throwable e)
						{
							e.printStackTrace();
							// If the resource cannot be read, an empty page is loaded instead.
							html = "";
						}
						finally
						{
							FileUtils.closeQuietly(is);
						}

						// push prev state
						prev = new HistoryEntry();
						prev.resourceId = resourceId;
						history.push(prev);

						// The asset base URL lets relative links in the raw HTML resolve against
						// the app's assets.
						webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
					}
				}

				// if handled
				allowDefault = oldSize <= history.size();
			}
		}

		return allowDefault && super.onKeyDown(keyCode, event);
	}

	@Override
	public final void setCanceledOnTouchOutside(boolean cancel)
	{
		// Turning on cancel-on-touch-outside forces the dialog cancelable first.
		if (cancel && !cancelable)
		{
			setCancelable(true);
		}

		super.setCanceledOnTouchOutside(cancel);

		canceledOnTouchOutside = cancel;
		updateCancelable();
	}

	final void clear()
	{
		if (webView != null)
		{
			// Removing the client stops further page callbacks before the blank page loads.
			webView.setWebViewClient(null);
			webView.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", null);
		}
		trialPrompt = null;
	}

	@Override
	public final void onDetachedFromWindow()
	{
		// Clearing on detach means script calls arriving after the window is gone find no prompt.
		clear();

		super.onDetachedFromWindow();
	}

	void navigateTo(String url)
	{
		// push new state
		HistoryEntry prev = new HistoryEntry();
		prev.url = url;
		history.push(prev);

		if (url.toLowerCase().startsWith("http"))
		{
			webView.loadUrl(url);
		}
		else
		{
			webView.loadUrl("file://" + (url.startsWith("/") ? "" : "/") + url);
		}
	}

	/**
	 * Opens the offline alert file with both back-key cancel and touch-outside cancel turned off.
	 */
	public static WebViewDialog create(Activity activity)
	{
		WebViewDialog dialog = new WebViewDialog(activity, OfflineResource.DIALOGS.getAlertFile().getAbsolutePath());
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * JavascriptInterface methods are called off the UI thread, so commands are posted to the main
	 * handler instead of running here.
	 */
	@SuppressWarnings("unused")
	private final class JsBridge
	{
		// Called from page script through the "jwindow" interface
		@JavascriptInterface
		public final void call(final String action)
		{
			if (trialPrompt != null)
			{
				ArticleUpdater prompt = trialPrompt;
				// Only actions containing "call?" are acted on; their query parameters, including
				// cmd, are parsed into the table.
				if (action.contains("call?"))
				{
					Hashtable<String, String> params = UrlUtils.parseQuery(action);
					MainHandler.initHandler();
					MainHandler.handler.post(new TrialCommandRunnable(prompt, params));
				}
			}
		}
	}

	public static final class Options
	{
		/**
		 * When set, the dialog stays open after a page command finishes.
		 */
		public boolean keepOpen;
	}

	/**
	 * Describes one page: either url is set, or resourceId names a raw HTML resource.
	 */
	private static final class HistoryEntry
	{
		public String url;
		public int resourceId;
	}
}
