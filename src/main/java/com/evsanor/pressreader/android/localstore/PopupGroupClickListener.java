/*
 * On each tap, builds a new list and a dialog titled with the group's label, listing that group's
 * items.
 */
package com.evsanor.pressreader.android.localstore;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.view.ListLayout;

final class PopupGroupClickListener implements View.OnClickListener {
	
	final FilterPopupAdapter adapter;
	final int groupIndex;
	final FilterMenuAdapter.MenuGroup group;
	
	PopupGroupClickListener(FilterPopupAdapter adapter, int position, FilterMenuAdapter.MenuGroup group) {
		this.adapter = adapter;
		this.groupIndex = position;
		this.group = group;
	}
	
	@Override
	public final void onClick(View v) {
		ListLayout list = new ListLayout(this.adapter.context, null);
		list.setDividerHeight(0);
		list.setFastScrollEnabled(true);
		
		final Dialog d = new Dialog(this.adapter.context);
		d.setTitle(this.group.label);
		// The dialog is passed to the child adapter so that an item tap can dismiss it before
		// reporting the selection.
		list.setAdapter(new PopupChildAdapter(this.adapter, this.group, this.groupIndex, d));
		d.setContentView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		d.show();
	}
}
