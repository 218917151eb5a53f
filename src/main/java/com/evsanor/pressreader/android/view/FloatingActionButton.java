/*
 * Draws a circular floating action button whose whole look is one layered background: a base
 * drawable that depends on the size, a circle fill that changes colour when pressed, a bitmap of
 * shadow rings and a top highlight, and an optional icon. Construction reads colours, size and
 * icon from XML attributes and derives the diameter and shadow sizes from resources, then builds
 * the background. Measuring always reports a square of the derived size. The fields are read only
 * while the background is built, so setIconDrawable rebuilds every layer.
 */
package com.evsanor.pressreader.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.evsanor.pressreader.android.R;

public class FloatingActionButton extends ImageButton {
    private static final int HIGHLIGHT_COLOR = Color.argb(128, 255, 255, 255);
    private static final int SHADOW_COLOR = Color.argb(128, 0, 0, 0);

    /**
     * Fill colours for the unpressed and pressed states, defaulting to white and grey_8; a change
     * takes effect only when the background is rebuilt.
     */
    int normalColor;

    int pressedColor;



    private int iconResId;

    /**
     * 0 selects the normal diameter and base drawable, and any other value selects the mini ones.
     */
    private int fabSize;
    private float diameter;

    /**
     * Side of the square view in pixels: the diameter plus a shadow radius on each side, e.g. 56 +
     * 2 × 4 = 64, truncated to int.
     */
    private int sizePx;
    private float shadowRadius;
    private float shadowOffset;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        normalColor = resolveColor(R.color.white);
        pressedColor = resolveColor(R.color.grey_8);

        iconResId = 0;
        fabSize = 0;

