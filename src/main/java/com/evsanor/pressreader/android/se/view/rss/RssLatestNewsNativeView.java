package com.evsanor.pressreader.android.se.view.rss;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.rss.RssGalleryAdapter;
import com.evsanor.pressreader.android.rss.RssItemAdapter;
import com.evsanor.pressreader.android.se.rss.RssParser;
import com.evsanor.pressreader.android.view.DisplayUtils;

/**
 * Grid variant of the section view that groups articles into rows of two columns at rotation 0 or
 * four otherwise, one gallery item and one dot per row. Column count and width are recomputed on
 * bind and on configuration change and pushed to the RssGalleryAdapter. A tap is resolved to an
 * article index from the tapped row's tag and the column NewsSwipeListener recorded.
 */
public class RssLatestNewsNativeView extends RssNativeView {

    protected int touchedColumn;
    protected int columnWidth;
    protected int columnCount;

    public RssLatestNewsNativeView(Context context) {
        super(context);
    }

    public RssLatestNewsNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void bind(Handler handler, RssParser.Section feed, ImageLoaderManager imageLoader) {
        // Columns must be set before super.bind, which calls getInitialSelection and divides by
        // columnCount.
        updateColumns();
        super.bind(handler, feed, imageLoader);
        // Replaces the per-article dots from super.bind with one per row: 5 articles in 2 columns
        // give 3 dots.
        pager.populateDots((int) Math.ceil((float) feed.getArticles().size() / columnCount), 0);
        RssGalleryAdapter adapter = (RssGalleryAdapter) listView.getAdapter();
        adapter.setGridSize(columnCount, columnWidth);
        adapter.notifyDataSetChanged();
        titleView.setVisibility(VISIBLE);
        titleView.setText(feed.getTitle().toUpperCase());
        listView.setOnTouchListener(new NewsSwipeListener(this));
        listView.setBackgroundResource(R.drawable.grey_3);
        pager.setBackgroundResource(R.drawable.grey_3);
    }

    @Override
    protected final RssItemAdapter createAdapter(ImageLoaderManager imageLoader) {
        return new RssGalleryAdapter(handler, feed, imageLoader);
    }

    @Override
    protected int getInitialSelection() {
        // Ten times the rounded-up row count: 5 articles in 2 columns give round(0.5 + 2) = 3, so
        // 30; 4 articles give 20.
        return Math.round(((feed.getArticles().size() % columnCount != 0) ? .5f : 0) +
                (feed.getArticles().size() / columnCount)) * 10;
    }

    @Override
    protected final void onPageSelected(int position, long page) {
        int i = (int) page;
        if (columnCount * i >= (int) feed.getArticles().size()) {
           ((RssGalleryAdapter) listView.getAdapter()).getValidGroupIndex(i);
        }
        // The pager follows the adapter's group index for the position, not the row id.
        pager.setCurrentItem(((RssGalleryAdapter) listView.getAdapter()).getGroupIndex(position));
    }

    @Override
    protected final void sendItemMessage(View view) {
        int row = IntParser.parseInt(view.getTag().toString(), 0);
        // Example: row tag 2 tapped in column 1 with 4 columns gives article index 2 * 4 + 1 = 9,
        // sent as "sectionPosition|9".
        Message msg = Message.obtain(handler, 1, feed.getPosition()
                + "|" + (row * columnCount + touchedColumn));
        handler.sendMessage(msg);
    }

    private void updateColumns() {
        int width = DisplayUtils.getScreenSize().first;
        // Width is split evenly, dropping any remainder: 1080 pixels in 2 columns gives 540 each.
        columnCount = DisplayUtils.getRotation() == 0 ? 2 : 4;
        columnWidth = width / columnCount;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // Recomputed first, since the selection, dots and adapter grid below all depend on the new
        // column count.
        updateColumns();
        listView.setSelection(getInitialSelection());
        // As in bind, this count rounds up, so a partial last group gets a dot.
        pager.populateDots((int) Math.ceil((float) feed.getArticles().size() / columnCount), 0);
        RssGalleryAdapter adapter = (RssGalleryAdapter) listView.getAdapter();
        adapter.setGridSize(columnCount, columnWidth);
        adapter.notifyDataSetChanged();

    }
}
