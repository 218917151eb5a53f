/*
 * Tap handler for gallery pages. It flips the gallery-wide dataHidden flag and applies it to the
 * tapped page's overlay at once, while other pages apply the flag when bindPage next runs for
 * them.
 */
package com.evsanor.pressreader.android.article;

import android.view.View;

import com.evsanor.pressreader.android.R;

final class ToggleDataListener implements View.OnClickListener {
    final ArticleGalleryAdapter adapter;

    ToggleDataListener(final ArticleGalleryAdapter source) {
        this.adapter = source;
    }

	@Override
	public final void onClick(final View view) {
        adapter.gallery.dataHidden = !adapter.gallery.dataHidden;
        view.findViewById(R.id.dataLayout).setVisibility(
                adapter.gallery.dataHidden ? View.INVISIBLE : View.VISIBLE);

        ArticleGallery.notifyDataToggled();
	}
}
