/*
 * Shows a list of bundles grouped under section headers by billing frequency. The constructor
 * sorts the given bundles by frequency and flattens them into rows, adding a header row each time
 * the frequency changes. getCount, getItem and getView all index into that row list. Bundle rows
 * show the name, item count and prepaid expiry text, plus either an issue limit or a date window
 * computed from relative offsets. selectedPosition marks one row with a highlight and is read on
 * each getView call.
 */
package com.evsanor.pressreader.android.se.bundles;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.Bundle2;
import com.evsanor.pressreader.android.core.catalog.Bundle2.BundleType;
import com.evsanor.pressreader.android.core.catalog.Bundle2.Frequency;
import com.evsanor.pressreader.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class BundleAdapter extends BaseAdapter {
    /**
     * The pattern comes from a string resource and the default locale, so displayed dates follow
     * the app's translation.
     */
    private SimpleDateFormat dateFormat;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Row index to highlight. -1 never matches a position, so no row is highlighted; a change only
	 * shows once rows are redrawn.
	 */
	public int selectedPosition = -1;

	private List<Bundle2> bundles;
	/**
	 * Headers and bundles flattened in display order; list positions index this list, not bundles.
	 */
	private List<Row> rows;
	
	private BundleAdapter(Context context, List<Bundle2> bundles) {
		this.context = context;
		dateFormat = new SimpleDateFormat(this.context.getString(R.string.date_format_2), Locale.getDefault());
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.bundles = bundles;
		buildRows();
	}

	/**
	 * The byte argument is not read; it only gives this public constructor a signature distinct
	 * from the private one.
	 */
	public BundleAdapter(Context context, List<Bundle2> bundles, byte unused) {
		this(context, bundles);
	}
	
	/**
	 * Sorts the list passed in, in place, so the caller's list changes order too. Example: after
	 * sorting, A and B are Flexible and C is SingleCopy, giving header, A, B, header, C, so
	 * getCount returns 5 and position 3 is the second header.
	 */
	private void buildRows() {
		rows = new ArrayList<Row>();
		Collections.sort(bundles, new BundleComparator(this));
		Frequency lastCategory = null;
		for (Bundle2 bundle : bundles) {
			// Sorting first puts equal frequencies next to each other, so each frequency gets a
			// single header.
			if (lastCategory == null || lastCategory != bundle.getFrequency()) {
				Frequency frequency = bundle.getFrequency();
				Resources resources = PressReaderApplication.instance.getResources();
				String header;
				// Any frequency other than Flexible and SingleCopy is labelled monthly.
				switch (frequency) {
				case Flexible:
					header = resources.getString(R.string.bundles_flexible);
					break;
				case SingleCopy:
					header = resources.getString(R.string.bundles_single_copy);
					break;
				default:
					header = resources.getString(R.string.bundles_monthly);
					break;
				}
				rows.add(new Row(header));
			}
			lastCategory = bundle.getFrequency();
			rows.add(new Row(bundle));
		}
	}
	
	@Override
	public final int getCount() {
		return rows.size();
	}

	@Override
	public final Object getItem(int position) {
		Row row = rows.get(position);
		// Callers get a String for header rows and a Bundle2 for bundle rows, so they must check
		// the type.
		return row.bundle != null ? row.bundle : row.header;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View rowView, ViewGroup parent) {
		// A recycled view may come from either kind of row, so each branch sets the visibility of
		// both the info and section views.
		View itemView = rowView;
		if (itemView == null) {
			itemView = inflater
					.inflate(R.layout.bundle_list_item, parent, false);
		}
		Row row = rows.get(position);
		TextView title = (TextView) itemView.findViewById(R.id.bundle_title);
		View info = itemView.findViewById(R.id.bundle_info);
		TextView text = (TextView)itemView.findViewById(R.id.bundle_section);
		if (row.header != null) {
			info.setVisibility(View.GONE);
			text.setVisibility(View.VISIBLE);
			text.setText(row.header);
		} else {
			Bundle2 bundle = row.bundle;
			title.setText(bundle.productName);
			title.setSingleLine(true);
			title.setEllipsize(TextUtils.TruncateAt.END);
			info.setVisibility(View.VISIBLE);
			text.setVisibility(View.GONE);
			TextView items = (TextView) itemView.findViewById(R.id.bundle_items);
			// The number of publication ids followed by the localized word, e.g. 12 ids gives "12
			// " plus that text.
			items.setText(bundle.publicationIds.size() + " " + context.getString(R.string.subscriptions_items));
			TextView prepaidIssuesExpired = (TextView) itemView.findViewById(R.id.bundle_prepaid_issues_expired_after);
			// The "1200m" value gets no text. The view is cleared in that case, so a recycled
			// view does not keep text from an earlier row.
			if(!"1200m".equals(bundle.prepaidIssuesExpiredAfter))
			{
				// Every "m" is swapped for the localized month word, so "6m" becomes "; 6"
				// followed by that word.
				prepaidIssuesExpired.setText("; " + bundle.prepaidIssuesExpiredAfter.replace("m", context.getString(R.string.bundles_month)));
			}
			else
			{
				prepaidIssuesExpired.setText("");
			}
			TextView limits = (TextView)itemView.findViewById(R.id.bundle_limits);
			limits.setVisibility(View.VISIBLE);
			// PrepaidIssues shows the issue limit, PrepaidIssueDates shows a from-to date window,
			// and other types hide the limits view.
			if (BundleType.PrepaidIssues.equals(bundle.productType)) {
				limits.setText("; " + Integer.toString(bundle.issuesLimit));
			} else if (BundleType.PrepaidIssueDates.equals(bundle.productType)) {
				// Both ends are offsets from the current time, so the window shown moves with the
				// day the list is drawn.
				Date from = parseRelativeDate(bundle.issueDateFrom);
				Date to = parseRelativeDate(bundle.issueDateTo);
				limits.setText("; " + dateFormat.format(from) + " - " + dateFormat.format(to));
			} else {
				limits.setVisibility(View.GONE);
			}

			// The tag lets click handlers read the bundle straight from the view.
			itemView.setTag(bundle);
			itemView.setBackgroundResource(position == selectedPosition ? R.color.pressreader_main_green_light : R.color.transparent);		
		}
		return itemView;
	}

	/*
	 * Parses a relative date such as "3m", "-2m" or "10d" into a date offset
	 * from now by that many months or days.
	 */
	private static Date parseRelativeDate(String date) {
		// Any "-" anywhere makes the offset negative, and the first character is then skipped, so
		// the minus must lead. Traces: "10d" adds 10 days; "-2m" takes "2" and subtracts 2 months;
		// "3" has neither suffix and is read as 3 months.
		Calendar cal = Calendar.getInstance();
		int sign = date.contains("-") ? -1 : 1;

		if (date.endsWith("d")) {
			int days = Integer.valueOf(date.substring(sign > 0 ? 0 : 1, date.indexOf("d")));
			cal.add(Calendar.DAY_OF_MONTH, sign * days);
		} else {
			int index = date.indexOf("m");
			// Without an "m", the whole remainder is the month count. Text that is not a number
			// makes Integer.valueOf throw NumberFormatException, which getView does not catch.
			int months = Integer.valueOf(date.substring(sign > 0 ? 0 : 1, -1 == index ? date.length() : index));
			cal.add(Calendar.MONTH, sign * months);
		}

		return cal.getTime();
	}
	
	/**
	 * Holds either a bundle or a header and leaves the other null; getItem and getView choose
	 * their branch by which one is set.
	 */
	private final class Row {
		Bundle2 bundle;
		String header;
		
		public Row(Bundle2 bundle) {
			this.bundle = bundle;
		}
		
		public Row(String header) {
			this.header = header;
		}
	}
}
