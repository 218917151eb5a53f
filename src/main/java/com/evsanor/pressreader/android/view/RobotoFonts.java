/*
 * Holds three Roboto typefaces loaded from the app's assets once, when the class is first used.
 * PressReaderApplication.instance must be set before then.
 */
package com.evsanor.pressreader.android.view;

import android.graphics.Typeface;

import com.evsanor.pressreader.android.PressReaderApplication;

public final class RobotoFonts {

    public static final Typeface robotoLight = Typeface.createFromAsset(PressReaderApplication.instance.getAssets(), "roboto_fonts/Roboto-Light.ttf");
    public static final Typeface robotoMedium = Typeface.createFromAsset(PressReaderApplication.instance.getAssets(), "roboto_fonts/Roboto-Medium.ttf");
    public static final Typeface robotoRegular = Typeface.createFromAsset(PressReaderApplication.instance.getAssets(), "roboto_fonts/Roboto-Regular.ttf");
}
