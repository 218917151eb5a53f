/*
 * Action that ignores every value it receives, used where a subscriber needs an onNext callback.
 */
package com.evsanor.pressreader.android.ui.view;

import rx.functions.Action1;

final class NoOpAction implements Action1 {
    final BundleView bundleView;

    NoOpAction(BundleView bundleView) {
        this.bundleView = bundleView;
    }

    @Override
    public final void call(Object obj) {
    }
}
