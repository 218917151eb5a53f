/*
 * Container view that inflates the bundle list layout into itself and holds the callback to use
 * when a bundle is picked.
 */
package com.evsanor.pressreader.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.core.catalog.Bundle2;
import com.evsanor.pressreader.android.R;

public class BundleListView extends LinearLayout {

    /**
     * Stays null until setOnBundleSelectedListener is called. Nothing in this class invokes it,
     * and it is package-visible, so other classes in this package can read it.
     */
    OnBundleSelectedListener listener;

    public BundleListView(Context context) {
        super(context);
        // Both constructors inflate the same layout with this view as parent, so the layout's
        // children become this view's own children.
        LayoutInflater.from(context).inflate(R.layout.bundle_list_view, this);
    }

    public BundleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.bundle_list_view, this);
    }

    public void setOnBundleSelectedListener(OnBundleSelectedListener listener) {
        this.listener = listener;
    }

    public static interface OnBundleSelectedListener {
        public void onBundleSelected(Bundle2 bundle);
    }

}
