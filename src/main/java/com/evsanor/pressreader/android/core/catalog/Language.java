/*
 * Pairs a language code with a display name, preferring the platform's localized name whenever the
 * code is a known ISO 639 code. The set of codes is built once when the class loads, and each
 * constructor checks it. Two instances are equal when their codes are equal, whatever their
 * display names or order.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Locale;

/**
 * Language entry with a display name and a code
 */
public final class Language implements Cloneable {
	
    /**
     * Lowercased codes from Locale.getISOLanguages, so the lookup in the constructor ignores case.
     */
    private final static HashSet<String> isoLanguages = new HashSet<String>();
	
    static {
        for (String code : Locale.getISOLanguages()) {
            if (!TextUtils.isEmpty(code)) {
                isoLanguages.add(code.toLowerCase());
            }
        }
    }

	
	/**
	 * display name of the language
	 */
	public String displayName;
	/**
	 * language code
	 */
	public final String code;
	
	public int order;	
	
	public Language(String displayName, String code) {
		this.displayName = displayName;
		this.code = code;
        // Only a recognized code replaces the given display name; e.g. "fr" becomes the default
        // locale's name for French, while an unknown code keeps the name passed in.
        if (!TextUtils.isEmpty(code) && isoLanguages.contains(code.toLowerCase()))
        try {
            this.displayName = new Locale(code).getDisplayLanguage(Locale.getDefault());
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Same as the two-argument constructor, then sets order.
	 */
	public Language(String displayName, String code, int order) {
		this(displayName, code);
		this.order = order;
	}
	
	public static void initLanguages() {
	}

	
	@Override
	public final Object clone() {
		Object clone = null;
		try {
			clone = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return clone;
	}

	@Override
	public final boolean equals(final Object other) {
		if (other == null || !(other instanceof Language))
			return false;
		// Display name and order play no part in equality.
		return code.equals(((Language) other).code);
	}
	
	/**
	 * Maps the legacy Hebrew code "iw" to "he"; any other code, including null, is returned
	 * unchanged.
	 */
	public static String normalizeCode(final String code) {
		if ("iw".equals(code)) {
			return "he";
		}
		return code;
	}
}
