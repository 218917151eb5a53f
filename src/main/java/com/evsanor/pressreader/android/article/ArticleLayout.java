/*
 * Scrolling article reader view. It puts the inflated article layout inside an ArticleScrollView
 * with a status-bar scrim laid over it. bind resets every field and fills title, subtitle and
 * byline, then starts a TextLoadTask. When there is a current image it sizes the header and starts
 * a ThumbnailTask; otherwise it shows a toolbar spacer. Finally it lays out the other images
 * through ArticleImages. Tapping an image opens an ArticleGallery dialog that shares this view's
 * bitmap cache, and detaching cancels both tasks and empties that cache.
 */
package com.evsanor.pressreader.android.article;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.pagedata.Article2;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.view.RobotoFonts;

import java.util.List;

public class ArticleLayout extends ArticleLayoutBase {
	private AsyncTask<Void, Void, Void>	loadTask;
	private AsyncTask<Void, Void, Void>	imageTask;
	long								timestamp;
	/**
	 * Holds at most 20 bitmaps counted per entry, since sizeOf is not overridden. The gallery
	 * receives the same cache, so both views reuse the same thumbnails.
	 */
	android.support.v4.util.LruCache<Article2, Bitmap>	bitmapCache	= new android.support.v4.util.LruCache<Article2, Bitmap>(20);
	private ScrollView					scrollView;
	private View						statusBarScrim;
	private View								toolBarExtra;
	ImageView								imageView;
	TextView								imageTitleView;
	private TextView							titleView;
	private TextView							subTitleView;
	private TextView							authorView;
	TextView								textView;
	ArticleImages							articleImages;

