/*
 * Hosts one list widget, chosen by a type code, inside the root container of ListLayoutBase and
 * gives callers one API for adapters, clicks, selection and scrolling whatever the widget class
 * is. setType inflates the widget's layout and creates currentList and a fresh ListDelegate. The
 * widget-specific methods branch on currentList's runtime class, and most fall back to
 * reportUnsupported, which throws. loadAdapterAsync hides the list, shows the progress bar and
 * submits an AdapterLoadTask to the shared task queue, and onAdapterLoaded restores visibility.
 * setAdapter moves the data observer to the new adapter and starts the show or collapse
 * animations, posting hideRunnable on MainHandler; reloads and detaching remove that runnable.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.MainHandler;

import it.sephiroth.android.library.widget.HListView;

public class ListLayout extends ListLayoutBase {
	/**
	 * The widget inflated by setType, taken as the first child of the root; the dispatch methods
	 * below read it at call time.
	 */
	private View currentList;
	/**
	 * setAdapter unregisters this from the previous adapter and registers it on the new one.
	 */
	private final DataSetObserver adapterObserver = new ListLayoutDataObserver(this);
	private final Runnable hideRunnable = new ListLayoutUpdater(this);
	/**
	 * Stays -1 only until the constructor body runs; afterwards it holds the type last passed to
	 * setType.
	 */
	private int listType = -1;
	/**
	 * Replaced on every setType; its methods read currentList when called, not when created.
	 */
	public ListDelegate delegate;

	/**
	 * Contract for custom widgets that are neither AdapterView nor HListView; each dispatch tests
	 * it third, before failing.
	 */
	public static interface ListWidget {
		ListAdapter getAdapter();
		void setAdapter(ListAdapter adapter);
		void setSelection(int position);
		int getFirstVisiblePosition();
		void setSelector(int selectorResourceId);
		void setOnItemClickListener(AdapterView.OnItemClickListener listener);
	}

	public class ListDelegate {
		/**
		 * Field initialisers run before the constructor body, so wrapperAdapterView is already set
		 * when setType creates the first delegate.
		 */
		final WrapperAdapterView wrapperView = wrapperAdapterView;

		private ListDelegate() {}

		public void reportUnsupported () {
			// Every dispatch that reaches no known widget class ends here; it always throws,
			// naming the current widget.
			throw new RuntimeException(
					"Not implemented. Type: " + currentList);
		}

		public void applyAdapter (ListAdapter adapter) {
			// ExpandableListView is also an AdapterView, so it is tested first inside this branch
			// to use its ExpandableListAdapter overload; the adapter passed must then implement
			// ExpandableListAdapter or the cast fails.
			if (currentList instanceof AdapterView) {
				if (currentList instanceof ExpandableListView) {
					((ExpandableListView)currentList).setAdapter((ExpandableListAdapter) adapter);
				} else {
					((AdapterView)currentList).setAdapter(adapter);
				}
			} else if (currentList instanceof HListView) {
				((HListView)currentList).setAdapter(adapter);
			} else if (currentList instanceof ListWidget) {
				((ListWidget)currentList).setAdapter(adapter);
			} else {
				reportUnsupported();
			}
		}

		/** Scrolls smoothly where the widget can; the other widgets jump there (setPosition). */
		public void smoothScrollToPosition(int position) {
			if (currentList instanceof AbsListView) {
				((AbsListView)currentList).smoothScrollToPosition(position);
			} else {
				setPosition(position);
			}
		}
	}

	/**
	 * AdapterView facade whose adapter getter and setter forward to the outer ListLayout, so code
	 * expecting an AdapterView can drive this layout.
	 */
	final class WrapperAdapterView extends AdapterView {
		public WrapperAdapterView () {
			super(ListLayout.this.getContext());
		}

		@Override
		public final Adapter getAdapter() {
			return ListLayout.this.getAdapter();
		}

		@Override
		public final void setAdapter(final Adapter adapter) {
			// The cast means only ListAdapter instances are accepted.
			ListLayout.this.setAdapter((ListAdapter) adapter);
		}

		@Override
		public final View getSelectedView() {
			throw new RuntimeException("Not implemented");
		}

		@Override
		public final void setSelection(final int position) {
			throw new RuntimeException("Not implemented");
		}
	}
	final WrapperAdapterView wrapperAdapterView = new WrapperAdapterView();

	public ListLayout(final Context context, final AttributeSet attrs) {
		// ListLayoutBase has inflated list_layout by the time this returns, so getRoot works in
		// setType below.
		super(context, attrs);

		listType = 0;

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListLayoutType);
			listType = a.getInt(R.styleable.ListLayoutType_listType, 0);
			a.recycle();
		}

		// Skipped in the layout editor, where currentList and delegate therefore stay null.
		if (!isInEditMode()) {
			setType(listType);
		}
	}

	public void setType(int type)
	{
		// Any type outside 0 to 3 leaves resId at 0, which the two-argument setType rejects with
		// an exception.
		int resId = 0;
		switch (type) {
		case 0:
			//listview
			resId = R.layout.list_layout_listview;
			break;
		case 1:
			//horizontal
			resId = R.layout.list_layout_horizontal;
			break;
		case 2:
			//grid view
			resId = R.layout.list_layout_grid;
			break;
		case 3:
			//carousel
			resId = R.layout.list_layout_carousel;
			break;
		}

		setType(type, resId);
	}

	public void setType(int type, int resId)
	{
		if (resId > 0) {
			if (currentList != null) {
				// Runs through the old delegate before it is replaced, so the old widget drops its
				// adapter before the root is cleared.
				delegate.applyAdapter(null);
			}

			ViewGroup root = getRoot();
			root.removeAllViews();
			listType = type;
			LayoutInflater.from(getContext()).inflate(resId, root);
			// Relies on the inflated layout putting the list widget as the root's first child.
			currentList = root.getChildAt(0);
			delegate = new ListDelegate();
		} else {
			throw new RuntimeException("Unknown resId");
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops any pending load and removes the delayed hideRunnable so neither runs against the
		// detached view.
		cancelLoad();
		// initHandler is called before every use of MainHandler.handler in this class.
		MainHandler.initHandler();
		MainHandler.handler.removeCallbacks(hideRunnable);

		super.onDetachedFromWindow();
	}

	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		ListDelegate d = delegate;
		if (currentList instanceof AdapterView) {
			((AdapterView<?>)currentList).setOnItemClickListener(listener);
		} else if (currentList instanceof HListView) {
			// A null listener is ignored here, so an earlier HListView listener stays; non-null
			// listeners are wrapped in ItemClickDelegate with the current delegate.
			if (listener != null) {
				((HListView)currentList).setOnItemClickListener(new ItemClickDelegate(d, listener));
			}
		} else if (currentList instanceof ListWidget) {
			((ListWidget)currentList).setOnItemClickListener(listener);
		} else {
			d.reportUnsupported();
		}
	}

	private void cancelLoad() {
		if (loadTask != null) {
			// The task is cancelled both itself and in the shared queue; clearing the field makes
			// a second call do nothing.
			loadTask.cancel();
			taskQueue.cancel(loadTask);
			loadTask = null;
		}
	}
	public final void cancelPendingLoad() {
		cancelLoad();
	}

	public abstract static class AdapterLoader {
		public abstract ListAdapter createAdapter ();
		public void onCancelled() {}
	}

	public final void loadAdapterAsync(AdapterLoader loader) {
		// Ordering: the old task, pending hideRunnable and animations are cleared first, then the
		// list and empty hint are hidden behind the progress bar, and only then is the new task
		// queued.
		cancelLoad();

		MainHandler.initHandler();
		MainHandler.handler.removeCallbacks(hideRunnable);

		clearAnimation();
		// Needs currentList, so setType must have run.
		currentList.clearAnimation();
		progressBar.clearAnimation();

		emptyHintView.setVisibility(GONE);
		setCurrentListVisibility(GONE);
		progressBar.setVisibility(VISIBLE);

		loadTask = new AdapterLoadTask(this, "ListLayout.loadAdapterAsync", loader);
		taskQueue.submit(loadTask);
	}

	// Hides the progress bar and shows the list, or the empty hint when the adapter has no items.
	static void onAdapterLoaded(ListLayout layout) {
		layout.progressBar.setVisibility(GONE);
		ListAdapter adapter = layout.getAdapter();
		if (adapter != null && adapter.getCount() == 0) {
			layout.emptyHintView.setVisibility(VISIBLE);
		} else {
			layout.emptyHintView.setVisibility(GONE);
		}
		layout.setCurrentListVisibility(VISIBLE);
		// Posted rather than run directly, so ListLayoutSyncTask runs on a later pass of the
		// view's message queue.
		layout.post(new ListLayoutSyncTask(layout));
	}

	public View getCurrentList() {
		return currentList;
	}

	public int getListType() {
		return listType;
	}

	/**
	 * Returns the caller's own adapter, unwrapping widget wrappers such as header and footer
	 * adapters, so setAdapter unregisters the observer from the same object it registered it on.
	 */
	public ListAdapter getAdapter() {
		ListDelegate d = delegate;
		if (currentList instanceof AdapterView) {
			if (currentList instanceof ExpandableListView) {
				ExpandableListAdapter adapter = ((ExpandableListView)currentList).getExpandableListAdapter();
				return (adapter instanceof WrapperListAdapter) ?
						(ListAdapter)((WrapperListAdapter)adapter).getWrappedAdapter() : (ListAdapter)adapter;
			} else {
				Adapter adapter = ((AdapterView<?>)currentList).getAdapter();
				if (adapter != null) {
					// An adapter that is neither a wrapper nor a ListAdapter yields null.
					return (adapter instanceof WrapperListAdapter) ?
							(ListAdapter)((WrapperListAdapter)adapter).getWrappedAdapter() : (adapter instanceof ListAdapter ? (ListAdapter)adapter : null);
				}
			}
		} else if (currentList instanceof HListView) {
			ListAdapter adapter = ((HListView)currentList).getAdapter();
			// HListView uses its library's own HeaderViewListAdapter, which is unwrapped
			// separately.
			return (adapter instanceof it.sephiroth.android.library.widget.HeaderViewListAdapter) ?
					((it.sephiroth.android.library.widget.HeaderViewListAdapter)adapter).getWrappedAdapter() : adapter;
		} else if (currentList instanceof ListWidget) {
			return ((ListWidget)currentList).getAdapter();
		} else {
			d.reportUnsupported();
		}
		// Reached for an AdapterView with no adapter; the unsupported branch throws before getting
		// here.
		return null;
	}

	public void setAdapter(final ListAdapter adapter) {
		// Unregistering has to precede applyAdapter, since afterwards getAdapter returns the new
		// adapter.
		if (getAdapter() != null) {
			getAdapter().unregisterDataSetObserver(adapterObserver);
		}

		delegate.applyAdapter(adapter);

		if (adapter != null) {
			adapter.registerDataSetObserver(adapterObserver);
		}

		MainHandler.initHandler();
		MainHandler.handler.removeCallbacks(hideRunnable);

		clearAnimation();
		currentList.clearAnimation();
		Adapter currentAdapter = getAdapter();
		// With hideWhenEmpty set, a null or empty adapter collapses the whole layout over 500 ms
		// instead of fading the list in, and hidePending records that.
		if (hideWhenEmpty && (currentAdapter == null || currentAdapter.isEmpty())) {
			hidePending = true;
			Animation hideAnimation = new CollapseAnimation(this);
			hideAnimation.setDuration(500);
			setAnimation(hideAnimation);
		} else {
			// Otherwise the list fades in over 400 ms while the progress bar fades out over 500
			// ms.
			AlphaAnimation showAnimation = new AlphaAnimation(0, 1);
			showAnimation.setAnimationListener(new ListShowListener(this));
			showAnimation.setDuration(400);
			currentList.setAnimation(showAnimation);

			AlphaAnimation hideLoadingAnimation = new AlphaAnimation(1, 0);
			hideLoadingAnimation.setAnimationListener(new ListLayoutHideListener(this));
			hideLoadingAnimation.setDuration(500);
			progressBar.setAnimation(hideLoadingAnimation);
			MainHandler.initHandler();
			// Fires 600 ms later, 100 ms after the progress fade ends; removeCallbacks just above
			// keeps it from being queued twice.
			MainHandler.handler.postDelayed(hideRunnable, 600);
		}
	}

	public void setOnSeeAllClickListener(final OnClickListener listener) {
		// The listener is wrapped with this layout in ListLayoutClickDelegate; a null listener
		// hides the see-all area.
		seeAllLayout.setOnClickListener(new ListLayoutClickDelegate(this, listener));
		seeAllLayout.setVisibility(listener == null ? GONE : VISIBLE);
	}

	public void setDividerHeight (int height) {
		// Only ListView has a divider height; other widgets ignore the call.
		if(currentList instanceof ListView) {
			((ListView)currentList).setDividerHeight(height);
		}
	}

	public int getFirstVisiblePosition() {
		int selection = -1;
		ListDelegate d = delegate;
		if (currentList instanceof AdapterView) {
			selection = ((AdapterView<?>)currentList).getFirstVisiblePosition();
		} else if (currentList instanceof HListView) {
			selection = ((HListView)currentList).getFirstVisiblePosition();
		} else if (currentList instanceof ListWidget) {
			selection = ((ListWidget)currentList).getFirstVisiblePosition();
		} else {
			d.reportUnsupported();
		}
		// -1 is only left by the unsupported branch, which throws before reaching here.
		return selection;
	}

	public void setPosition(int position) {
		try {
			ListDelegate d = delegate;
			if (currentList instanceof AdapterView) {
				((AdapterView<?>)currentList).setSelection(position);
			} else if (currentList instanceof HListView) {
				((HListView)currentList).setSelection(position);
			} else if (currentList instanceof ListWidget) {
				((ListWidget)currentList).setSelection(position);
			} else {
				d.reportUnsupported();
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	public void setSelector(int selectorResourceId) {
		ListDelegate d = delegate;
		// AbsListView is tested instead of AdapterView because setSelector is declared there.
		if (currentList instanceof AbsListView) {
			((AbsListView)currentList).setSelector(selectorResourceId);
		} else if (currentList instanceof HListView) {
			((HListView)currentList).setSelector(selectorResourceId);
		} else if (currentList instanceof ListWidget) {
			((ListWidget)currentList).setSelector(selectorResourceId);
		} else {
			d.reportUnsupported();
		}
	}

	public void setFastScrollEnabled (boolean enable) {
		// Only AbsListView widgets take fast scroll; others ignore the call.
		if (currentList instanceof AbsListView) {
			((AbsListView)currentList).setFastScrollEnabled(enable);
		}
	}
}
