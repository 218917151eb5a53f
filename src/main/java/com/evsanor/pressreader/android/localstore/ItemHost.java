/*
 * Lets a view reach its host's library group item and ask the host to refresh.
 */
package com.evsanor.pressreader.android.localstore;

import com.evsanor.pressreader.android.mylibrary.LibraryItem;

public interface ItemHost {

	LibraryItem getMyLibraryGroupItem();
	void refresh();
}
