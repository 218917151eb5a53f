/*
 * Drives a RecyclerView that flattens an RssParser's sections into one list: a Tag header with
 * each section's title, followed by that section's articles. Header rows use view type 1 and
 * article rows type 0, and onBindViewHolder casts both item and holder by that type. Each article
 * row's description is measured once after layout by an ItemLayoutListener, and the line count
 * kept per position decides, through ExpandRunnable, whether the expand button shows.
 */
package com.evsanor.pressreader.android.rss;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.se.rss.RssParser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Displays a vertical list of articles for the native rss view.
 */
public final class RssListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by all instances; formats times as day, short month, year and 12-hour time with an
     * AM/PM marker.
     */
    protected static DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");

    protected ArrayList<RssParser.TextItem> items = new ArrayList<>();
    /**
     * Description line counts keyed by adapter position; an entry is added only after a row's
     * description has been laid out.
     */
    protected HashMap<Integer, Integer> expandedLineCounts = new HashMap<>();

    protected ImageLoaderManager imageLoader;

    public final void setImageLoader(final ImageLoaderManager loader) {
        imageLoader = loader;
        // Rebinding every row lets thumbnails load now that a loader exists, since binding skips
        // thumbnails while the loader is null.
        notifyDataSetChanged();
    }

    public final void setData(final RssParser section) {
        // Positions shift when the data is replaced, so counts recorded for the old positions are
        // dropped along with the items.
        expandedLineCounts.clear();
        items.clear();

        for (final RssParser.Section sec : section.sections) {
            items.add(new RssParser.Tag(sec.getTitle()));
            items.addAll(sec.getArticles());
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getItemViewType(final int position) {
        // 1 marks a section header and 0 an article; onCreateViewHolder and onBindViewHolder
        // depend on these values.
        return items.get(position) instanceof RssParser.Tag ? 1 : 0;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final RecyclerView.ViewHolder holder;

        if (viewType == 1) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rss_vertical_view_header, parent, false);
            holder = new HeaderHolder(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rss_vertical_view_item, parent, false);
            holder = new ItemHolder(view);
        }

        return holder;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 1) {
            RssParser.Tag tag = (RssParser.Tag) items.get(position);
            ((HeaderHolder) holder).titleView.setText(tag.getTitle());
        } else {
            final RssParser.Article article = (RssParser.Article) items.get(position);
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.titleView.setText(article.getTitle());
            itemHolder.pubDateView.setText(dateFormat.format(new Date(article.pubDate)));

            itemHolder.publisherView.setText(article.author);

            // Only positions without a recorded count get a layout listener, which measures the
            // description and then calls bindExpandButton itself.
            if (expandedLineCounts.get(position) == null) {
                itemHolder.descriptionView.addOnLayoutChangeListener(new ItemLayoutListener(this, itemHolder, position));
            }

            // On a first bind this does nothing; the layout listener calls it again once the count
            // exists.
            bindExpandButton(itemHolder, position);
            itemHolder.descriptionView.setText(article.getBody());
            itemHolder.itemView.setOnClickListener(new ItemClickListener(this, article));
            itemHolder.starButton.setOnClickListener(new StarClickListener(this));

            // A thumbnail is shown only when a loader is set and the article has a thumbnail URL;
            // otherwise the image view is hidden.
            final boolean hasThumbnail = (imageLoader != null) && !IntParser.isEmpty(article.thumbnailUrl);
            if (hasThumbnail) {
                imageLoader.loadBitmap(itemHolder.thumbnailView, article.thumbnailUrl);
            }
            itemHolder.thumbnailView.setVisibility(hasThumbnail ? View.VISIBLE : View.GONE);
        }
    }

    protected final void bindExpandButton(final ItemHolder holder, final int position) {
        if (expandedLineCounts.get(position) != null) {
            // Posting runs the visibility change later on the UI thread instead of inside the
            // layout callback; nothing is posted until a count is recorded.
            holder.expandButton.post(new ExpandRunnable(this, holder, position));
        }
    }

    public static final class HeaderHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public HeaderHolder(final View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.channel_title);
        }
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView pubDateView;
        TextView publisherView;
        TextView descriptionView;
        ImageView thumbnailView;
        ImageView expandButton;
        ImageView starButton;

        public ItemHolder(final View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.rss_item_title);
            pubDateView = (TextView) itemView.findViewById(R.id.rss_item_pub_date);
            publisherView = (TextView) itemView.findViewById(R.id.rss_item_publisher);
            descriptionView = (TextView) itemView.findViewById(R.id.rss_item_description);
            thumbnailView = (ImageView) itemView.findViewById(R.id.rss_item_thumbnail);
            expandButton = (ImageView) itemView.findViewById(R.id.item_expand);
            starButton = (ImageView) itemView.findViewById(R.id.rss_item_star);
        }
    }
}
