package com.evsanor.pressreader.android.se.view.rss;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.rss.RssItemAdapter;
import com.evsanor.pressreader.android.se.rss.RssParser;
import com.evsanor.pressreader.android.view.DotPager;

/**
 * Horizontal gallery of one feed section with a title and dot pager, inflated when bind is called.
 * bind must come before any other method, as it sets the feed, handler and child views they use.
 * Subclasses override createAdapter, getInitialSelection, onPageSelected and sendItemMessage to
 * change layout and message content; the listener classes call the last two.
 */
public class RssNativeView extends LinearLayout {
    protected DotPager pager;
    protected RssListView listView;
    protected TextView titleView;
    protected RssParser.Section feed;
    protected Handler handler;
    protected Context context;

    public RssNativeView(Context context) {
        super(context);
        this.context = context;
    }

    public RssNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void bind(Handler handler, RssParser.Section feed, ImageLoaderManager imageLoader) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.rss_view, null);
        addView(rootView, new LayoutParams(-1, -2));
        this.handler = handler;
        this.feed = feed;
        titleView = (TextView) rootView.findViewById(R.id.rss_title);
        listView = (RssListView) rootView.findViewById(R.id.rss_list_view);
        pager = (DotPager) rootView.findViewById(R.id.pager);
        // The adapter is set before the selection, since setSelection indexes into its items.
        listView.setAdapter(createAdapter(imageLoader));
        listView.setSelection(getInitialSelection());
        // One dot per article, with the first dot active.
        pager.populateDots(this.feed.getArticles().size(), 0);
        listView.setLayoutParams(new LayoutParams(-1, -2));
        listView.setOnItemSelectedListener(new NativeItemSelectedListener(this));
        listView.setOnItemClickListener(new NativeItemClickListener(this));

    }

    protected RssItemAdapter createAdapter(ImageLoaderManager imageLoader) {
        return new RssItemAdapter(handler, feed, imageLoader);
    }

    protected int getInitialSelection() {
        // Example: 5 articles start the gallery at position 50.
        return feed.getArticles().size() * 10;
    }

    protected void onPageSelected(int position, long id) {
        // The dot index is the adapter's row id, not the gallery position.
        pager.setCurrentItem((int) id);
    }

    protected void sendItemMessage(View view) {
        // Message code 1 with "sectionPosition|tag", e.g. "2|7" for section 2 and an item tagged
        // 7.
        Message msg = Message.obtain(handler, 1, feed.getPosition() + "|" + view.getTag());
        handler.sendMessage(msg);
    }
}
