/*
 * Library layout that remembers which filter mode it was opened in and turns off the base filter
 * panel in its constructor. It replaces the action bar title with a custom centred white text view
 * naming that mode. It also supplies its own adapter built from the base class's bounds, filter,
 * listener and view mode.
 */
package com.evsanor.pressreader.android.se;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.ToolbarActivity;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.mylibrary.MyLibraryActionHandler;
import com.evsanor.pressreader.android.R;

public class MyLibraryLayout extends com.evsanor.pressreader.android.mylibrary.MyLibraryLayout {

    /**
     * Chosen mode; may be null when the launching intent carried none.
     */
    NewspaperFilter.FilterType filterMode;

    public MyLibraryLayout(Context context, AttributeSet attrs,
                           MyLibraryActionHandler actionHandler,
                           String filter, String listener,
                           NewspaperFilter.FilterType filterMode) {
        super(context, attrs, actionHandler, filter, listener);
        this.filterMode = filterMode;
        // Disabled right after the base constructor runs, so the panel is off before any later
        // use.
        filterPanel.enabled = false;
    }

    @Override
    public final void updateActionBar() {
        // The context is assumed to be a `ToolbarActivity`; any other context fails the cast.
        ToolbarActivity bsa = (ToolbarActivity)getContext();
        android.support.v7.app.ActionBar ab = bsa.getDelegate().getSupportActionBar();

        // Without a support action bar nothing is changed and the default title remains.
        if (ab != null) {
            // The standard title is switched off so only the custom view below appears as the
            // title.
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayShowCustomEnabled(true);
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            tv.setBackgroundResource(R.drawable.abc_item_background_holo_dark);
            tv.setGravity(Gravity.CENTER);
            tv.setTextAppearance(getContext(), R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
            tv.setTextColor(getResources().getColor(R.color.white));
            int padding = getResources().getDimensionPixelOffset(R.dimen.default_padding);
            tv.setPadding(padding, 0, padding, 0);
            // Only `PurchaseAdvices` gives the purchase-advice label; every other mode, null
            // included, shows "downloaded".
            tv.setText(filterMode == NewspaperFilter.FilterType.PurchaseAdvices ? R.string.purchase_advice : R.string.downloaded);
            ab.setCustomView(tv);
        }
    }

    @Override
    public final com.evsanor.pressreader.android.mylibrary.MyLibraryAdapter createAdapter() {
        // The host context is cast to `Activity` for the adapter, so this layout must live inside
        // an activity.
        return new MyLibraryLayoutAdapter(this, (Activity)getContext(), layoutBounds, filter, listener, viewMode);
    }
}
