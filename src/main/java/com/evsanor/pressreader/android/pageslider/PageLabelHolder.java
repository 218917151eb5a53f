/*
 * Holds the views of one page label entry and keeps its selected state in step with the current
 * page. The constructor builds the label text once from the page info. updateSelection later marks
 * both the item and its text as selected when a given page number lies in the entry's range.
 */
package com.evsanor.pressreader.android.pageslider;

import android.view.View;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;

public final class PageLabelHolder {
    public final View itemView;
    public final TextView label;
    public PageInfo pageInfo;
    boolean selected;
    /**
     * Inclusive page-number range {first, last}; null means the entry is never selected.
     */
    private final int[] range;

    public PageLabelHolder(View view, PageInfo pageInfo, int[] range) {
        this.itemView = view;
        this.label = (TextView) view.findViewById(R.id.text);
        this.pageInfo = pageInfo;
        this.range = range;
        // An empty or numeric section shows as the page-button text plus the page name; otherwise
        // reversed (right-to-left) issues show the name first and others the number first.
        String str = (pageInfo.sectionName == null || pageInfo.sectionName.length() == 0 || pageInfo.sectionName.equals(String.valueOf(pageInfo.pageNumber))) ? PressReaderApplication.instance.getString(R.string.btn_page) + " " + pageInfo.pageName : pageInfo.issue.reversed ? pageInfo.sectionName + " " + pageInfo.pageNumber : pageInfo.pageNumber + " " + pageInfo.sectionName;
        this.label.setText(str);
    }

    public final void updateSelection(PageInfo pageInfo) {
        this.selected = false;
        if (this.range != null) {
            // Both ends count: with range {4, 7}, pages 4 and 7 select the entry and page 8 does
            // not.
            this.selected = pageInfo.pageNumber >= this.range[0] && pageInfo.pageNumber <= this.range[1];
        }
        this.itemView.setSelected(this.selected);
        this.label.setSelected(this.selected);
    }
}
