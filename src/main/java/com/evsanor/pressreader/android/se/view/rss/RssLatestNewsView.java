package com.evsanor.pressreader.android.se.view.rss;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.se.AppSettings;
import com.evsanor.pressreader.android.se.rss.RssParser;

import java.util.Calendar;

/**
 * Full-screen container that stacks one grid section view per non-empty feed section, showing a
 * loading view until content arrives. The layout is built and a load started only when feeds are
 * enabled and a URL is set; otherwise the view stays empty.
 */
public class RssLatestNewsView extends BaseRssView {
    private View loadingView;
    private View frameParent;
    private LinearLayout frame;
    private Context context;

    public RssLatestNewsView(Context context, Handler handler, ImageLoaderManager imageLoader) {
        super(context, handler);
        this.context = context;
        this.imageLoader = imageLoader;
        this.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

        AppSettings settings = ((AppSettings) PressReaderApplication.instance.getConfig());
        if (settings.rssSupported && !IntParser.isBlank(settings.rssUrl)) {

            View rootView = LayoutInflater.from(context).inflate(R.layout.rss_top_news_view, null);
            addView(rootView, new LinearLayout.LayoutParams(-1, -1));

            frame = (LinearLayout) rootView.findViewById(R.id.rss_view_frame);
            frameParent = rootView.findViewById(R.id.rss_view_frame_parent);
            loadingView = rootView.findViewById(R.id.rss_loading);

            frameParent.setVisibility(GONE);
            loadingView.setVisibility(VISIBLE);


            // rssCopyright is a format string filled with the current year.
            String copyright = String.format(((AppSettings) PressReaderApplication.instance.getConfig()).rssCopyright,
                    Calendar.getInstance().get(Calendar.YEAR));
            TextView copyrightView = (TextView) rootView.findViewById(R.id.rss_copyright);
            copyrightView.setText(copyright);

            // Called last because it may run loadContent at once, which needs the frame and
            // loading views found above.
            refreshIfStale();



        }
    }

    @Override
    protected final void loadContent() {

        RssParser.FeedLoader content = new RssParser.FeedLoader();
        RssParser parser = content.parser;


        // The frame replaces the loading view before sections are added.
        frameParent.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);

        for (RssParser.Section section : parser.sections) {
            // Sections without articles get no view.
            if (section.getArticles().size() == 0) {
                continue;
            }

            RssNativeView item= new RssLatestNewsNativeView(context);
            item.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

            // Inserting before the frame's last child keeps that child at the bottom, with
            // sections above it in feed order.
            frame.addView(item, frame.getChildCount() - 1,
                    new LinearLayout.LayoutParams(-1, -2));
            item.bind(handler, section, imageLoader);

        }
    }
}
