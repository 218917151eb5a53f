/*
 * Copies the row's bitmap into its preview image. PageSliderPagesRow.updatePreview posts it to a
 * main-looper handler so that the ImageView is updated on the UI thread.
 */
package com.evsanor.pressreader.android.pageslider;

final class BitmapUpdateRunnable implements Runnable {
    final PageSliderPagesRow row;

    BitmapUpdateRunnable(PageSliderPagesRow pageSliderPagesRow) {
        this.row = pageSliderPagesRow;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.row.preview.setImageBitmap(this.row.bitmap);
    }
}
