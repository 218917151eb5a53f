package com.evsanor.pressreader.android;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import com.evsanor.pressreader.android.core.settings.AppSettings;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.newspaperview.PageRenderer;
import com.evsanor.pressreader.android.tooltips.ToolTipView;
import com.evsanor.pressreader.android.tooltips.TooltipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link TooltipDialog} specifically for the {@link NewspaperView}. This class
 * shows two tips (newspaper_view_switch_smartflow_invisibility and newspaper_view_highlight_invisibility)
 * next to the SmartFlow switch and the largest highlight area.
 */
final class TipsController extends TooltipDialog {

	/**
	 * Holds the largest highlight rectangle in the newspaperView's bounds field, which bindView
	 * later reads to place the highlight tip.
	 */
	final NewspaperView newspaperView;

	/**
	 * Creates a new instance of this class over the {@code NewspaperView}
	 * for the specified activity and parent view.
	 */
	TipsController(final NewspaperView newspaperView, final Activity ca, final View parent) {
		super(ca, parent);

		this.newspaperView = newspaperView;
	}

	/**
	 * {@inheritDoc} This method will ensure that the tips for the
	 * smartflow switch and highlighting are only shown when appropriate.
	 */
	@Override
	public final void refreshContent() {
		// The tip list is rebuilt from scratch on each refresh, so a tip dropped earlier can come
		// back once its conditions hold again.
		tipIds.clear();
		// Bounds are reset first so a rectangle from earlier pages cannot place the highlight tip
		// on the current ones.
		newspaperView.bounds = null;

		PressReaderApplication.instance.getSettings();
		AppSettings.addUnique(tipIds, new String[] { "newspaper_view_switch_smartflow_invisibility", "newspaper_view_highlight_invisibility" });

		// The SmartFlow switch tip is shown only when one-step view mode is on.
		if (!newspaperView.isOneStepViewModeEnabled()) {
			tipIds.remove("newspaper_view_switch_smartflow_invisibility");
		}

		if (tipIds.contains("newspaper_view_highlight_invisibility")
				&& newspaperView.issue.layout != null && newspaperView.issue.layout.isReady()) {
			// The render view is invalidated before its page renderers are read for highlight
			// rectangles.
			newspaperView.getActiveRenderView().invalidate();
			// Pick the largest highlight area on the displayed pages
			for (final PageRenderer pr : newspaperView.getActiveRenderView().getDisplayBox().getRenderers()) {
				// A display box slot can hold no renderer, for example an empty half of a spread.
				if (pr != null) {
					for (final RectF rf : pr.highlightRects) {
						// Compares rectangles by area. For example, 100x50 (5000) replaces 60x60
						// (3600). A tie keeps the first rectangle found.
						if (newspaperView.bounds == null
								|| newspaperView.bounds.width() * newspaperView.bounds.height() < rf.width() * rf.height()) {
							newspaperView.bounds = rf;
						}
					}
				}
			}
		}

		// Drops the highlight tip whenever there is nothing to point at. Null bounds and a missing
		// or unready layout all count.
		if (newspaperView.bounds == null || newspaperView.issue == null
				|| newspaperView.issue.layout == null || !newspaperView.issue.layout.isReady()) {
			tipIds.remove("newspaper_view_highlight_invisibility");
		}
	}

	/**
	 * {@inheritDoc} This method will bind both of the tips for the smartflow
	 * switch and highlighting in their position over the
	 * {@code NewspaperView}.
	 */
	@Override
	public final void bindView(final View v) {
		final View parentView = newspaperView.findViewById(R.id.newspaperview_window);
		final ToolTipView tipsSwipe = (ToolTipView) v.findViewById(R.id.tipsSwitch);
		final ToolTipView tipHighlight = (ToolTipView) v.findViewById(R.id.tipsHighlight);

		tipsSwipe.getTextView().setText(R.string.tips_newspaperview_switch);
		tipHighlight.getTextView().setMaxWidth(ScreenUtils.dpToPx(300));
		tipHighlight.getTextView().setText(newspaperView.getString(R.string.tips_newspaperview_highlight) + "\n" + newspaperView.getString(R.string.tips_newspaperview_long_tap));

		tipsSwipe.setVisibility(tipIds.contains("newspaper_view_switch_smartflow_invisibility") ? View.VISIBLE : View.GONE);
		tipHighlight.setVisibility(tipIds.contains("newspaper_view_highlight_invisibility") ? View.VISIBLE : View.GONE);

		// The action bar height minus 5dp gives the top of the area tips may use.
		final int actionBarSize = (int) (newspaperView.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material) - (5.0f * ScreenUtils.density));
		final Rect containerBounds = new Rect(0, actionBarSize, parentView.getWidth(), parentView.getHeight());

		// Keep the bounds clear of the page slider at the bottom
		containerBounds.bottom -= ((FrameLayout.LayoutParams) newspaperView.pageSlider.getLayoutParams()).bottomMargin + (44 * ScreenUtils.density);

		// Immersive mode needs a further 25dp kept clear at the bottom.
		if (NewspaperView.supportsImmersive()) {
			containerBounds.bottom -= 25 * ScreenUtils.density;
		}

		final List<Rect> containerExclusions = new ArrayList<Rect>();

		// Keeps the bottom-left 120dp by 120dp square free of tooltips.
		tipsSwipe.setArrowVisibility(true, false, false, true);
		containerExclusions.add(new Rect(0
				, (int) (containerBounds.bottom - (120 * ScreenUtils.density))
				, (int) (120 * ScreenUtils.density)
				, containerBounds.bottom));

		// Without a highlight rectangle the highlight tip is left unpositioned. refreshContent has
		// already hidden it in that case.
		if (newspaperView.bounds != null) {
			// Convert the RectF to a Rect
			final Rect highlightRect = new Rect(
					(int) newspaperView.bounds.left
					, (int) newspaperView.bounds.top
					, (int) newspaperView.bounds.right
					, (int) newspaperView.bounds.bottom);

			tipHighlight.positionTooltip(containerExclusions, highlightRect, containerBounds);
		}
	}

	/**
	 * No tips while an article is open or the activity flag is set.
	 */
	@Override
	public final boolean canShow() {
		return newspaperView.isArticleShown() || isActivityFlagSet() ? false : super.canShow();
	}
}
