/*
 * Tooltip dialog for the hot spot map. refreshContent chooses which of four tip ids to keep, based
 * on the network, the screen size class, the list's first item and whether the menu is shown.
 * bindView then lays out the ToolTipView for each id and shows only the ones kept. Size classes of
 * 3 or below use a shorter tip set and fixed placements, while larger classes place tips beside
 * the list and the my-location control. After each dismiss the dialog calls show(2000L).
 */
package com.evsanor.pressreader.android;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.settings.AppSettings;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.tooltips.ToolTipView;
import com.evsanor.pressreader.android.tooltips.TooltipDialog;
import com.evsanor.pressreader.android.view.DisplayUtils;

import java.util.ArrayList;

final class HotSpotMapTooltips extends TooltipDialog {

    final HotSpotMapActivity hotSpotMap;

    HotSpotMapTooltips(HotSpotMapActivity hotSpotMapActivity, Activity activity, View view) {
        super(activity, view);
        hotSpotMap = hotSpotMapActivity;
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        show(2000L);
    }

    @Override
    public final void refreshContent() {
        // When offline, tipIds is left exactly as it was.
        if (!NetworkMonitor.isConnected()) {
            return;
        }
        PressReaderApplication.instance.getSettings();
        // Adds all four tips in order: general, list header, distance, current location.
        AppSettings.addUnique(tipIds, new String[] { "hotspot_map_general", "hotspot_map_list_header", "hotspot_map_distance", "hotspot_map_current_location" });
        // On size class 3 or below, while the general tip is still pending, the set is rebuilt
        // without the distance tip and with current location placed before list header.
        if (tipIds.contains("hotspot_map_general") && ScreenUtils.screenSize <= 3) {
            tipIds.clear();
            PressReaderApplication.instance.getSettings();
            AppSettings.addUnique(tipIds, new String[] { "hotspot_map_general", "hotspot_map_current_location", "hotspot_map_list_header" });
        }
        // A ListView with headers or footers wraps its adapter in a HeaderViewListAdapter, so it
        // is unwrapped to reach the real hot spot items.
        ListAdapter listAdapter = hotSpotMap.listView.getAdapter();
        if (listAdapter instanceof HeaderViewListAdapter) {
            listAdapter = ((HeaderViewListAdapter)listAdapter).getWrappedAdapter();
        }
        // With no adapter or no items, no tip is shown at all.
        if (listAdapter == null || listAdapter.isEmpty()) {
            tipIds.clear();
        } else {
            HotSpotMapActivity.HotSpot hotSpot = (HotSpotMapActivity.HotSpot)listAdapter.getItem(0);
            // Only the first item is checked: a distance of 0 or less there removes the distance
            // tip for the whole list.
            if (hotSpot.distance <= 0L) {
                tipIds.remove("hotspot_map_distance");
            }
        }
        // On size class 3 or below, a hidden menu drops the list-related tips, and a shown menu
        // drops the current-location tip.
        if (ScreenUtils.screenSize <= 3) {
            if (!hotSpotMap.menuShown) {
                tipIds.remove("hotspot_map_list_header");
                tipIds.remove("hotspot_map_distance");
            } else {
                tipIds.remove("hotspot_map_current_location");
            }
        }
        // The list header and distance tips never both stay; the header wins. Example: on a large
        // screen with items at a positive distance and only the four added ids, the result is
        // general, list header and current location.
        if (tipIds.contains("hotspot_map_list_header") && tipIds.contains("hotspot_map_distance")) {
            tipIds.remove("hotspot_map_distance");
        }
    }

