/*
 * Shows SmartFlow hints over an article view. refreshContent first fills tipIds with every
 * SmartFlow key, then drops each hint whose target is absent. bindView then shows one ToolTipView
 * per remaining key and positions it against rectangles from the root's tooltipState, passing all
 * of them one placements list. That list starts with a reserved square in the bottom-left corner.
 * canShow adds the root's visibility and the activity flag to the base checks.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.article2.ArticleHtmlController;
import com.evsanor.pressreader.android.core.settings.AppSettings;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.tooltips.ToolTipView;
import com.evsanor.pressreader.android.tooltips.TooltipDialog;

import java.util.ArrayList;
import java.util.List;

final class SmartFlowToolTip extends TooltipDialog
{
	final ArticleHtmlWebViewRoot root;

	SmartFlowToolTip(ArticleHtmlWebViewRoot root, Activity context, View root2)
	{
		super(context, root2);
		this.root = root;
	}

	@Override
	public final void refreshContent()
	{
		PressReaderApplication.instance.getSettings();
		// Seeds tipIds with all SmartFlow keys; the checks below remove keys whose target UI is
		// not available right now.
		AppSettings.addUnique(tipIds, ArticleHtmlController.smartFlowInvisibilityKeys);

		// The action-menu hint is kept only once the article's text view is ready.
		if (!root.getArticleController().textViewReady)
		{
			tipIds.remove("smartflow_action_menu_invisibility");
		}

		// The switch-to-page-view hint is kept only while the controller is in SmartFlow mode.
		if (root.getArticleController().viewMode != ArticleHtmlController.ViewMode.SmartFlow)
		{
			tipIds.remove("smartflow_switch_pageview_invisibility");
		}

		// With no bookmark rectangles there is nothing for the bookmark hint to point at.
		if (root.tooltipState.bookmarkRects.isEmpty())
		{
			tipIds.remove("smartflow_bookmark_invisibility");
		}

		// Without read-more rectangles, the expand-gestures hint has no target.
		if (root.tooltipState.readMoreRects.isEmpty())
		{
			tipIds.remove("smartflow_expand_gestures_invisibility");
		}
	}

	@Override
	public final void bindView(View view)
	{
		List<Rect> placements = new ArrayList<>();
		// This is the default action bar height minus 5dp. Example: at density 2 with a 112 px
		// dimension, 112 − 10 = 102 px.
		int actionBarHeight = (int) (root.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material) - ScreenUtils.density * 5);

		ToolTipView articleStyleTips = (ToolTipView) view.findViewById(R.id.tipsExpandGesture);
		ToolTipView actionMenuTips = (ToolTipView) view.findViewById(R.id.tipsActionMenu);
		ToolTipView bookmarkTips = (ToolTipView) view.findViewById(R.id.tipsBookmark);
		ToolTipView switchTips = (ToolTipView) view.findViewById(R.id.tipsSwitch);

		actionMenuTips.getTextView().setText(R.string.tips_sf_action_menu);
		// Visibility here comes straight from tipIds as refreshContent left it, so the removals
		// there decide which tips appear.
		actionMenuTips.setVisibility(tipIds.contains("smartflow_action_menu_invisibility") ? View.VISIBLE : View.GONE);
		bookmarkTips.getTextView().setText(R.string.tips_sf_bookmark);
		bookmarkTips.setVisibility(tipIds.contains("smartflow_bookmark_invisibility") ? View.VISIBLE : View.GONE);
		articleStyleTips.getTextView().setText(R.string.tips_sf_expand_gestures);
		articleStyleTips.setVisibility(tipIds.contains("smartflow_expand_gestures_invisibility") ? View.VISIBLE : View.GONE);
		switchTips.getTextView().setText(R.string.tips_sf_switch);
		switchTips.setVisibility(tipIds.contains("smartflow_switch_pageview_invisibility") ? View.VISIBLE : View.GONE);

		// The region spans the full width, from just below the action bar to the root height plus
		// one action bar height.
		final Rect anchor = new Rect(0, actionBarHeight, root.getWidth(), root.getHeight() + root.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material));
		// A zero-size point 5dp in from the right edge at the action bar's lower edge. Example:
		// width 1080 at density 2 gives left 1070. The next two lines collapse right and bottom
		// onto that point.
		final Rect actionBarAnchor = new Rect((int) (root.getWidth() - ScreenUtils.density * 5), actionBarHeight, 0, 0);
		actionBarAnchor.right = actionBarAnchor.left;
		actionBarAnchor.bottom = actionBarAnchor.top;

		switchTips.setArrowVisibility(true, false, false, true);

		// Reserves a 120dp square at the bottom-left of the region before any tip is placed. At
		// density 2 it is 240 px wide, with its top at anchor.bottom − 240.
		placements.add(new Rect(0, (int) (anchor.bottom - 120 * ScreenUtils.density), (int) (120 * ScreenUtils.density), anchor.bottom));

		actionMenuTips.positionTooltip(placements, actionBarAnchor, anchor);

		// The loop ends at the first rectangle after whose positioning the tip reports VISIBLE;
		// otherwise every rectangle is tried. Only left or right placements are offered.
		for (Rect rect : root.tooltipState.bookmarkRects)
		{
			bookmarkTips.positionTooltip(placements, rect, anchor, new ToolTipView.Placement[]{ToolTipView.Placement.Left, ToolTipView.Placement.Right});
			if (bookmarkTips.getVisibility() == View.VISIBLE)
			{
				break;
			}
		}


		// Same search as for bookmarks, over read-more rectangles, with top-end or bottom-end
		// placements.
		for (Rect rect : root.tooltipState.readMoreRects)
		{
			articleStyleTips.positionTooltip(placements, rect, anchor, new ToolTipView.Placement[]{ToolTipView.Placement.TopEnd, ToolTipView.Placement.BottomEnd});
			if (articleStyleTips.getVisibility() == View.VISIBLE)
			{
				break;
			}
		}
	}

	@Override
	public final boolean canShow()
	{
		// The root's visibility and the activity flag are checked before the base class is asked.
		boolean isValid = root.getVisibility() == View.VISIBLE && !isActivityFlagSet();
		return isValid && super.canShow();
	}
}
