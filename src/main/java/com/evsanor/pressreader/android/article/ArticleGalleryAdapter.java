/*
 * Supplies ViewPager pages for the gallery, one inflated layout per image, each showing the image,
 * caption, byline and an "n of m" counter. Pages whose bitmap is not yet in the shared LruCache
 * show a progress bar and queue a ThumbnailLoadTask. ThumbnailDisplayTask then stores the bitmap
 * and calls bindPage again on the page it finds by tag. Tapping a page toggles the caption overlay
 * through ToggleDataListener.
 */
package com.evsanor.pressreader.android.article;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.pagedata.Article2;
import com.evsanor.pressreader.android.view.RobotoFonts;

import java.util.List;

final class ArticleGalleryAdapter extends PagerAdapter {
    final android.support.v4.util.LruCache<Article2, Bitmap>	bitmaps;
    final List<Article2>				items;
    final ArticleGallery				gallery;

    ArticleGalleryAdapter(final ArticleGallery gallery, final List<Article2> images,
            final android.support.v4.util.LruCache<Article2, Bitmap> bitmaps) {
        this.gallery = gallery;
        this.items = images;
        this.bitmaps = bitmaps;
    }

	@Override
    public final int getCount() {
		return items.size();
    }

	@Override
    public final boolean isViewFromObject(final View view, final Object object) {
		// The page object returned by instantiateItem is the page view itself, so identity
		// comparison is enough.
		return view == object;
    }

	/**
	 * Runs both when a page is created and again when its thumbnail arrives, so it resets every
	 * field rather than assuming a fresh layout.
	 */
	final void bindPage(final View view, final Article2 item) {
        final ImageView imageView = (ImageView) view.findViewById(R.id.image);
        final TextView titleTextView = (TextView) view.findViewById(R.id.title);
        final TextView countTextView = (TextView) view.findViewById(R.id.index);
        final TextView byLineTextView = (TextView) view.findViewById(R.id.author);
        final ProgressBar progressBarView = (ProgressBar) view.findViewById(R.id.progressBar);
        final View dataLayout = view.findViewById(R.id.dataLayout);

        // Follows the gallery-wide flag, so a page built after a toggle matches the others.
        dataLayout.setVisibility(gallery.dataHidden ? View.INVISIBLE : View.VISIBLE);
        // Counter is 1-based: the third of five items gives arguments 3 and 5. It is hidden when
        // there is only one page.
        countTextView.setText(PressReaderApplication.instance.getString(R.string.title_page,
                items.indexOf(item) + 1, getCount()));
        countTextView.setVisibility(getCount() > 1 ? View.VISIBLE : View.INVISIBLE);

        // Cleared first because a rebind may find the caption or byline removed.
        byLineTextView.setText("");
        if (item.byline != null) {
            byLineTextView.setText(item.byline.text);
        }
        titleTextView.setText("");
        if (item.caption != null) {
            titleTextView.setText(item.caption.text);
        }

        // ThumbnailDisplayTask finds this page with findViewWithTag(item) to refresh it.
        view.setTag(item);

        Bitmap bitmap = bitmaps.get(item);
        // A null bitmap also clears the image, leaving only the spinner until the load finishes.
        progressBarView.setVisibility(bitmap != null ? View.GONE : View.VISIBLE);
        imageView.setImageBitmap(bitmap);
    }

	@Override
    public final Object instantiateItem(final ViewGroup container, final int position) {
		final View view = LayoutInflater.from(gallery.getContext()).inflate(
				R.layout.article_gallery_item, null);
		((TextView) view.findViewById(R.id.title)).setTypeface(RobotoFonts.robotoMedium);
		((TextView) view.findViewById(R.id.index)).setTypeface(RobotoFonts.robotoRegular);
		((TextView) view.findViewById(R.id.author)).setTypeface(RobotoFonts.robotoRegular);

        final Article2 item = items.get(position);
        bindPage(view, item);

        // Render height keeps the region's aspect ratio: width 1080 with a 400x300 rect gives
        // 1080*300/400 = 810.
        final int displayWidth = gallery.getImageMaxWidth();

        final int displayHeight = (int) (displayWidth * 1.0F * item.rect.height / item.rect.width);

        // A load is queued only on a cache miss, so revisiting a page reuses its bitmap.
        if (bitmaps.get(item) == null) {
            PressReaderApplication.instance.getTaskExecutor().submit(
                    new ThumbnailLoadTask(this, "Load thumbnail", item, displayWidth, displayHeight));
        }

		container.addView(view);
        view.setOnClickListener(new ToggleDataListener(this));
		return view;
	}

	@Override
    public final void destroyItem(final ViewGroup container, final int position, final Object object) {
		// Only the view is removed; its bitmap stays in the cache for later visits.
		container.removeView((View) object);
	}
}
