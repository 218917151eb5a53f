/*
 * Order screen that adds favourite, sign-in and radio-item rules based on the app settings and the
 * current issue, and sends analytics. Once data loads, a background task fetches rate-sorted
 * newspapers into `extraIssues`. `onPostExecute` runs back on the UI thread and calls
 * `refreshIssueViews` only when one to four results came back. When `onSectionsChanged` runs with
 * such a list, it puts a "related issues" section first that leaves out the current issue's `cid`.
 */
package com.evsanor.pressreader.android.se;

import android.os.AsyncTask;
import android.view.MenuItem;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.FilterState;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.se.analytics.AnalyticsTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewOrder extends com.evsanor.pressreader.android.NewOrder {

	@Override
	public final boolean canAddFavorite() {
		return ((AppSettings)GApp.instance.getConfig()).showFavorites;
	}

	@Override
	public final void updateRadioItem(MenuItem radioMenuItem) {
		// Hidden while downloading; otherwise shown only for a non-null issue whose language is
		// supported and to which the user lacks full access.
		radioMenuItem.setVisible(getOrderStatus() == OrderAction.DOWNLOADING ? false :
    		issue != null && issue.languageSupported && !issue.hasFullAccess());
	}

	@Override
	public final void setSelectedDate(FilterState issueDate) {
		super.setSelectedDate(issueDate);
		// Re-evaluated after the base class applies the new date, since the issue it tests may
		// have changed.
		updateRadioItem(radioMenuItem);
	}

    @Override
    public final void onSectionsChanged() {
        if (hasRelatedIssues()) {
            IssueSection related = createSection();
            related.title = getString(R.string.related_issues);

            // Example: extra issues with `cid` A, B and C while the current issue is B leaves A
            // and C in the section.
            for (Publication i : extraIssues) {
                if (!i.cid.equals(issue.cid)) {
                    related.issues.add(i);
                }
            }
            // A list that held only the current issue yields no section at all.
            if (!related.issues.isEmpty()) {
                sections.add(0, related);
            }
        }
    }

    private boolean hasRelatedIssues() {
        // Counts from one to four qualify; null, empty or five and more do not.
        return extraIssues != null && !extraIssues.isEmpty() && extraIssues.size() < 5;
    }

	@Override
	public final void setSignInVisible(boolean signInVisible) {
		// The free app always hides sign-in, whatever the caller asks.
		super.setSignInVisible(((AppSettings)GApp.instance.getConfig()).isFreeApp ? false : signInVisible);
	}

	@Override
	public final void onDataLoaded() {
		new RelatedIssuesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public final void onOrderStateLoaded() {
	    // The date is read now and captured in the callback, before the analytics call runs.
	    final Date selectedIssueDate = orderState.issueDate.date;
        AnalyticsTracker.getInstance().trackPageData(new RelatedIssuesCallback(this, selectedIssueDate));
	}

	@Override
	public final void startDownload() {
		// The base download starts first; the event is logged afterwards.
		super.startDownload();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        AnalyticsTracker.getInstance().trackEvent(new DateFormatCallback(this, sdf));
	}

	private final class RelatedIssuesTask extends AsyncTask<Object, Void, List<Publication>> {

	    @Override
	    protected final List<Publication> doInBackground(Object... params) {
	        final NewspaperFilter filter = new NewspaperFilter();
	        // Without a service the filter keeps its default service setting.
	        if (service != null) {
                filter.setService(service);
            }
            filter.sort = NewspaperFilter.SortOrder.Rate;
            filter.fillCountries = true;
            filter.filterLocked = true;

	        // Runs off the UI thread, so the data-access query does not block the screen.
	        return PressReaderApplication.instance.getNewspaperDao().getNewspapers(filter);
	    }

	    @Override
	    protected final void onPostExecute(List<Publication> newIssues) {
	        // Assigned even when the result fails the count check, so later section rebuilds see
	        // the latest list.
	        extraIssues = newIssues;
	        if (hasRelatedIssues()) {
	            refreshIssueViews();
	        }
	    }
	}
}