        // With no attributes, as from the one-argument constructor, the defaults above stay; the
        // TypedArray is recycled even if a read throws.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FloatingActionButton, 0, 0);
            if (typedArray != null) {
                try {
                    normalColor = typedArray.getColor(R.styleable.FloatingActionButton_fab_colorNormal, resolveColor(R.color.white));
                    pressedColor = typedArray.getColor(R.styleable.FloatingActionButton_fab_colorPressed, resolveColor(R.color.grey_8));
                    fabSize = typedArray.getInt(R.styleable.FloatingActionButton_fab_size, 0);
                    iconResId = typedArray.getResourceId(R.styleable.FloatingActionButton_fab_icon, 0);
                } finally {
                    typedArray.recycle();
                }
            }
        }

        diameter = resolveDimension(fabSize == 0 ? R.dimen.fab_size_normal : R.dimen.fab_size_mini);
        shadowRadius = resolveDimension(R.dimen.fab_shadow_radius);
        shadowOffset = resolveDimension(R.dimen.fab_shadow_offset);

        sizePx = (int) (diameter + shadowRadius * 2);

        updateBackground();
    }

    private int resolveColor(int colorId) {
        return getResources().getColor(colorId);
    }

    private float resolveDimension(int dimenId) {
        return getResources().getDimension(dimenId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The size from super.onMeasure is replaced: the view is always sizePx square, whatever
        // the parent's specs allow.
        setMeasuredDimension(sizePx, sizePx);
    }

    private void updateBackground() {
        // The circle is inset by shadowRadius at left and right but lifted by shadowOffset, which
        // leaves more room below for the shadow; with diameter 56, radius 4 and offset 2 the rect
        // is (4, 2, 60, 58) inside a 64-pixel square.
        float left = shadowRadius;
        float top = shadowRadius - shadowOffset;
        float right = diameter + shadowRadius;
        float bottom = diameter + top;
        RectF circleRect = new RectF(left, top, right, bottom);

        LayerDrawable backgroundDrawable = new LayerDrawable(new Drawable[] {
            getResources().getDrawable(fabSize == 0 ? R.drawable.fab_bg_normal : R.drawable.fab_bg_mini),
            createFillDrawable(circleRect),
            createShadowAndHighlightDrawable(circleRect),
            getIconDrawable()
        });

        // With a 24-pixel icon, iconHalfSize is (56 - 24) / 2 = 16, so the insets are left 20, top
        // 18, right 20 and bottom 22, leaving a 24 × 24 box centred on the circle's centre at y
        // 30. Index 3 is valid only while the icon stays the fourth entry.
        float iconHalfSize = (diameter - resolveDimension(R.dimen.fab_icon_size)) /  2f;

        backgroundDrawable.setLayerInset(
            3, (int) (shadowRadius + iconHalfSize),
            (int) (top + iconHalfSize),
            (int) (shadowRadius + iconHalfSize),
            (int) (shadowRadius + shadowOffset + iconHalfSize));
        setBackgroundCompat(backgroundDrawable);
    }

    /**
     * Returns a transparent placeholder when no icon is set, so the layer array always has four
     * entries.
     */
    Drawable getIconDrawable() {
        if (iconResId != 0) {
            return getResources().getDrawable(iconResId);
        }
        return new ColorDrawable(Color.TRANSPARENT);
    }

    public void setIconDrawable(int iconResId) {
        this.iconResId = iconResId;
        updateBackground();
    }

    private Drawable createFillDrawable(RectF circleRect) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed entry must come first: a StateListDrawable uses the first matching entry,
        // and the empty state set matches every state.
        drawable.addState(new int[] { android.R.attr.state_pressed }, createCircleDrawable(circleRect, pressedColor));
        drawable.addState(new int[] {}, createCircleDrawable(circleRect, normalColor));
        return drawable;
    }

    private Drawable createCircleDrawable(RectF circleRect, int color) {
        // Each bitmap is sizePx square so that circleRect coordinates line up across all layers.
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(color);
        canvas.drawOval(circleRect, p);

        return new BitmapDrawable(getResources(), bitmap);
    }

    private Drawable createShadowAndHighlightDrawable(RectF circleRect) {
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        float strokeWidth = resolveDimension(R.dimen.fab_stroke_width);
        float outerStrokeHalfWidth = strokeWidth / 2f;
        // Strokes are centred on the oval's outline, so growing the rect by half the stroke width
        // puts the faint black ring just outside the circle, and shrinking it keeps the gradient
        // strokes just inside the edge.
        RectF outerStrokeRect = new RectF(
            circleRect.left - outerStrokeHalfWidth,
            circleRect.top - outerStrokeHalfWidth,
            circleRect.right + outerStrokeHalfWidth,
            circleRect.bottom + outerStrokeHalfWidth);
        RectF innerGradientRect = new RectF(
            circleRect.left + outerStrokeHalfWidth,
            circleRect.top + outerStrokeHalfWidth,
            circleRect.right - outerStrokeHalfWidth,
            circleRect.bottom - outerStrokeHalfWidth);

        Paint p = new Paint();
        p.setAntiAlias(true);

        p.setStrokeWidth(strokeWidth);
        p.setStyle(Paint.Style.STROKE);

        p.setColor(Color.BLACK);
        p.setAlpha(5);
        canvas.drawOval(outerStrokeRect, p);

        // The style is still STROKE, so this gradient colours only the inner ring, darkening
        // toward the bottom; setAlpha(10) after setShader dims the whole shaded stroke.
        p.setShader(new LinearGradient(
            innerGradientRect.centerX(),
            innerGradientRect.top,
            innerGradientRect.centerX(),
            innerGradientRect.bottom,
            new int[] { Color.TRANSPARENT, SHADOW_COLOR, Color.BLACK },
            new float[] { 0f, 0.8f, 1f },
            Shader.TileMode.CLAMP));
        p.setAlpha(10);
        canvas.drawOval(innerGradientRect, p);

        p.setShader(new LinearGradient(
                innerGradientRect.centerX(),
                innerGradientRect.top,
                innerGradientRect.centerX(),
                innerGradientRect.bottom,
                new int[] { Color.WHITE, HIGHLIGHT_COLOR, Color.TRANSPARENT },
                new float[] { 0f, 0.2f, 1f },
                Shader.TileMode.CLAMP));
        // 0xFF - 0x33 is 204 of 255, so the highlight, strongest at the top, is far more opaque
        // than the shadow strokes.
        p.setAlpha(0xFF - 0x33);
        canvas.drawOval(innerGradientRect, p);

        Resources resources = getResources();

        return new BitmapDrawable(resources, bitmap);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void setBackgroundCompat(Drawable drawable) {
        // setBackground exists only from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }
}
