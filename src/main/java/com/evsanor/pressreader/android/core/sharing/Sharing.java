/*
 * Groups the three outcome callbacks; a SharingDialog calls at most one of them.
 */
package com.evsanor.pressreader.android.core.sharing;

/**
 * Outcome callbacks of a share made through a SharingDialog.
 */
public final class Sharing {

    private Sharing() {
    }

    public interface Listener {
        void onSuccess();

        void onCancel();

        void onError();
    }
}
