/*
 * Deferred check on a load-more scroll listener. When at least three scrolls have been counted,
 * the count is reset and onIdle is called.
 */
package com.evsanor.pressreader.android.view;

// Referenced classes of package com.evsanor.pressreader.android.view:
//            RecyclerViewEx

final class ScrollIdleRunnable
    implements Runnable
{

    final RecyclerViewEx.LoadMoreScrollListener counter;

    ScrollIdleRunnable(RecyclerViewEx.LoadMoreScrollListener loadmorescrolllistener)
    {
        counter = loadmorescrolllistener;
    }

    public final void run()
    {
        if(counter.scrollCount >= 3)
        {
            // The count is reset before onIdle, so any scroll counted during onIdle starts a fresh
            // tally. With fewer than 3 scrolls, nothing happens and the count is kept.
            counter.scrollCount = 0;
            counter.onIdle();
        }
    }
}
