/*
 * Runs on the UI thread after a search task stores its results, and tells that task's listener to
 * refresh its suggestions.
 */
package com.evsanor.pressreader.android.search;

final class NotifyListenerRunnable implements Runnable
{
	final SearchController.SearchRunnable task;

	NotifyListenerRunnable(SearchController.SearchRunnable searchrunnable)
	{
		this.task = searchrunnable;
	}
	
	@Override
	public final void run()
	{
		task.listener.updateSuggestions();
	}
}
