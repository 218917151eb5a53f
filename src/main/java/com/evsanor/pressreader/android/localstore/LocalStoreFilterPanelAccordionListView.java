/*
 * Accordion list for the filter panel that lets FilterMenuAdapter bind a group footer whenever a
 * child's visibility changes, and picks a default group when asked to expand a negative index.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.evsanor.pressreader.android.view.AccortionListView;

public class LocalStoreFilterPanelAccordionListView extends AccortionListView {
    public LocalStoreFilterPanelAccordionListView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    @Override
    public final void setChildVisible(int position, View view, ListView list, boolean visible) {
        // super runs first, then the adapter binds the footer; with no adapter only super runs.
        super.setChildVisible(position, view, list, visible);

        FilterMenuAdapter adapter = (FilterMenuAdapter) getAdapter();
        if (adapter != null) adapter.bindGroupFooter(position, view, visible);
    }

    @Override
    public final void expandGroup(int groupPos) {
        // without a given group, open the first non-empty group of a type other than 1
        if (groupPos < 0) {
            FilterMenuAdapter adapter = (FilterMenuAdapter) getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    FilterMenuAdapter.MenuGroup group = (FilterMenuAdapter.MenuGroup) adapter.getGroup(i);
                    // Example: groups of type 1 with items, type 0 empty, and type 2 with items
                    // give index 2. If no group qualifies, the negative index goes to super as is.
                    if (!group.items.isEmpty() && group.type != 1) {
                        groupPos = i;
                        break;
                    }
                }
            }
        }
        super.expandGroup(groupPos);
    }
}
