/*
 * Click listener that shows or hides the email promo container and turns the arrow image to match.
 */
package com.evsanor.pressreader.android;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

final class PromoToggleListener implements android.view.View.OnClickListener {

    PromoToggleListener(CreateAccount createaccount, ImageView arrowview) {
        account = createaccount;
        arrow = arrowview;
    }

    @Override
    public final void onClick(View v) {
        View view = account.findViewById(R.id.email_promo_container);
        // True when the container was GONE and is about to be shown; INVISIBLE counts as shown, so
        // it collapses to GONE.
        boolean expanded = view.getVisibility() == View.GONE;
        view.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // Expanding turns the arrow from 0 to 180 degrees over 200 ms; collapsing turns it back
        // from 180 to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, "rotation",
                new float[]{expanded ? 0.0F : 180F, expanded ? 180F : 0.0F}).setDuration(200L);
        animator.start();
    }

    final ImageView arrow;
    final CreateAccount account;
}
