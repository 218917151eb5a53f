/*
 * Accordion list that lays out an ExpandableListAdapter as a vertical stack of alternating views:
 * the header of group n at index 2n and a ListView of that group's children at 2n+1. At most one
 * children list is visible. The expanded group is not stored; it is read back from which list is
 * visible. expandGroup rebuilds the headers, reuses or creates the lists, and trims extra views;
 * setAdapter and refreshGroups call it so that the current expansion is kept. The ListWidget
 * selection, click and position methods do nothing or return fixed values.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AccortionListView extends LinearLayout implements ListLayout.ListWidget {
    private final DataSetObserver dataObserver = new AccortionDataObserver(this);
    private ExpandableListAdapter groupAdapter;

    /**
     * If no group is expanded, -1 is passed, and expandGroup clamps it to group 0.
     */
    static void refreshGroups(AccortionListView view) {
        view.expandGroup(view.getExpandedGroup());
    }

    // Shows the children of the given group and hides those of every other group.
    static void selectGroup(AccortionListView view, int groupIndex) {
        // Children lists sit at odd indices 1, 3, 5, which map to groups 0, 1, 2, and each header
        // sits just before its list.
        int group = -1;
        for (int n = 1; n < view.getChildCount(); n += 2) {
            group++;
            ListView childrenView = (ListView) view.getChildAt(n);
            if (group == groupIndex) {
                if (childrenView.getVisibility() != View.VISIBLE) {
                    view.setChildVisible(group, view.getChildAt(n - 1), childrenView, true);
                }
            } else if (childrenView.getVisibility() == View.VISIBLE) {
                view.setChildVisible(group, view.getChildAt(n - 1), childrenView, false);
            }
        }
    }

    public AccortionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void setSelector(int i1) {
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
    }

    @Override
    public int getFirstVisiblePosition() {
        return 0;
    }

    @Override
    public ListAdapter getAdapter() {
        // Requires the adapter to also implement ListAdapter for the cast.
        return (ListAdapter) groupAdapter;
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        // Read before removeAllViews, because the expanded group is derived from child visibility.
        final int lastExpanded = getExpandedGroup();

        if (groupAdapter != null) {
            groupAdapter.unregisterDataSetObserver(dataObserver);
        }
        removeAllViews();
        // The adapter must implement ExpandableListAdapter.
        groupAdapter = (ExpandableListAdapter) listAdapter;
        if (groupAdapter != null) {
            groupAdapter.registerDataSetObserver(dataObserver);
        }
        expandGroup(lastExpanded);
    }

    @Override
    public void setSelection(int i) {
    }

    /**
     * Example: if the list at child index 3 is visible, the result is (3-1)/2 = 1.
     */
    final int getExpandedGroup() {
        for (int n = 1; n < getChildCount(); n += 2) {
            if (getChildAt(n).getVisibility() == View.VISIBLE) {
                return (n - 1) / 2;
            }
        }
        return -1;
    }

    public void expandGroup(int group1) {
        // A negative request, including -1 for none, becomes group 0.
        final int expandedGroupIndex = Math.max(0, group1);
        int group = expandedGroupIndex;

        if (groupAdapter != null) {
            // A group with no children falls back to the first group that has children, or to 0 if
            // none do. For children counts [0,3,5], a request for 0 expands group 1.
            if (group >= 0 && group < groupAdapter.getGroupCount()
                    && groupAdapter.getChildrenCount(group) == 0) {
                group = 0;
                for (int i = 0; i < groupAdapter.getGroupCount(); ++i) {
                    if (groupAdapter.getChildrenCount(i) > 0) {
                        group = i;
                        break;
                    }
                }
            }

            for (int n = 0; n < groupAdapter.getGroupCount(); ++n) {
                // The existing header is passed in for reuse, and the view is swapped only when
                // the adapter returns a different one.
                View groupView = n * 2 < getChildCount() ? getChildAt(n * 2) : null;
                View headerView = groupAdapter.getGroupView(n, group == n, groupView, null);
                if (groupView != headerView) {
                    removeView(groupView);
                    addView(headerView, n * 2);
                }

                ListView childrenView = n * 2 + 1 < getChildCount() ? (ListView) getChildAt(n * 2 + 1) : null;
                if (childrenView == null) {
                    // Lists are created lazily. After addView assigns LinearLayout params, a
                    // weight of 1 lets the expanded list fill the remaining height.
                    childrenView = new ListView(getContext());
                    childrenView.setDividerHeight(0);
                    childrenView.setFastScrollEnabled(true);
                    addView(childrenView, n * 2 + 1);
                    ((LinearLayout.LayoutParams) childrenView.getLayoutParams()).weight = 1.0f;
                }
                // A reused list keeps its adapter, which is retargeted to this group and
                // refreshed.
                if (childrenView.getAdapter() == null) {
                    childrenView.setAdapter(new GroupChildAdapter(n));
                } else {
                    ((GroupChildAdapter) childrenView.getAdapter()).groupIndex = n;
                    ((GroupChildAdapter) childrenView.getAdapter()).notifyDataSetChanged();
                }

                // Only the chosen group's list shows, and only when it has children. If no group
                // has children, every list stays hidden.
                if (group == n && groupAdapter.getChildrenCount(n) > 0) {
                    childrenView.setVisibility(View.VISIBLE);
                } else {
                    childrenView.setVisibility(View.GONE);
                }
                // Only headers of groups that have children get a click listener.
                if (groupAdapter.getChildrenCount(n) > 0) {
                    headerView.setOnClickListener(new AccordionItemClickListener(this, n));
                }
            }
        }

        // Removes views left over from a larger previous group count. With no adapter, every child
        // is removed.
        int listViewCount = groupAdapter != null ? groupAdapter.getGroupCount() * 2 : 0;
        while (getChildCount() > listViewCount) {
            removeViewAt(getChildCount() - 1);
        }
        requestLayout();
    }

    /**
     * Only the list's visibility changes here; the index and header are not used.
     */
    public void setChildVisible(int groupIndex, View header, ListView child, boolean visible) {
        child.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Adapter over one group's children, with views delegated to the expandable adapter. Items are
     * null and IDs are 0.
     */
    private final class GroupChildAdapter extends BaseAdapter {
        int groupIndex;

        public GroupChildAdapter(int index) {
            this.groupIndex = index;
        }

        @Override
        public final int getCount() {
            return groupAdapter.getChildrenCount(this.groupIndex);
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            return groupAdapter.getChildView(
                    this.groupIndex,
                    position,
                    false,
                    convertView,
                    parent);
        }
    }
}
