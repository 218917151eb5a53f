/*
 * Flattens a task's placeholder card by setting its elevation and maximum elevation to zero; the
 * placeholder must be a CardView, or the cast throws.
 */
package com.evsanor.pressreader.android.core.graphics;

import android.support.v7.widget.CardView;

final class CardFlatRunnable implements Runnable {
    final ImageLoaderManager.LoadGalleryItemTask cardHolder;

    CardFlatRunnable(ImageLoaderManager.LoadGalleryItemTask cardHolder) {
        this.cardHolder = cardHolder;
    }

    @Override
    public final void run() {
        CardView card = (CardView) cardHolder.placeholderView;
        card.setCardElevation(0f);
        card.setMaxCardElevation(0f);
    }
}
