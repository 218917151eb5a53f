/*
 * Keeps a ListLayout's empty hint in step with its adapter. On each change, the hint shows when
 * the count is 0 and hides otherwise. With no adapter, the hint is left as it is.
 */
package com.evsanor.pressreader.android.view;

import android.database.DataSetObserver;
import android.view.View;

final class ListLayoutDataObserver extends DataSetObserver {

	final ListLayout listLayout;

	ListLayoutDataObserver(ListLayout listLayout) {
		this.listLayout = listLayout;
	}

	@Override
	public final void onChanged() {
		if (listLayout.getAdapter() != null) {
			listLayout.emptyHintView
					.setVisibility(listLayout.getAdapter().getCount() > 0 ? View.GONE
							: View.VISIBLE);
		}
		super.onChanged();
	}
}
