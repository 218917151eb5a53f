/*
 * Lets the user pick the publications of a bundle from a grid. showBundle builds one cell per
 * publication, setItemSelected keeps selectedItems and each cell's selected state and date label
 * in step, and the action button shows only while something is selected. Issue dates are loaded
 * through LoadItemsCall on the io scheduler behind a progress dialog and handed to
 * ItemsLoadedAction on the main thread. showCalendar offers a date popup whose buttons go to
 * CalendarApplyClick and CalendarClearClick. Subscriptions and the image loader are released when
 * the view leaves its window.
 */
package com.evsanor.pressreader.android.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.DialogHelper;
import com.evsanor.pressreader.android.core.catalog.Bundle2;
import com.evsanor.pressreader.android.core.catalog.FilterState;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.localstore.NewspapersBaseAdapter;
import com.evsanor.pressreader.android.se.bundles.BundleCache;
import com.evsanor.pressreader.android.view.CalendarView;
import com.evsanor.pressreader.android.view.SimpleGridLayout;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BundleItemsView extends LinearLayout {

	protected SimpleGridLayout gridLayout;
	
	private final ImageLoaderManager imageLoader = new ImageLoaderManager();

	/**
	 * Holds publications in the order they were picked; setItemSelected keeps each one at most
	 * once.
	 */
	List<Publication> selectedItems = new ArrayList<Publication>();
	private int cellSize;
	private TextView actionButton;

	HashMap<String, List<FilterState>> issuesByDate = new HashMap<String, List<FilterState>>();

	/**
	 * Set by loadIssueDates and cleared by dismissDialog, but only when the dialog was still
	 * showing.
	 */
	protected volatile Dialog progressDialog;
	/**
	 * Created on the first loadIssueDates call, so it stays null if no dates were ever loaded.
	 */
	protected rx.subscriptions.CompositeSubscription subscriptions;
	BundleSelectionListener listener;

	Bundle2 bundle;

	private View.OnClickListener itemClickListener = new BundleItemTagClick(this);

	public BundleItemsView(Context context) {
		super(context);
		initViews(context);
	}

	public BundleItemsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.bundle_items_view, this);

		actionButton = (TextView) findViewById(R.id.newspaper_list_action_btn);
		updateActionButton();
		
		actionButton.setOnClickListener(new BundleItemsClick(this));
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		imageLoader.shutdown();
		if (subscriptions != null) {
			subscriptions.unsubscribe();
		}
	}

	public void setOnBundleItemsListener(BundleSelectionListener l) {
		listener = l;
	}

	public final void showBundle(final Bundle2 bundle, String editionCid, long issueDate) {
		this.gridLayout = (SimpleGridLayout) this.findViewById(R.id.bundle_cids);
		this.setVisibility(View.VISIBLE);

		// Must follow the gridLayout lookup above, since getCellSize asks the grid for its row
		// count.
		cellSize = getCellSize();

		TextView label = (TextView) findViewById(R.id.items_label);
		label.setText(bundle.flexible ? R.string.bundles_select_titles : R.string.bundles_titles);

		this.bundle = bundle;
		selectedItems.clear();

		updateActionButton();

		this.gridLayout.removeAllViews();

		for (Publication title : bundle.publications) {

			View wrapView = LayoutInflater.from(PressReaderApplication.instance).inflate(R.layout.bundle_newspaper_item, null);
			// setItemSelected reads the publication back from this tag through the cell's parent.
			wrapView.setTag(title);

			BundleNewspaperItemView newsView = (BundleNewspaperItemView) wrapView.findViewById(R.id.viewItem);
			ImageLoaderManager.IssueRequest request = new ImageLoaderManager.IssueRequest(title, title.issueDate);
			request.width = cellSize;

			// A cell gets the click listener only when the bundle is flexible and the cid is
			// cached, or when the bundle is a prepaid issue date list.
			boolean isSelected = bundle.flexible && BundleCache.isCached(title.cid);
			
			int width = cellSize;
			int height = cellSize;
			ImageLoaderManager mgr = imageLoader;

			Bundle2 bndl = bundle;
			boolean cached = BundleCache.isCached(title.cid);

			newsView.item = request.issue;
			newsView.setSmartEnabled(false);
			newsView.setSmartVisible(false);
			// A cell is hidden when its cid is cached, the bundle is fixed, or the bundle is a
			// prepaid issue date list.
			newsView.hidden = cached || !bndl.flexible || bndl.isPrepaidIssueDateList();
			newsView.bind(width, height, mgr, request, false, NewspapersBaseAdapter.ViewMode.Grid, newsView.item.title, "", newsView.item.index, null);
			
			if (isSelected || bundle.isPrepaidIssueDateList()) {
				wrapView.setOnClickListener(itemClickListener);
			}

			this.gridLayout.addView(wrapView);

			// In a flexible bundle, the cell matching editionCid starts selected. A date is
			// applied only for a prepaid issue date list with issueDate other than -1.
			if (bundle.flexible && editionCid != null && title.cid.equals(editionCid)) {
				setItemSelected(wrapView, (issueDate == -1 || !bundle.isPrepaidIssueDateList() ? null : new Date(issueDate)), true);
			}
		}

		// A fixed bundle selects every publication and reports it at once, so the listener must be
		// set before showBundle. Flexible bundles are not reported here.
		if (!bundle.flexible) {
			selectedItems.addAll(bundle.publications);
			listener.onSelectionChanged(this.bundle, selectedItems);
		}
	}

	private void updateActionButton() {
		if (selectedItems.size() > 0) {
			actionButton.setVisibility(View.VISIBLE);
		} else {
			actionButton.setVisibility(View.GONE);
		}
	}
	
	private int getCellSize() {
		float density = getResources().getDisplayMetrics().density;

		// The default cell is 160 density-independent pixels, which is 240 pixels at density 1.5.
		// A two-row grid supplies its own size instead.
		int cellSize = (int) (160 * density); 
		if (gridLayout.getRowCount() == 2) {
			cellSize = gridLayout.getCellSize();
		}
		
		return cellSize;
	}

	void toggleItem(View view) {
		// A null flag toggles both list membership and the cell's selected state.
		setItemSelected(view, null, null);
	}

	// Loads the issue dates of a title in the background while a progress dialog is shown
	void loadIssueDates(View view, Publication issue) {
		PressReaderApplication.instance.getDialogHelper();
		progressDialog = DialogHelper.showProgressDialog(getContext(), "", PressReaderApplication.instance.getString(R.string.dlg_processing), true, true);
		if (subscriptions == null) {
			subscriptions = new rx.subscriptions.CompositeSubscription();
		}
		// Loads on the io scheduler and delivers the result on the main thread.
		rx.Subscription subscription = Observable.create(new LoadItemsCall(this, issue)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ItemsLoadedAction(this, view));
		subscriptions.add(subscription);
	}

	void showCalendar(View view, List<FilterState> dates) {
		// An empty date list shows nothing. Otherwise the calendar opens at the first entry's
		// date, and the popup is centered on this view.
		if (dates.size() != 0) {
			View content = LayoutInflater.from(getContext()).inflate(R.layout.purchase_bundle_calendar, null);
			PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popup.setOutsideTouchable(true);
			popup.setTouchable(true);
			popup.setFocusable(true);
			popup.setBackgroundDrawable(new BitmapDrawable());
			CalendarView calendar = (CalendarView) content.findViewById(R.id.calendarView);
			calendar.setData(dates.get(0).date, dates, null);
			calendar.refresh();
			Button okButton = (Button) content.findViewById(R.id.purchase_issue_btn_ok);
			Button cancelButton = (Button) content.findViewById(R.id.purchase_issue_btn_cancel);
			okButton.setOnClickListener(new CalendarApplyClick(this, popup, view, calendar));
			cancelButton.setOnClickListener(new CalendarClearClick(this, popup, view));
			if (!popup.isShowing()) {
				popup.showAtLocation(this, Gravity.CENTER, 0, 0);
			}
		}
	}

	/**
	 * A true flag adds, false removes and null toggles. A date also overwrites issueDate on the
	 * publication object held in bundle.publications.
	 */
	void setItemSelected(View v, final Date date, Boolean flag) {
		BundleNewspaperItemView iv = null;
		// Accepts either the cell view or the wrapper inflated in showBundle. Either way, the
		// cell's parent must carry the publication tag.
		if (v instanceof BundleNewspaperItemView) {
			iv = (BundleNewspaperItemView) v;
		}
		else {
			iv = (BundleNewspaperItemView) v.findViewById(R.id.viewItem);
		}
		
		Publication issue = (Publication)((View)iv.getParent()).getTag();
		if (selectedItems.contains(issue)) {
			if (flag == null || !flag)
				selectedItems.remove(issue);
		} else {
			if (flag == null || flag)
				selectedItems.add(issue);
		}
		
		updateActionButton();

		if (date != null) {
			issue.issueDate = date;
		}

		ImageLoaderManager mgr = imageLoader;
		// With a null flag, list membership and iv.selected each flip from their own current
		// state.
		iv.selected = flag != null ? flag : !iv.selected;
		// A date label is drawn only when the cell is selected and a date is given. Small grids
		// use the medium format and others the full one, and the image reloads only when the date
		// differs from the cell's current date.
		if (iv.selected && date != null) {
			iv.dateText = NewspapersBaseAdapter.ViewMode.GridSmall.equals(iv.viewType) ? iv.dateFormatMedium.format(date) : iv.dateFormatFull.format(date);
			iv.titleLayouts.clear();
			iv.titleLayouts.addLine(iv.dateText, iv.getTitlePaint(iv.titleLayouts.size()));
			if (!iv.itemInfo.date.equals(date)) {
				iv.itemInfo.date = date;
				iv.onLoadImage(mgr, iv.itemInfo);
			}
		} else {
			iv.dateText = "";
			iv.titleLayouts.clear();
		}
		
		iv.invalidate();
	}

	protected final void dismissDialog() {
		// A dialog that is no longer showing keeps its reference until the next loadIssueDates
		// replaces it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Receives the bundle and the live selectedItems list, not a copy.
	 */
	public interface BundleSelectionListener {
		void onSelectionChanged(Bundle2 bundle, List<Publication> selectedItems);
	}
}
