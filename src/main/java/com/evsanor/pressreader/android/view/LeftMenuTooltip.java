/*
 * Tooltip dialog for the left menu with a single tip id, "left_menu_home_feed_invisibility".
 * refreshContent decides whether that id stays in tipIds. bindView then reads tipIds to show or
 * hide the tip view and places the view beside the drawer's menu list.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.core.settings.AppSettings;
import com.evsanor.pressreader.android.tooltips.ToolTipView;
import com.evsanor.pressreader.android.tooltips.TooltipDialog;

final class LeftMenuTooltip extends TooltipDialog {

    final DrawerLayoutEx drawer;
    
    LeftMenuTooltip(DrawerLayoutEx drawer_, Activity activity, View ttv) {
        super(activity, ttv);
        drawer = drawer_;
    }
    
    @Override
    public final void refreshContent() {
        PressReaderApplication.instance.getSettings();
        // The id is added and then taken out again when the drawer has no news feed item, so the
        // tip depends on hasNewsfeedItem.
        AppSettings.addUnique(tipIds, new String[]{"left_menu_home_feed_invisibility"});
        if (!drawer.hasNewsfeedItem) {
            tipIds.remove("left_menu_home_feed_invisibility");
        }
    }
    
    @Override
    public final void bindView(View view) {
        ToolTipView tipView = (ToolTipView)view.findViewById(R.id.tipsTopStories);
        TextView textView = tipView.getTextView();
        textView.setText(R.string.tips_left_menu);
        tipView.setVisibility(tipIds.contains("left_menu_home_feed_invisibility") ? View.VISIBLE : View.GONE);
        tipView.setArrowVisibility(true, false, false, false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)tipView.getLayoutParams();
        // The top margin is the action bar height plus 100 dp. For example, a 112 px bar at
        // density 2.0 gives 112 + 200 = 312 px.
        int top = (int)(drawer.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material) + 100.0F * ScreenUtils.density);
        layoutParams.topMargin = top;
        // The left margin sits 5 dp inside the menu list's width. For example, a 600 px list at
        // density 3.0 gives 600 - 15 = 585 px.
        int left = (int)(drawer.menuList.getLayoutParams().width - 5.0F * ScreenUtils.density);
        layoutParams.leftMargin = left;
    }
    
}
