/*
 * Records a subscription product with its status, reference, note and label.
 */
package com.evsanor.pressreader.android.core.catalog;

public final class SubscriptionInfo {
	enum Status {
		Unknown, Active, Canceled, PaymentDeclined, Finished;
	}

	public String productId;
	public String reference;
	public String note;
	public String label;
	private Status status;

	public SubscriptionInfo(String productId, String status) {
		this.productId = productId;
		// The status string must exactly match a Status name; any other value throws
		// IllegalArgumentException, and null throws NullPointerException.
		this.status = Status.valueOf(status);
	}

	public final void setReferenceAndNote(String reference, String note) {
        this.reference = reference;
        this.note = note;
    }
}
