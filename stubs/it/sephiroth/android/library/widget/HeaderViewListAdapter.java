// Stand-in for it.sephiroth.android.library.widget.HeaderViewListAdapter (HListView library): the
// adapter a list with header or footer views wraps its own adapter in.
package it.sephiroth.android.library.widget;


import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class HeaderViewListAdapter extends android.widget.HeaderViewListAdapter {
    public HeaderViewListAdapter(ArrayList<ListView.FixedViewInfo> headerViewInfos,
            ArrayList<ListView.FixedViewInfo> footerViewInfos, ListAdapter adapter) {
        super(headerViewInfos, footerViewInfos, adapter);
    }
}
