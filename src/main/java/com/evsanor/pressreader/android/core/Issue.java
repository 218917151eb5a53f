/*
 * Holds one issue as ordered sections of articles, plus a page table and a reading position, and
 * can build it from two sources. load sends a get-newspaper-radio request, and the SAX listeners
 * in this package fill the sections, articles, pages and settings while the response is parsed.
 * fromLibrary groups a library item's layout into sections by section name. Both return null when
 * no section remains. Otherwise they restore the stored current article, current section and
 * opened article ids through RadioQueries.
 */
package com.evsanor.pressreader.android.core;

import android.database.Cursor;
import android.graphics.Rect;
import android.sax.Element;
import android.text.TextUtils;
import android.util.SparseArray;

import com.evsanor.pressreader.android.core.tables.RadioQueries;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.ArticleBounds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;

public final class Issue {
    /**
     * A named group of articles. Its list is filled either by copying at construction or by
     * ArticleListener and SectionAggregator adding to it later.
     */
    public static final class Section {
        public final String name;
        final List<Article> articles = new ArrayList<>();

        public Section(String name, List<Article> articles) {
            super();
            this.name = name;
            // The articles go into this section's own list, not the caller's list object.
            this.articles.addAll(articles);
        }

        public Section(Attributes attrs) {
            super();
            // Starts empty; articles are added as later article elements are parsed.
            name = attrs.getValue("name");
        }
    }

    public static final class Page {
        private final String pageNumber;
        private final String pageName;
        public final int width;
        public final int height;

        public Page(Attributes attrs) {
            super();
            pageNumber = attrs.getValue("page-number");
            pageName = attrs.getValue("page-name");
            // page-width and page-height must be present integers, or Integer.parseInt throws and
            // no page is built.
            width = Integer.parseInt(attrs.getValue("page-width"));
            height = Integer.parseInt(attrs.getValue("page-height"));
        }

