/*
 * Tooltip dialog for the local store detailed list that lays out two tips, one for breadcrumbs and
 * one for view modes. bindView places both just under the action bar and makes the breadcrumbs tip
 * visible only on tablets. canShow keeps the dialog hidden while the list's search view is in use.
 */
package com.evsanor.pressreader.android.localstore;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.settings.AppSettings;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.tooltips.ToolTipView;
import com.evsanor.pressreader.android.tooltips.TooltipDialog;

final class BreadcrumbsTooltip extends TooltipDialog {
    final LocalStoreDetailedList list;

    BreadcrumbsTooltip(LocalStoreDetailedList list, Activity activity, View tip) {
        super(activity, tip);
        this.list = list;
    }

    @Override
    public final void refreshContent() {
        PressReaderApplication.instance.getSettings();
        AppSettings.addUnique(tipIds, new String[]{"localstore_tools_details_invisibility"});
    }

    @Override
    public final void bindView(View view) {
        Resources resources = list.getResources();
        // Top margin is the action bar height dimension minus 5 dp; with 112 px and density 2 this
        // is 112 - 10 = 102 px, truncated to int.
        int density = (int) (((float) resources.getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material)) - (5.0F * ScreenUtils.density));

        ToolTipView tipsBreadcrumbs = (ToolTipView) view.findViewById(R.id.tipsBreadcrumbs);
        ToolTipView tipsViewModes = (ToolTipView) view.findViewById(R.id.tipsViewModes);

        tipsBreadcrumbs.getTextView().setText(R.string.tips_breadcrumbs);
        tipsViewModes.getTextView().setText(R.string.tips_view_modes);
        ((RelativeLayout.LayoutParams) tipsBreadcrumbs.getLayoutParams()).topMargin = density;
        // On phones the breadcrumbs tip is GONE, so only the view-modes tip is shown.
        tipsBreadcrumbs.setVisibility(ScreenUtils.isTablet() ? View.VISIBLE : View.GONE);
        tipsBreadcrumbs.setArrowVisibility(false, true, false, false);

        ((RelativeLayout.LayoutParams) tipsViewModes.getLayoutParams()).topMargin = density;
        tipsViewModes.setArrowVisibility(false, true, false, false);
        ((LinearLayout.LayoutParams) tipsViewModes.arrowUp.getLayoutParams()).gravity = 5;

        if (ScreenUtils.isTablet()) {
            // On tablets the view-modes text is capped at 160 dp wide, 320 px at density 2.
            tipsViewModes.getTextView().setMaxWidth((int) (160.0F * ScreenUtils.density));
        }
    }

    @Override
    public final boolean canShow() {
        SearchView searchLayout = list.getSearchLayout();
        // A null search view skips the search checks; otherwise it must be unfocused with an empty
        // query, or the dialog cannot show.
        if (searchLayout == null || !searchLayout.isFocused() && TextUtils.isEmpty(searchLayout.getQuery())) {
            // Beyond the base check, the list must be VISIBLE and the activity flag clear.
            return super.canShow() && list.getVisibility() == View.VISIBLE && !this.isActivityFlagSet();
        } else {
            return false;
        }
    }
}
