/*
 * Runnable posted by scheduleRetry that starts update() again; update returns early if an update
 * is already running, or reschedules itself while still offline.
 */
package com.evsanor.pressreader.android.core.catalog;

final class UpdateRunnable implements Runnable {
    final CatalogManager manager;

    UpdateRunnable(CatalogManager catalogManager) {
        manager = catalogManager;
    }

    @Override
    public final void run() {
        manager.update();
    }
}
