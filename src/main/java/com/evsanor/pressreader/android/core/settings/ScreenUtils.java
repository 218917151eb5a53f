/*
 * Computes screen facts once, when the class loads: density, the screen size class, a clamped
 * thumbnail width and whether telephony exists. It also offers dp conversion and lookups of system
 * bar sizes. The static block reads PressReaderApplication.instance, so that must be set before
 * anything touches this class. The navigation bar height combines the real screen size with
 * platform dimension resources chosen by orientation and size class.
 */
package com.evsanor.pressreader.android.core.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;

import java.lang.reflect.InvocationTargetException;

public final class ScreenUtils {
    private static final boolean isLegacyDevice;
    public static final float density;
    public static final int screenSize;

    @Deprecated
    public static final int clampedScreenDim;
    public static boolean hasTelephony = false;

    static {
        Context context = PressReaderApplication.instance;
        int layout = context.getResources().getConfiguration().screenLayout;
        Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Devices below API 9, or at 240 dpi below API 11, are never reported as tablets.
        isLegacyDevice = Build.VERSION.SDK_INT < 9 || (dm.densityDpi == 240 && Build.VERSION.SDK_INT < 11);
        density = dm.density;
        // The low four bits of screenLayout hold the size class; isTablet treats 3 (large) and
        // above as a tablet.
        screenSize = layout & 15;
        // The shorter side is capped at 768 px, then snapped to a thumbnail width, e.g. 1080×1920
        // gives nearestWidth(768).
        clampedScreenDim = ImageLoaderManager.ThumbnailSizes.nearestWidth(Math.min(768, Math.min(dm.widthPixels, dm.heightPixels)));
        try {
            hasTelephony = context.getPackageManager().hasSystemFeature("android.hardware.telephony");
        } catch (Exception e) {
        }
    }

    public static boolean isTablet() {
        return !isLegacyDevice && screenSize >= 3;
    }

    public static int dpToPx(int dp) {
        // Truncates toward zero: density 1.5 and 3 dp give 4.5, which becomes 4.
        return (int) (density * dp);
    }

    public static int getNavigationBarHeight() {
        boolean hasNavigationBar;
        // Below API 14 a bar is assumed without measuring.
        if (Build.VERSION.SDK_INT < 14) {
            hasNavigationBar = true;
        } else {
            Display d = ((WindowManager) PressReaderApplication.instance.getSystemService("window")).getDefaultDisplay();
            Point realDisplaySize = new Point();
            d.getSize(realDisplaySize);
            Point realScreenSize = getRealScreenSize(PressReaderApplication.instance);
            // A bar is inferred when the area the app gets is smaller than the real screen in
            // either dimension.
            hasNavigationBar = realDisplaySize.y < realScreenSize.y || realDisplaySize.x < realScreenSize.x;
        }
        if (hasNavigationBar) {
            Resources resources = PressReaderApplication.instance.getResources();
            int resourceId = 0;
            int orientation = resources.getConfiguration().orientation;
            int i = screenSize;
            // Screens below size class 3 in landscape read the bar's width, since the bar sits at
            // the side; larger screens read a landscape height. Orientation 1 is portrait.
            if (i < 3) {
                String str = "navigation_bar_height";
                if (orientation != 1) {
                    str = "navigation_bar_width";
                }
                resourceId = resources.getIdentifier(str, "dimen", "android");
            } else {
                String str2 = "navigation_bar_height";
                if (orientation != 1) {
                    str2 = "navigation_bar_height_landscape";
                }
                resourceId = resources.getIdentifier(str2, "dimen", "android");
            }
            // 0 when the platform defines no such dimension.
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
            return 0;
        }
        return 0;
    }

    public static Point getRealScreenSize(Context context) {
        Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        Point point = new Point();
        // getRealSize is used from API 17 and reflective raw sizes on 14–16. Below 14, or if
        // reflection fails, the point stays (0,0).
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(point);
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                point.x = ((Integer) Display.class.getMethod("getRawWidth", new Class[0]).invoke(display, new Object[0])).intValue();
                point.y = ((Integer) Display.class.getMethod("getRawHeight", new Class[0]).invoke(display, new Object[0])).intValue();
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e2) {
            } catch (NoSuchMethodException e3) {
            }
        }
        return point;
    }

    public static int getStatusBarHeight() {
        Resources resources = PressReaderApplication.instance.getResources();
        // Returns 0 when the platform has no status_bar_height dimension.
        int docker = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (docker > 0) {
            return resources.getDimensionPixelSize(docker);
        }
        return 0;
    }
}
