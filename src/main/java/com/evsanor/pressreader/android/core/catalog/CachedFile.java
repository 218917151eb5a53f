/*
 * Describes a cached file, made either from cid, date, name and path or as a labelled on/off
 * entry; filterByCidAndDate keeps the files whose cid and date both equal the given ones.
 */
package com.evsanor.pressreader.android.core.catalog;

import java.util.ArrayList;
import java.util.List;

public final class CachedFile {
	public boolean enabled;
	public long size;
	public String name;
	public String path;
	private String label;
	private String cid;
	private String date;

	public CachedFile(String cid, String date, String name, String path) {
		this.cid = cid;
		this.date = date;
		this.name = name;
		this.path = path;
	}

	public CachedFile(String label, boolean enabled) {
		this.label = label;
		this.enabled = enabled;
	}

	public static List<CachedFile> filterByCidAndDate(List<CachedFile> files, String cid, String date) {
		List<CachedFile> out = new ArrayList<CachedFile>();
		for (CachedFile f: files) {
			// Needs every file to have been built with cid and date, because the label constructor
			// leaves them null.
			if (f.cid.equals(cid) && f.date.equals(date)) {
				out.add(f);
			}
		}
		return out;
	}
}
