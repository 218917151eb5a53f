/*
 * Replaces LinkMovementMethod's link handling: when a touch is released over any clickable span,
 * it runs one stored action and consumes the event; every other touch gets the default behaviour.
 * The create factories wrap the two callback types into that action.
 */
package com.evsanor.pressreader.android.core.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.callbacks.Callbacks;
import com.evsanor.pressreader.android.core.server.AccountCallbacks;

/**
 * Link movement that, instead of following a tapped link, runs the given callback.
 */
public final class ClickableMovementMethod extends LinkMovementMethod {
    final Runnable action;

    /**
     * Package-private; other code gets instances through create.
     */
    ClickableMovementMethod(Runnable action) {
        this.action = action;
    }

    public static MovementMethod create(final AccountCallbacks.OnAccountCreated callback) {
        return new ClickableMovementMethod(new Runnable() {
            @Override
            public void run() {
                callback.onAccountCreated();
            }
        });
    }

    public static MovementMethod create(final Callbacks.Ready callback) {
        return new ClickableMovementMethod(new Runnable() {
            @Override
            public void run() {
                callback.onReady();
            }
        });
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Touch coordinates are relative to the view, so padding is removed and scroll added
            // to get the point inside the text layout.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            // A zero-width range at the tapped offset finds every clickable span that covers it.
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length != 0) {
                // The span's own onClick is never called; every link runs the same action.
                action.run();
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
