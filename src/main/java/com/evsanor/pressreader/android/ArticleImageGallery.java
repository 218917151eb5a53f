/*
 * Shows an image gallery whose links come from the intent's "resource_ids" list, with one
 * FIT_CENTER image view per link added to a LinearLayout. Each bitmap is loaded on its own thread
 * and handed back to the UI thread; a link that yields no bitmap leaves its view empty. Once the
 * root view has been laid out, the layout listener stores the width, and updateGallery applies it
 * to every image view.
 */
package com.evsanor.pressreader.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.core.pagedata.Adget;

import java.util.ArrayList;

/**
 * Full-screen gallery of a page region's images (the "resource_ids" extra: the region's gallery
 * links). Each image is one gallery width wide; the width is known after the first layout
 * (GalleryLayoutListener).
 */
public class ArticleImageGallery extends SleepTimerActivity {
    int galleryWidth;
    private LinearLayout images;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_image_gallery);
        images = (LinearLayout) findViewById(R.id.imagesLayout);
        ArrayList<String> links = getIntent().getStringArrayListExtra("resource_ids");
        // Without the extra no images are added, but the layout listener is still registered.
        if (links != null) {
            for (final String link : links) {
                final ImageView image = new ImageView(this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                images.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The load runs off the UI thread, and the view is only touched inside
                        // runOnUiThread.
                        final Bitmap bitmap = Adget.loadBitmap(link);
                        if (bitmap != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    image.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }
                }).start();
            }
        }
        findViewById(R.id.root_view).getViewTreeObserver().addOnGlobalLayoutListener(new GalleryLayoutListener(this));
    }

    /** Gives every image the gallery's width. */
    final void updateGallery() {
        for (int i = 0; i < images.getChildCount(); i++) {
            // Changing LayoutParams in place does not trigger a new layout, so requestLayout is
            // needed for the new width to show.
            images.getChildAt(i).getLayoutParams().width = galleryWidth;
            images.getChildAt(i).requestLayout();
        }
    }
}
