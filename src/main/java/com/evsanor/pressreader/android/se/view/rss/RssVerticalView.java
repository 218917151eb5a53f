package com.evsanor.pressreader.android.se.view.rss;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.rss.RssListAdapter;
import com.evsanor.pressreader.android.se.AppSettings;
import com.evsanor.pressreader.android.se.rss.RssParser;
import com.evsanor.pressreader.android.view.decoration.SpacingItemDecoration;

/**
 * Vertical list of every feed section in a RecyclerView, with a progress bar until content loads.
 * initViews builds the views, creates a Handler and calls refreshIfStale; the XML constructor runs
 * it only when feeds are enabled and a URL is set, the plain constructor always.
 */
public class RssVerticalView extends BaseRssView {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RssListAdapter adapter;

    public RssVerticalView(Context context) {
        super(context);
        initViews(context);
    }

    public RssVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);

        AppSettings settings = ((AppSettings) PressReaderApplication.instance.getConfig());
        if (settings.rssSupported && !IntParser.isBlank(settings.rssUrl)) {
            initViews(context);
        }
    }

    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.rss_vertical_view, null);
        addView(rootView, new LinearLayout.LayoutParams(-1, -1));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rss_items_view);
        progressBar = (ProgressBar) rootView.findViewById(R.id.rss_loading_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Item changes do not resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(10));

        // Created on the constructing thread so a queued ViewRefreshListener has a handler to post
        // reloads to; setHandler can replace it.
        handler = new Handler();

        refreshIfStale();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected final void loadContent() {
        RssParser.FeedLoader content = new RssParser.FeedLoader();
        // On failure checkParseResult has already shown a toast, and the whole view is then
        // hidden.
        if (checkParseResult(content)) {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Each load creates a new adapter, replacing any earlier one; the image loader is set
            // before the data.
            adapter = new RssListAdapter();
            adapter.setImageLoader(imageLoader);
            recyclerView.setAdapter(adapter);

            adapter.setData(content.parser);
        }
        else {
            setVisibility(GONE);
        }
    }

    /**
     * When content is already loaded the adapter gets the new loader too; otherwise loadContent
     * picks it up from the field.
     */
    public void setImageLoaderManager(ImageLoaderManager imageLoader) {
        this.imageLoader = imageLoader;
        if (adapter != null) {
            adapter.setImageLoader(imageLoader);
        }
    }
}
