/*
 * Wraps the slider's scroll view, its child container and the left and right current-section
 * labels, all inflated from one layout and exposed as fields for the slider to fill. Changing this
 * layout's visibility pushes the same value to the scroll view and its child as well.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;

public class PageSliderScrollViewLayout extends FrameLayout {
    public final ViewGroup scrollChild;
    public final PageSliderScrollView scrollView;
    public final TextView leftGroupLabel;
    public final TextView rightGroupLabel;

    public PageSliderScrollViewLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.page_slider_scroll_view_layout, this);
        this.scrollView = (PageSliderScrollView) findViewById(R.id.scrollView);
        this.scrollChild = (ViewGroup) findViewById(R.id.scrollViewChild);
        this.leftGroupLabel = (TextView) findViewById(R.id.txtCurrentGroupLeft);
        this.rightGroupLabel = (TextView) findViewById(R.id.txtCurrentGroupRight);
    }

    @Override // android.view.View
    public void setVisibility(int visibility) {
        // The scroll view and its content get the same visibility explicitly; the two section
        // labels are left as they are and follow only through the parent.
        this.scrollView.setVisibility(visibility);
        this.scrollChild.setVisibility(visibility);
        super.setVisibility(visibility);
    }
}
