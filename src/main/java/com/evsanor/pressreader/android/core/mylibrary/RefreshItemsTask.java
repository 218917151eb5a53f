/*
 * Builds the search index for a downloaded item: loads its Issue, walks every section's articles
 * and indexes one article per chain, then marks the item with flag 0x400 and sends the final
 * progress update. SearchDownloadCallback schedules it on the task executor.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.pagedata.Issue;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;

import java.util.ArrayList;
import java.util.List;

final class RefreshItemsTask extends TaskExecutor.Task {

    RefreshItemsTask(LibraryItemDownloader itemDownloader, String string)
    {
        super(string);
        owner = itemDownloader;
    }
    @Override
    public final void run()
    {
        // A stopped download's task (a deleted item) does nothing: loading would make its folder again.
        if( cancelled.get() )
            return;
        // Issue.load is outside the try, so its exceptions are not caught and printed here.
        final Issue issue = Issue.load( owner.item );
        try
        {
            ArrayList<String> ids = new ArrayList<String>();
            for( PageInfo page : issue.getSections() )
                if( page != null && page.articles != null && !page.articles.isEmpty() )
                    for( Article a : page.articles )
                    {
                        // Example: if B is in A's chain and A comes first, B's id is recorded and
                        // A is indexed, so B is skipped when reached.
                        if( a == null || ids.contains( a.getId() ) )
                            continue;
                        List<Article> related = a.getChain( true );
                        for( Article b : related )
                            if( !ids.contains( b.getId() ) )
                                ids.add( b.getId() );
                        PressReaderApplication.instance.getSearchDatabase().indexArticle( a );
                    }
            // Flag 0x400, finishDownload and the final progress update run only when the whole
            // loop completes without an exception.
            owner.item.flags.set( owner.item.getFlags() | 0x400 );
            owner.item.finishDownload();
            owner.item.updateDownloadedPages( owner.computeProgressPercent(), true );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    final LibraryItemDownloader owner;

}
