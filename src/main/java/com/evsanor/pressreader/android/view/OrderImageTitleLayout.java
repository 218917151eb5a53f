/*
 * Overlay that pairs a title view with a download-progress indicator for one library item,
 * inflated from a layout resource. setData hands the title to the title view, stores the item and
 * a fallback cloud flag, then calls refresh. refresh maps the state of the item's issue to a state
 * of the indicator. Through the item-host interface, callers can read the item and call refresh
 * again whenever its download state changes.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.localstore.ItemHost;
import com.evsanor.pressreader.android.localstore.NewspaperDownloadProgress;
import com.evsanor.pressreader.android.mylibrary.LibraryItem;

public class OrderImageTitleLayout extends RelativeLayout implements ItemHost
{
    private OrderImageTitle titleView;
    private NewspaperDownloadProgress downloadProgress;
    private LibraryItem myLibraryGroupItem;
    
    private boolean cloudAvailable;
    
    public OrderImageTitleLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        // Inflating with this view as root adds the children directly. The two lookups below rely
        // on those ids being present in that resource.
        LayoutInflater.from(context).inflate(R.layout.order_title_layout, this);
        
        this.titleView = (OrderImageTitle) findViewById(R.id.thumbnailTitle);
        this.downloadProgress = (NewspaperDownloadProgress) findViewById(R.id.downloadProgress);
    }
    
    public void setData(LibraryItem item, String title, boolean cloudAvailable)
    {
        titleView.setTitle(title);
        this.cloudAvailable = cloudAvailable;
        this.myLibraryGroupItem = item;
        this.refresh();
    }
    
    /**
     * Swaps the item without calling refresh, so the indicator keeps its old state until refresh
     * runs.
     */
    public void setMyLibraryGroupItem(LibraryItem myLibraryGroupItem)
    {
        this.myLibraryGroupItem = myLibraryGroupItem;
    }
    
    public NewspaperDownloadProgress getDownloadProgress()
    {
        return downloadProgress;
    }
    
    @Override
    public LibraryItem getMyLibraryGroupItem()
    {
        return myLibraryGroupItem;
    }

    @Override
    public final void refresh()
    {
        // The checks run in priority order: downloaded beats paused, and paused beats not-queued.
        // Only an issue that is queued, not downloaded and not paused reports a progress value.
        if(myLibraryGroupItem != null && myLibraryGroupItem.issue != null)
        {
            if(myLibraryGroupItem.issue.isDownloaded())
            {
                downloadProgress.setState(NewspaperDownloadProgress.DownloadState.Ready, 0);
            }
            else if(myLibraryGroupItem.issue.isPaused())
            {
                downloadProgress.setState(NewspaperDownloadProgress.DownloadState.Stopped, 0);
            }
            else if(!myLibraryGroupItem.issue.isQueued())
            {
                downloadProgress.setState(NewspaperDownloadProgress.DownloadState.Cloud, 0);
            }
            else
            {
                // The progress value is the issue's count of downloaded pages, read from its
                // counter with get().
                downloadProgress.setState(NewspaperDownloadProgress.DownloadState.Downloading, myLibraryGroupItem.issue.downloadedPages.get());
            }
        }
        else
        {
            // With no item or no issue, the flag from setData picks Cloud or Stopped. Before any
            // setData call the flag is false, so the state is Stopped.
            downloadProgress.setState(cloudAvailable ? NewspaperDownloadProgress.DownloadState.Cloud : NewspaperDownloadProgress.DownloadState.Stopped, 0);
        }
    }
}
