/*
 * Chooses and places the library screen's tooltips. refreshContent fills the inherited tipIds set
 * from the search state, the list contents and the filter panel's rows. bindView shows each of its
 * three tooltip views only when its id is in that set, and positions them, with extra placement on
 * tablets. canShow adds two conditions to the base check: the layout must be visible and the
 * activity flag must be unset.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.settings.AppSettings;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.tooltips.ToolTipView;
import com.evsanor.pressreader.android.tooltips.TooltipDialog;

final class LibraryTooltipView extends TooltipDialog {

    final MyLibraryLayout layout;

    LibraryTooltipView(MyLibraryLayout theLayout, Activity context, View anchorView) {
        super(context, anchorView);
        layout = theLayout;
    }

    @Override
    public final void refreshContent() {
        // With no search query, the view-modes and left-panel tips are candidates; while a query
        // is set, only the purchase-advice tip is.
        String[] tips = TextUtils.isEmpty(layout.filter.query)
                ? new String[] { "mylibrary_view_modes_invisibility", "mylibrary_left_panel_invisibility" }
                : new String[] { "mylibrary_detailed_purchase_advice_invisibility" };
        PressReaderApplication.instance.getSettings();
        AppSettings.addUnique(tipIds, tips);

        MyLibraryAdapter adapter = layout.getAdapter();
        // With no adapter or an empty list, every tip is dropped, whatever was added above.
        if (adapter == null || adapter.getCount() == 0) {
            tipIds.clear();
        }
        // The purchase-advice tip needs the first item to be flagged; a missing adapter drops it
        // too.
        if (adapter == null || !adapter.hasFlaggedFirstItem()) {
            tipIds.remove("mylibrary_detailed_purchase_advice_invisibility");
        }

        /* Keep the left panel tip only while online and a row has a newer issue than the stored one */
        MyLibraryFilterAdapter subAdapter = (MyLibraryFilterAdapter) layout.filterPanel.listLayout.getAdapter();
        boolean hasNewIssues = false;
        if (subAdapter != null) {
            if (NetworkMonitor.isConnected()) {
                for (MyLibraryFilterAdapter.ListRow row: subAdapter.items) {
                    // Rows are scanned only while connected. A row counts only when its catalog
                    // entry, its publication and both dates are present and the latest child date
                    // is strictly after the publication date. For example, a latest child one day
                    // after the stored issue keeps the tip, while equal dates do not.
                    if (row.catalogEntry != null && row.catalogEntry.getLatestChildDate() != null &&
                            row.publication != null && row.publication.getDate() != null &&
                            row.catalogEntry.getLatestChildDate().after(row.publication.getDate())) {
                        hasNewIssues = true;
                        break;
                    }
                }
            }
            if (hasNewIssues) {
                // Returning here is the only way the left-panel tip survives; a null sub-adapter
                // or an offline state falls through to the removal.
                return;
            }
        }
        tipIds.remove("mylibrary_left_panel_invisibility");
    }

    @Override
    public final void bindView(View container) {
        ToolTipView tooltipLeft = (ToolTipView) container.findViewById(R.id.tipsLeftPanel);
        ToolTipView tooltipTop = (ToolTipView) container.findViewById(R.id.tipsViewModes);
        ToolTipView tooltipList = (ToolTipView) container.findViewById(R.id.tipsAdvice);

        tooltipLeft.setArrowVisibility(false, true, false, false);
        tooltipLeft.getTextView().setText(R.string.tips_my_library_left_panel);
        tooltipLeft.setVisibility(tipIds.contains("mylibrary_left_panel_invisibility") ? View.VISIBLE : View.GONE);

        tooltipTop.getTextView().setText(R.string.tips_view_modes);
        tooltipTop.setVisibility(tipIds.contains("mylibrary_view_modes_invisibility") ? View.VISIBLE : View.GONE);

        tooltipList.getTextView().setText(R.string.tips_my_library_purchase_advice);
        tooltipList.setVisibility(tipIds.contains("mylibrary_detailed_purchase_advice_invisibility") ? View.VISIBLE : View.GONE);

        // The top tip sits 5 dp above the bottom of the action bar height. With a 112 px bar at
        // density 2, the margin is 112 - 10 = 102 px.
        int topTipMargin = (int) (layout.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material) - 5 * ScreenUtils.density);
        ((RelativeLayout.LayoutParams) tooltipTop.getLayoutParams()).topMargin = topTipMargin;

        if (ScreenUtils.isTablet()) {
            RelativeLayout.LayoutParams paramsLeft = (RelativeLayout.LayoutParams) tooltipLeft.getLayoutParams();

            // On tablets, the left tip starts halfway across the filter panel's list, and its
            // horizontal-centre rule is cleared by setting that rule slot to 0.
            paramsLeft.leftMargin = layout.filterPanel.listLayout.getWidth() / 2;
            paramsLeft.getRules()[RelativeLayout.CENTER_HORIZONTAL] = 0;
            // 70 dp below the vertical centre, snapped down to a whole list row
            float centerPos = layout.layoutBounds.height / 2 + 70 * ScreenUtils.density;
            // The snapped row offset is then pushed down by the action bar height. For a 1000 px
            // tall layout at density 2, with 96 px rows and a 112 px bar: 500 + 140 = 640, 640 /
            // 96 truncates to 6, 6 * 96 = 576, and adding 112 gives 688.
            paramsLeft.topMargin = (int) (((int) (centerPos / layout.getResources().getDimensionPixelOffset(R.dimen.menu_list_item_height))) * layout.getResources().getDimensionPixelOffset(R.dimen.menu_list_item_height) + layout.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material));

        }
        ((RelativeLayout.LayoutParams) tooltipTop.getLayoutParams()).topMargin = topTipMargin;
        tooltipTop.setArrowVisibility(false, true, false, false);
        ((LinearLayout.LayoutParams) tooltipTop.arrowUp.getLayoutParams()).gravity = Gravity.RIGHT;
        if (ScreenUtils.isTablet()) {
            // On tablets, the top tip's text is capped at 160 dp wide, which is 320 px at density
            // 2.
            tooltipTop.getTextView().setMaxWidth((int) (160 * ScreenUtils.density));
        }
    }

    @Override
    public final boolean canShow() {
        return super.canShow() && layout.getVisibility() == View.VISIBLE && !isActivityFlagSet();
    }
}
