/*
 * Represents an issue waiting in the local queue, built from a metadata XML file named after its
 * message id. The constructor parses that file once with android.sax listeners that write straight
 * into this object's fields, counts the page elements, then switches on a fixed set of
 * restrictions. getArticles parses the same file again to build one PageInfo per page, and the
 * layout, pages and pdf getters build paths under the issue's issues folder for this id.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.pagedata.Issue;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public final class QueuedIssue extends MyLibraryItem
{

    /**
     * messageId is set before hasValidThumbnail is called, because the metadata file name is built
     * from it.
     */
    public QueuedIssue(String rootPath, long cid)
    {
        cacheDir = new File( rootPath );
        messageId = cid;
        // Flags start at readyMask before any parsing, so they are set even when the metadata file
        // cannot be read.
        flags.set( readyMask );
        cleanupInvalidFiles();
        File layoutXml = hasValidThumbnail();
        try
        {
            final FileInputStream metaStream = new FileInputStream( layoutXml );
            // The root name carries the id: for messageId 42 the document element must be m42,
            // otherwise no listener fires.
            final RootElement root = new RootElement( "m" + messageId );
            Element e = root.getChild( "issue-id" );
            e.setEndTextElementListener( new IssueIdListener( this ) );
            e = root.getChild( "title" );
            e.setEndTextElementListener( new QueuedIssueTitleListener( this ) );
            e = root.getChild( "enable-smart" );
            e.setEndTextElementListener( new SmartEnableListener( this ) );
            e = root.getChild( "parent-name" );
            e.setEndTextElementListener( new ParentNameListener( this ) );
            e = root.getChild( "country" );
            e.setEndTextElementListener( new CountryListener( this ) );
            e = root.getChild( "language" );
            e.setEndTextElementListener( new LanguageListener( this ) );
            e = root.getChild( "smartflow-disabled" );
            e.setEndTextElementListener( new SmartflowDisabledListener( this ) );
            e = root.getChild( "Certificate" );
            e.setEndTextElementListener( new CertificateListener2( this ) );
            e = root.getChild( "EncryptionType" );
            e.setEndTextElementListener( new EncryptionTypeListener2( this ) );
            // IsRightToLeft and Pages are read under DocumentInfo, not directly under the root.
            e = root.getChild( "DocumentInfo" );
            e.getChild( "IsRightToLeft" ).setEndTextElementListener( new RightToLeftListener( this ) );
            // The counter starts at 0 and PageCountListener adds one for each Page element that
            // ends.
            final ValueHolder<Integer> pageCountHolder = new ValueHolder<Integer>( 0 );
            e.getChild( "Pages" ).getChild( "Page" ).setEndTextElementListener( new PageCountListener( this, pageCountHolder ) );
            Xml.parse( metaStream, Xml.Encoding.UTF_8, root.getContentHandler() );
            // Copied only after the parse returns; a parse that throws leaves pagesCount as it
            // was.
            pagesCount = pageCountHolder.value;
            // These restrictions are set only after a successful parse; on any caught exception
            // they keep whatever values they had.
            soundDisabled = 1;
            bookmarksRestricted = true;
            pagePrintingDisabled = true;
            articlePrintingDisabled = true;
            commentsDisabled = true;
            articleEmailSharingDisabled = true;
            diggitDisabled = true;
            deliciousDisabled = true;
            facebookDisabled = true;
            twitterDisabled = true;
            livejournalDisabled = true;
            wordpressDisabled = true;
            evernoteDisabled = true;
            instapaperDisabled = true;
            translationDisabled = true;
            copyArticleDisabled = true;
            voteDisabled = true;
        }
        catch( FileNotFoundException e1 )
        {
            // Failures are only printed; the object is still built with whatever fields the parse
            // reached.
            e1.printStackTrace();
        }
        catch( SAXException e1 )
        {
            e1.printStackTrace();
        }
        catch( IOException e1 )
        {
            e1.printStackTrace();
        }
    }

    @Override
    public final List<PageInfo> getArticles(Issue issueInfo)
    {
        try
        {
            // Each call opens and parses the metadata file again; only pagesCount from the
            // constructor's parse is reused, as the list capacity.
            final FileInputStream fis = new FileInputStream( hasValidThumbnail() );
            final RootElement root = new RootElement( "m" + messageId );
            ArrayList<PageInfo> pages = new ArrayList<PageInfo>( pagesCount );
            root.getChild( "DocumentInfo" ).getChild( "Pages" ).getChild( "Page" ).setStartElementListener( new PageStartListener( this, issueInfo, pages ) );
            Xml.parse( fis, Xml.Encoding.UTF_8, root.getContentHandler() );
            return pages;
        }
        catch( FileNotFoundException e )
        {
            e.printStackTrace();
        }
        catch( SAXException e )
        {
            e.printStackTrace();
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
        // Returns null, not an empty list, when the file is missing or cannot be parsed, so
        // callers must check.
        return null;
    }

    // Metadata XML of the queued issue
    private File hasValidThumbnail()
    {
        // For messageId 42 this is queue/42.xml under getIssueDir(true).
        return new File( getIssueDir( true ), "queue/" + messageId + ".xml" );
    }

    @Override
    public final File getLayoutFile()
    {
        // For messageId 42 this is issues/42/layout under getIssueDir(true).
        return new File( getIssueDir( true ),  "issues/" + messageId + "/layout" );
    }

    @Override
    public final File getPagesDir()
    {
        return new File( getIssueDir( true ),  "issues/" + messageId + "/pages" );
    }

    @Override
    public final File getPdfFile()
    {
        // The file sits in the issue folder, named after the id with a .pdn extension, e.g.
        // issues/42/42.pdn.
        return new File( getIssueDir( true ),  "issues/" + messageId + "/" + messageId + ".pdn" );
    }
}
