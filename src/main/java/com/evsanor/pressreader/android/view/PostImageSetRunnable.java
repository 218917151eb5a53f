/*
 * Runnable that invalidates the OrderImageView, so that the view is drawn again after the new
 * image is set.
 */
package com.evsanor.pressreader.android.view;

/**
 * Redraws the thumbnail and its download overlay a moment after a new image is set.
 */
final class PostImageSetRunnable implements Runnable {
    final OrderImageView imageView;

    PostImageSetRunnable(OrderImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        imageView.invalidate();
    }
}
