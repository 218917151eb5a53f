/*
 * Backs an AdapterView with one row per article, reporting Integer.MAX_VALUE items and wrapping
 * each position onto the section's articles so scrolling never reaches an end. getView inflates or
 * reuses a row, looks up its child views through bindViews, then fills title, date, description
 * and thumbnail from the wrapped article. bindViews leaves its results in shared fields, so those
 * fields describe only the most recently bound row, and subclasses must call it before setting any
 * view.
 */
package com.evsanor.pressreader.android.rss;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.se.rss.RssParser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adapter that cycles endlessly through the articles of an RSS section.
 */
public class RssItemAdapter extends BaseAdapter {

    /**
     * Formats publication times as a 0 to 11 hour with minutes, an AM/PM marker, weekday, month,
     * day and year.
     */
    protected DateFormat dateFormat = new SimpleDateFormat("K:mm a, EEE, MMM d, yyyy");

    protected RssParser.Section itemSource;

    protected ImageLoaderManager imageLoader;

    protected android.os.Handler handler;

    protected TextView           titleView;
    protected TextView           pubDateView;
    protected TextView           descriptionView;
    protected ImageView          thumbnailView;

    /**
     * Creates an adapter over the articles of the given section, loading thumbnails through the given image loader.
     */
    public RssItemAdapter(final android.os.Handler h, final RssParser.Section section, final ImageLoaderManager i) {
        itemSource = section;
        handler = h;
        imageLoader = i;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(final int position) {
        // The item and the id are both the wrapped article index, not the article itself.
        return getWrappedPosition(position);
    }

    @Override
    public long getItemId(final int position) {
        return getWrappedPosition(position);
    }
    
    protected int getWrappedPosition(final int position) {
        int wrappedPos = position;
        int articleCount = itemSource.getArticles().size();
        // Example: with 5 articles, position 12 maps to 2; positions below the count pass through,
        // and with no articles the position is returned unchanged.
        if (wrappedPos >= articleCount) {
            if (articleCount != 0) {
                wrappedPos = wrappedPos % articleCount;
            }
        }

        return wrappedPos;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View itemView;
        
        if (convertView == null) {
            itemView = LayoutInflater.from(PressReaderApplication.instance.getApplicationContext()).inflate(R.layout.rss_native_view_item, parent, false);
        } else {
            itemView = convertView;
        }

        bindViews(itemView);

        final int wrappedPos = getWrappedPosition(position);
        final RssParser.Article article = itemSource.getArticles().get(wrappedPos);
        // Html.fromHtml turns markup in the title and body into styled text.
        titleView.setText(Html.fromHtml(article.getTitle()), TextView.BufferType.SPANNABLE);
        pubDateView.setText(dateFormat.format(new Date(article.pubDate)));

        descriptionView.setText(Html.fromHtml(article.getBody()), TextView.BufferType.SPANNABLE);

        final String thumbnailUrl = article.thumbnailUrl;
        // Rows with a thumbnail URL show the image view and hand it to the image loader; rows
        // without one hide it.
        if (!IntParser.isEmpty(thumbnailUrl)) {
            thumbnailView.setVisibility(View.VISIBLE);
            imageLoader.loadBitmap(thumbnailView, thumbnailUrl);
        } else {
            thumbnailView.setVisibility(View.GONE);
        }
        
        // The tag holds the wrapped article index as a String.
        itemView.setTag(String.valueOf(wrappedPos));

        return itemView;
    }

    protected final void bindViews(final View itemView) {
        titleView = (TextView) itemView.findViewById(R.id.rss_item_title);
        pubDateView = (TextView) itemView.findViewById(R.id.rss_item_pub_date);
        descriptionView = (TextView) itemView.findViewById(R.id.rss_item_description);
        thumbnailView = (ImageView) itemView.findViewById(R.id.rss_item_thumbnail);
    }

}
