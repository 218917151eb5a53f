/*
 * RecyclerView plus helpers for paged loading. An adapter extending PagedAdapter reports its total
 * and loaded counts and a loading flag. LoadMoreScrollListener reads these on every scroll and
 * calls loadMore when the visible window gets close to the end of the loaded items. Separately, it
 * posts an idle task 100 ms after the third consecutive scroll-state change with no scroll
 * movement in between. The listener casts to LinearLayoutManager and PagedAdapter, so other types
 * fail at runtime.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewEx extends RecyclerView
{
    public RecyclerViewEx(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public static final class PagedViewHolder extends RecyclerView.ViewHolder
    {
        public PagedViewHolder(View itemView)
        {
            super(itemView);
        }
    }
    
    public static abstract class PagedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
    {
        /**
         * Read by the listener to avoid duplicate requests. The listener never writes it; the
         * adapter must set and clear it.
         */
        public boolean loading = false;
        
        public abstract int getTotalCount();

        public abstract int getLoadedCount();
        
        public abstract void loadMore();
    }
    
    public static class LoadMoreScrollListener extends RecyclerView.OnScrollListener
    {
        /**
         * The handler binds to the thread that creates the listener, which must have a Looper.
         */
        private Runnable idleRunnable = new ScrollIdleRunnable(this);
        private Handler handler = new Handler();
        int scrollCount;

        @Override
        public final void onScrollStateChanged(RecyclerView view, int newState)
        {
            // Each state change cancels the pending idle task and counts itself. From the third
            // change on, the task is reposted so it fires 100 ms after the last change. onScrolled
            // resets the count to zero.
            handler.removeCallbacks(idleRunnable);
            scrollCount++;
            if(scrollCount >= 3)
            {
                handler.postDelayed(idleRunnable, 100L);
            }
            super.onScrollStateChanged(view, newState);
        }

        /**
         * Empty by default; subclasses may override it.
         */
        public void onIdle()
        {
        }
        
        @Override
        public final void onScrolled(RecyclerView view, int dx, int dy)
        {
            super.onScrolled(view, dx, dy);
            handler.removeCallbacks(idleRunnable);
            scrollCount = 0;
            int visibleItemCount = view.getChildCount();
            int firstVisibleItem = ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();
            PagedAdapter adapter = (PagedAdapter) view.getAdapter();
            int totalCount = adapter.getTotalCount();
            int loadedCount = adapter.getLoadedCount();
            if(!adapter.loading && loadedCount < totalCount)
            {
                // Loads when the first visible position plus twice the visible count passes the
                // loaded count. For example, 10 visible, first at 35 and 50 loaded gives 55 > 50,
                // so more items load.
                if(visibleItemCount * 2 + firstVisibleItem > loadedCount)
                {
                    adapter.loadMore();
                }
            }
        }
    }
}
