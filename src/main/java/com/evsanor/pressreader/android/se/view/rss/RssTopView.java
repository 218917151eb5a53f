package com.evsanor.pressreader.android.se.view.rss;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.se.rss.RssParser;

/**
 * Header view with the app logo and the first non-empty feed section, showing a loading view until
 * content arrives. The logo sends handler message 0; loadContent binds the embedded section view
 * to the first section with articles, or hides the whole header when parsing fails or every
 * section is empty.
 */
public class RssTopView extends BaseRssView {
    private RssNativeView nativeView;
    private View frame;
    private View loadingView;

    public RssTopView(Context context, Handler handler, ImageLoaderManager imageLoader) {
        super(context, handler);
        this.imageLoader = imageLoader;
        this.setLayoutParams(new LayoutParams(-1, -2));

        View rootView = LayoutInflater.from(context).inflate(R.layout.rss_header_view, null);
        addView(rootView, new LayoutParams(-1, -2));
        frame = findViewById(R.id.rss_view_frame);
        loadingView = findViewById(R.id.rss_loading);

        frame.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);

        nativeView = (RssNativeView) findViewById(R.id.rss_view);

        findViewById(R.id.app_logo).setOnClickListener(new LogoClickListener(this));

        // Last in the constructor because it may run loadContent at once, which needs the child
        // views found above.
        refreshIfStale();

    }

    @Override
    protected final void loadContent() {
        RssParser.FeedLoader content = new RssParser.FeedLoader();
        if (checkParseResult(content)) {
            RssParser parser = content.parser;
            int i = 0;
            while (i < parser.sections.size()) {
                RssParser.Section feed = parser.sections.get(i);
                if (feed.getArticles().size() != 0) {
                    nativeView.bind(handler, feed, imageLoader);
                    frame.setVisibility(VISIBLE);
                    loadingView.setVisibility(GONE);
                    return;
                }
                i++;
            }
        }
        setVisibility(GONE);
    }
}
