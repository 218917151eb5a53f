/*
 * Draws one newspaper issue tile, either as a list row with a thumbnail and text or as a cover in
 * one of the grid or newsstand layouts. The owner calls bindProgressViews first if there is a
 * download indicator, then bind, which sizes the view, builds the title StaticLayouts and the
 * supplement count text, and fetches the cover from the LruCache or through the subclass's
 * onLoadImage. Bitmaps come back through setImageBitmap into applyBitmap. onDraw draws list rows
 * itself, hands every other mode to drawGridItem, and then sets the indicator's state from the
 * bound library item. All paints and drawables are static and built once from application
 * resources, so every instance shares them and sets a drawable's bounds right before drawing it.
 * Subclasses switch on ribbons, overlays, the lock and the selection by overriding hook methods
 * that return false or draw nothing by default.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.ads.Publication;
import com.evsanor.pressreader.android.core.downloading.AdDownloadTask;
import com.evsanor.pressreader.android.core.downloading.AdDownloader;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager.ImageRequest;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.localstore.NewspaperDownloadProgress.DownloadState;
import com.evsanor.pressreader.android.localstore.NewspapersBaseAdapter.ViewMode;
import com.evsanor.pressreader.android.mylibrary.LibraryItem;
import com.evsanor.pressreader.android.view.CarouselView;
import com.evsanor.pressreader.android.view.ImageBitmapTarget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Subclasses must implement onLoadImage and may override the has/draw/is hooks. The interfaces
 * supply refresh, getContentPadding and setImageBitmap.
 */
public abstract class NewspaperItemView extends View implements ItemHost, CarouselView.PaddedView, ImageBitmapTarget
{
	/**
	 * Converted from dp with the screen density. It is the left inset of grid titles, and bind
	 * subtracts it three times from the cover width to get the title width.
	 */
	public static final int marginDefault = (int) (8 * ScreenUtils.density);
	/**
	 * 10dp on tablets and 7.5dp elsewhere, truncated to whole pixels. For example, a phone with
	 * density 2 gets (int)(10*2*0.75) = 15 px. computePadding uses it as a floor for the top
	 * padding.
	 */
	protected static final int minPaddingTop = (int) (10 * ScreenUtils.density * (ScreenUtils.isTablet() ? 1 : 0.75f));
	protected static final int minPaddingSide = (int) (10 * ScreenUtils.density * (ScreenUtils.isTablet() ? 1 : 0.75f));
	protected static final float titleSpacing = 3 * ScreenUtils.density;
	/**
	 * One Rect shared by all views. The static block fills it once from the padding of the
	 * supplements clip drawable, and it insets the count text inside the clip badge.
	 */
	protected static final Rect clipPadding = new Rect();
	private static final int supplementLeftPadding = (int) (6 * ScreenUtils.density);
    private static final int supplementTopPadding = (int) (3 * ScreenUtils.density);
	private static final int supplementBottomPadding = (int) (3 * ScreenUtils.density);
	private static final int separatorThin = (int) (1 * ScreenUtils.density);
	/**
	 * The newsstand title area starts with a thin dark line and a thick band in the background
	 * colour, followed by the base drawable. getTotalSeparatorHeight adds these two values and 1.
	 */
	private static final int separatorThick = (int) (7 * ScreenUtils.density);
	/**
	 * Height of the band drawn above the newsstand title behind the supplement count text.
	 * newsstandAuthorOffset moves that text's baseline down inside the band.
	 */
	private static final int newsstandTitleOffset = (int)(100 * ScreenUtils.density);
	private static final int newsstandAuthorOffset = (int)(40 * ScreenUtils.density);
	private static final int ribbonIconOffset = (int)(14 * ScreenUtils.density);
	protected static final int rightIconMargin = (int) (10 * ScreenUtils.density);
	public static final float cornerRadius = 8 * ScreenUtils.density;
    public static final float overlayPadding = 5 * ScreenUtils.density;
    protected static final float overlayMargin = 20 * ScreenUtils.density;
	/**
	 * Extra width to the right of the cover for the stacked supplement edges. bind adds it to the
	 * layout width in every mode except List, and drawGridItem splits it among the cells of
	 * shadowPaintGrid.
	 */
	public static final int supplementWidth = (int) (6 * ScreenUtils.density);
	
	/**
	 * Placeholder item returned when no usable library item is bound. onDraw compares by identity
	 * against it to pick the Cloud or Stopped state.
	 */
	private static final LibraryItem emptyLibraryItem;
	protected static final Drawable lockIcon;
	protected static final Drawable issueShadow;
	protected static final Drawable carouselShadow;
	protected static final Drawable shadowSmall;
	protected static final Drawable newsstandBase;
	protected static final Drawable newsstandGradient;
	protected static final Drawable newsstandShadow;
	/**
	 * 52dp on tablets and 38dp elsewhere. Newsstand tiles use titleHeightLarge (64dp) instead, and
	 * getTitleHeight adjusts both per mode.
	 */
	protected static final float titleHeight;
	protected static final float titleHeightLarge;
	protected static final float newsstandGradientHeight;
	protected static final Drawable favoriteIcon;
	protected static final Drawable ribbonFree;
	private static final Drawable logoLoader;
	protected static final Drawable ribbonNew;
	protected static final Drawable ribbonFreeCut;
	protected static final Drawable ribbonNewCut;
	protected static final Drawable supplementsClip;
	
	
	protected static final Paint splitterPaint;
	protected static final Paint titleBackgroundPaint;
	public static final Paint tintPaint;
	
	protected static final TextPaint titlePaint;
	protected static final TextPaint titlePlainPaint;
	protected static final TextPaint subtitlePaint;
	protected static final Paint greenTextPaint;
	protected static final Paint freeBackgroundPaint;
	protected static final TextPaint centeredTextPaint;
	protected static final TextPaint bodyTextPaint;
	protected static final TextPaint greyTextPaint;
	protected static final Paint whiteTextPaint;
	
	/**
	 * Holds the shrunk TextPaints that drawRibbon builds, keyed by view mode plus ribbon text. The
	 * fitting loop therefore runs once per key across all views, not on every draw.
	 */
	protected static final HashMap<String, TextPaint> textPaintCache;
	/**
	 * Pixel height of a fixed sample string's bounds in titlePaint. getTitleTextHeight returns it
	 * for one-line titles, so those titles take the same height whatever their letters.
	 */
	protected static final float textHeight;
	
	/**
	 * Sizes of 21, 17 and 14 sp. getTitlePaintForLines picks one of them when a list title takes
	 * one, two or more lines.
	 */
	protected static final TextPaint titlePaintLarge;
	protected static final TextPaint titlePaintMedium;
	protected static final TextPaint titlePaintSmall;
	
	public static final TextPaint subtitlePaintLarge;
	public static final TextPaint subtitlePaintMedium;
	public static final TextPaint subtitlePaintSmall;
	
	private static final Drawable arrowDarkIcon;
	private static final Drawable arrowLightIcon;
	private static final Paint backgroundPaint;
    private static final Paint dividerDarkPaint;
	private static final Paint splitter1Paint;
	private static final Paint splitter2Paint;
	
	private static final Paint darkPaint;
	private static final Paint supplementCountPaint;
	private static final TextPaint supplementTextPaint;
	/**
	 * Two rows of three fills, drawn as a stepped stripe pattern to the right of a cover that has
	 * supplements.
	 */
	private static final Paint[][] shadowPaintGrid;
	
	protected static final Drawable selectedBackground;
	public static final Drawable downloadIcon;
    protected static final Drawable plasticBagIcon;
	protected static final Drawable smartLabelIcon;
	protected static final Drawable smartLabelGrayIcon;
	
	public static final Paint greenFillPaint;
	public static final Paint blackPaint;
	public static final Paint lightGreyPaint;
	public static final Paint translucentBlackPaint;
	private static final Paint supplementBgPaint;
	
	/**
	 * Single-line layouts for the date and title parts, laid side by side in list rows. When a
	 * date is given it is at index 0. bind creates a new list each time.
	 */
	public LayoutList titleLayouts;
	
	
	/**
	 * Up to five title pieces. bind joins them, in the order first, second, fourth, fifth, third,
	 * with " / " between them.
	 */
	public static final class TitleParts
	{
		public String first;
		public String second;
		public String third;
		public String fourth;
		public String fifth;
	}
	
	/**
	 * Each StaticLayout here is made just wide enough to hold its text on one line. getWidth then
	 * gives the piece's width, and onDraw uses that to place pieces one after another.
	 */
	public static final class LayoutList extends ArrayList<StaticLayout>
	{
		/**
		 * Scratch Rect reused by every insertLine call on this list.
		 */
		private Rect bounds = new Rect();
		protected LayoutList()
		{
			super();
		}
		
		public final void addLine(final String text, final TextPaint paint)
		{
			// Appends by inserting at the current size, so the new line goes to the end.
			insertLine(size(), text, paint);
		}
		
		public final void insertLine(final int index, final String text, final TextPaint paint)
		{
			// getTextBounds gives the ink bounds of the text. These can be narrower than the width
			// the layout needs, so the first try may wrap.
			paint.getTextBounds(text, 0, text.length(), bounds);
			int width = bounds.width();
			StaticLayout layout = null;
			// widen until the text fits on a single line
			do
			{
				layout = new StaticLayout(text, paint, width, Alignment.ALIGN_NORMAL, 1, 1, false);
				width++;
			} while(layout.getLineCount() > 1);
			// Inserts at the given index, so later entries move up by one.
			add(index, layout);

		}
	}

	/**
	 * Set by bind and read by onDraw, getTitlePaint, getTitleHeight and drawRibbon. Within this
	 * class bind sets it together with itemInfo and titleLayout, so the itemInfo null check in
	 * onDraw covers drawing before the first bind.
	 */
	public ViewMode viewType;

	/**
	 * Optional child found by bindProgressViews. When it is present, bind reserves 44dp for it and
	 * positions it, and onDraw sets its state on every draw.
	 */
	private NewspaperDownloadProgress downloadProgress;
	
