/*
 * Shows the receipt for a bundle purchase. setupInvoice fills in the bundle name, the chosen
 * titles and the prices, and setLoading swaps the receipt and confirm button for a progress view.
 * onLayout switches the receipt scroll between wrapping its content and filling the remaining
 * height. The confirm button's clicks go to a BundleInvoiceClickListener built with this view,
 * which reads the package-private bundle, selection, listener and child views. setupInvoice must
 * run before any layout pass that changes the scroll's weight, because that update is posted
 * through the handler setupInvoice stores.
 */
package com.evsanor.pressreader.android.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.Bundle2;
import com.evsanor.pressreader.android.core.catalog.PricedItem;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.catalog.RatedEntry;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.se.GApp;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class BundleInvoiceView extends LinearLayout {

	public interface PurchaseConfirmListener {
		void onPurchaseConfirm(Bundle2 bundle, List<Publication> issues);
	}

	private Handler handler;
	View confirmButton;
	View progressView;
	ScrollView receiptScroll;
	private View divider;
	private View itemsLabel;
	private TextView currentUserView;

	Bundle2 bundle;
	PurchaseConfirmListener purchaseListener;
	List<Publication> selectedItems;

	/**
	 * Holds 35 density-independent pixels converted to pixels and reserved above the receipt in
	 * onLayout; at density 2 it is 70.
	 */
	private final float headerSpacing;
	private final SimpleDateFormat dateFormat;
	/**
	 * Posted to the handler whenever onLayout changes the receipt's layout params.
	 */
	private Runnable layoutUpdater;
	
	private TextView subtotalView;
	private TextView discountView;

	public BundleInvoiceView(Context context) {
		super(context);
		headerSpacing = 35 * ScreenUtils.density;
		dateFormat = new SimpleDateFormat(getContext().getString(R.string.date_format_1), Locale.getDefault());
		layoutUpdater = new RequestLayoutTask(this);
		initViews();
	}

	public BundleInvoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerSpacing = 35 * ScreenUtils.density;
		dateFormat = new SimpleDateFormat(getContext().getString(R.string.date_format_1), Locale.getDefault());
		layoutUpdater = new RequestLayoutTask(this);
		initViews();
	}

	private void initViews() {
		// Inflates with the application context and attaches the layout to this view, so the
		// findViewById calls below must come after it.
		LayoutInflater.from(GApp.instance.getApplicationContext()).inflate(R.layout.bundle_invoice_view, this);

		receiptScroll = (ScrollView) findViewById(R.id.receipt);
		progressView = findViewById(R.id.progress);
		divider = findViewById(R.id.divider);
		itemsLabel = findViewById(R.id.items_label);

		confirmButton = findViewById(R.id.invoice_confirm_button);
		currentUserView = (TextView) findViewById(R.id.current_user);
		
		subtotalView = (TextView) findViewById(R.id.price_subtotal);
		discountView = (TextView) findViewById(R.id.price_discount);
		
		confirmButton.setOnClickListener(new BundleInvoiceClickListener(this));
	}

	public void setOnPurchaseConfirmListener(PurchaseConfirmListener listener) {
		purchaseListener = listener;
	}

	public void setupInvoice(PricedItem item, Bundle2 b, List<Publication> issues, Handler h) {
		this.setVisibility(View.VISIBLE);

		handler = h;
		bundle = b;
		selectedItems = issues;

		Service service = ServiceRepository.getDefaultService();
		// The user name is always set as text but is shown only for a free service.
		currentUserView.setVisibility(service.isFree() ? View.VISIBLE : View.GONE);
		currentUserView.setText(service.getDisplayName());

		receiptScroll.setVisibility(View.VISIBLE);
		confirmButton.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);

		((TextView) findViewById(R.id.bundle_info)).setText(Html.fromHtml(GApp.instance.getResources().getString(R.string.purchase_bundle_summary, bundle.productName)));

		// Every title, the last one included, ends with a newline. Prepaid issue date bundles also
		// append the formatted issue date in parentheses after each title.
		String titles = "";
		for (Publication t : issues) {
			titles += t.title;
			if (b.isPrepaidIssueDateList()) {
				titles += " (" + dateFormat.format(t.issueDate) + ")";
			}
			titles += '\n';
		}

		((TextView) findViewById(R.id.selected_titles)).setText(titles);

		Resources res = GApp.instance.getResources();
		// Uses the mapped display label for the currency code when there is one, else the code
		// itself, always with a leading space, as in " USD".
		String currency = " " + (Bundle2.currencyLabels.containsKey(b.currency) ? Bundle2.currencyLabels.get(b.currency) : b.currency);

		divider.setVisibility(b.flexible ? View.VISIBLE : View.GONE);
		if (b.flexible) {
			// A flexible bundle requires item to be a RatedEntry, whose rating, ratingTwo and
			// ratingThree fill the subtotal, discount and total; any other item makes the cast
			// throw.
			RatedEntry rItem = (RatedEntry) item;
			
			subtotalView.setText(res.getString(R.string.bundles_subtotal) + " : " + rItem.rating + currency);
			discountView.setText(res.getString(R.string.bundles_discount) + " : " + rItem.ratingTwo + currency);
			
			((TextView) findViewById(R.id.price_total)).setText(res.getString(R.string.bundles_total) + " : " + rItem.ratingThree + currency);
		} else {
			((TextView) findViewById(R.id.price_total)).setText(res.getString(R.string.bundles_total) + " : " + item.getPrice() + currency);
		}
		
		subtotalView.setVisibility(b.flexible ? View.VISIBLE : View.GONE);
		discountView.setVisibility(b.flexible ? View.VISIBLE : View.GONE);
	}

	public void setLoading() {
		// setupInvoice restores the receipt and button and hides the progress view again.
		this.setVisibility(View.VISIBLE);

		receiptScroll.setVisibility(View.GONE);
		confirmButton.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Let the receipt take the remaining space only when its content does not fit
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) receiptScroll.getLayoutParams();
		// The receipt's available height is the view height minus padding, the items label,
		// headerSpacing and the scroll's margins. For example, 1000 minus a 50 label, 70 spacing
		// and two 10 margins leaves 860.
		float maxHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		maxHeight = maxHeight - itemsLabel.getHeight() - (headerSpacing + params.topMargin + params.bottomMargin);
		// Measures the scroll's single child. With the numbers above, content of 900 against 860
		// counts as too tall.
		boolean willHeightChange = receiptScroll.getPaddingTop() + receiptScroll.getPaddingBottom() + receiptScroll.getChildAt(0).getHeight() > (int) maxHeight;

		float currentWeight = params.weight;

		// Only weights 0 and 1 are switched, and only when the fit changes, so a stable layout
		// schedules no further updates. Weight 1 with height 0 makes the scroll fill the leftover
		// space and scroll its content.
		if (willHeightChange && currentWeight == 0) {
			params.weight = 1.0f;
			params.height = 0;
			scheduleLayoutUpdate();
		} else if (!willHeightChange && currentWeight == 1.0f) {
			params.weight = 0;
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			scheduleLayoutUpdate();
		}
	}

	private void scheduleLayoutUpdate() {
		handler.post(layoutUpdater);
	}
	
}
