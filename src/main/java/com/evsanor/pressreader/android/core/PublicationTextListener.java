/*
 * Adds each non-empty element text as a URL to the publication currently held, and ignores text
 * when no publication matched the enclosing element.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.resources.OfflineResource;

final class PublicationTextListener implements EndTextElementListener {
    final ValueHolder holder;

    PublicationTextListener(ValueHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void end(String body) {
        // TextUtils.isEmpty also rejects a null body.
        if (!TextUtils.isEmpty(body) && ((OfflineResource) holder.value) != null) {
            ((OfflineResource) holder.value).urls.add(body);
        }
    }
}
