/*
 * Click listener tied to a LocalStore whose onClick does nothing, so the clicks it receives have
 * no effect.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class LocalStoreNoOpClickListener implements View.OnClickListener {

    final LocalStore localStore;

    LocalStoreNoOpClickListener(LocalStore store) {
        localStore = store;
    }

    @Override
    public final void onClick(View view) {

    }
}
