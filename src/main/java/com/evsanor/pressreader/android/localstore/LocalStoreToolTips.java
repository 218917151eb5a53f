/*
 * Shows tips on the local store for the left menu panel and the featured list. refreshContent
 * decides which of the two tip ids stay in tipIds based on whether their targets have content, and
 * bindView shows only the tips whose ids remain, then positions them with different rules for
 * tablets and phones. canShow keeps the dialog hidden while the store itself is not visible.
 */
package com.evsanor.pressreader.android.localstore;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.settings.AppSettings;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.tooltips.ToolTipView;
import com.evsanor.pressreader.android.tooltips.TooltipDialog;

final class LocalStoreToolTips extends TooltipDialog {
    final LocalStoreMain localStore;

    LocalStoreToolTips(LocalStoreMain localStore2, Activity activity, View anchor) {
        super(activity, anchor);
        this.localStore = localStore2;
    }

    @Override
    public final void refreshContent() {
        PressReaderApplication.instance.getSettings();
        // Both ids are added first, then removed below when their target has nothing to show.
        AppSettings.addUnique(this.tipIds, new String[]{"localstore_accordion_tools_invisibility", "localstore_featured_tools_invisibility"});
        // The featured tip is dropped when the featured list, its adapter, or its content is
        // missing.
        if (this.localStore.featuredList == null || this.localStore.featuredList.getAdapter() == null || this.localStore.featuredList.getAdapter().getCount() == 0) {
            this.tipIds.remove("localstore_featured_tools_invisibility");
        }
        // The accordion tip is dropped only when a filter panel exists with no adapter or no
        // entries; with no filter panel at all the id stays.
        if (this.localStore.filterPanel != null && (this.localStore.filterPanel.getAdapter() == null || this.localStore.filterPanel.getAdapter().getCount() == 0)) {
            this.tipIds.remove("localstore_accordion_tools_invisibility");
        }
    }

    @Override
    public final boolean canShow() {
        // A visibility of 0 is View.VISIBLE.
        return super.canShow() && this.localStore.getVisibility() == 0 && !isActivityFlagSet();
    }

    @Override
    public final void bindView(View dialogView) {
        ToolTipView tipsLeft = (ToolTipView) dialogView.findViewById(R.id.tipsLeftPanel);
        tipsLeft.getTextView().setText(R.string.tips_accordion);
        // Both tips show only the second arrow in the four-flag call.
        tipsLeft.setArrowVisibility(false, true, false, false);
        ToolTipView tipsFeatured = (ToolTipView) dialogView.findViewById(R.id.tipsFeatured);
        tipsFeatured.getTextView().setText(R.string.tips_featured);
        tipsFeatured.setArrowVisibility(false, true, false, false);
        // A tip id removed in refreshContent hides its view.
        tipsFeatured.setVisibility(this.tipIds.contains("localstore_featured_tools_invisibility") ? View.VISIBLE : View.GONE);
        tipsLeft.setVisibility(this.tipIds.contains("localstore_accordion_tools_invisibility") ? View.VISIBLE : View.GONE);
        // On tablets the tips are placed beside or over the left panel; on phones they are centred
        // below the action bar.
        if (ScreenUtils.isTablet()) {
            if (tipsLeft.getVisibility() == 0) {
                android.widget.RelativeLayout.LayoutParams p = (android.widget.RelativeLayout.LayoutParams) tipsLeft.getLayoutParams();
                p.leftMargin = this.localStore.getLeftPanelWidth() / 2;
                // Index 14 is RelativeLayout's CENTER_HORIZONTAL rule; clearing it lets the left
                // margin take effect.
                p.getRules()[14] = 0;
                // snap the tip to a row boundary of the left menu list
                float offset = this.localStore.layoutSizer.height / 2 + 70.0f * ScreenUtils.density;
                float itemHeight = this.localStore.getResources().getDimensionPixelOffset(R.dimen.menu_list_item_height);
                // The offset is rounded down to whole menu items, then the action bar height is
                // added. E.g. an offset of 740 px with 96 px items gives 7 items, 672 px, plus the
                // action bar.
                p.topMargin = (int) ((int) (offset / itemHeight) * itemHeight + this.localStore.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material));
            }
            if (tipsFeatured.getVisibility() == 0) {
                android.widget.RelativeLayout.LayoutParams p2 = (android.widget.RelativeLayout.LayoutParams) ((RelativeLayout) tipsFeatured.getParent()).getLayoutParams();
                // The tip container sits below the action bar at half the featured list's height,
                // raised by 50 dp.
                p2.topMargin = (int) (this.localStore.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material)
                        + (this.localStore.featuredList.getLayoutParams().height / 2 - 50.0f * ScreenUtils.density));
                p2.leftMargin = this.localStore.getLeftPanelWidth();
                android.widget.RelativeLayout.LayoutParams p3 = (android.widget.RelativeLayout.LayoutParams) tipsFeatured.getLayoutParams();
                // When screenSize is at most 3 in portrait the tip is centred (-1 is TRUE);
                // otherwise it is centred by margin in the area right of the left panel.
                if (ScreenUtils.screenSize <= 3 && !this.localStore.layoutSizer.landscape) {
                    p3.getRules()[14] = -1;
                    p3.leftMargin = 0;
                } else {
                    p3.getRules()[14] = 0;
                    // Half of the width that remains after the left panel, e.g. (1280 - 320) / 2 =
                    // 480 px.
                    p3.leftMargin = (this.localStore.layoutSizer.width - this.localStore.getLeftPanelWidth()) / 2;
                }
            }
        } else {
            if (tipsLeft.getVisibility() == 0) {
                android.widget.RelativeLayout.LayoutParams p4 = (android.widget.RelativeLayout.LayoutParams) tipsLeft.getLayoutParams();
                int[] rules = p4.getRules();
                rules[14] = -1;
                // On phones the left tip is centred and placed 40 dp below the action bar.
                p4.topMargin = (int) (this.localStore.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material) + ScreenUtils.density * 40.0f);
            }
            if (tipsFeatured.getVisibility() == 0) {
                ((LinearLayout.LayoutParams) tipsFeatured.arrowUp.getLayoutParams()).gravity = 1;
                android.widget.RelativeLayout.LayoutParams p5 = (android.widget.RelativeLayout.LayoutParams) ((RelativeLayout) tipsFeatured.getParent()).getLayoutParams();
                // Places the featured tip just under the featured list: its height plus the action
                // bar plus 40 dp.
                p5.topMargin = (int) (this.localStore.featuredList.getLayoutParams().height
                        + this.localStore.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material)
                        + ScreenUtils.density * 40.0f);
                int[] rules2 = p5.getRules();
                rules2[14] = -1;
            }
        }
        if (tipsFeatured.getVisibility() == 0) {
            // The positions above are measured from the top of the content, so the store is
            // scrolled back to the top for the featured tip to line up with its list.
            this.localStore.scrollView.smoothScrollTo(0, 0);
        }
    }
}
