package com.evsanor.pressreader.android.social;

import android.app.Activity;
import android.content.Intent;

import com.evsanor.pressreader.android.core.Service;

/**
 * One social sign-in provider offered on the sign-in dialog. The id is stored as the button tag,
 * the title and icon decorate the button, and login hands the provider's token to the callback.
 */
public abstract class SocialProvider {
    private final String id;
    private final String title;
    private final String iconUrl;

    protected SocialProvider(String id, String title, String iconUrl) {
        this.id = id;
        this.title = title;
        this.iconUrl = iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public abstract void login(Activity activity, Service service, LoginCallback callback);

    /**
     * Receives the result of the provider's own sign-in screen. Nothing by default.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public interface LoginCallback {
        void onLoggedIn(String token);

        void onLoginFailed();
    }
}
