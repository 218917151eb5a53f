package com.evsanor.pressreader.android.social;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The social sign-in providers the sign-in dialog offers; with none, the dialog shows the login
 * form only.
 */
public class SocialLoginManager {
    private final List<SocialProvider> providers = new ArrayList<SocialProvider>();

    public List<SocialProvider> getProviders() {
        return providers;
    }

    /**
     * Returns null when no provider has the given id.
     */
    public SocialProvider getProvider(String id) {
        for (SocialProvider provider : providers) {
            if (provider.getId().equals(id)) {
                return provider;
            }
        }
        return null;
    }

    /**
     * Hands an activity result to every provider, since only the provider that started the sign-in
     * screen knows its request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SocialProvider provider : providers) {
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }
}
