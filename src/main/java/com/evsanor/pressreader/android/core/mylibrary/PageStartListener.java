/*
 * Builds one PageInfo from the attributes of each Page start tag, bound to the given Issue, and
 * appends it to the caller's list, which QueuedIssue.getArticles returns after the parse.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.pagedata.ArticleBounds;
import com.evsanor.pressreader.android.core.pagedata.Issue;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class PageStartListener implements StartElementListener
{

    PageStartListener(QueuedIssue queuedIssue, Issue boundIssue, ArrayList<PageInfo> targetPages)
    {
        owner = queuedIssue;
        issue = boundIssue;
        pages = targetPages;
    }
    @Override
    public final void start(Attributes attributes)
    {
        final PageInfo pageInfo = new PageInfo();
        pageInfo.issue = issue;
        // A missing or non-numeric PageNumber throws NumberFormatException and stops the parse.
        pageInfo.pageNumber = Integer.parseInt( attributes.getValue( "PageNumber" ) );
        pageInfo.pageName = attributes.getValue( "PageName" );
        pageInfo.sectionName = attributes.getValue( "Section" );
        // The page rectangle starts at origin 0,0 and takes W and H as given strings.
        pageInfo.rect = new ArticleBounds( "0", "0", attributes.getValue( "W" ), attributes.getValue( "H" ) );
        // ZoomScales is a comma list: 100,200 yields {100, 200}; a missing attribute throws
        // NullPointerException on split.
        final String[] zoomScales = attributes.getValue( "ZoomScales" ).split( "," );
        pageInfo.zoomScales = new int[zoomScales.length];
        for( int j = 0; j < zoomScales.length; ++j )
            pageInfo.zoomScales[j] = Integer.parseInt( zoomScales[j] );
        pages.add( pageInfo );
    }

    final Issue issue;
    final QueuedIssue owner;
    final ArrayList pages;

}
