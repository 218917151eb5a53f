/*
 * Tooltip dialog for the order screen with two tips, one for favorites and one for auto-delivery.
 * refreshContent adds both tip ids to the inherited tipIds collection, and bindView shows each tip
 * only while its id is present, placing the favorites tip below the action bar and the
 * auto-delivery tip next to the subscribe checkbox.
 */
package com.evsanor.pressreader.android;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.core.settings.AppSettings;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.tooltips.ToolTipView;
import com.evsanor.pressreader.android.tooltips.TooltipDialog;
import com.evsanor.pressreader.android.view.DisplayUtils;

import java.util.ArrayList;

final class OrderTooltip extends TooltipDialog {
    final NewOrder order;

    OrderTooltip(NewOrder newOrder, Activity activity, View view) {
        super(activity, view);
        this.order = newOrder;
    }

    @Override
    public final void refreshContent() {
        PressReaderApplication.instance.getSettings();
        AppSettings.addUnique(tipIds, new String[]{"order_favorites_invisibility", "order_autodelivery_invisibility"});
    }

    @Override
    public final void bindView(View view) {
        // Top margin is the action bar height less 5 dp; e.g. 112 px at density 2 gives 112 - 10 =
        // 102 px.
        int dimensionPixelOffset = (int) (((float) this.order.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material)) - (5.0f * ScreenUtils.density));
        ToolTipView toolTipView = (ToolTipView) view.findViewById(R.id.tipsFavorites);
        toolTipView.getTextView().setText(R.string.tips_order_favorites);
        // 0 and 8 are View.VISIBLE and View.GONE; the favorites tip also needs canAddFavorite() to
        // return true.
        int i = (tipIds.contains("order_favorites_invisibility") && this.order.canAddFavorite()) ? 0 : 8;
        toolTipView.setVisibility(i);
        toolTipView.setArrowVisibility(false, true, false, false);
        ((LinearLayout.LayoutParams) toolTipView.arrowUp.getLayoutParams()).gravity = 5;
        ((RelativeLayout.LayoutParams) toolTipView.getLayoutParams()).topMargin = dimensionPixelOffset;
        ToolTipView toolTipView2 = (ToolTipView) view.findViewById(R.id.tipsAutodelivery);
        toolTipView2.getTextView().setText(R.string.tips_order_autodelivery);
        int i2 = tipIds.contains("order_autodelivery_invisibility") ? 0 : 8;
        toolTipView2.setVisibility(i2);
        View findViewById = this.order.findViewById(R.id.order_cb_subscribe);
        Rect rect = new Rect();
        Rect rect2 = new Rect();
        // The visible rects of the subscribe checkbox are measured into rect and rect2 for
        // positioning.
        DisplayUtils.getVisibleRects(findViewById, rect, rect2);
        // Placements are offered as Right, then BottomEnd, with an empty list as the first
        // argument.
        toolTipView2.positionTooltip(new ArrayList(), rect, rect2, new ToolTipView.Placement[]{ToolTipView.Placement.Right, ToolTipView.Placement.BottomEnd});
    }
}
