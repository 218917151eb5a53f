/*
 * One-shot global layout listener that records the measured width of the article gallery and then
 * rebuilds the gallery with that width.
 */
package com.evsanor.pressreader.android;

final class GalleryLayoutListener
    implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{
    final ArticleImageGallery gallery;

    GalleryLayoutListener(ArticleImageGallery _pgallery)
    {
        super();
        gallery = _pgallery;
    }

    public final void onGlobalLayout()
    {
        // The listener removes itself first so later layout passes do not rebuild again; the width
        // is read here because views have no size until layout.
        gallery.findViewById(R.id.root_view).getViewTreeObserver().removeGlobalOnLayoutListener(this);
        gallery.galleryWidth = gallery.findViewById(R.id.article_gallery).getWidth();
        gallery.updateGallery();
    }
}
