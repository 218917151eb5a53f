/*
 * Detailed list for the local store that never requests more items, so it stays on the initial
 * load.
 */
package com.evsanor.pressreader.android.se;

import android.content.Context;

import com.evsanor.pressreader.android.localstore.DownloadedIssues;
import com.evsanor.pressreader.android.localstore.FilterState;

public class LocalStoreDetailedList extends com.evsanor.pressreader.android.localstore.LocalStoreDetailedList {

	public LocalStoreDetailedList(Context context, DownloadedIssues downloadedIssues, FilterState filterState) {
		super(context, downloadedIssues, filterState);
	}
	
	@Override
	public final boolean canLoadMore(){
		return false;
	}

}
