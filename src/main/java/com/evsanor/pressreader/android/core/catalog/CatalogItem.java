/*
 * Base for catalog entries: holds a numeric id plus static helpers that turn XML attribute strings
 * into flags, numbers and dates, each falling back to a default instead of throwing.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.server.XmlNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Common parent class for catalog items with an id and parsing helpers
 */
public abstract class CatalogItem {
	/**
	 * Eight-digit year, month, day pattern, used only by parseDate.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

	/**
	 * Id, -1 when not set
	 */
	protected long id = -1L;

	public  long getId() {
		return this.id;
	}
	
	public final void setId(long id) {
		this.id = id;
	}
	
	/**
	 * True only for "1"; null, empty, "0" or "true" all give false.
	 */
	protected static boolean parseFlag(final String attrValue) {
		if (TextUtils.isEmpty(attrValue))
			return false;
		return attrValue.equalsIgnoreCase("1");
	}
	/**
	 * Null, empty or unparsable text gives 0, e.g. "abc" gives 0 while "2.5" gives 2.5.
	 */
	protected static float parseFloat(final String attrValue) {
		float rate = 0f;
		if (!TextUtils.isEmpty(attrValue)) {
			try {
				rate = Float.parseFloat(attrValue);
			} catch (Exception e) {
			}
		}
		return rate;
	}
	
	/**
	 * E.g. "ff" with radix 16 gives 255; "12x" or null gives def.
	 */
	protected static int parseInt(final String attrValue, int radix, int def) {
		int res = def;
		if (!TextUtils.isEmpty(attrValue)) {
			try {
				res = Integer.parseInt(attrValue, radix);
			} catch (Exception e) {
			}
		}
		return res;
	}
	
	/**
	 * Null or unparsable input yields the current time, so callers cannot tell a bad date from
	 * now.
	 */
	protected static Date parseDate(final String issueDate) {
		Date date;
		try {
			date = dateFormat.parse(issueDate);
		} catch (ParseException | NullPointerException e) {
			date = new Date();
		}
		return date;
	}
	
	/**
	 * def is returned only when the lookup throws NullPointerException, such as when node is null.
	 */
	protected static String readString(XmlNode node, String key, String def) {
		try {
			return node.getAttribute(key);
		} catch (NullPointerException e) {
			return def;
		}
	}

}
