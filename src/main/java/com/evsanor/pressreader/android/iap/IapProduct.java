/*
 * Describes one in-app product (sku, title, timed, trial and active flags, optional expiry date)
 * and passes it between Android components as a Parcelable. The public constructor derives
 * expiryDate from a day-count string. Parceling writes the flags as ints and the date as epoch
 * millis. readFromParcel passes these to the private constructor, so the stored date is restored
 * as is rather than recomputed.
 */
package com.evsanor.pressreader.android.iap;

import android.os.Parcel;
import android.os.Parcelable;

import com.evsanor.pressreader.android.core.server.IntParser;

import java.util.Calendar;
import java.util.Date;

public class IapProduct implements Parcelable {

	public String sku;
	public String title;
	public boolean timed;
	public Date expiryDate;
	private boolean trial;
	private boolean active;
	public String productId;
	/** The store's price text, copied from its product details (PaymentOptionsMergeFunction); not parceled. */
	public String price;

	public IapProduct(String sku, String title, boolean timed, boolean trial, boolean active, String expirationPeriod) {
		this.sku = sku;
		this.title = title;
		this.timed = timed;
		this.trial = trial;
		this.active = active;

		// Expiry is set only for timed products whose period parses as an int; otherwise it stays
		// null. For example, "30" gives a date 30 days before the current time, while a
		// non-numeric string parses to -1 and is skipped.
		if (this.timed && !IntParser.isEmpty(expirationPeriod)) {
			int intPeriod = IntParser.parseInt(expirationPeriod, -1);
			if (intPeriod != -1) {
				try {
					Calendar calendar = Calendar.getInstance();
					calendar.add(Calendar.DATE, -intPeriod);
					expiryDate = calendar.getTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private IapProduct(String sku, String title, boolean timed, boolean trial, boolean active, Date expiryDate) {
		this.sku = sku;
		this.title = title;
		this.timed = timed;
		this.trial = trial;
		this.active = active;
		this.expiryDate = expiryDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sku);
		dest.writeString(title);
		dest.writeInt(timed ? 1 : 0);
		dest.writeInt(trial ? 1 : 0);
		dest.writeInt(active ? 1 : 0);
		// -1 stands for a null date, and readFromParcel maps it back to null; productId and price
		// are not written.
		dest.writeLong(expiryDate == null ? -1 : expiryDate.getTime());
	}

	public static IapProduct readFromParcel(Parcel in) {
		String sku = in.readString();
		String title = in.readString();
		boolean timed = in.readInt() == 1;
		boolean trial = in.readInt() == 1;
		boolean active = in.readInt() == 1;
		long time = in.readLong();
		return new IapProduct(sku, title, timed, trial, active, time == -1 ? null : new Date(time));
	}

	public static final Parcelable.Creator<IapProduct> CREATOR = new IapProductCreator();
}
