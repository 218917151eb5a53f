/*
 * Holds one publication entry parsed from SAX attributes: its catalog id, an optional issue date,
 * content urls and newsstand layout settings. The constructor parses the date in MM/dd/yyyy form.
 * A missing date, or one starting with 1/1/0001, marks the entry undated. assignMatchingIssue
 * links a library item to an entry by catalog id and, for dated entries, by issue-id prefix.
 */
package com.evsanor.pressreader.android.core.ads;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.server.IntParser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;

public final class Publication {

	public static DateFormat issueDateFormat = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * Produces eight digits with no separators, the form that is compared against the start of
	 * issue ids after the catalog id.
	 */
	public static DateFormat idDateFormat = new SimpleDateFormat("yyyyMMdd");
	private String catalogId;
	private Date date;
	/**
	 * True when the date attribute was absent or held the 1/1/0001 placeholder; undated entries
	 * match any issue of their catalog.
	 */
	private boolean undated;

	public static final class StretchMode {
		public static final int WIDTH = 1;
		public static final int HEIGHT = 2;
		public static final int FULLSIZE = 3;
		public static final int NONE = 4;

		private static final int[] VALUES = new int[] {WIDTH, HEIGHT, FULLSIZE, NONE};

		/**
		 * Matching ignores case; null and unknown strings both yield NONE.
		 */
		public static int parse(String mode) {
			if (mode == null) {
				return NONE;
			}

			switch (mode.toLowerCase()) {
				case "width":
					return WIDTH;
				case "height":
					return HEIGHT;
				case "fullsize":
					return FULLSIZE;
				case "none":
				default:
					return NONE;
			}
		}
	}

	public String url;
	public String unreadUrl;
	public String adviseUrl;
	public int stretching;
	public int position;
	public String newstandUrl;
	public String newstandUnreadUrl;
	public String newstandAdviceUrl;
	
	public Publication(Attributes attributes) {
		catalogId = attributes.getValue("cid");
		try {
			String dateString = attributes.getValue("date");
			if (dateString != null && !dateString.startsWith("1/1/0001")) {
				date = issueDateFormat.parse(dateString);
			}
			else {
				undated = true;
			}
		}
		catch (ParseException e) {
			// An unparseable date falls back to the current time, so the entry still counts as
			// dated and is matched by today's prefix.
			date = new Date();
		}
		url = attributes.getValue("url");
		unreadUrl = attributes.getValue("unreadUrl");
		adviseUrl = attributes.getValue("adviseUrl");
		stretching = StretchMode.parse(attributes.getValue("stretchingNewstand"));
		// -1 is the default handed to parseInt for this attribute.
		position = IntParser.parseInt(attributes.getValue("positionNewstand"), -1);
		newstandUrl = attributes.getValue("urlNewstand");
		newstandUnreadUrl = attributes.getValue("unreadUrlNewstand");
		newstandAdviceUrl = attributes.getValue("adviceUrlNewstand");
	}
	
	public final boolean hasUrl() {
		return !IntParser.isEmpty(url);
	}
	
	public final boolean hasAdviseUrl() {
		return !IntParser.isEmpty(adviseUrl);
	}
	
	public final boolean hasNewstandUrl() {
		return !IntParser.isEmpty(newstandUrl);
	}
	
	public final boolean hasNewstandAdviceUrl() {
		return !IntParser.isEmpty(newstandAdviceUrl);
	}
	
	public final boolean hasNewstandUnreadUrl() {
		return !IntParser.isEmpty(newstandUnreadUrl);
	}

	public static void assignMatchingIssue(List<Publication> publications, MyLibraryItem libraryItem) {
		// The loop does not stop at a match, so when several publications match, the last one in
		// the list becomes contentStore.
		for (Publication publication : publications) {
			boolean matching = true;
			if (!publication.catalogId.equals(libraryItem.getCid())) {
				matching = false;
			}
			else if (!publication.undated) {
				// Dated entry: the issue id has to start with the catalog id and the date
				String datePrefix = publication.catalogId + idDateFormat.format(publication.date);
				if (!libraryItem.getIssueId().startsWith(datePrefix)) {
					matching = false;
				}
			}

			// Non-matching entries leave contentStore untouched, so an item keeps its earlier
			// value when nothing in the list matches.
			if (matching) {
				libraryItem.contentStore = publication;
			}
		}
	}
}
