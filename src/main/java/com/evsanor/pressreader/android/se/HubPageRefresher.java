package com.evsanor.pressreader.android.se;

/**
 * Wraps HubPage.refreshLayouts so it can be posted as a Runnable.
 */
final class HubPageRefresher implements Runnable {
    final HubPage hubPage;

    HubPageRefresher(HubPage hubPage) {
        this.hubPage = hubPage;
    }

    @Override
    public final void run() {
        this.hubPage.refreshLayouts();
    }
}