	/**
	 * Runs once when the class loads and reads every resource through
	 * PressReaderApplication.instance, so the application must already be set up. Each drawable is
	 * mutate()d, so the alpha and bounds changes made here and in drawing do not reach other users
	 * of the same resource.
	 */
	static
	{
		// columns of the supplement stack colours, one entry per row
		final String[] colors2_1 = { "#888888", "#787878" };
		final String[] colors2_3 = { "#B7B7B7", "#9E9E9E" };
		final String[] colors2_5 = { "#CBCBCB", "#B3B3B3" };
		
		// Wraps a new MyLibraryItem so that the placeholder has an issue object for drawGridItem
		// to read.
		emptyLibraryItem = new LibraryItem(new MyLibraryItem());
		lockIcon = PressReaderApplication.instance.getResources().getDrawable(R.drawable.i_e_lock).mutate();
		
		issueShadow = PressReaderApplication.instance.getResources().getDrawable(R.drawable.issue_shadow).mutate();
		carouselShadow = PressReaderApplication.instance.getResources().getDrawable(R.drawable.carousel_shadow).mutate();
		shadowSmall = PressReaderApplication.instance.getResources().getDrawable(R.drawable.shadow2).mutate();
		newsstandBase = PressReaderApplication.instance.getResources().getDrawable(R.drawable.newsstand_base).mutate();
		newsstandGradient = PressReaderApplication.instance.getResources().getDrawable(R.drawable.newsstand_gradient).mutate();
		newsstandShadow = PressReaderApplication.instance.getResources().getDrawable(R.drawable.newsstand_shadow).mutate();
		
		titleHeight = (ScreenUtils.isTablet() ? 52 : 38) * ScreenUtils.density;
		titleHeightLarge = 64 * ScreenUtils.density;
		newsstandGradientHeight = 40 * ScreenUtils.density;
		
		favoriteIcon = PressReaderApplication.instance.getResources().getDrawable(R.drawable.i_favorite).mutate();
		// Intrinsic bounds are set here because drawRibbon draws ribbons at the origin after
		// translating and rotating the canvas. The favourite icon's bounds are replaced again
		// whenever it is drawn.
		favoriteIcon.setBounds(0, 0, favoriteIcon.getIntrinsicWidth(), favoriteIcon.getIntrinsicHeight());
		
		ribbonFree = PressReaderApplication.instance.getResources().getDrawable(R.drawable.ribbon_free).mutate();
		ribbonFree.setBounds(0, 0, ribbonFree.getIntrinsicWidth(), ribbonFree.getIntrinsicHeight());
		
		logoLoader = PressReaderApplication.instance.getResources().getDrawable(R.drawable.logo_loader).mutate();
		// An alpha of 38 out of 255 draws the placeholder logo at about 15% opacity.
		logoLoader.setAlpha(38);
		
		ribbonNew = PressReaderApplication.instance.getResources().getDrawable(R.drawable.ribbon_new).mutate();
		ribbonNew.setBounds(0, 0, ribbonNew.getIntrinsicWidth(), ribbonNew.getIntrinsicHeight());
		
		ribbonFreeCut = PressReaderApplication.instance.getResources().getDrawable(R.drawable.ribbon_free_cut).mutate();
		ribbonFreeCut.setBounds(0, 0, ribbonFreeCut.getIntrinsicWidth(), ribbonFreeCut.getIntrinsicHeight());
		
		ribbonNewCut = PressReaderApplication.instance.getResources().getDrawable(R.drawable.ribbon_new_cut).mutate();
		ribbonNewCut.setBounds(0, 0, ribbonNewCut.getIntrinsicWidth(), ribbonNewCut.getIntrinsicHeight());
		
		supplementsClip = PressReaderApplication.instance.getResources().getDrawable(R.drawable.supplements_clip).mutate();
		// Fills clipPadding with the clip drawable's own padding, which then widens the clip badge
		// and offsets its text.
		supplementsClip.getPadding(clipPadding);
		
		splitterPaint = new Paint();
		splitterPaint.setAntiAlias(true);
		splitterPaint.setColor(PressReaderApplication.instance.getResources().getColor(R.color.menu_item_splitter));
		splitterPaint.setStyle(Style.FILL);
		
		titleBackgroundPaint = new Paint();
		titleBackgroundPaint.setAntiAlias(true);
		titleBackgroundPaint.setColor(PressReaderApplication.instance.getResources().getColor(R.color.newspaper_item_view_title_bg));
		titleBackgroundPaint.setStyle(Style.FILL);
		
		tintPaint = new Paint();
		tintPaint.setAntiAlias(true);
		tintPaint.setStyle(Style.FILL);
		tintPaint.setColor(PressReaderApplication.instance.getResources().getColor(R.color.newspaper_item_tint));
		
		// These sizes are in sp, and applyDimension turns them into pixels with the display's
		// scaled density. Titles use 14 or 11 sp and subtitles 13 or 10 sp, on tablets or other
		// devices.
		final int textSizeLarge = ScreenUtils.isTablet() ? 14: 11;
		final int textSizeMedium = ScreenUtils.isTablet() ? 13: 10;
		
		titlePaint = new TextPaint();
		titlePaint.setAntiAlias(true);
		titlePaint.setColor(Color.WHITE);
		titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
		titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeLarge, PressReaderApplication.instance.getResources().getDisplayMetrics()));
		
		// Same as titlePaint but with the regular typeface. bind uses it for carousel tiles.
		titlePlainPaint = new TextPaint(titlePaint);
		titlePlainPaint.setTypeface(Typeface.DEFAULT);
		
		subtitlePaint = new TextPaint();
		subtitlePaint.setAntiAlias(true);
		subtitlePaint.setColor(Color.parseColor("#CDC7C7"));
		subtitlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeMedium, PressReaderApplication.instance.getResources().getDisplayMetrics()));
		
		greenTextPaint = new TextPaint();
		greenTextPaint.setAntiAlias(true);
		greenTextPaint.setStyle(Style.FILL);
		greenTextPaint.setColor(PressReaderApplication.instance.getResources().getColor(R.color.pressreader_main_green));
		
		freeBackgroundPaint = new TextPaint();
		freeBackgroundPaint.setAntiAlias(true);
		freeBackgroundPaint.setStyle(Style.FILL);
		freeBackgroundPaint.setColor(PressReaderApplication.instance.getResources().getColor(R.color.label_free_background));
		
		final int bodyTextSize = ScreenUtils.isTablet() ? 16 : 12;
		
		centeredTextPaint = new TextPaint();
		centeredTextPaint.setAntiAlias(true);
		centeredTextPaint.setColor(Color.WHITE);
		centeredTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		centeredTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, PressReaderApplication.instance.getResources().getDisplayMetrics()));
		centeredTextPaint.setTextAlign(Paint.Align.CENTER);
		
		// Copied from subtitlePaint, so it keeps that grey colour, with a larger body text size.
		bodyTextPaint = new TextPaint(subtitlePaint);
		bodyTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, bodyTextSize, PressReaderApplication.instance.getResources().getDisplayMetrics()));
		
		greyTextPaint = new TextPaint(bodyTextPaint);
		greyTextPaint.setColor(PressReaderApplication.instance.getResources().getColor(R.color.grey_dark));
		
		whiteTextPaint = new TextPaint(bodyTextPaint);
		whiteTextPaint.setColor(Color.WHITE);
		
		textPaintCache = new LinkedHashMap<String, TextPaint>(2);
		
		Rect bounds = new Rect();
		// Measures the fixed sample string to fix textHeight, the height of a one-line title.
		titlePaint.getTextBounds("WjqLDM", 0, "WjqLDM".length(), bounds);
		textHeight = bounds.height();
		
		Rect layoutBounds = new Rect();
		subtitlePaint.getTextBounds("WjqLDM", 0, "WjqLDM".length(), layoutBounds);
		
		final float titleTextSizeLarge = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 21f, PressReaderApplication.instance.getResources().getDisplayMetrics());
		final float titleTextSizeMedium = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17f, PressReaderApplication.instance.getResources().getDisplayMetrics());
		final float titleTextSizeSmall = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, PressReaderApplication.instance.getResources().getDisplayMetrics());
		
		float[] sizes = new float[] { titleTextSizeLarge, titleTextSizeMedium, titleTextSizeSmall };
		// The large title paint copies titlePaint, then switches to the regular typeface and the
		// 21sp size. The medium and small paints copy the large one and change only the size.
		titlePaintLarge = new TextPaint(titlePaint);
		titlePaintLarge.setTypeface(Typeface.DEFAULT);
		titlePaintLarge.setTextSize(sizes[0]);
		titlePaintMedium = new TextPaint(titlePaintLarge);
		titlePaintMedium.setTextSize(sizes[1]);
		titlePaintSmall = new TextPaint(titlePaintLarge);
		titlePaintSmall.setTextSize(sizes[2]);
		
		// Subtitle variants use the same three sizes as the title paints but a grey colour.
		subtitlePaintLarge = new TextPaint(titlePaintLarge);
		subtitlePaintLarge.setColor(Color.parseColor("#CDC7C7"));
		subtitlePaintLarge.setTextSize(sizes[0]);
		subtitlePaintMedium = new TextPaint(subtitlePaintLarge);
		subtitlePaintMedium.setTextSize(sizes[1]);
		subtitlePaintSmall = new TextPaint(subtitlePaintLarge);
		subtitlePaintSmall.setTextSize(sizes[2]);
		
		arrowDarkIcon = PressReaderApplication.instance.getResources().getDrawable(R.drawable.i_arrow_right_dark).mutate();
		arrowLightIcon = PressReaderApplication.instance.getResources().getDrawable(R.drawable.i_lc_arrow_right).mutate();
		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(PressReaderApplication.instance.getResources().getColor(R.color.pressreader_main_background));
		backgroundPaint.setStyle(Style.FILL);

        dividerDarkPaint = new Paint();
        dividerDarkPaint.setAntiAlias(true);
        dividerDarkPaint.setColor(Color.parseColor("#3C3C3C"));
        dividerDarkPaint.setStyle(Style.FILL);
		
		splitter1Paint = new Paint();
		splitter1Paint.setAntiAlias(true);
		splitter1Paint.setColor(PressReaderApplication.instance.getResources().getColor(R.color.list_splitter_1));
		splitter1Paint.setStyle(Style.FILL);
		
		splitter2Paint = new Paint();
		splitter2Paint.setAntiAlias(true);
		splitter2Paint.setColor(PressReaderApplication.instance.getResources().getColor(R.color.list_splitter_2));
		splitter2Paint.setStyle(Style.FILL);
		
		darkPaint = new Paint();
		darkPaint.setAntiAlias(true);
		darkPaint.setColor(Color.parseColor("#2C2C2C"));
		darkPaint.setStyle(Style.FILL);
		
		supplementCountPaint = new TextPaint();
		supplementCountPaint.setAntiAlias(true);
		supplementCountPaint.setColor(Color.parseColor("#444444"));
		supplementCountPaint.setTypeface(Typeface.DEFAULT_BOLD);
		supplementCountPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, bodyTextSize, PressReaderApplication.instance.getResources().getDisplayMetrics()));
		
		supplementTextPaint = new TextPaint();
		supplementTextPaint.setAntiAlias(true);
		supplementTextPaint.setColor(Color.parseColor("#e0e0e0"));
		// Newsstand supplement count text is 27sp on tablets whose screenSize is below 3, and 29sp
		// otherwise.
		if (ScreenUtils.isTablet() && ScreenUtils.screenSize < 3)
		{
			supplementTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 27f, PressReaderApplication.instance.getResources().getDisplayMetrics()));
		}
		else
		{
			supplementTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 29f, PressReaderApplication.instance.getResources().getDisplayMetrics()));
		}
		
		shadowPaintGrid = new Paint[2][3];
		String[][] scheme = new String[][] { colors2_1, colors2_3, colors2_5 };

		// Each cell shadowPaintGrid[i][j] takes scheme[j][i]. Row 0 therefore gets the first
		// colour of each of the three pairs, and row 1 gets the second.
		for (int i = 0; i < shadowPaintGrid.length; i++)
        {
            for (int j = 0; j < shadowPaintGrid[i].length; j++)
            {
                shadowPaintGrid[i][j] = new Paint();
                shadowPaintGrid[i][j].setAntiAlias(true);
                shadowPaintGrid[i][j].setStyle(Style.FILL);
                shadowPaintGrid[i][j].setColor(Color.parseColor(scheme[j][i]));
            }
        }

		selectedBackground = PressReaderApplication.instance.getResources().getDrawable(R.drawable.bg_mylibitem_selected).mutate();
		downloadIcon = PressReaderApplication.instance.getResources().getDrawable(R.drawable.i_downloadbutton).mutate();
        plasticBagIcon = PressReaderApplication.instance.getResources().getDrawable(R.drawable.plasticbag).mutate();
		smartLabelIcon = PressReaderApplication.instance.getResources().getDrawable(R.drawable.i_label_smart).mutate();
		smartLabelGrayIcon = PressReaderApplication.instance.getResources().getDrawable(R.drawable.i_label_smart_gray).mutate();
		
		// Intrinsic bounds for now. The list drawing in onDraw scales these icons to the text
		// height and sets their bounds again before each draw.
		smartLabelIcon.setBounds(0, 0, smartLabelIcon.getIntrinsicWidth(), smartLabelIcon.getIntrinsicHeight());
		smartLabelGrayIcon.setBounds(0, 0, smartLabelGrayIcon.getIntrinsicWidth(), smartLabelGrayIcon.getIntrinsicHeight());
		
		greenFillPaint = new Paint();
		greenFillPaint.setAntiAlias(true);
		greenFillPaint.setStyle(Style.FILL);
		greenFillPaint.setColor(PressReaderApplication.instance.getResources().getColor(R.color.pressreader_main_green));
		
		blackPaint = new Paint();
		blackPaint.setAntiAlias(true);
		blackPaint.setStyle(Style.FILL);
		blackPaint.setColor(Color.parseColor("#000000"));
		
		lightGreyPaint = new Paint();
		lightGreyPaint.setAntiAlias(true);
		lightGreyPaint.setStyle(Style.FILL);
		lightGreyPaint.setColor(Color.parseColor("#AAD4D4D4"));
		
		translucentBlackPaint = new Paint();
		translucentBlackPaint.setAntiAlias(true);
		translucentBlackPaint.setStyle(Style.FILL);
		translucentBlackPaint.setColor(Color.parseColor("#99000000"));
		
		supplementBgPaint = new Paint();
		supplementBgPaint.setAntiAlias(true);
		supplementBgPaint.setStyle(Style.FILL);
		supplementBgPaint.setColor(PressReaderApplication.instance.getResources().getColor(R.color.newspaper_supplement_bg));
	}
	
    /**
     * Field initializers such as the date formats and shadowPadding run after super() and before
     * this body. So getContext() works for them, and setShadow can fill shadowPadding here even
     * though it is declared further down.
     */
    public NewspaperItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Picks the issue shadow, which also creates contentPadding. bind and getDataRect read
		// contentPadding, and setShadow's null-shadow branch needs it to exist already.
		setShadow(R.drawable.issue_shadow);
		
		TypedValue out = new TypedValue();
		// Resolves the theme's selectableItemBackground attribute to a resource id so the tile
		// gets the platform's touch feedback background.
		getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, out, true);
		setBackgroundResource(out.resourceId);
	}
	
	/**
	 * Size of the cover area given to bind, not counting contentPadding.
	 */
	protected int imageWidth, imageHeight;
	/**
	 * Current cover bitmap, or null while it loads. Detaching the view clears it.
	 */
	public Bitmap image;
	public String dateText;
	protected String supplementCountText;
	/**
	 * Optional cache shared by the owner, keyed by the request URL from getItemTag.
	 */
	protected android.support.v4.util.LruCache<String, Bitmap> imageCache;
	/**
	 * Padding of the active shadow, clamped by computePadding. It offsets the data rect and
	 * enlarges the layout size in bind.
	 */
	protected Rect contentPadding;
	protected Drawable activeShadow;
	private boolean showFreeIcon = true;
	private boolean showFavoriteIcon;
	/**
	 * Smallest non-zero glyph height in the newsstand supplement text, computed in bind. It sets
	 * the height of the arrow drawn after that text.
	 */
	private int supplementCountHeight;
	
	private boolean carousel;
	
	public ImageRequest itemInfo;
	public String productId;
	
	protected boolean hasSupplements;
	protected boolean isNewsstand;
	
	private boolean isLastItemInRow;
	private boolean smartVisible;
	private boolean smartEnabled;
	
	/**
	 * Hook with an empty default. onDraw and drawGridItem call it only when hasSecondaryRibbon
	 * returns true.
	 */
	public void drawSupplementRibbon(Canvas canvas, Rect imageRect)
	{
		
	}

    /**
     * The hooks down to isLocked return false or draw nothing here. Subclasses override them to
     * turn the extra decorations on.
     */
    public boolean hasNewRibbon()
    {
        return false;
    }

    public boolean hasPlasticBag()
    {
        return false;
    }
	
	public boolean hasSecondaryRibbon()
	{
		return false;
	}
    
    public boolean hasExtraOverlay()
    {
        return false;
    }

    public void drawOverlay(Canvas canvas, Rect imageRect)
    {
    }

    public void drawExtraOverlay(Canvas canvas, Rect imageRect)
    {
    }
    
    public void drawSelectionBackground(Canvas canvas, Rect imageRect)
    {
    	// Draws the selection drawable stretched over the given rect only when a subclass reports
    	// the item as selected.
    	if (isItemSelected())
        {
            selectedBackground.setBounds(imageRect);
            selectedBackground.draw(canvas);
            
            int saveCount = canvas.save();
            canvas.translate(imageRect.right - overlayPadding, imageRect.top + overlayPadding);
            canvas.restoreToCount(saveCount);
        }
    	
    }
    
    public boolean isItemSelected()
    {
    	return false;
    }
    
    public boolean isLocked()
    {
    	return false;
    }
    
    /**
     * Defaults to true. drawSampleRibbon also needs the app config to report a sample for
     * productId.
     */
    public boolean shouldShowSample()
    {
        return true;
    }

    /**
     * Read only when no real library item is bound, where it picks Cloud instead of Stopped in
     * onDraw.
     */
    private boolean inCloud;
    
    public void setInCloud(boolean inCloud)
	{
    	this.inCloud = inCloud;
	}
    
	/**
	 * Set by the owner. applyBitmap uses it to reformat the request date and compare it with the
	 * date shown.
	 */
	private SimpleDateFormat dateFormatCurrent;

	public final SimpleDateFormat dateFormatFull = new SimpleDateFormat(getContext().getString(R.string.date_format_1), Locale.getDefault());
	public final SimpleDateFormat dateFormatMedium = new SimpleDateFormat("MMM d yyyy", Locale.getDefault());
	public final SimpleDateFormat dateFormatMonth = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
	
	/**
	 * Width of the supplement badge: left text padding, count text width, supplementWidth and both
	 * clip paddings. For example, 12 + 20 + 12 + 4 + 4 = 52 px. It reads supplementBounds, which
	 * bind fills.
	 */
	private int getSupplementClipWidth()
	{
		return supplementLeftPadding + supplementBounds.width() + supplementWidth + clipPadding.left + clipPadding.right;
	}

	public final boolean hasSupplementsFlag()
	{
		return hasSupplements;
	}

    public void setClearBackgroundOnNoImage(boolean clearBackgroundOnNoImage)
    {
        this.clearBackgroundOnNoImage = clearBackgroundOnNoImage;
    }

    protected boolean clearBackgroundOnNoImage;

	/**
	 * position is the index the new line will take, and callers pass titleLayouts.size(). In List
	 * mode index 0, the date, gets bodyTextPaint and later parts get greyTextPaint. Every other
	 * mode gets subtitlePaint.
	 */
	public final TextPaint getTitlePaint(final int position)
	{
		if (ViewMode.GridSmall.equals(viewType))
		{
			return subtitlePaint;
		}
		if (ViewMode.List.equals(viewType))
		{
			return position <= 0 ? bodyTextPaint : greyTextPaint;
		}
		
		return subtitlePaint;
	}
	
	public void setShowFreeIcon(final boolean showFreeIcon)
	{
		this.showFreeIcon = showFreeIcon;
	}
	
	public void setShowFavoriteIcon(final boolean showFavoriteIcon)
	{
		this.showFavoriteIcon = showFavoriteIcon;
	}
	
    public void setCarousel(final boolean carousel)
    {
    	this.carousel = carousel;
    }

    public boolean isShowFreeIcon()
	{
		return showFreeIcon;
	}

    public boolean isShowFavoriteIcon()
	{
		return showFavoriteIcon;
	}
    
    /**
     * Must run before bind. bind reserves indicator space and sets layout parameters only when
     * downloadProgress is set. progressBar changes only when hasProgressBar is true, otherwise it
     * keeps its earlier value.
     */
    public final void bindProgressViews(final View root, boolean hasProgressBar)
    {
    	downloadProgress = (NewspaperDownloadProgress) root.findViewById(R.id.downloadProgress);
    	
    	if (downloadProgress != null)
    	{
    		downloadProgress.setVisibility(View.VISIBLE);
    	}
    	
    	if (hasProgressBar)
        {
            progressBar = root.findViewById(R.id.progress);
        }
	}

	/**
	 * applyBitmap hides this when a non-null bitmap arrives and forces a redraw.
	 */
	protected View progressBar;

    /**
     * Main title layout built by bind. onDraw, getTitleHeight and getTitleTextHeight read it
     * without a null check, so they need bind to have run.
     */
    protected StaticLayout titleLayout;

    public NewspaperDownloadProgress getDownloadProgress()
	{
		return downloadProgress;
	}
    
    public void setSmartEnabled(boolean enabled)
    {
    	smartEnabled = enabled;
    }
    
    public void setSmartVisible(boolean visible)
    {
    	smartVisible = visible;
    }

	public void setIsLastItemInRow(final boolean isLastItemInRow)
	{
		this.isLastItemInRow = isLastItemInRow;
	}
	
	/**
	 * Takes the drawable's own padding and raises left, right and top to the minimum values,
	 * leaving bottom unchanged. For example, a left padding of 4 px with minPaddingSide 15 becomes
	 * 15. Each call returns a new Rect.
	 */
	public static Rect computePadding(final Drawable drawable)
	{
		final Rect rect = new Rect();
		drawable.getPadding(rect);
		
		rect.left = Math.max(minPaddingSide, rect.left);
		rect.right = Math.max(minPaddingSide, rect.right);
		
		rect.top = Math.max(minPaddingTop, rect.top);
		
		return rect;
	}
	
	/**
	 * The cover area in view coordinates. For example, a padding of left 15 and top 15 with a
	 * 200x300 image gives (15,15,215,315). A new Rect is made each time, so callers may change it.
	 */
	public Rect getDataRect()
	{
		final Rect rect = new Rect();
		rect.left = contentPadding.left;
		rect.top = contentPadding.top;
		rect.right = rect.left + imageWidth;
		rect.bottom = rect.top + imageHeight;
		
		return rect;
	}
	
	public void setImageCache(android.support.v4.util.LruCache<String, Bitmap> imageCache)
	{
		this.imageCache = imageCache;
	}
	
	public View getProgressBar()
	{
		return progressBar;
	}
	
	protected String getItemTag()
	{
		// The request URL serves as both the cache key and the view tag that loadImage compares.
		return itemInfo.buildUrl();
	}
	
	public void setDateFormatCurrent(SimpleDateFormat format)
	{
		dateFormatCurrent = format;
	}

	/**
	 * Stores a bitmap and redraws when it changed. The bitmap goes into the cache only when
	 * loading is true, which setImageBitmap passes for finished loads; loadImage passes false
	 * because its bitmap came from the cache. Invalidation happens only when forceInvalidate is
	 * set, since bind invalidates by itself.
	 */
	private void applyBitmap(final Bitmap bitmap, final boolean loading, final boolean forceInvalidate, final Object userInfo)
	{
		// Compared by identity, so applying the same bitmap twice does not count as a change.
		boolean redraw = bitmap != image;
		
		image = bitmap;
		
		if (image != null)
		{
            if (imageCache != null && loading && !TextUtils.isEmpty(getItemTag()))
            {
                imageCache.put(getItemTag(), image);
            }

			if (progressBar != null && progressBar.getVisibility() != INVISIBLE)
			{
				progressBar.setVisibility(INVISIBLE);
				redraw = true;
			}
		}
		
		if (userInfo instanceof ImageRequest)
		{
			final ImageRequest info = (ImageRequest) userInfo;
			// Applies only when the request has a date and allows fallback dates. If the request
			// date, formatted with dateFormatCurrent, differs from the date shown, the date line
			// is rebuilt.
			if (info.date != null && info.fallbackDates)
			{
                if (dateText != null && !TextUtils.isEmpty(dateText.trim()) && titleLayouts != null && !titleLayouts.isEmpty() && dateFormatCurrent != null)
                {
                    final String date = dateFormatCurrent.format(info.date);
                    if (!dateText.equals(date))
                    {
                        // The bound i <= 0 limits the search to index 0, where bind puts the date.
                        for (int i = 0; i < titleLayouts.size() && i <= 0; i++)
                        {
                            if (dateText.equals(titleLayouts.get(i).getText()))
                            {
                                titleLayouts.remove(i);
                                // The paint comes from the list size after the removal. A lone
                                // date line therefore gets position 0 again, which means
                                // bodyTextPaint in list mode.
                                titleLayouts.insertLine(i, dateFormatCurrent.format(info.date), getTitlePaint(titleLayouts.size()));
                                break;
                            }
                        }
                        // Keeps dateText in step so the next load compares against the new date.
                        dateText = date;
                        redraw = true;
                    }
                }
			}
		}
		
		if (redraw && forceInvalidate)
		{
			invalidate();
		}
	}
	
	@Override
	public void setImageBitmap(final Bitmap bitmap, final boolean loading, final Object userInfo)
	{
		// ImageBitmapTarget passes loading meaning "still loading", so it is inverted here.
		// forceInvalidate is true because this call comes from the loader.
		applyBitmap(bitmap, !loading, true, userInfo);
	}
	
	@Override
	public Rect getContentPadding()
	{
		return contentPadding;
	}

	/**
	 * Maps three resource ids to the shared shadows, and any other id to no shadow. shadowPadding
	 * keeps the raw drawable padding, which drawGridItem uses to size shadow rects. contentPadding
	 * gets a new clamped Rect or is zeroed in place.
	 */
	public void setShadow(final int id)
	{
		if (id == R.drawable.issue_shadow)
		{
			activeShadow = issueShadow;
		}
		else if (id == R.drawable.carousel_shadow)
		{
			activeShadow = carouselShadow;
		}
		else if (id == R.drawable.shadow2)
		{
			activeShadow = shadowSmall;
		}
		else
		{
			activeShadow = null;
		}
		
		if (activeShadow != null)
		{
			activeShadow.getPadding(shadowPadding);
			contentPadding = computePadding(activeShadow);
		}
		else
		{
			shadowPadding.set(0, 0, 0, 0);
			contentPadding.set(0, 0, 0, 0);
		}
	}

	protected Drawable backgroundDrawable;

	/**
	 * Records the background so drawGridItem can draw it at its own bounds around the cover, and
	 * still passes it on to View.
	 */
	@Override
	public void setBackgroundDrawable(final Drawable background)
	{
		backgroundDrawable = background;
		super.setBackgroundDrawable(background);
	}
	
	/**
	 * Drops the bitmap and clears the tag, so the next bind's loadImage does not skip the lookup.
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		clearImage();
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onStartTemporaryDetach()
	{
		clearImage();
		super.onStartTemporaryDetach();
	}
	
	/**
	 * Clearing the tag makes the tag comparison in loadImage fail, so the image is looked up
	 * again.
	 */
	public final void clearImage()
	{
		setTag(null);
		image = null;
	}

	/**
	 * Draws a ribbon rotated 45 degrees at the top-right of imageRect, with its label centred
	 * inside. Nothing is drawn while there is no image.
	 */
	private void drawRibbon(final Canvas canvas, Rect imageRect, final Drawable ribbon, final String ribbonText)
	{
		if (image == null)
        {
            return;
        }
		
		final int width = ribbon.getIntrinsicWidth();
        final int height = ribbon.getIntrinsicHeight();
        
        int saveCount = canvas.save();
        
        Rect padding = new Rect();
        ribbon.getPadding(padding);
        
        // The usable label area is the ribbon's intrinsic size minus its drawable padding.
        final float realWidth = width - padding.left - padding.right;
        final float realHeight = height - padding.top - padding.bottom;
        
    	// The key joins view mode and text. The first draw of each key sizes the paint, and later
    	// draws reuse it.
    	final String paintTag = viewType + "_" + ribbonText;
        Rect textBounds = new Rect();
		TextPaint paint = textPaintCache.get(paintTag);
		
		if (paint == null)
		{
			// shrink the text until it fits inside the ribbon
			paint = new TextPaint(centeredTextPaint);
			paint.getTextBounds(ribbonText, 0, ribbonText.length(), textBounds);
			// Lowers the size 1 px at a time until the text fits the usable width and its height
			// plus 7dp fits the usable height.
			while (textBounds.width() > realWidth || (int) (textBounds.height() + 7 * ScreenUtils.density) > realHeight)
			{
				paint.setTextSize(paint.getTextSize() - 1);
				paint.getTextBounds(ribbonText, 0, ribbonText.length(), textBounds);
			}
			textPaintCache.put(paintTag, paint);
		}
		else
		{
			
			// A cached paint is already sized, so only the bounds are measured for vertical
			// placement.
			paint.getTextBounds(ribbonText, 0, ribbonText.length(), textBounds);
		}

		// centeredTextPaint aligns text to the centre, so x is the middle of the usable width. The
		// baseline y centres the text's height. For example, with top padding 4, usable height 40
		// and text height 16, y is 4 + 28 = 32, so the text spans 16 to 32.
		float x = padding.left + realWidth / 2;
		float y = padding.top + (textBounds.height() + realHeight) / 2;
		
		if (viewType.equals(ViewMode.List))
		{
			x += 3 * ScreenUtils.density;
		}
		
		// Ribbons are drawn at 75% size only on non-tablets in GridHorizontal mode.
		float scale = ScreenUtils.isTablet() || !viewType.equals(ViewMode.GridHorizontal) ? 1 : 0.75f;
		
		canvas.translate((float) (imageRect.right - width * Math.cos(45.0) * scale), (float) (Math.max(0, imageRect.top) - height * Math.cos(45.0) * scale - minPaddingTop + ScreenUtils.dpToPx(1)));
		canvas.rotate(45);
		canvas.scale(scale, scale);
		ribbon.draw(canvas);
		
		canvas.drawText(ribbonText, x, y, paint);
		canvas.restoreToCount(saveCount);
	}
	
	/**
	 * Does nothing when the same URL is already tagged and a bitmap is present. Otherwise it tags
	 * the view, tries the cache and treats recycled bitmaps as a miss. On a miss it clears the
	 * image and calls the subclass's onLoadImage. Neither path invalidates, because bind does
	 * that.
	 */
	private void loadImage(final ImageLoaderManager imageLoader)
	{
		final String tag = itemInfo.buildUrl();
		if (tag.equals(getTag()) && image != null)
		{
			return;
		}
		
		setTag(tag);
		Bitmap bitmap = null;
		if (imageCache != null)
		{
			bitmap = imageCache.get(tag);
		}
		if (bitmap == null || bitmap.isRecycled())
		{
			applyBitmap(null, false, false, itemInfo);
			onLoadImage(imageLoader, itemInfo);
		}
		else
		{
			applyBitmap(bitmap, false, false, itemInfo);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(final Canvas canvas)
	{
		// Draws in three stages: list rows inline, every other mode through drawGridItem, and then
		// the download indicator state.
		canvas.drawColor(Color.TRANSPARENT);
		
		if (itemInfo == null)
		{
			return;
		}

		int saveCount = canvas.save();
		// List row: thumbnail on the left, a 2dp splitter, the title and date parts centred
		// vertically beside it, then ribbons, an arrow, bottom splitters and the selection.
		if (ViewMode.List.equals(viewType))
		{
			final Rect imageRect = getDataRect();
			final int listSaveCount = canvas.save();
			final Rect cpRect = new Rect(imageRect);
			// The thumbnail spans from the data rect's left to x equal to the request's width.
			cpRect.right = itemInfo.width;
			
			canvas.drawRect(cpRect.right, cpRect.top, cpRect.right + 2 * ScreenUtils.density, cpRect.bottom , splitterPaint);
			
			if (image == null)
			{
				final Rect itemRect = new Rect(cpRect);
				int w = itemRect.width();
				int h = 0;
				
				// shrink the placeholder logo until it fits the row height
				while (h == 0 || h > cpRect.height() - 30 * ScreenUtils.density)
				{
					// For example, with a 120x100 px area at density 2 and a 200x100 logo, the
					// limit is 40 px. w steps 116, 112 and so on down to 80, where h is 40 and the
					// loop stops. The h == 0 start forces at least one step.
					w -= 2 * ScreenUtils.density;
					h = (int) (logoLoader.getIntrinsicHeight() * w * 1f / logoLoader.getIntrinsicWidth());
				}
				
				// Centres the logo horizontally and vertically in the thumbnail area.
				itemRect.left += (cpRect.width() - w) / 2f;
				itemRect.right -= (cpRect.width() - w) / 2f;
				itemRect.bottom -= (cpRect.height() - h) / 2f;
				itemRect.top = itemRect.bottom - h;
				
				logoLoader.setBounds(itemRect);
				logoLoader.draw(canvas);
			}
			else
			{
				final Rect src = new Rect();
				src.right = image.getWidth();
				// Keeps the full bitmap width and only the top part that matches the thumbnail's
				// aspect ratio. For example, a 300x600 image in a 100x120 area shows the top 360
				// px.
				src.bottom = (int) Math.min(image.getHeight(), cpRect.height() / (cpRect.width() * 1f / src.width()));
				
				canvas.drawBitmap(image, src, cpRect, null);
				
				drawOverlay(canvas, cpRect);
			}
			
			// Block height is the title height, plus the spacing and the first part's height when
			// there are parts. The block is centred vertically in the row.
			float h = titleLayout.getHeight();
			if (!titleLayouts.isEmpty())
			{
				h += titleSpacing +  titleLayouts.get(0).getHeight();
			}
			float y = (imageRect.height() - h) / 2f;
			
			// Text starts 10dp to the right of the thumbnail.
			canvas.translate(imageRect.left + itemInfo.width + 10 * ScreenUtils.density, y);
			titleLayout.draw(canvas);
			
			if (!titleLayouts.isEmpty())
			{
				// Parts go on one row below the title. Each one is shifted right by the width of
				// the pieces before it, which works because LayoutList layouts are sized tightly
				// to their text.
				float y2 = titleLayout.getHeight() + titleSpacing;
				float x2 = 0;
				
				for (StaticLayout it: titleLayouts)
				{
					int save2 = canvas.save();
					canvas.translate(x2, y2);
					it.draw(canvas);
					canvas.restoreToCount(save2);
					x2 += it.getWidth();
				}
				
				if (!titleLayouts.isEmpty())
				{
					StaticLayout last = titleLayouts.get(titleLayouts.size() - 1);
					
					// iconH is the last line's height without descent, and iconY works out to y2 +
					// 1dp. Icons therefore run from just below the row's top to about 1dp under
					// the baseline.
					int iconH = last.getHeight() - last.getLineDescent(0);
					int iconY = (int) (y2 + last.getHeight() - last.getLineDescent(0) + 1 * ScreenUtils.density - iconH);
					
					if (smartVisible)
					{
						final Drawable icon = smartEnabled ? smartLabelIcon : smartLabelGrayIcon;
						int iconW = (int) (icon.getIntrinsicWidth() * iconH * 1f) / icon.getIntrinsicHeight();
						int iconX = (int) (x2 + 10 * ScreenUtils.density);
						
						icon.setBounds(iconX, iconY, iconX + iconW, iconY + iconH);
                        icon.draw(canvas);
						
						// Moves x past the smart icon so a lock icon drawn next sits after it.
						x2 += iconW +  10 * ScreenUtils.density;
					}
					
					
					if (isLocked())
					{
						int w = (int) (lockIcon.getIntrinsicWidth() * iconH * 1f) / lockIcon.getIntrinsicHeight();
						int x = (int) (x2 + 10 * ScreenUtils.density);
						lockIcon.setBounds(x, iconY, x + w, iconY + iconH);
						lockIcon.draw(canvas);
					}
				}
			}
			
			// Restores the canvas before the ribbons and arrow, which use view coordinates.
			canvas.restoreToCount(listSaveCount);
			
			if (isShowFreeIcon())
			{
				drawRibbon(canvas, cpRect, ribbonFreeCut, PressReaderApplication.instance.getString(R.string.ribbon_free).toUpperCase());
			}
			
			if (hasNewRibbon())
			{
				drawRibbon(canvas, cpRect, ribbonNewCut, PressReaderApplication.instance.getString(R.string.ribbon_new).toUpperCase());
			}
			
			if (hasSecondaryRibbon())
			{
				drawSupplementRibbon(canvas, cpRect);
			}
			
			if (hasSupplements && !TextUtils.isEmpty(supplementCountText))
			{
				final float height = 15 * ScreenUtils.density;
				// Scales the arrow to 15dp tall by its aspect ratio and places it 20dp from the
				// row's right edge, centred vertically.
				int width = (int) (arrowLightIcon.getIntrinsicWidth() * 1f / arrowLightIcon.getIntrinsicHeight() * height);
				int x = (int) (imageRect.right - width - 20 * ScreenUtils.density);
				int y1 = (int) (imageRect.height() / 2f - height / 2f);
				arrowLightIcon.setBounds(x, y1, x + width, (int) (y1 + height));
				arrowLightIcon.draw(canvas);
			}
			

			final RectF splitterRect = new RectF(imageRect);
			
			// A 2dp strip in the first splitter colour, then the bottom 1dp painted over in the
			// second colour. This leaves two 1dp lines.
			splitterRect.top = splitterRect.bottom - 2 * ScreenUtils.density;
			canvas.drawRect(splitterRect, splitter1Paint);
			
			splitterRect.top = splitterRect.bottom - 1 * ScreenUtils.density;
			canvas.drawRect(splitterRect, splitter2Paint);
			
			final Rect sbRect = getDataRect();
			// The selection area extends 2dp above and below the data rect.
			sbRect.top -= 2 * ScreenUtils.density;
			sbRect.bottom += 2 * ScreenUtils.density;
			drawSelectionBackground(canvas, sbRect);
			
            if (hasExtraOverlay())
            {
                drawExtraOverlay(canvas, cpRect);
            }
		}
		else
		{
			drawGridItem(canvas);
		}
		
		
		canvas.restoreToCount(saveCount);
		
		if (downloadProgress != null)
		{
			// Order matters: the placeholder comes first, then downloaded maps to Ready before
			// locked or paused. A downloaded locked issue therefore shows Ready. The remaining
			// case reports the downloaded page count.
			final LibraryItem item = getMyLibraryGroupItem();
			
			if (item == emptyLibraryItem)
			{
				downloadProgress.setState(inCloud ? DownloadState.Cloud : DownloadState.Stopped, 0);
			}
			else if (item.issue.isDownloaded())
			{
				downloadProgress.setState(DownloadState.Ready, 0);
			}
			else if (item.issue.isLocked())
			{
				downloadProgress.setState(DownloadState.Stopped, 0);
			}
			else if (item.issue.isPaused())
			{
				downloadProgress.setState(DownloadState.Cloud, 0);
			}
			else
			{
				downloadProgress.setState(DownloadState.Downloading, item.issue.downloadedPages.get());
			}
		}
	}
	
	/**
	 * Newsstand starts from the large height and every other mode from the normal one. GridSmall
	 * is fixed at 42dp. Grid and GridHorizontal add the height of title lines after the first. For
	 * example, 76 px with a 60 px two-line layout whose first line ends at 30 gives 106 px.
	 */
	public float getTitleHeight()
	{
		float height = isNewsstand ? titleHeightLarge : titleHeight;
		
		if (ViewMode.GridSmall.equals(viewType))
		{
			height = 42 * ScreenUtils.density;
		}
		else if (viewType.equals(ViewMode.Grid) || viewType.equals(ViewMode.GridHorizontal))
		{
			if (titleLayout.getLineCount() > 1)
			{
				height += titleLayout.getHeight() - titleLayout.getLineBottom(0);
			}
		}
		
		return height;
	}
	
	/**
	 * Builds three rects. imageRect is the data rect, srcImageRect is where the bitmap goes, and
	 * topRect is the shadow bounds. Layers are drawn bottom to top: background, shadows,
	 * supplement stack, bitmap or logo, plastic bag, title band, icons, selection, overlays and
	 * ribbons. The ad bag check also runs here.
	 */
	private void drawGridItem(final Canvas canvas)
	{
		final Rect imageRect = getDataRect();
		final Rect srcImageRect = new Rect(imageRect);

		if (hasSupplements)
		{
			// Leaves space at the right of the cover for the supplement edges.
			srcImageRect.right -= supplementWidth;
		}
                
		// The data rect grown by the shadow drawable's padding, so the shadow's soft edge falls
		// outside the cover.
		Rect topRect = new Rect(imageRect.left - shadowPadding.left, imageRect.top - shadowPadding.top, imageRect.right + shadowPadding.right, imageRect.bottom + shadowPadding.bottom);
		if (isNewsstand)
		{
			srcImageRect.bottom -= getTitleHeight();
			// In newsstand mode the title band sits below the cover, so both the cover and its
			// shadow end above it.
			topRect.bottom -= getTitleHeight();
		}

		if (hasSupplements && image != null)
		{
			topRect.right -= supplementWidth;
		}
		
 		Rect src = null;
		if (null != image)
		{
			src = new Rect();
			src.right = image.getWidth();
			src.bottom = image.getHeight();
			
			// Aspect-fits the bitmap to the destination width. diff is the leftover height:
			// positive when the scaled image is shorter than the slot.
			float ratio = src.width() * 1f / src.height();
			float h = srcImageRect.width() / ratio;
			float diff = srcImageRect.height() - h;
			
			if (isNewsstand)
			{
				// A shorter newsstand cover is pushed down by diff so it sits on the band. For
				// example, a 200x250 slot with a 400x400 image gives h 200 and moves the top down
				// 50. A taller one is cropped at the bottom instead.
				if (diff >= 0)
				{
					topRect.top += diff;
					srcImageRect.top += diff;
					imageRect.top += diff;
				}
				else
				{
					src.bottom = (int) Math.min(src.height(), srcImageRect.height() / (srcImageRect.width() * 1f / src.width()));
				}
			}
			else 
            {
                // Unless the scale mode is None, the source is cropped to the destination's aspect
                // ratio. In Height mode with a shorter image, the destination is shortened by diff
                // instead, so the full image fits unstretched. With None the whole bitmap is
                // stretched into srcImageRect.
                if (!ImageLoaderManager.ScaleMode.None.equals(itemInfo.scaleMode))
                {
                    src.bottom = (int) Math.min(src.height(), srcImageRect.height() / (srcImageRect.width() * 1f / src.width()));

                    if (ImageLoaderManager.ScaleMode.Height.equals(itemInfo.scaleMode))
                    {
                        if (diff >= 0)
                        {
                            srcImageRect.bottom -= diff;
                            topRect.bottom -= diff;
                            imageRect.bottom -= diff;
                        }
                    }
                }
            }
		}
		
        final Rect shadowBackground = new Rect(srcImageRect);
		
        if (backgroundDrawable != null)
        {
        	// Grows the background by the minimum padding, with left and top clamped at 0 and the
        	// bottom measured from imageRect. With supplements the right edge grows by
        	// supplementWidth, less any amount by which minPaddingSide exceeds it. For example,
        	// with 15 and 12 the right edge grows by 15 + 12 - 3 = 24.
        	shadowBackground.left = Math.max(0, shadowBackground.left - minPaddingSide);
            shadowBackground.bottom = imageRect.bottom + minPaddingTop;
            shadowBackground.top = Math.max(0, shadowBackground.top - minPaddingTop);
            shadowBackground.right += minPaddingSide;

            if (hasSupplements)
            {
            	shadowBackground.right += supplementWidth;
                
                if (minPaddingSide > supplementWidth)
                {
                	shadowBackground.right -= (minPaddingSide - supplementWidth);
                }
            }
        
        	backgroundDrawable.setBounds(shadowBackground);
        	backgroundDrawable.draw(canvas);
        }		

        // A newsstand tile without an image gets no shadow. Otherwise newsstand covers get a side
        // shadow unless they are last in the row, and other modes draw the active shadow around
        // topRect.
        if (image != null || !isNewsstand)
		{
			if (isNewsstand)
			{
				if (!isLastItemInRow)
				{
					final Rect bounds = new Rect(srcImageRect);
					bounds.left = bounds.right;
					// The strip's width is the gap between the cover's right edge and topRect's
					// right edge.
					bounds.right = bounds.left + (topRect.right - srcImageRect.right);
					newsstandShadow.setBounds(bounds);
					newsstandShadow.draw(canvas);
				}
			}
			else if (activeShadow != null)
			{
	            activeShadow.setBounds(topRect);
	            activeShadow.draw(canvas);
			}
		}
		
		if (hasSupplements && image != null && activeShadow != null)
        {
			// stacked supplement edges to the right of the cover
			int pW = supplementWidth / (shadowPaintGrid.length * shadowPaintGrid[0].length);
			int pH = (int)(3 * ScreenUtils.density);
            Rect pRect = new Rect(srcImageRect);
            pRect.left = srcImageRect.right - topRect.left;
            
			// For each row, the shadow layer grows right by three stripe widths and starts pH
			// lower. The last row reaches topRect's left and bottom, and newsstand mode pins left
			// and bottom to the cover.
			for (int i = 0; i < shadowPaintGrid.length; i++)
			{
				pRect.right += (shadowPaintGrid[0].length) * pW;
				pRect.top += pH;

				if (i == shadowPaintGrid.length - 1)
				{
					pRect.bottom = topRect.bottom;
					pRect.left = topRect.left;
				}

				if (isNewsstand)
				{
					pRect.left = srcImageRect.left + shadowPadding.left;
					pRect.bottom = srcImageRect.bottom;
				}
				
				Rect shadowBounds = new Rect(pRect.left, pRect.top - shadowPadding.top, pRect.right + shadowPadding.right, pRect.bottom);
				
                activeShadow.setBounds(shadowBounds);
                activeShadow.draw(canvas);
			}
			
			// r.right is not reset between rows, so the stripes step further right and lower. For
			// example, with right at 200, pW 2 and pH 6, row 0 fills 200–206 starting 6 px down,
			// and row 1 fills 206–212 starting 12 px down.
			Rect r = new Rect(srcImageRect);
            for (Paint[] row : shadowPaintGrid)
        	{
        		r.top += pH;
            	
        		for (Paint p : row)
                {
                	r.left = r.right;
                	r.right += pW;
                	canvas.drawRect(r, p);
                }
        	}
        }
        
        if (null != src)
		{
			canvas.drawBitmap(image, src, srcImageRect, null);
			
			if (isNewsstand)
			{
				// Fades the bottom 40dp of a newsstand cover into its title band.
				newsstandGradient.setBounds(srcImageRect.left, (int)(srcImageRect.bottom - newsstandGradientHeight), srcImageRect.right, srcImageRect.bottom);
				newsstandGradient.draw(canvas);
			}
		}
		else
		{
            if (clearBackgroundOnNoImage)
            {
                canvas.drawRect(srcImageRect, backgroundPaint);
            }
			
			// Placeholder logo at half the cover width, centred, and raised if needed so it stays
			// at least 5dp above the title band.
			int w = (int) (srcImageRect.width() / 2f);
			int h = (int) (logoLoader.getIntrinsicHeight() * w * 1f / logoLoader.getIntrinsicWidth());
			
			Rect r = new Rect(srcImageRect);
			r.left += (srcImageRect.width() - w) / 2f;
			r.right -= (srcImageRect.width() - w) / 2f;
			r.bottom -= (srcImageRect.height() - h) / 2f;
			
			float titleHeight = getTitleHeight();
			if ((r.bottom + 5 * ScreenUtils.density) > (srcImageRect.bottom - titleHeight))
			{
				r.bottom = (int) (srcImageRect.bottom - titleHeight - 5 * ScreenUtils.density);
			}
			
			r.top = r.bottom - h;
			
			logoLoader.setBounds(r);
			logoLoader.draw(canvas);
		}
        
        // Checks on every grid draw whether any configured ad bag file is missing for this issue.
        MyLibraryItem item = getMyLibraryGroupItem().issue;
        Publication contentStore = item.contentStore;
    	
    	// advertisement bags that are configured but not yet stored locally
    	boolean missingAds = contentStore != null && 
						    	((contentStore.hasAdviseUrl() && !item.getAdAdviceBagFile().exists() ||
									contentStore.hasAdviseUrl() && !item.getAdUnreadBagFile().exists() ||
									contentStore.hasUrl() && !item.getAdBagFile().exists() ||
							    	contentStore.hasNewstandUrl() && !item.getAdNewstandBagFile().exists() ||
							    	contentStore.hasNewstandAdviceUrl() && !item.getAdNewstandAdviceBagFile().exists() ||
							    	contentStore.hasNewstandUnreadUrl() && !item.getAdNewstandUnreadBagFile().exists()
							    	));
    	
    	if (missingAds)
    	{
	 		// Submits a download task on the background executor, with a DownloadRefreshListener
	 		// that wraps this view. It is only submitted when pendingAds does not already hold the
	 		// issue id.
	 		final AdDownloader downloader = AdDownloader.getInstance();
	 		final DownloadRefreshListener listener = new DownloadRefreshListener(this);
	 		
	 		if (!downloader.pendingAds.contains(item.getIssueId()))
	 		{	
		 		PressReaderApplication.instance.getBackgroundExecutor().submit(new AdDownloadTask(downloader, "Download advertisement for : " + item.getCid(), item, listener));
	 		}
    	}
        //SHOW PLASTIC BAG
        if (hasNewRibbon() && hasPlasticBag() && (image != null || !viewType.equals(ViewMode.Newsstand)))
        {
            // Covers the background area inset by 3dp on the left, top and right. In newsstand
            // mode it ends at the cover's bottom.
            final Rect preservedBackground = new Rect(shadowBackground);
            
            final int paddind = ScreenUtils.dpToPx(3);
            preservedBackground.left += paddind;
            preservedBackground.top += paddind;
            preservedBackground.right -= paddind;

            if (isNewsstand)
            {
                preservedBackground.bottom = srcImageRect.bottom;
            }
            
            plasticBagIcon.setBounds(preservedBackground);
            plasticBagIcon.draw(canvas);
        }
		
		//TITLES
		{
			final Rect srcRect = new Rect(imageRect);
			final int saveCount = canvas.save();
			// Drawing is relative to the cover's top-left until the canvas is restored.
			canvas.translate(srcRect.left, srcRect.top);

			if (isNewsstand)
			{
				if (hasSupplements && !TextUtils.isEmpty(supplementCountText))
				{
					// Dark band above the newsstand title that sits behind the supplement count
					// text.
					canvas.drawRect(0,  srcRect.height() - newsstandTitleOffset - getTitleHeight(), srcRect.width(), srcRect.height() - getTitleHeight(), titleBackgroundPaint);
				}
				
				float y1 = srcRect.height() - getTitleHeight();
				// Starts 15dp left of the cover so the separators and base run past its left edge.
				float x1 = -15 * ScreenUtils.density;
				
				canvas.drawRect(x1, y1, srcRect.width(), y1 + separatorThin + separatorThick, backgroundPaint);
				canvas.drawRect(x1, y1, srcRect.width(), y1  + separatorThin, dividerDarkPaint);
				
	            // The base starts 1 px below the thin line. That 1 px is part of the total counted
	            // by getTotalSeparatorHeight.
	            newsstandBase.setBounds((int) x1, (int) (y1 + separatorThin + 1), srcRect.width(), (int)(y1 + getTotalSeparatorHeight()));
	            newsstandBase.draw(canvas);
			}
			else
			{
				canvas.drawRect(0,  srcRect.height() - getTitleHeight(), srcRect.width(), srcRect.height(), titleBackgroundPaint);
			}
			
			// Height of the text block: the title, then the spacing, then the first part line. y
			// centres it in the band. For example, 24 + 6 + 20 = 50 in a 76 px band puts the top
			// 13 px below the band's start.
			float totalHeight = getTitleTextHeight() + titleSpacing;
			StaticLayout supplementLayout = null;
			if (!titleLayouts.isEmpty())
			{
				supplementLayout = titleLayouts.get(0);
				totalHeight += supplementLayout.getHeight();
			}
			
			float y = srcRect.height() - getTitleHeight() + (getTitleHeight() - totalHeight) / 2f;
			
			// GridSmall shows no title, only the date line centred in its band.
			if (!TextUtils.isEmpty(titleText) && !ViewMode.GridSmall.equals(viewType))
			{
				// Newsstand titles are centred using their first line's width, while the other
				// modes use the left margin.
				float titleX = isNewsstand ? (srcRect.width() - titleLayout.getLineWidth(0)) / 2f : marginDefault ;
				int saveCountTitle = canvas.save();
				canvas.translate(titleX, y);
				titleLayout.draw(canvas);
				canvas.restoreToCount(saveCountTitle);
				y += getTitleTextHeight();
			}
			
            if (supplementLayout != null)
            {
                // The date line is centred in newsstand mode, centred vertically in the GridSmall
                // band, and otherwise placed below the title.
                float x = isNewsstand ? (srcRect.width() - supplementLayout.getWidth()) / 2f : marginDefault;
                int saveCountDate = canvas.save();
                if (ViewMode.GridSmall.equals(viewType))
                {
                    canvas.translate(x, srcRect.height() - getTitleHeight() / 2f - ScreenUtils.density - supplementLayout.getHeight() / 2f);
                }
                else
                {
                    canvas.translate(x, y + titleSpacing);
                }
                supplementLayout.draw(canvas);
                canvas.restoreToCount(saveCountDate);
            }

			canvas.restoreToCount(saveCount);
			
			if (isLocked())
			{
				// GridSmall uses a 20dp lock 2dp from the right. Other modes use the intrinsic
				// size inset by rightIconMargin. Both are centred in the title band.
				int w = viewType.equals(ViewMode.GridSmall) ? (int) (20 * ScreenUtils.density) : lockIcon.getIntrinsicWidth();
				int h = (int) (lockIcon.getIntrinsicHeight() *  w * 1f) / lockIcon.getIntrinsicWidth();
				int x = viewType.equals(ViewMode.GridSmall) ? (int) (srcRect.right - w - 2 * ScreenUtils.density) : srcRect.right - w - rightIconMargin;
				int lockY = (int) (srcRect.bottom - getTitleHeight() / 2f - h / 2f);
				
				lockIcon.setBounds(x, lockY, x + w, lockY + h);
				lockIcon.draw(canvas);
			}
			
			if (hasSupplements && !TextUtils.isEmpty(supplementCountText))
			{
				if (isNewsstand)
				{
					// Newsstand count text is centred in the band above the title. The arrow
					// follows it, ribbonIconOffset to the right, with its bottom on the text
					// baseline.
					final float x = srcRect.left + (srcRect.width() - supplementBounds.width()) / 2f;
					final float supplementY = srcRect.top + srcRect.height() - newsstandTitleOffset - getTitleHeight() + supplementBounds.height() + newsstandAuthorOffset - (7 * ScreenUtils.density);
					canvas.drawText(supplementCountText, x, supplementY, supplementTextPaint);
					
					final int height = supplementCountHeight;
					
					int width = (int) (arrowDarkIcon.getIntrinsicWidth() * 1f / arrowDarkIcon.getIntrinsicHeight() * height);
					arrowDarkIcon.setBounds(0, 0, width, height);
					int saveState = canvas.save();
					canvas.translate(x + supplementBounds.width() + ribbonIconOffset, supplementY - height);
					arrowDarkIcon.draw(canvas);
					canvas.restoreToCount(saveState);
				}
				else
				{
					final int saveCountSup = canvas.save();
				
					 // Badge size comes from the count text bounds plus padding, and the number is
					 // drawn inset by the clip padding.
					 int w = getSupplementClipWidth();
					 final int h = supplementBounds.height() + supplementTopPadding + supplementBottomPadding + clipPadding.top + clipPadding.bottom;
					 supplementsClip.setBounds(0, 0, w, h);
                 
					 if (ViewMode.GridSmall.equals(viewType))
					 {
						 // In GridSmall the badge's top is at the band's middle. Elsewhere it is
						 // centred in the band, nudged 3dp down, and overhangs the right edge by
						 // 3dp.
						 canvas.translate(srcRect.right - w + 3 * ScreenUtils.density, srcRect.height() - getTitleHeight() / 2f);
					 }
					 else
					 {
						 canvas.translate(srcRect.right - w + 3 * ScreenUtils.density, srcRect.bottom - (getTitleHeight() - h) / 2f - h + 3 * ScreenUtils.density);
					 }
                 
					 supplementsClip.draw(canvas);
                 	 canvas.drawText(supplementCountText, supplementLeftPadding + clipPadding.left, supplementTopPadding + supplementBounds.height() + clipPadding.top, supplementCountPaint);
                 
					 canvas.restoreToCount(saveCountSup);
				}
			}
			
			if (isShowFavoriteIcon())
			{
				final int favoriteY = (int) (srcRect.bottom - getTitleHeight() / 2f - favoriteIcon.getIntrinsicHeight() / 2f);
				// Placed left of the download indicator's width so the two do not overlap.
				final int x = srcRect.right - favoriteIcon.getIntrinsicWidth() - rightIconMargin - (downloadProgress != null ? downloadProgress.getLayoutParams().width : 0);
				
				favoriteIcon.setBounds(x, favoriteY, x + favoriteIcon.getIntrinsicWidth(), favoriteY + favoriteIcon.getIntrinsicHeight());
				favoriteIcon.draw(canvas);
			}
		}
		
        drawSelectionBackground(canvas, srcImageRect);

        Rect cpRect = new Rect(srcImageRect);
        
        if (!isNewsstand)
        {
        	// Outside newsstand mode the overlay rect stops above the title band, overlapping it
        	// by 1dp.
        	cpRect.bottom -= getTitleHeight() - 1 * ScreenUtils.density;
        }
    	drawOverlay(canvas, cpRect);
        
        // Ribbons and overlays are drawn last so they sit on top of the cover and title band.
        if (isShowFreeIcon())
        {
            drawRibbon(canvas, srcImageRect, ribbonFree, PressReaderApplication.instance.getString(R.string.ribbon_free).toUpperCase());
        }
		
		if (hasNewRibbon())
		{
			drawNewRibbon(canvas, srcImageRect);
		}
        
		if (hasSecondaryRibbon())
		{
			drawSupplementRibbon(canvas, srcImageRect);
		}
        
        if (hasExtraOverlay())
        {
            drawExtraOverlay(canvas, srcImageRect);
        }

		drawSampleRibbon(canvas, cpRect);
	}

    public void drawSampleRibbon(Canvas canvas, final Rect overlayRect)
    {
        // Uses the free ribbon drawable with the sample label, placed on the overlay rect.
        if (PressReaderApplication.instance.getConfig().hasSample(productId) && shouldShowSample())
        {
            drawRibbon(canvas, overlayRect, ribbonFree, PressReaderApplication.instance.getString(R.string.ribbon_sample).toUpperCase());
        }
    }

    public void drawNewRibbon(Canvas canvas, Rect imageRect)
	{
		drawRibbon(canvas, imageRect, ribbonNew, PressReaderApplication.instance.getString(R.string.ribbon_new).toUpperCase());
	}

    /**
     * These field initializers run before the constructor body, so setShadow in the constructor
     * can fill shadowPadding.
     */
    protected final Rect shadowPadding = new Rect();
    protected final Rect titleBounds = new Rect();
    /**
     * bind fills these with the measured NEW and FREE label bounds in whiteTextPaint.
     */
    protected final Rect newRibbonBounds = new Rect();
    protected final Rect freeRibbonBounds = new Rect();
    /**
     * bind fills this with the count text's bounds, in supplementTextPaint for newsstand and
     * supplementCountPaint otherwise.
     */
    protected final Rect supplementBounds = new Rect();

    /**
     * The 1 px matches the gap left between the thin line and the base in drawGridItem.
     */
    private float getTotalSeparatorHeight()
	{
		return separatorThin + separatorThick + 1;
	}

	private LibraryItem myLibraryGroupItem;

	public void setMyLibraryGroupItem(final LibraryItem item)
	{
		myLibraryGroupItem = item;
		// Swaps in the placeholder for a null item or one without an issue, so onDraw and
		// drawGridItem can read .issue.
		if (myLibraryGroupItem == null || myLibraryGroupItem.issue == null)
		{
			myLibraryGroupItem = emptyLibraryItem;
		}
	}

    @Override
	public LibraryItem getMyLibraryGroupItem()
	{
		// Also covers the case where no item was ever set.
		return myLibraryGroupItem == null ? emptyLibraryItem : myLibraryGroupItem;
	}

	@Override
	public final void refresh()
	{
		invalidate();
	}
	
	protected String titleText;
	
	protected float getTitleTextHeight()
	{
		// A wrapped title uses its full layout height. One line uses the fixed textHeight instead
		// of the layout's line height.
		if (titleLayout.getLineCount() > 1)
		{
			return titleLayout.getHeight();
		}
		else
		{
			return textHeight;
		}
	}
	
	/**
	 * Order matters. The text width comes before the layouts. The title layout comes before
	 * loadImage, and getTitleHeight, used for the indicator, reads it. Layout params must already
	 * exist, and contentPadding must be set.
	 */
	public final void bind(final int width, final int height, final ImageLoaderManager imageLoader, ImageRequest request,
			final boolean hasSupplements, final ViewMode newViewType, final String title, final String date, final int supplementCount, TitleParts parts)
	{
		titleLayouts = new LayoutList();
		
		dateText = date;
		
		String ribbonText = PressReaderApplication.instance.getString(R.string.ribbon_new).toUpperCase();
		whiteTextPaint.getTextBounds(ribbonText, 0, ribbonText.length(), newRibbonBounds);
	    ribbonText = PressReaderApplication.instance.getString(R.string.ribbon_free).toUpperCase();
		whiteTextPaint.getTextBounds(ribbonText, 0, ribbonText.length(), freeRibbonBounds);
	    		
		titleLayout = null;
		
		this.viewType = newViewType;
		this.isNewsstand = ViewMode.Newsstand.equals(viewType);
		this.hasSupplements = hasSupplements;
		this.imageWidth = width;
		this.imageHeight = height;
		
		// Image plus padding. For example, 200x300 with padding 15/15/15/10 gives 230x325, and 12
		// px more width with supplements outside List mode.
		getLayoutParams().width = imageWidth + contentPadding.left + contentPadding.right;
		getLayoutParams().height = imageHeight + contentPadding.top + contentPadding.bottom;
		
		if (hasSupplements && !viewType.equals(ViewMode.List))
		{
			getLayoutParams().width += supplementWidth;
		}
		
		int downloadIndicatorWidth = 0;
		if (downloadProgress != null)
		{
			// The indicator's fixed 44dp width is taken from the text width.
			downloadIndicatorWidth = ScreenUtils.dpToPx(44);
		}
		
		this.itemInfo = request;
		
		float textWidth;
		
		// Added first so the date is index 0, which applyBitmap and onDraw rely on.
		if (!TextUtils.isEmpty(date))
		{
			titleLayouts.addLine(date, getTitlePaint(titleLayouts.size()));
		}
		
		if (viewType.equals(ViewMode.List))
		{
			// Row width minus thumbnail, gap and indicator. For example, at density 2, 600 - 150 -
			// 20 - 88 = 342, and another 88 comes off when a supplement arrow or smart icon is
			// shown.
			textWidth = width - request.width - 10 * ScreenUtils.density - downloadIndicatorWidth;
			
			if (hasSupplements || smartVisible)
			{
				textWidth -= 44 * ScreenUtils.density;
			}
		}
		else
		{
			// Cover width minus three margins. supplementCountText and supplementBounds here still
			// hold the previous bind's values, because they are recomputed only further down.
			float titleWidth = width - marginDefault * 3;
			if (hasSupplements && !TextUtils.isEmpty(supplementCountText))
			{
				if (isNewsstand)
				{
					titleWidth += supplementWidth;
				}
				else
				{
					titleWidth = width - marginDefault - getSupplementClipWidth();
				}
			}

			if (isLocked() && ViewMode.Grid.equals(viewType))
			{
				titleWidth -= lockIcon.getIntrinsicWidth();
			}
			
			textWidth = titleWidth - downloadIndicatorWidth;
		}
		
		// A negative width falls back to the image width.
		if (textWidth < 0)
		{
			textWidth = imageWidth;
		}
		
		if (parts != null)
		{
			// On phones only the first and third parts remain. The caller's TitleParts object is
			// changed in place.
			if (!ScreenUtils.isTablet())
			{
				parts.fifth = "";
				parts.fourth = "";
				parts.second = "";
			}
			
			final int count = 5;
			final String[] arr = new String[count];
			arr[0] = parts.first;
			arr[1] = parts.second;
			arr[2] = parts.fourth;
			arr[3] = parts.fifth;
			arr[4] = parts.third;

			// Only List mode adds parts to the layout list. Every part after the first line is
			// prefixed with " / ". For example, a date with parts A and B gives date, " / A", " /
			// B".
			for (int i = 0; i < count; i++)
			{
				String s = arr[i];
				if (!TextUtils.isEmpty(s))
				{
					if (!titleLayouts.isEmpty())
					{
						s = " / " + s;
					}
					if (viewType.equals(ViewMode.List))
					{
						titleLayouts.addLine(s, getTitlePaint(titleLayouts.size()));
						
						// The sum includes the date line, so the width check covers the whole row.
						float w = 0;
						for (StaticLayout it : titleLayouts)
						{
							w += it.getWidth();
						}
						
						// drop the part that no longer fits and stop
						if (w > textWidth)
						{
							titleLayouts.remove(titleLayouts.size() - 1);
							break;
						}
					}
				}
			}
		}

        this.hasSupplements = hasSupplements;
        supplementCountText = "";
        
        // Count text is built only for a positive count, and only in List mode or when there is no
        // download indicator.
        if (hasSupplements && supplementCount > 0 && (downloadProgress == null || viewType.equals(ViewMode.List)))
        {
    		if (isNewsstand)
    		{
    			if (supplementCount > 1)
        		{
        			// Newsstand uses separate singular and plural strings drawn in the large
        			// supplement paint. Other modes show just the number.
        			supplementCountText = PressReaderApplication.instance.getString(R.string.suppliment_count_huge, supplementCount);
        		}
        		else
        		{
        			supplementCountText = PressReaderApplication.instance.getString(R.string.suppliment_count_one, supplementCount);
        		}
                supplementTextPaint.getTextBounds(supplementCountText, 0, supplementCountText.length(), supplementBounds);
                Rect bounds = new Rect();
                supplementCountHeight = 0;
                
                // smallest non-empty glyph height, used to size the arrow
                for (int i = 0; i < supplementCountText.length(); i++)
                {
                	// Spaces have empty bounds and are skipped. For example, glyph heights of 40,
                	// 30 and 41 leave supplementCountHeight at 30.
                	if (supplementCountText.charAt(i) == ' ')
                	{
                		continue;
                	}
                	
                	supplementTextPaint.getTextBounds(supplementCountText, i, i + 1, bounds);
                	if (bounds.height() > 0 && (bounds.height() < supplementCountHeight || supplementCountHeight == 0))
                	{
                		supplementCountHeight = bounds.height();
                	}
                }
    		}
    		else
    		{
    			supplementCountText = String.format("%d", supplementCount);
                supplementCountPaint.getTextBounds(supplementCountText, 0, supplementCountText.length(), supplementBounds);
    		}
        }
		
		titleText = title != null ? title : "";
		
		// Only a width of exactly zero can reach here, since negatives were replaced earlier. The
		// title is dropped and the width kept at 0.
		if (textWidth <= 0)
		{
			Log.w("NewspaperItemView", "Wrong title max width:" + textWidth + " Title " + titleText + " Image Width: " + imageWidth + " Height: " + imageHeight);
			titleText = "";
			textWidth = 0;
		}
        
		if (ViewMode.Newsstand.equals(viewType))
		{
			// Newsstand titles are cut to one line with an ellipsis at the end.
			titleText = TextUtils.ellipsize(titleText, titlePaint, textWidth, TextUtils.TruncateAt.END).toString();
		}
		
        if (ViewMode.List.equals(viewType))
		{
			// Tries 21sp first. If that wraps, 17sp; if 17sp still takes more than two lines,
			// 14sp. The last layout built is kept even if it still wraps.
			titleLayout = new StaticLayout(titleText, getTitlePaintForLines(1), (int) textWidth, Alignment.ALIGN_NORMAL, 1, 1, false);
			
			if (titleLayout.getLineCount() > 1)
			{
				titleLayout = new StaticLayout(titleText, getTitlePaintForLines(2), (int) textWidth, Alignment.ALIGN_NORMAL, 1, 1, false);
			}
			
			if (titleLayout.getLineCount() > 2)
			{
				titleLayout = new StaticLayout(titleText, getTitlePaintForLines(3), (int) textWidth, Alignment.ALIGN_NORMAL, 1, 1, false);
			}
		}
		else
		{
			// Grid titles may wrap at titlePaint's size. getTitleHeight grows the band by the
			// extra lines.
			titleLayout = new StaticLayout(titleText, carousel ? titlePlainPaint : titlePaint, (int) textWidth, Alignment.ALIGN_NORMAL, 1, 1, false);
		}

        // Stores the bounds of the title's last line.
        titleLayout.getLineBounds(titleLayout.getLineCount() - 1, titleBounds);
        
		loadImage(imageLoader);

		if (downloadProgress != null)
		{
			// The indicator is 44dp wide at the right edge inside the padding and covers the title
			// band height. In List mode it covers the full row height from the top. The condition
			// works out to List alone.
			final Rect imageRect = getDataRect();
			
			downloadProgress.setBackgroundViewVisibility(viewType.equals(ViewMode.GridSmall) || viewType.equals(ViewMode.Grid) || viewType.equals(ViewMode.GridHorizontal));
			
        	((RelativeLayout.LayoutParams)downloadProgress.getLayoutParams()).width = downloadIndicatorWidth;
        	((RelativeLayout.LayoutParams)downloadProgress.getLayoutParams()).leftMargin = getLayoutParams().width - downloadIndicatorWidth - contentPadding.right;
        	((RelativeLayout.LayoutParams)downloadProgress.getLayoutParams()).topMargin = (int) (imageRect.bottom - getTitleHeight());
        	
        	if (!viewType.equals(ViewMode.Newsstand) && viewType.equals(ViewMode.List))
        	{
        		((RelativeLayout.LayoutParams)downloadProgress.getLayoutParams()).height = getLayoutParams().height;
            	((RelativeLayout.LayoutParams)downloadProgress.getLayoutParams()).topMargin = 0;
        	}
        	else
        	{
        		((RelativeLayout.LayoutParams)downloadProgress.getLayoutParams()).height = (int) getTitleHeight();
        	}
		}
		
		// Redraws once for the whole bind, since loadImage's applyBitmap calls do not invalidate.
		invalidate();
	}
	
	public TextPaint getTitlePaintForLines(final int i)
	{
		// One line or fewer gives the large paint, two the medium, and three or more the small.
		return i <= 1 ? titlePaintLarge : i == 2 ? titlePaintMedium : titlePaintSmall;
	}

	/**
	 * Called by loadImage on a cache miss, after the image has been cleared. It receives the same
	 * request that bind stored in itemInfo.
	 */
	public abstract void onLoadImage(ImageLoaderManager imageLoader, ImageRequest request);
}