    @Override
    public final void bindView(View view) {
        // Top offset for the list tips is the action bar height minus 5 dp, truncated to int.
        // Example: a 112 px bar at density 2 gives 112 − 10 = 102 px.
        int top = (int)(hotSpotMap.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material) - 5F * ScreenUtils.density);
        ArrayList<Rect> rejectRects = new ArrayList<Rect>();
        Rect anchor = new Rect();
        Rect rect = new Rect();
        ToolTipView tipView = (ToolTipView)view.findViewById(R.id.tipsGeneral);
        ToolTipView tipView2 = (ToolTipView)view.findViewById(R.id.tipsListHeader);
        ToolTipView tipView3 = (ToolTipView)view.findViewById(R.id.tipsDistance);
        // Size class 3 or below uses the bottom variant of the location tip.
        ToolTipView tipView4 = (ToolTipView)view.findViewById(ScreenUtils.screenSize > 3 ? R.id.tipsLocation : R.id.tipsLocationBottom);
        ToolTipView tipView5 = (ToolTipView)view.findViewById(R.id.tipsList);
        // The three list tips start hidden; the branch below makes visible only those still in
        // tipIds.
        tipView2.setVisibility(View.GONE);
        tipView3.setVisibility(View.GONE);
        tipView5.setVisibility(View.GONE);
        // The display metrics give the current width and height in pixels, which are used to
        // detect landscape.
        Display display = ((WindowManager)hotSpotMap.getSystemService("window")).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Size class 3 and above places the header and distance tips separately; smaller classes
        // share the single tipsList view.
        if (ScreenUtils.screenSize >= 3) {
            int right = hotSpotMap.listView.getMeasuredWidth();
            // The tips move left by the list width only in landscape on a size class above 3;
            // otherwise right is 0 and ALIGN_PARENT_RIGHT is cleared. Example: 1280×800 at class 4
            // with a 400 px list gives a 400 px right margin and the rule set to TRUE (-1).
            if (metrics.widthPixels <= metrics.heightPixels || ScreenUtils.screenSize <= 3) {
                right = 0;
            }
            ((RelativeLayout.LayoutParams)tipView2.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] = right > 0 ? -1 : 0;
            ((RelativeLayout.LayoutParams)tipView3.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] = right > 0 ? -1 : 0;
            tipView2.getTextView().setText(R.string.hotspots_listheader);
            tipView2.setArrowVisibility(false, false, true, false);
            ((RelativeLayout.LayoutParams)tipView2.getLayoutParams()).topMargin = top;
            ((RelativeLayout.LayoutParams)tipView2.getLayoutParams()).rightMargin = right;
            tipView2.setVisibility(tipIds.contains("hotspot_map_list_header") ? View.VISIBLE : View.GONE);
            // The distance tip sits below the header tip: its top margin adds the header's
            // measured height plus 10 dp to top.
            tipView3.getTextView().setText(R.string.hotspots_distance);
            tipView3.setArrowVisibility(false, false, true, false);
            ((RelativeLayout.LayoutParams)tipView3.getLayoutParams()).topMargin = top + tipView2.getMeasuredHeight() + ScreenUtils.dpToPx(10);
            ((RelativeLayout.LayoutParams)tipView3.getLayoutParams()).rightMargin = right;
            tipView3.setVisibility(tipIds.contains("hotspot_map_distance") ? View.VISIBLE : View.GONE);
        } else {
            // On small classes the one tipsList view shows whichever list tip is pending, and the
            // list header text wins over distance.
            if (tipIds.contains("hotspot_map_list_header")) {
                tipView5.getTextView().setText(R.string.hotspots_listheader);
            } else if (tipIds.contains("hotspot_map_distance")) {
                tipView5.getTextView().setText(R.string.hotspots_distance);
            }
            ((RelativeLayout.LayoutParams)tipView5.getLayoutParams()).topMargin = ScreenUtils.dpToPx(200);
            tipView5.setArrowVisibility(false, true, false, false, 3);
            tipView5.setVisibility(tipIds.contains("hotspot_map_list_header") || tipIds.contains("hotspot_map_distance") ? View.VISIBLE : View.GONE);
        }
        // The general tip's text is formatted with the app name string.
        tipView.getTextView().setText(PressReaderApplication.instance.getString(R.string.hotspots_general, PressReaderApplication.instance.getString(R.string.app_name)));
        tipView.setVisibility(tipIds.contains("hotspot_map_general") ? View.VISIBLE : View.GONE);
        tipView4.getTextView().setText(R.string.hotspots_current_location);
        // On larger classes the location tip is placed against the visible rectangle of the
        // my-location control, with Left and TopEnd offered in that order.
        if (ScreenUtils.screenSize > 3) {
            DisplayUtils.getVisibleRects(hotSpotMap.findViewById(R.id.mapview_mylocation), anchor, rect);
            tipView4.positionTooltip(rejectRects, anchor, rect, new ToolTipView.Placement[] {
                ToolTipView.Placement.Left, ToolTipView.Placement.TopEnd
            });
        } else {
            tipView4.setArrowVisibility(false, false, false, true, 5);
        }
        tipView4.setVisibility(tipIds.contains("hotspot_map_current_location") ? View.VISIBLE : View.GONE);
    }

    @Override
    public final boolean canShow() {
        // On size class 3 or below with the menu shown, it can always show. Otherwise it defers to
        // the base check, and a set activity flag blocks it.
        if (ScreenUtils.screenSize <= 3 && hotSpotMap.menuShown) {
            return true;
        }
        if (!isActivityFlagSet()) {
            return super.canShow();
        }
        return false;
    }
}
