/*
 * Gives the same loading, empty and animated show or collapse behaviour as ListLayout, but with a
 * single vertical RecyclerView instead of a switchable widget. loadAdapterAsync cancels the
 * earlier load, shows the progress bar and queues an AdapterLoadRecyclerTask on the shared queue;
 * onAdapterLoaded then reveals the list or the empty hint. setAdapter moves the data observer to
 * the new adapter and either collapses the layout or fades the list in, posting hideRunnable.
 * Detaching and reloading cancel both the task and that runnable.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.MainHandler;

public class ListLayoutRecyclerView extends ListLayoutBase {
	/**
	 * Null in the layout editor, where the constructor skips inflation.
	 */
	private RecyclerView recyclerView;
	private final RecyclerView.AdapterDataObserver dataObserver = new ListLayoutRecyclerObserver(this);
	private final Runnable hideRunnable = new ListLayoutRecyclerUpdater(this);

	public static abstract class RecyclerAdapterLoader {
		public abstract RecyclerView.Adapter loadAdapter();
		public void onLoaded(RecyclerView.Adapter adapter) {}
	};

	public ListLayoutRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode()) {
			ViewGroup root = getRoot();
			LayoutInflater.from(getContext()).inflate(R.layout.list_layout_recyclerview, root);
			recyclerView = (RecyclerView) root.getChildAt(0);
			// Vertical, non-reversed linear layout.
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		}
	}

	// Hides the progress bar and shows the list, or the empty hint when the adapter has no items.
	static void onAdapterLoaded(ListLayoutRecyclerView view) {
		view.progressBar.setVisibility(GONE);
		RecyclerView.Adapter adapter = view.getAdapter();
		// A null adapter counts as non-empty here, so the hint stays hidden.
		if (adapter != null && adapter.getItemCount() == 0) {
			view.emptyHintView.setVisibility(VISIBLE);
		} else {
			view.emptyHintView.setVisibility(GONE);
		}
		view.setCurrentListVisibility(VISIBLE);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the pending load and delayed hideRunnable so neither runs against the detached
		// view.
		cancelLoad();
		MainHandler.initHandler();
		MainHandler.handler.removeCallbacks(hideRunnable);
		super.onDetachedFromWindow();
	}

	private void cancelLoad() {
		if (loadTask != null) {
			loadTask.cancel();
			taskQueue.cancel(loadTask);
			loadTask = null;
		}
	}

	public final void loadAdapterAsync(RecyclerAdapterLoader loader) {
		// Ordering matches ListLayout: cancel, clear pending work and animations, switch to the
		// progress state, then queue the task.
		cancelLoad();

		MainHandler.initHandler();
		MainHandler.handler.removeCallbacks(hideRunnable);

		clearAnimation();
		recyclerView.clearAnimation();
		progressBar.clearAnimation();

		emptyHintView.setVisibility(GONE);
		setCurrentListVisibility(GONE);
		progressBar.setVisibility(VISIBLE);

		loadTask = new AdapterLoadRecyclerTask(this, "ListLayout.loadAdapterAsync", loader);
		taskQueue.submit(loadTask);
	}

	public RecyclerView getCurrentList() {
		return recyclerView;
	}

	public RecyclerView.Adapter getAdapter() {
		return recyclerView.getAdapter();
	}

	public void setAdapter(final RecyclerView.Adapter adapter) {
		// Unregistering has to come before recyclerView.setAdapter, since afterwards getAdapter
		// returns the new adapter.
		if (getAdapter() != null) {
			getAdapter().unregisterAdapterDataObserver(dataObserver);
		}

		recyclerView.setAdapter(adapter);

		if (adapter != null) {
			adapter.registerAdapterDataObserver(dataObserver);
		}

		RecyclerView.Adapter currentAdapter = getAdapter();
		// A null or zero-item adapter with hideWhenEmpty set collapses the layout over 500 ms and
		// sets hidePending.
		if (hideWhenEmpty && (currentAdapter == null || currentAdapter.getItemCount() == 0)) {
			hidePending = true;
			Animation hideAnimation = new RecyclerCollapseAnimation(this);
			hideAnimation.setDuration(500);
			setAnimation(hideAnimation);
		} else {
			// Content arriving after a collapse makes the layout visible again and clears the
			// flag; a stored initHeight is then reapplied, so after setHeight(300) the height
			// returns to 300.
			if (hideWhenEmpty && hidePending) {
				hidePending = false;
				setVisibility(VISIBLE);
			}
			if (initHeight > 0) {
				setHeight(initHeight);
			}

			AlphaAnimation showAnimation = new AlphaAnimation(0, 1);
			showAnimation.setAnimationListener(new ListShowListener(this));
			showAnimation.setDuration(400);
			recyclerView.setAnimation(showAnimation);

			AlphaAnimation hideLoadingAnimation = new AlphaAnimation(1, 0);
			hideLoadingAnimation.setAnimationListener(new ListLayoutHideListener(this));
			hideLoadingAnimation.setDuration(500);
			progressBar.setAnimation(hideLoadingAnimation);
			MainHandler.initHandler();
			// Fires 600 ms later, after the 500 ms progress fade; removeCallbacks in
			// loadAdapterAsync and on detach drops it.
			MainHandler.handler.postDelayed(hideRunnable, 600);
		}
	}

	public void setOnSeeAllClickListener(OnClickListener listener) {
		// Wrapped with this view in RecyclerClickDelegate; a null listener hides the see-all area.
		seeAllLayout.setOnClickListener(new RecyclerClickDelegate(this, listener));
		seeAllLayout.setVisibility(listener == null ? GONE : VISIBLE);
	}
}
