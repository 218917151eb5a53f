/*
 * Opens a dialog titled downloaded that lists the filter panel's rows in a fresh ListLayout
 * without dividers. The dialog uses the panel's own adapter rather than a copy. That adapter's
 * listener is replaced with DownloadedItemPickListener, so a pick closes the dialog before the
 * filter changes.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.ListLayout;

final class ShowDownloadedClickListener implements View.OnClickListener {
    final MyLibraryLayout layout;

    ShowDownloadedClickListener(MyLibraryLayout theLayout) {
        layout = theLayout;
    }

    @Override
    public final void onClick(View v) {
        ListLayout listLayout = new ListLayout(layout.getContext(), null);
        listLayout.setDividerHeight(0);
        Dialog dialog = new Dialog(layout.getContext());
        dialog.setTitle(R.string.downloaded);
        MyLibraryFilterAdapter adapter = (MyLibraryFilterAdapter) layout.filterPanel.listLayout.getAdapter();
        adapter.setListener(new DownloadedItemPickListener(this, dialog));
        listLayout.setAdapter(adapter);
        dialog.setContentView(listLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.show();
    }
}
