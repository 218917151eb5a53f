/*
 * Fills a horizontal gallery in which each page is a row of up to `columns` article views, cycling
 * endlessly through the section's articles. Page positions map to a group index, and group g shows
 * articles g*columns through g*columns+columns-1. Each column is bound through the inherited
 * bindViews, which stores child views in shared adapter fields, so its text and thumbnail must be
 * set right after binding. Thumbnails come only from files already in the on-disk image cache, not
 * from the image loader.
 */
package com.evsanor.pressreader.android.rss;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.se.rss.RssParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Displays an infinite gallery of articles with several articles on each "page".
 */
public final class RssGalleryAdapter extends RssItemAdapter {

    /**
     * Number of articles per page; it stays 1 until setGridSize is called, and columnWidth stays 0
     * until then.
     */
    private int            columns     =   1;
    private int            columnWidth;

    public RssGalleryAdapter(final Handler h, final RssParser.Section section, final ImageLoaderManager imageLoader) {
        super(h, section, imageLoader);
    }

    public final void setGridSize(final int gridSize, final int gridColumnWidth) {
        columns = gridSize;
        columnWidth = gridColumnWidth;
    }

    @Override
    protected final int getWrappedPosition(final int position) {
        int wrappedPosition = position;
        final int articleCount = itemSource.getArticles().size();
        if (wrappedPosition >= articleCount && articleCount != 0) {
            wrappedPosition = wrappedPosition % articleCount;
        }

        return wrappedPosition;
    }

    /**
     * Returns the group represented by the specified position, in which all the list items on a set of grids all live
     * together.
     *
     * @param position
     *            the position for which to get a group index.
     * @return the group represented by the specified position.
     */
    public final int getGroupIndex(final int position) {
        // Positions cycle over the number of pages, ceil(articles / columns); for example, 7
        // articles in 3 columns give 3 pages, so position 5 is group 2. With no articles the
        // divisor is 0 and the int modulo throws ArithmeticException.
        return position % (int) Math.ceil(((float) itemSource.getArticles().size()) / columns);
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        LinearLayout gridView;

        gridView = new LinearLayout(PressReaderApplication.instance.getApplicationContext());
        gridView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setOrientation(LinearLayout.HORIZONTAL);

        int groupIndex = getGroupIndex(position);
        gridView.setTag(groupIndex);

        for (int colIndex = 0; colIndex < columns; colIndex++) {
            View itemToDraw;

            if (convertView == null) {
                itemToDraw = LayoutInflater.from(PressReaderApplication.instance.getApplicationContext()).inflate(R.layout.rss_native_view_item_latest_news, parent, false);
            } else {
                itemToDraw = convertView;
            }
            bindViews(itemToDraw);

            // Example: group 2 with 3 columns draws articles 6, 7 and 8; with 7 articles, column 1
            // is past the end, so the page holds only article 6.
            int itemIndex = groupIndex * columns + colIndex;
            ArrayList<RssParser.Article> articles = itemSource.getArticles();
            if (articles.size() <= itemIndex) {
                if (colIndex > 0) {
                    // Stop drawing columns if running out of list items
                    return gridView;
                } else {
                    // Make sure to always draw at least one list item (otherwise the gallery won't work).
                    groupIndex = getValidGroupIndex(groupIndex);
                    itemIndex = groupIndex * columns + colIndex;
                }
            }

            final RssParser.Article article = articles.get(itemIndex);

            final String url = article.thumbnailUrl;
            // Thumbnails are read from the on-disk rss_images cache, in a folder named after the date in the URL.
            if (!IntParser.isEmpty(url)) {
                String dateDir = "/1900/01/01/";
                // The pattern finds a /YYYY/MM/DD/ segment whose parts may be separated by '-', a
                // space, '/' or '.'; without a match the default directory is used.
                Matcher matcher = Pattern
                        .compile("/((19|20)\\d\\d)[- /.](0[1-9]|1[012])[- /.](0[1-9]|[12][0-9]|3[01])/")
                        .matcher(url);

                if (matcher.find()) {
                    dateDir = url.substring(matcher.start(), matcher.end());
                }

                String[] dateDirSplit = dateDir.split("[- /.]");
                // The match starts with a separator, so the split's first element is empty and
                // elements 1 to 3 are year, month and day, joined as YYYY_MM_DD.
                dateDir = dateDirSplit[1] + '_' + dateDirSplit[2] + '_' + dateDirSplit[3];

                String[] imageFileSplit = url.split("/");
                String imageFileName = imageFileSplit[imageFileSplit.length - 1];

                // The cached file is rss_images/YYYY_MM_DD/<last URL segment> under the storage
                // directory; if it is absent, the thumbnail's visibility and the description's
                // line limit stay as the reused view had them.
                File image = new File(new File(new File(DataStorageHelper.getStorageDir(true), "rss_images"), dateDir), imageFileName);
                if (image.exists()) {
                    descriptionView.setMaxLines(2);

                    thumbnailView.setVisibility(View.VISIBLE);
                    thumbnailView.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));
                }
            } else {
                descriptionView.setMaxLines(6);
                thumbnailView.setVisibility(View.GONE);
            }

            titleView.setText(Html.fromHtml(article.getTitle()), TextView.BufferType.SPANNABLE);
            pubDateView.setText(dateFormat.format(new Date(article.pubDate)));
            descriptionView.setText(Html.fromHtml(article.getBody()), TextView.BufferType.SPANNABLE);

            // Both the row and each item carry the group index, the row as an Integer and each
            // item as a String.
            itemToDraw.setTag(String.valueOf(groupIndex));

            gridView.addView(itemToDraw, new Gallery.LayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        }

        return gridView;
    }

    /**
     * Used when a page's first column has no article: with fewer articles than columns it falls
     * back to group 0, otherwise the index is wrapped again through getGroupIndex.
     */
    public final int getValidGroupIndex(final int groupIndex) {
        // if there are more columns than list items, return 0. Otherwise, do the natural thing.
        return itemSource.getArticles().size() < columns ? 0 : getGroupIndex(groupIndex);
    }
    
}