	/**
	 * Opens a full screen gallery of the article's images, starting at the given one.
	 * @param image image to show first
	 */
	void showGallery(final Article2 image) {
		if (image != null) {
			Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar);
			ArticleGallery gallery = new ArticleGallery(getContext(), null);
			dialog.setContentView(gallery);
			dialog.setOnDismissListener(new GalleryDismissListener(this, gallery));
			// Gallery order is the strip's row order, with the header image first when it is not
			// already in the strip.
			List<Article2> images = articleImages.getImages();
			if (currentImage != null && !images.contains(currentImage)) {
				images.add(0, currentImage);
			}
			gallery.showImages(images, image, bitmapCache, pdfController);
			dialog.show();
		}
	}

	public ArticleLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		View content = LayoutInflater.from(context).inflate(R.layout.article_layout, null);
		GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureListener(this));
		scrollView = new ArticleScrollView(this, this.getContext(), gestureDetector);
		scrollView.addView(content);
		addView(scrollView);

		statusBarScrim = new View(getContext(), null);
		statusBarScrim.setVisibility(GONE);

		// Grey fallback for themes without colorPrimaryDark; the typed array is recycled in
		// finally, whichever branch runs.
		int colorDefaultScrim = Color.parseColor("#7f7f7f");
		final TypedArray obtainStyledAttributes = getContext().getTheme()
				.obtainStyledAttributes(new int[] { R.attr.colorPrimaryDark });
		try {
			if (obtainStyledAttributes != null && obtainStyledAttributes.length() > 0) {
				statusBarScrim.setBackgroundColor(obtainStyledAttributes.getColor(0, colorDefaultScrim));
			} else {
				statusBarScrim.setBackgroundColor(colorDefaultScrim);
			}
		} finally {
			if (obtainStyledAttributes != null) {
				obtainStyledAttributes.recycle();
			}
		}

		addView(statusBarScrim);

		// The layout params only exist after addView above, so this must follow it. The scrim is
		// hidden below API 19.
		statusBarScrim.getLayoutParams().height = getStatusBarHeight();
		statusBarScrim.setVisibility(android.os.Build.VERSION.SDK_INT < 19 ? GONE : VISIBLE);

		toolBarExtra = findViewById(R.id.toolBarExtra);
		imageView = (ImageView) findViewById(R.id.image);
		imageTitleView = (TextView) findViewById(R.id.imageTitle);
		titleView = (TextView) findViewById(R.id.title);
		subTitleView = (TextView) findViewById(R.id.subTitle);
		authorView = (TextView) findViewById(R.id.author);
		textView = (TextView) findViewById(R.id.text);
		articleImages = (ArticleImages) findViewById(R.id.articleImages);

		imageTitleView.setTypeface(RobotoFonts.robotoMedium);
		titleView.setTypeface(RobotoFonts.robotoMedium);
		subTitleView.setTypeface(RobotoFonts.robotoRegular);
		authorView.setTypeface(RobotoFonts.robotoLight);
		textView.setTypeface(RobotoFonts.robotoLight);
		textView.setLineSpacing(5 * ScreenUtils.density, 1);

		articleImages.setListener(new ImageTapListener(this));
		imageView.setOnClickListener(new TagClickListener(this));

		updateTextSizes();
	}

	@Override
	public int getTopImageHeight() {
		return imageView.getVisibility() == VISIBLE ? imageView.getLayoutParams().height : 0;
	}

	final void setStatusBarAlpha(final int position) {
		if (imageView.getVisibility() == VISIBLE && position < imageView.getLayoutParams().height) {
			// spaceLeft is how much of the header image is still below the scroll position.
			// Example with a 72 px scrim: 36 px left gives 1 - 36*0.5/72 = 0.75, so the alpha
			// rises from 0.5 toward opaque as the image scrolls away.
			final float spaceLeft = imageView.getLayoutParams().height - position;
			if (spaceLeft >= statusBarScrim.getLayoutParams().height) {
				// top hidden 50%
				statusBarScrim.setAlpha(0.5f);
			} else {
				statusBarScrim.setAlpha(1 - spaceLeft * 0.5f / statusBarScrim.getLayoutParams().height);
			}
		} else {
			statusBarScrim.setAlpha(1.0f);
		}
	}

	@Override
	public final void updateTextSizes() {
		// Zoom 1 adds nothing and each further level adds 5sp: at level 3 the title is 40sp. The
		// image caption stays at 12sp.
		int additionalIncrement = Math.max(0, (zoomLevel - 1) * 5);
		imageTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30 + additionalIncrement);
		subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17 + additionalIncrement);
		authorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + additionalIncrement);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + additionalIncrement);
	}

	@Override
	public final void resetScroll() {
		scrollView.scrollTo(0, 0);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Tasks are cancelled without interrupting, and the image strip is marked detached so its
		// loads stop as well. The shared cache is cleared so the bitmaps do not outlive the view.
		if (loadTask != null) {
			loadTask.cancel(false);
			loadTask = null;
		}
		if (imageTask != null) {
			imageTask.cancel(false);
			imageTask = null;
		}
		articleImages.detached = true;
		bitmapCache.evictAll();
		super.onDetachedFromWindow();
	}

	/**
	 * Get max width for images
	 * @return image max display width
	 */
	private int getImageMaxWidth() {
		Rect rect = new Rect();
		Window w = ((Activity) getContext()).getWindow();
		w.getDecorView().getWindowVisibleDisplayFrame(rect);
		int window_width = rect.width();
		int real_width = window_width == 0 ? getResources().getDisplayMetrics().widthPixels : window_width;
		return real_width;
	}

	@Override
	public final void bind(final Article article, final String articleKey, final Article2 currentImage) {
		final int imageMaxWidth = getImageMaxWidth();

		// Previous loads are cancelled with interruption because the article they belong to is
		// being replaced.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if (imageTask != null) {
			imageTask.cancel(true);
		}
		articleImages.setVisibility(View.INVISIBLE);

		this.article = article;
		this.articleKey = articleKey;
		this.currentImage = currentImage;
		titleView.setText("");
		titleView.setVisibility(GONE);
		if (article.title != null && article.title.text != null && !TextUtils.isEmpty(article.title.text)) {
			titleView.setText(article.title.text);
			titleView.setVisibility(VISIBLE);
		}
		subTitleView.setText("");
		subTitleView.setVisibility(GONE);
		if (article.subtitle != null && article.subtitle.text != null && !TextUtils.isEmpty(article.subtitle.text)) {
			subTitleView.setText(article.subtitle.text);
			subTitleView.setVisibility(VISIBLE);
		}
		authorView.setText("");
		authorView.setVisibility(GONE);
		if (article.byline != null && !TextUtils.isEmpty(article.byline.text)) {
			authorView.setText((article.byline.text));
			authorView.setVisibility(VISIBLE);
		}

		// Started only after article, articleKey and currentImage are assigned above.
		loadTask = new TextLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		imageTitleView.setVisibility(GONE);
		imageTitleView.setText("");

		imageView.setVisibility(View.GONE);
		imageView.setImageBitmap(null);
		// The tag holds the current image, possibly null, and the check below chooses the header
		// or spacer path from it.
		imageView.setTag(currentImage);

		int displayHeight;
		if (currentImage != null) {
			int displayWidth = imageMaxWidth;
			// Aspect-ratio height at full width, capped at 45% of the screen height: a 400x600
			// rect at width 1080 gives 1620, capped to 864 on a 1920 px screen.
			displayHeight = (int) (displayWidth * 1.0F * currentImage.rect.height / currentImage.rect.width);

			Display defaultDisplay = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			defaultDisplay.getMetrics(metrics);
			int maxImageHeight = (int) Math.min(displayHeight, metrics.heightPixels * 0.45F);

			imageView.setVisibility(View.VISIBLE);
			imageView.getLayoutParams().height = maxImageHeight;
			imageView.requestLayout();
		}

		// The header starts unscrolled, so the scrim alpha is reset for scroll position 0.
		setStatusBarAlpha(0);

		if (imageView.getTag() != null) {
			toolBarExtra.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);

			int width = imageMaxWidth;
			int height = imageView.getLayoutParams().height;
			// The thumbnail is rendered at the capped header height, not the full aspect-ratio
			// height.
			imageTask = new ThumbnailTask(this, width, height)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// Without a header image, a spacer of 44dp plus the status bar height is shown on
				// KitKat and later.
				toolBarExtra.getLayoutParams().height = ScreenUtils.dpToPx(44) + getStatusBarHeight();
			}
			toolBarExtra.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
		}

		// The strip's width is the maximum image width less 20dp on each side.
		articleImages.layoutImages(this.article, this.currentImage, pdfController,
				imageMaxWidth - ScreenUtils.dpToPx(8 + 12) * 2);
		scrollView.requestLayout();
	}

	private int getStatusBarHeight() {
		return ScreenUtils.getStatusBarHeight();
	}

	@Override
	public final void refresh() {
		// Rebinds the same article, which reruns the whole cancel, reset and load sequence.
		bind(article, articleKey, currentImage);
	}
}
