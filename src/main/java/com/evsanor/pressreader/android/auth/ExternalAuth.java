/*
 * Keeps the sign-in providers by name and forwards activity results to every one of them.
 */
package com.evsanor.pressreader.android.auth;

import android.content.Intent;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sign-in networks available to the sign-in dialog and the article pages, by name.
 */
public final class ExternalAuth {

    public interface Callback {
        void onComplete(String token);

        void onCancel();
    }

    /**
     * LinkedHashMap keeps the constructor order for getProviders. A second provider with the same
     * name replaces the first but keeps the first one's place.
     */
    private final Map<String, ExternalAuthProvider> providers = new LinkedHashMap<String, ExternalAuthProvider>();

    public ExternalAuth(ExternalAuthProvider... providers) {
        for (ExternalAuthProvider provider : providers) {
            this.providers.put(provider.getName(), provider);
        }
    }

    public Collection<ExternalAuthProvider> getProviders() {
        // A live view of the map's values, not a copy.
        return providers.values();
    }

    public ExternalAuthProvider getProvider(String name) {
        // Null for an unknown name.
        return providers.get(name);
    }

    /**
     * Hands an activity result to every provider, since only the one that started the activity
     * knows its request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every provider sees every result, so each must ignore request codes it did not start.
        for (ExternalAuthProvider provider : providers.values()) {
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }
}
