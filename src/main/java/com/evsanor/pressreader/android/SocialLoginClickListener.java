/*
 * Click handler for social login buttons. The button's tag must be a String naming the provider;
 * it is logged as a screen, looked up in the activity's socialLogin and signed in against the
 * default service with a SocialLoginCallback.
 */
package com.evsanor.pressreader.android;

import android.view.View;

import com.evsanor.pressreader.android.core.ServiceRepository;

final class SocialLoginClickListener implements View.OnClickListener {
    final Authorization activity;

    SocialLoginClickListener(Authorization authorization) {
        this.activity = authorization;
    }

    @Override
    public final void onClick(View view) {
        String p = (String) view.getTag();
        PressReaderApplication.instance.getAnalytics().trackScreen("/pressreader/authorize/social/" + p);
        this.activity.socialLogin.getProvider(p).signIn(this.activity, ServiceRepository.getDefaultService(), new SocialLoginCallback(this, p));
    }
}
