/*
 * Builds an issue model of pages, articles and metadata from one of three sources: an org.json
 * object, a Gson object, or a library item whose zipped layout.xml is parsed with android.sax
 * listeners. The two JSON builders reuse the application library's entry for the id when one
 * exists and otherwise create a new one. The sections page list is the shared state every query
 * walks. The reversed flag, set from the item in load, flips the order returned by getDateSections
 * and getArticles, and by getSectionList when a layout page is asked for. load trims short
 * articles, falls back to the item's own article list, may rename sections, and then attaches page
 * labels, in that order.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.Element;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Xml;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public final class Issue {
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own yyyyMMdd parser for
     * fromGson.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new IssueDateFormat();
    /**
     * Filled lazily by getArticles and only assigned there, so later changes to sections are not
     * reflected.
     */
    private List<Article> articlesCache;

    public String id, title, language;
    /**
     * getArticle looks entries up by the UUID's string form.
     */
    public final HashMap<String, Article> articlesById = new HashMap();
    public MyLibraryItem libraryItem;
    public Date date;
    /**
     * Set from the library item in load; when true, getDateSections and getArticles build their
     * results by prepending, and getSectionList reverses for layout pages.
     */
    public boolean reversed;
    public int version;

    /**
     * Pages in reading order, addressed 1-based by getSection; null until a builder fills it.
     */
    List<PageInfo> sections;

    private Issue() {
    }

    private Issue(MyLibraryItem item) {
        libraryItem = item;
        id = item.getIssueId();
        title = item.getTitle();
        language = item.getCoverUrl();
        date = item.getDate();
        version = 0;
    }

    public static Issue fromJson(JSONObject json) {
        Issue issue = new Issue();
        // id and title come from the nested Issue object, but language, Date and the fallback
        // library item are read from the outer object; without a nested Issue object the result is
        // null.
        JSONObject jsonObject = json.optJSONObject("Issue");
        if (jsonObject == null) {
            issue = null;
        } else {
            issue.id = jsonObject.optString("Id");
            issue.title = jsonObject.optString("Title");
            issue.language = json.optString("Language");
            issue.libraryItem = PressReaderApplication.instance.getLibrary().findItem(issue.id);
            if (issue.libraryItem == null) {
                issue.libraryItem = new MyLibraryItem(json);
            }
            // A missing Date gives 0, the epoch.
            issue.date = new Date(json.optLong("Date", 0));
            PageInfo.PageParser parser = new PageInfo.PageParser(json, issue);
            if (parser.pages != null) {
                issue.sections = parser.pages;
            } else {
                issue.sections = new ArrayList();
            }
        }

        return issue;
    }

    public static Issue fromGson(JsonObject json) {
        Issue issue = new Issue();

        if (json.isJsonNull()) {
            issue = null;
        } else {
            // The lowercase key is preferred, with the capitalised one as fallback.
            issue.id = json.has("id") ? json.get("id").getAsString() : json.get("Id").getAsString();
            issue.title = json.has("title") ? json.get("title").getAsString() : json.get("Title").getAsString();
            if (json.has("language")) {
                issue.language = json.get("language").getAsString();
            } else if (json.has("Language")) {
                issue.language = json.get("Language").getAsString();
            }
            issue.libraryItem = PressReaderApplication.instance.getLibrary().findItem(issue.id);
            if (issue.libraryItem == null) {
                issue.libraryItem = new MyLibraryItem(json);
                // A library item created here, rather than found in the library, is marked
                // suspended.
                issue.libraryItem.suspended = true;
            }

            try {
                // Characters 4 to 11 of the id, just after the four-character cid, are read as
                // yyyyMMdd; an id that is too short or has no date there falls back to the current
                // time.
                issue.date = dateFormat.get().parse(issue.id.substring(4, 12));
            } catch (Exception e) {
                issue.date = new Date();
            }
        }

        return issue;
    }

    public final List<PageInfo> getSections() {
        return getSectionList(false);
    }

    public final List<PageInfo> getSectionList(boolean layoutPage) {
        List<PageInfo> roots;

        // The same sections list is returned, not a copy, unless both layoutPage and reversed
        // hold; then a new list is built back to front, so [A, B, C] becomes [C, B, A]. Null or
        // empty sections are returned as they are.
        if (sections == null || sections.isEmpty()
                || !layoutPage || !reversed) {
            roots = sections;
        } else {
            roots = new ArrayList<>();
            for (int i = sections.size() - 1; i >= 0; i--) {
                roots.add(sections.get(i));
            }
        }

        return roots;
    }

    /**
     * countPage is 1-based: 1 returns index 0, and 0 or anything above the size returns null.
     */
    public final PageInfo getSection(int countPage) {
        if (countPage <= sections.size()
                && countPage > 0) {
            return sections.get(countPage - 1);
        }

        return null;
    }

    public final Article getArticle(UUID id) {
        if (id == null) {
            return null;
        }

        return articlesById.get(String.valueOf(id));
    }

    public final Article findArticle(String id) {
        if (!TextUtils.isEmpty(id)) {
            for (PageInfo root : getSectionList(false)) {
                if (root.articles != null) {
                    for (Article article : root.articles) {
                        // A match on getId(), the id field or the name returns the first hit in
                        // section order.
                        if (article.getId().equals(id)
                                || article.id.equals(id)
                                || id.equals(article.name)) {
                            return article;
                        }
                    }
                }
            }
        }

        return null;
    }

    public final List<Article> findArticles(String id) {
        List<Article> articles = new LinkedList<>();
        if (!TextUtils.isEmpty(id)) {
            for (PageInfo root : getSections()) {
                if (root.articles != null) {
                    for (Article article : root.articles) {
                        // Unlike findArticle, every match is collected, and the comparisons are
                        // made on id, so null article fields are tolerated.
                        if (id.equals(article.getId())
                                || id.equals(article.id)
                                || id.equals(article.name)) {
                            articles.add(article);
                        }
                    }
                }
            }
        }
        return articles;
    }

    public static Issue load(final MyLibraryItem item) {
        Issue issue = new Issue(item);
        issue.reversed = item.isHidden();

        if (item.hasLayout() && item.hasValidLayout()) {
            // Handed to IssueElementListener to parse the root element's date attribute.
            SimpleDateFormat sectionDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            RootElement root = new RootElement("issue");

            // The presence of a media_content file in the issue directory marks a media layout,
            // which changes how pages are parsed.
            final File indicator = new File(issue.libraryItem.getIssueDir(true), "media_content");
            boolean isMediaLayout = indicator.exists();
            final PageInfo.PageParser parser = new PageInfo.PageParser(issue, root.getChild("page"), isMediaLayout);

            root.setStartElementListener(new IssueElementListener(issue, sectionDateFormat));
            root.setEndElementListener(new PagesEndListener(issue, parser, isMediaLayout, indicator));

            InputStream input = null;
            ZipFile zip = null;
            try {
                zip = new ZipFile(issue.libraryItem.getLayoutFile());
                ZipEntry layoutEntry = zip.getEntry("layout.xml");
                if (layoutEntry != null) {
                    input = zip.getInputStream(layoutEntry);
                    // A zip with no layout.xml entry is skipped without parsing; any failure is
                    // printed and swallowed, and both streams are closed in finally.
                    Xml.parse(input, Xml.Encoding.UTF_8, root.getContentHandler());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }
                if (zip != null) {
                    try {
                        zip.close();
                    } catch (IOException e) {
                    }
                }
            }

            // Runs only after a layout parse, since it rereads article text from the same layout
            // zip.
            issue.dropShortArticles();
        }

        // Without a usable layout, or when parsing left no pages, the item supplies the pages
        // itself.
        if (issue.sections == null) {
            issue.sections = item.getArticles(issue);
        }

        issue.normalizeSectionDates();

        List<PageLabel> labels = PageLabel.loadLabels(issue);
        if (labels != null && !labels.isEmpty()) {
            for (PageLabel label : labels) {
                // Label page numbers are 1-based, so a label for page 3 is added to sections index
                // 2; a number outside 1..size throws.
                int pageNumber = label.pageNumber;
                PageInfo page = issue.sections.get(pageNumber - 1);
                if (page.textBlocks == null) {
                    page.textBlocks = new ArrayList<>();
                }
                page.textBlocks.add(label);
            }
        }

        return issue.sections != null ? issue : null;
    }

    private void normalizeSectionDates() {
        // When every named page shares one section name and there is more than one page, each
        // page's section name becomes its page name. For example, three pages all named X give
        // getDateSections a size of 1 against 3 pages.
        if (getDateSections().size() == 1 && getSectionList(false).size() > 1) {
            for (PageInfo page : sections) {
                page.sectionName = page.pageName;
            }
        }
    }

    public static PageInfo.PageListParser createLoader(MyLibraryItem item, String schemeSource, Element dataPage) {
        // A bare issue built only from the item gives the list parser a target to fill.
        Issue stab = new Issue(item);

        return new PageInfo.PageListParser(stab, schemeSource, dataPage);
    }

    public final List<PageInfo> getDateSections() {
        String date = "", currDate;
        List<PageInfo> pages = new LinkedList<>();
        for (PageInfo page : getSectionList(false)) {
            // Pages with no section name are always included, each on its own.
            if (page.sectionName == null || page.sectionName.length() == 0) {
                if (reversed) {
                    pages.add(0, page);
                } else {
                    pages.add(page);
                }
                continue;
            }
            currDate = page.sectionName;
            // Only the first page of each run of equal consecutive names is kept, and date starts
            // empty so the first named page always counts. Names [X, X, Y, ""] give pages 0, 2 and
            // 3, or 3, 2 and 0 when reversed.
            if (!date.equals(currDate)) {
                if (reversed) {
                    pages.add(0, page);
                } else {
                    pages.add(page);
                }
                date = currDate;
            }
        }

        return pages;
    }

    public final List<PageInfo.PageSelection> getGroupedSections() {
        List<PageInfo.PageSelection> groupedSections = new LinkedList<>();

        PageInfo.PageSelection currentSelection = null;
        for (PageInfo section : getSectionList(false)) {
            // Unnamed pages get their own selection and do not reset currentSelection, so X, "", X
            // still extends the first X group.
            if (TextUtils.isEmpty(section.sectionName)) {
                groupedSections.add(new PageInfo.PageSelection(section));
                continue;
            }

            if (currentSelection != null && currentSelection.page.sectionName.equals(section.sectionName)) {
                // current is overwritten by each later page of the same name, so it ends on the
                // last page of the group.
                currentSelection.current = section;
            } else {
                currentSelection = new PageInfo.PageSelection(section);
                groupedSections.add(currentSelection);
            }
        }

        return groupedSections;
    }

    public final List<Article> getArticles() {
        if (articlesCache == null) {
            articlesCache = new ArrayList<>(articlesById.size());

            List<PageInfo> roots = getSections();
            if (roots != null) {
                for (PageInfo root : roots) {
                    if (root.articles != null) {
                        for (Article article : root.articles) {
                            // Prepending in reversed mode yields the whole article list in
                            // reverse.
                            if (reversed) {
                                articlesCache.add(0, article);
                            } else {
                                articlesCache.add(article);
                            }
                        }
                    }
                }
            }
        }
        return articlesCache;
    }

    // Keeps only the articles whose text is longer than the configured minimum
    private void dropShortArticles() {
        List<PageInfo> roots = getSectionList(false);
        if (roots == null) {
            return;
        }

        ZipFile zip = null;
        try {
            zip = new ZipFile(libraryItem.getLayoutFile());

            for (PageInfo page : getSections()) {
                List<Article> articles = page.articles;

                // Collects the articles that pass; an article dropped here is one whose text never
                // exceeds the minimum or whose text read throws.
                List<Article> unique = new ArrayList<>();
                if (articles == null || articles.isEmpty()) {
                    continue;
                }

                for (Article article : articles) {
                    try {
                        int length = 0;
                        for (String line : article.readText(zip, true, false)) {
                            if (!TextUtils.isEmpty(line)) {
                                length += line.length();
                            }
                            // The check runs after each line, so reading stops as soon as the
                            // minimum is passed: with a minimum of 100 and lines of 60 and 50
                            // characters, the article is kept on the second line.
                            if (length > PressReaderApplication.instance.getConfig().getMinArticleLength()) {
                                unique.add(article);
                                break;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The page's list is replaced only when something was dropped.
                if (unique.size() != articles.size()) {
                    page.articles.clear();
                    page.articles = unique;
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public final String getCid() {
        // The title's cid: the first four characters of the id, which has at least four.
        return id.substring(0, 4);
    }

    /**
     * Whether the issue has a smart (text) flow: the library item's enable_smart flag.
     */
    public final boolean hasSmartFlow() {
        // True only when a library item is attached and isFree() returns true.
        return libraryItem != null && libraryItem.isFree();
    }

    /**
     * Returns true when at least one section has articles. It throws if sections is null.
     */
    public final boolean isReady() {
        boolean articlesExists = true;
        // articlesExists stays true only while every section lacks articles, so the negated result
        // is true once any section has one; an empty list gives false.
        for (PageInfo pageInfo : sections) {
            articlesExists &= pageInfo.articles == null || pageInfo.articles.isEmpty();
        }
        return !articlesExists;
    }
}
