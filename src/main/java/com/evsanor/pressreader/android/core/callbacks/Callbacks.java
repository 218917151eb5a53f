/*
 * Groups small callback interfaces; Ready has a single onReady method with no arguments.
 */
package com.evsanor.pressreader.android.core.callbacks;

/**
 * Plain callbacks shared by screens.
 */
public final class Callbacks {

    private Callbacks() {
    }

    public interface Ready {
        void onReady();
    }
}
