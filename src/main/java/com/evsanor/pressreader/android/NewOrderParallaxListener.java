/*
 * Moves the order thumbnail down by half the parallax scroll offset; the division is on integers,
 * so scrollY 7 moves it 3 pixels.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.view.ParallaxScrollView;

final class NewOrderParallaxListener implements ParallaxScrollView.ScrollListener {
   final NewOrder order;

   NewOrderParallaxListener(NewOrder order) {
      this.order = order;
   }

   @Override
   public final void onScrolled(int scrollY) {
      this.order.thumbnail.setTranslationY((float)(scrollY / 2));
   }
}