        public Page(String number, String name, int width, int height) {
            super();
            this.pageNumber = number;
            this.pageName = name;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * One article, built either from a response element's attributes or from a page-data article;
     * its vote counts and picture rectangle can change afterwards.
     */
    public static final class Article {
        public final String articleId;
        public final String articleIdLong;
        public final String articleKey;
        public final String title;
        public final ArticleBounds bounds;
        public final String audioUrl;
        public final String pictureUrl;
        public int userVote;
        public int likeItVotes;
        public int hateItVotes;
        public Rect pictureRect;
        public final int pageNumber;
        public final String articleIdLongText;

        public Article(Attributes attrs) {
            super();
            final String XPos = attrs.getValue("article-x");
            final String YPos = attrs.getValue("article-y");
            final String width = attrs.getValue("article-width");
            final String height = attrs.getValue("article-height");
            articleId = attrs.getValue("article-id");
            articleIdLong = attrs.getValue("article-id-long");
            articleKey = attrs.getValue("article-key");
            title = attrs.getValue("title");

            bounds =
                new ArticleBounds(XPos, YPos, width, height);
            audioUrl = attrs.getValue("article-audio-url");
            pictureUrl = attrs.getValue("picture-url");

            // The picture rectangle is set only when both picture dimensions are present, and it
            // starts at the origin; otherwise it stays null.
            if (attrs.getValue("picture-width") != null
                && attrs.getValue("picture-height") != null) {
                pictureRect = new Rect(0, 0,
                                       Integer.parseInt(attrs.getValue("picture-width")),
                                       Integer.parseInt(attrs.getValue("picture-height")));
            }
            // The user vote, both vote counts and the page number must be present integers, or
            // this constructor throws NumberFormatException.
            userVote = Integer.parseInt(attrs.getValue("user-vote"));
            likeItVotes = Integer.parseInt(attrs.getValue("like-it-votes"));
            hateItVotes = Integer.parseInt(attrs.getValue("hate-it-votes"));

            pageNumber = Integer.parseInt(attrs.getValue("page-number"));
            articleIdLongText = attrs.getValue("article-id-long");
        }

        public Article(com.evsanor.pressreader.android.core.pagedata.Article source) {
            super();
            articleId = source.id;
            articleIdLong = source.uuid;
            // The source uuid fills the long id, the key and the long-id text alike.
            articleKey = articleIdLong;
            title = source.title != null ? source.title.text : null;

            // The bounds come from the rectangle that getBoundingRect returns for the article's
            // regions. A null result gives zero bounds and leaves pictureRect null.
            final Rect rect = com.evsanor.pressreader.android.core.pagedata.Article.getBoundingRect(source.regions);
            if (rect != null) {
                bounds = new ArticleBounds(rect.left, rect.top,
                                           rect.width(),
                                           rect.height());

                // The picture rectangle takes the size of the bounding rectangle but is placed at
                // the origin.
                pictureRect = new Rect(0, 0, rect.width(), rect.height());
            } else {
                bounds = new ArticleBounds(0, 0, 0, 0);
            }

            // Articles from page data get empty strings for audio and picture URLs, not null.
            audioUrl = "";
            pictureUrl = "";
            userVote = source.myVote;
            likeItVotes = source.likes;
            hateItVotes = source.hates;

            pageNumber = source.page.pageNumber;
            articleIdLongText = source.uuid;
        }
    }

    public Service service;

    public int freePlayDuration;
    public int freeArticles;
    public boolean voteDisabled;
    public String pageUrlTemplate;
    public String cacheKey;
    public String sectionKey;
    public String issueKey;
    public String title;
    public String language;
    public String publicationName;
    public String displayName;

    /**
     * Sections are kept in response order. SectionListener and load may remove the trailing
     * section when it has no articles.
     */
    final List<Section> sections = new ArrayList<>();
    /**
     * Pages are keyed by their page-number attribute; a repeated number replaces the earlier page.
     */
    final SparseArray<Page> pagesByNumber = new SparseArray<>();

    /**
     * The reading position and opened article ids are overwritten from RadioQueries when an issue
     * is built and a row is found.
     */
    public int currentArticle = 0;
    public int currentSection = 0;
    public final List<String> openedArticles = new ArrayList<>();

    private Issue() {};

    public final Section getSection(int sectionIndex) {
        return sections.get(sectionIndex);
    }

    /**
     * When either index is out of range, this prints the trace and returns null instead of
     * throwing.
     */
    public final Article getArticle(int sectionIndex, int articleIndex) {
        Article article;
        try {
            article = sections.get(sectionIndex).articles.get(articleIndex);
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
            article = null;
        }
        return article;
    }

    /**
     * pageNumber is unboxed, so it must not be null; a number with no stored page gives null.
     */
    public final Page getPage(Integer pageNumber) {
        return pagesByNumber.get(pageNumber);
    }

    /**
     * Returns -1 when there are no sections.
     */
    public final int getLastSectionIndex() {
        return sections.size() - 1;
    }

    /**
     * Returns -1 for a section with no articles; an out-of-range sectionIndex throws.
     */
    public final int getLastArticleIndex(int sectionIndex) {
        return sections.get(sectionIndex).articles.size() - 1;
    }

    /**
     * The title becomes the service title followed, in parentheses, by the date as a two-digit
     * day, short English month name and four-digit year.
     */
    public final void setDisplayTitle(String serviceTitle, Date date) {
        this.title = String.format("%1$s (%2$s)", serviceTitle,
                                   new SimpleDateFormat("dd MMM yyyy", Locale.US).format(date));
    }

    public static Issue load(String cid, Date date, Service service) {
        Issue result;

        result = new Issue();
        // The cache key is the cid followed by the issue date as eight digits, year first.
        result.cacheKey = cid
                          + new SimpleDateFormat("yyyyMMdd", Locale.US)
                                .format(date);

        HttpRequestHelper request = new HttpRequestHelper(
            "get-newspaper-radio");
        // The request body carries the cid and the issue date in year-month-day form.
        request.extraXml = String.format(
            "<cid>%s</cid><issueDate>%s</issueDate>", cid, new SimpleDateFormat(
                "yyyy-MM-dd", Locale.US).format(date));

        // Listeners must be attached before execute, because they fill result while the response
        // is being parsed.
        request.responseElement.getChild("issue").setStartElementListener(
            new IssueSettingsListener(result));

        request.responseElement.getChild("page-image-url")
            .setEndTextElementListener(new PageUrlListener(result));

        request.responseElement.getChild("pages").getChild("page")
            .setStartElementListener(new PageListener(result));

        // SectionListener and ArticleListener share this holder. It holds the section being
        // filled, so each article lands in the section element that encloses it.
        ValueHolder holder = new ValueHolder();
        {
            Element sections = request.responseElement.getChild("sections"
                                                                    );
            Element section = sections.getChild("section");
            section.setStartElementListener(new SectionListener(holder, result));

            Element articles = section.getChild("articles");
            articles.getChild("article").setStartElementListener(
                new ArticleListener(holder));
        }

        try {
            // Any failure during the request or the parse makes the whole load return null.
            request.execute(service);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Drop the last section if it ended up without articles
        if (holder.value != null && ((Section) holder.value)
            .articles.size() == 0) {
            // SectionListener removes an empty section only when the next section starts, so the
            // final section is checked here.
            result.sections.remove(result.sections.size() - 1);
        }

        // An issue with no sections is reported as null rather than returned empty.
        if (result.sections.size() == 0) {
            result = null;
        } else {
            Cursor cursor = null;

            // A null cursor leaves the default position of 0 and an empty opened list.
            cursor = RadioQueries.queryIssueRadio(service.id, result);
            if (cursor != null) {
                try {
                    int articleIndex = cursor.getColumnIndex("current_article"
                                                             );
                    int sectionIndex = cursor.getColumnIndex("current_section");
                    int articlesOpened = cursor.getColumnIndex("opened_articles"
                                                               );
                    // If several rows come back, the last row's values win.
                    while (cursor.moveToNext()) {
                        result.currentArticle = cursor.getInt(articleIndex);
                        result.currentSection = cursor.getInt(sectionIndex);
                        String openedArticles = cursor.getString(articlesOpened);
                        if (!TextUtils.isEmpty(openedArticles)) {
                            // Example: a stored "[12, 34]" becomes "12, 34", which yields the ids
                            // "12" and "34" after splitting and trimming. "[]" and shorter values
                            // fail the length check and add nothing.
                            if (openedArticles.length() > 2) {
                                // Strip the enclosing brackets of the stored list
                                openedArticles = openedArticles.substring(1,
                                                                          openedArticles.length() - 1);
                                for (String articleId : openedArticles
                                         .split(",")) {
                                    result.openedArticles.add(articleId.trim());
                                }
                            }
                        }
                    }
                } finally {
                    // The cursor is closed in finally, so a failing read still releases it.
                    cursor.close();
                }
            }
        }

        return result;
    }

    /**
     * Builds the issue from a library item with no play duration, no free articles and an empty
     * page URL template; voting is disabled when the item is previewable.
     */
    public static Issue fromLibrary(MyLibraryItem libItem) {
        Issue result;

        result = new Issue();
        result.cacheKey = libItem.getIssueId();

        result.freePlayDuration = 0;
        result.freeArticles = 0;
        result.voteDisabled = libItem.isPreviewable();
        result.pageUrlTemplate = "";

        // A LinkedHashMap keeps sections in the order in which their names first appear.
        Map<String, Section> sections = new LinkedHashMap<>();

        // Entries that pass ServiceSyncMapper are merged into the map by SectionAggregator.
        // Observable.from over this list emits during subscribe with no scheduler, so the map is
        // complete on the next line.
        rx.Observable.from(libItem.layout.getSections()).filter(new ServiceSyncMapper(result))
            .subscribe(new SectionAggregator(sections));

        result.sections.addAll(sections.values());

        if (result.sections.size() == 0) {
            result = null;
        } else {
            Cursor cursor = null;
            // The service is looked up by the item's source URL; if there is no match, no stored
            // position is read.
            Service service = ServiceRepository.getServiceByName(libItem
                                                                     .getSourceUrl());
            if (service != null) {
                cursor = RadioQueries.queryIssueRadio(service.id, result);
                if (cursor != null) {
                    try {
                        int articleIndex = cursor.getColumnIndex(
                            "current_article");
                        int sectionIndex = cursor.getColumnIndex(
                            "current_section");
                        int articlesOpened = cursor.getColumnIndex(
                            "opened_articles");
                        // As in load, the last row wins, and a bracketed id list longer than two
                        // characters is split on commas.
                        while (cursor.moveToNext()) {
                            result.currentArticle = cursor.getInt(articleIndex);
                            result.currentSection = cursor.getInt(sectionIndex);
                            String openedArticles = cursor.getString(
                                articlesOpened);
                            if (!TextUtils.isEmpty(openedArticles)) {
                                if (openedArticles.length() > 2) {
                                    openedArticles = openedArticles.substring(1,
                                                                              openedArticles.length()
                                                                              - 1);
                                    for (String articleId : openedArticles
                                             .split(",")) {
                                        result.openedArticles.add(articleId
                                            .trim());
                                    }
                                }
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        }

        return result;
    }
}
