package com.evsanor.pressreader.android.core.catalog;

import java.util.Date;

import org.xml.sax.Attributes;

public final class PriceRule extends CatalogItem {
	public enum Weekday {
		Empty, Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, AllDays;
	}

	public String cid;
	public float price;
	public boolean applyToSections;
	public boolean exclude;
	public Date issueDate;
	public Weekday issueWeekdays;

	/**
	 * An unknown or missing weekday value becomes Empty. A null value makes valueOf throw
	 * NullPointerException, which is also caught here.
	 */
	public PriceRule(Attributes attributes) {
		cid = attributes.getValue("cid");
		price = parseFloat(attributes.getValue("price"));
		applyToSections = parseFlag(attributes.getValue("apply-to-sections"));
		exclude = parseFlag(attributes.getValue("is-exclude"));
		issueDate = parseDate(attributes.getValue("issue-date"));
		try {
			issueWeekdays = Weekday.valueOf(attributes.getValue("issue-weekdays"));
		} catch (IllegalArgumentException | NullPointerException e) {
			issueWeekdays = Weekday.Empty;
		}
	}
}
