/*
 * Lays out two neighbouring slider cells side by side, each with a section label above it. bind
 * fills both rows through bindRow, hiding a row whose page is null, then sizes and positions the
 * two labels from the rows' image widths. Finally it lets one label span both cells when the other
 * is not shown. Hidden library items use right-aligned, start-ellipsized labels; others are
 * left-aligned with end ellipsis. release breaks the links to pages, rows and click listeners, and
 * runs when the pair is detached.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.graphics.PageBitmaps;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.zip.ZipFile;

public class PageSliderPagesRowPair extends RelativeLayout {
    public PageSliderPagesRow pages;
    public PageSliderPagesRow pagesNext;
    public PageInfo page;
    public PageInfo nextPage;
    public final TextView groupName;
    public final TextView groupNameNext;

    public PageSliderPagesRowPair(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.page_slider_pages_row_pair, this);
        this.groupName = (TextView) findViewById(R.id.txtSliderPageGroupName);
        this.groupNameNext = (TextView) findViewById(R.id.txtSliderPageGroupNameNext);
        this.pages = (PageSliderPagesRow) findViewById(R.id.sliderPages);
        this.pagesNext = (PageSliderPagesRow) findViewById(R.id.sliderPagesNext);
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    /**
     * Nulls both row fields, so the pair cannot be bound again afterwards.
     */
    public final void release() {
        this.nextPage = null;
        this.page = null;
        this.pages.setOnClickListener(null);
        this.pagesNext.setOnClickListener(null);
        this.pagesNext = null;
        this.pages = null;
    }

    public final void bind(PageSliderView pageSliderView, MyLibraryItem myLibraryItem, ZipFile zipFile, Hashtable<Integer, List<PageInfo>> hashtable, PageInfo page, PageInfo nextPage, PageInfo currentPage) {
        this.page = page;
        this.nextPage = nextPage;
        // Rows are bound first because the label widths and margins below read each row's image
        // width, which bindRow computes.
        bindRow(pageSliderView, myLibraryItem, zipFile, hashtable, page, this.pages, currentPage);
        bindRow(pageSliderView, myLibraryItem, zipFile, hashtable, nextPage, this.pagesNext, currentPage);
        int dimensionPixelSize = PressReaderApplication.instance.getResources().getDimensionPixelSize(R.dimen.slider_item_padding);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.groupName.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.groupNameNext.getLayoutParams();
        this.groupName.setMaxWidth(this.pages.getImageWidth());
        this.groupNameNext.setMaxWidth(this.pagesNext.getImageWidth());
        if (myLibraryItem.isHidden()) {
            this.groupName.setEllipsize(TextUtils.TruncateAt.START);
            this.groupNameNext.setEllipsize(TextUtils.TruncateAt.START);
            // Rule 11 is RelativeLayout.ALIGN_PARENT_RIGHT: in hidden mode both labels hang from
            // the right edge, and the first one is pushed in by the first row's width.
            layoutParams2.addRule(11);
            layoutParams.addRule(11);
            layoutParams.rightMargin = this.pages.getImageWidth();
        } else {
            this.groupName.setEllipsize(TextUtils.TruncateAt.END);
            this.groupNameNext.setEllipsize(TextUtils.TruncateAt.END);
            // In left-to-right layout the first label starts at the item padding and the second
            // starts after the first row; for example, a width of 100 and padding of 8 put it at
            // 108.
            layoutParams.leftMargin = dimensionPixelSize;
            layoutParams2.leftMargin = this.pages.getImageWidth() + dimensionPixelSize;
        }
        // Label visibility is settled here, before the span check below reads it.
        setGroupLabel(page, this.groupName);
        setGroupLabel(nextPage, this.groupNameNext);
        // 0 is View.VISIBLE. When the second row shows, in hidden mode groupNameNext widens across
        // both cells if groupName is not visible; otherwise groupName widens if groupNameNext is
        // not visible. For example, 100 + 90 gives 190px.
        if (this.pagesNext.getVisibility() == 0) {
            int imageWidth = this.pages.getImageWidth() + this.pagesNext.getImageWidth();
            if (myLibraryItem.isHidden()) {
                if (this.groupName.getVisibility() != 0) {
                    this.groupNameNext.setMaxWidth(imageWidth);
                }
            } else if (this.groupNameNext.getVisibility() != 0) {
                this.groupName.setMaxWidth(imageWidth);
            }
        } else if (myLibraryItem.isHidden()) {
            if (page.pageNumber == myLibraryItem.getRegionCount()) {
                layoutParams.rightMargin = 0;
            } else {
                layoutParams.rightMargin = dimensionPixelSize;
            }
        }
    }

    private static void bindRow(PageSliderView pageSliderView, MyLibraryItem myLibraryItem, ZipFile zipFile, Hashtable<Integer, List<PageInfo>> hashtable, PageInfo pageInfo, PageSliderPagesRow row, PageInfo currentPage) {
        // A null page hides the row entirely (GONE) and leaves its fields untouched.
        if (pageInfo == null) {
            row.setVisibility(View.GONE);
            return;
        }
        row.page = pageInfo;
        row.sliderView = pageSliderView;
        row.libraryItem = myLibraryItem;
        row.zipFile = zipFile;
        // Stored for updateVisibility, which compares the current page against this range.
        row.sectionRange = PageSliderView.getSectionRange(hashtable, pageInfo);
        // The number sits beside the text padding on the matching side.
        if (pageInfo.issue.reversed) {
            row.pageNumber.setGravity(Gravity.RIGHT);
            row.pageNumber.setPadding(0, row.pageNumber.getPaddingTop(), PressReaderApplication.instance.getResources().getDimensionPixelSize(R.dimen.slider_item_padding_text), row.pageNumber.getPaddingBottom());
        } else {
            row.pageNumber.setGravity(Gravity.LEFT);
            row.pageNumber.setPadding(PressReaderApplication.instance.getResources().getDimensionPixelSize(R.dimen.slider_item_padding_text), row.pageNumber.getPaddingTop(), 0, row.pageNumber.getPaddingBottom());
        }
        // The cell width is the outWidth that createDecodeOptions reports for this page at the
        // row's image height.
        row.imageWidth = PageBitmaps.createDecodeOptions(myLibraryItem, row.page.pageNumber, row.imageHeight).outWidth;
        row.root.getLayoutParams().width = row.imageWidth;
        // Cells on the first spread, the last page or a left page get extra width: item padding on
        // the leading side plus endPadding. Hidden items put endPadding only on page 1, others
        // only on the last page. A last page of width 100 with padding 8 therefore becomes 116.
        if (pageInfo.isFirstSpread() || pageInfo.isLastPage() || row.page.isLeftPage()) {
            int dimensionPixelSize = PressReaderApplication.instance.getResources().getDimensionPixelSize(R.dimen.slider_item_padding);
            int endPadding = myLibraryItem.isHidden() ? pageInfo.pageNumber == 1 ? dimensionPixelSize : 0 : pageInfo.isLastPage() ? dimensionPixelSize : 0;
            row.root.getLayoutParams().width = row.imageWidth + dimensionPixelSize + endPadding;
            // An odd page whose number equals the region count gets no leading padding inside the
            // cell, only the end padding.
            if (pageInfo.pageNumber == myLibraryItem.getRegionCount() && pageInfo.pageNumber % 2 == 1) {
                PageSliderPagesRow.addPadding(row.pageNumber, 0, endPadding);
                PageSliderPagesRow.addPadding(row.imagesLayout, 0, endPadding);
            } else {
                PageSliderPagesRow.addPadding(row.pageNumber, dimensionPixelSize, endPadding);
                PageSliderPagesRow.addPadding(row.imagesLayout, dimensionPixelSize, endPadding);
            }
            // A section starting here gets a left margin on its indicator.
            if (pageInfo.getPrevious() == null || !TextUtils.equals(pageInfo.sectionName, pageInfo.getPrevious().sectionName)) {
                ((LinearLayout.LayoutParams) row.currentIndicator.getLayoutParams()).leftMargin = dimensionPixelSize;
            }
            // The indicator's right margin matches endPadding, so it stops where the padded
            // content ends.
            if (endPadding != 0) {
                ((LinearLayout.LayoutParams) row.currentIndicator.getLayoutParams()).rightMargin = endPadding;
            }
        }
        row.pageNumber.setText(pageInfo.pageName);
        row.updateVisibility(currentPage);
    }

    /**
     * Shows a section label only on the first page of a section, judged from the previous page, or
     * from the next one for reversed issues.
     */
    private static void setGroupLabel(PageInfo pageInfo, TextView textView) {
        // A section named exactly like the page number, such as "5" on page 5, counts as no
        // section. An empty name passes this check and is shown as empty text.
        if (pageInfo == null || pageInfo.sectionName == null || String.valueOf(pageInfo.pageNumber).equals(pageInfo.sectionName)) {
            textView.setVisibility(View.INVISIBLE);
            return;
        }
        String str = pageInfo.sectionName;
        if (pageInfo.issue.reversed) {
            boolean z = false;
            for (int i = 0; i < str.length(); i++) {
                // Right-to-left characters (R, AL, RLE, RLO) force end truncation for reversed issues.
                switch (Character.getDirectionality(str.charAt(i))) {
                    case 1:
                    case 2:
                    case 16:
                    case 17:
                        z = true;
                        // This overrides the START ellipsis that bind sets for hidden items, which
                        // holds only because bind calls setGroupLabel after setting the ellipsis.
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        break;
                }
                // Stops scanning at the first right-to-left character.
                if (z) {
                    break;
                }
            }
        }
        // The text is set even when the label ends up invisible.
        textView.setText(str);
        PageInfo neighbor;
        if (pageInfo.issue.reversed) {
            neighbor = pageInfo.getNext();
        } else {
            neighbor = pageInfo.getPrevious();
        }
        if (neighbor == null || !TextUtils.equals(neighbor.sectionName, pageInfo.sectionName)) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }
}
