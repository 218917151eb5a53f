/*
 * Splash screen that hides the slogan, clears the root background and shows the `splash_screen`
 * drawable as its logo. The drawable is looked up by name in the application's package. It is
 * decoded again after each configuration change so that the current resources supply it. Whatever
 * class name it is asked for, it always routes onward to `LocalStore`.
 */
package com.evsanor.pressreader.android.se;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.SplashActivity;
import com.evsanor.pressreader.android.R;

public class Main extends SplashActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.slogan).setVisibility(View.GONE);
        // The transparent background lets whatever lies behind the root view show around the logo.
        findViewById(R.id.main_root_view).setBackgroundResource(R.color.transparent);

        showSplashLogo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showSplashLogo();
    }

    private void showSplashLogo() {
        // `getIdentifier` resolves the drawable by name at run time rather than through a
        // generated `R` constant.
        logoOverlay.setImageDrawable(new BitmapDrawable(
                BitmapFactory.decodeResource(getResources(),
                		getResources().getIdentifier("splash_screen", "drawable", PressReaderApplication.instance.getPackageName()))));
    }

    @Override
    public final Intent intentForClassName(String className) {
        // `className` is ignored, so every request yields the same `LocalStore` intent.
        return new Intent(PressReaderApplication.instance, LocalStore.class);
    }

}
