/*
 * Loads a news feed from an rss.xml file into sections of articles, and also groups the same
 * articles by category. The FeedLoader constructor does all the work. bindListeners registers
 * android.sax listeners on channel and item paths, and they share holders for the current section,
 * article and position. The file is parsed as a channels document, and again as an rss document if
 * that fails with a SAX error. Each channel becomes a Section and each item an Article; sections
 * without items are dropped. After parsing, the category groups are copied into authors.
 */
package com.evsanor.pressreader.android.se.rss;

import android.sax.Element;
import android.sax.RootElement;
import android.text.Html;
import android.util.Xml;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.server.IntParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.SAXException;

public final class RssParser {

    /**
     * Sections in the order their channels appear, holding only channels that had at least one
     * item. Each Section's position equals its index here.
     */
    public ArrayList<Section> sections;
    /**
     * Category groups, each an Author whose title is a category name. It is set once after parsing
     * from a HashMap's values, so its order is not the feed order.
     */
    ArrayList<Author> authors;

    public RssParser() {
        sections = new ArrayList<Section>();
    }

    public final static class FeedLoader {

        /**
         * Starts true. It is set to false when opening or parsing the file fails and no retry
         * succeeds.
         */
        public boolean loaded;
        public RssParser parser;

        HashMap<String, Author> authorsByName;


        public FeedLoader() {
            loaded = true;

            // The channels root is tried first. A SAXException from this parse leads to the rss
            // retry below.
            RootElement root = new RootElement("channels");
            bindListeners(root);

            FileInputStream is = null;
            File rssFile = new File(DataStorageHelper.getStorageDir(true), "rss.xml");
            try {
                try {
                    is = new FileInputStream(rssFile);
                    Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
                } catch (SAXException e) {
                    // Not a "channels" document: retry as a plain "rss" feed
                    try {
                        // bindListeners builds a new parser and category map here, dropping
                        // whatever the partial first pass collected.
                        root = new RootElement("rss");
                        bindListeners(root);
                        try {
                            // The first stream is closed and the file is reopened, since the
                            // failed parse left it partly read.
                            is.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                        is = new FileInputStream(rssFile);
                        Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
                    } catch (Exception retryError) {
                        loaded = false;
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    // Any other failure, such as the file failing to open, marks the load as
                    // failed without a retry.
                    loaded = false;
                    e.printStackTrace();
                }
            } finally {
                // This runs even after a failure, so authors is always set, though it may be empty
                // or partial.
                parser.authors = new ArrayList<Author>(authorsByName.values());
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Creates a fresh parser and category map, then binds one listener per element path under
         * root/channel. The three holders carry the current section, the current article and the
         * channel position from the start callbacks to the text and end callbacks.
         */
        private void bindListeners(RootElement root) {
            Element channel = root.getChild("channel");

            ValueHolder holderSection = new ValueHolder();
            ValueHolder holderArticle = new ValueHolder();
            ValueHolder holderPosition = new ValueHolder();

            parser = new RssParser();
            authorsByName = new HashMap<String, RssParser.Author>();
            holderPosition.value = 0;

            channel.setStartElementListener(new ChannelStartListener(this, holderSection, holderPosition));

            // Child lookups follow paths, so this title listener fires only for channel/title,
            // while item titles go to itemTitle.
            Element channelTitle = channel.getChild("title");
            channelTitle.setEndTextElementListener(new ChannelTitleListener(this, holderSection));

            Element item = channel.getChild("item");
            item.setStartElementListener(new ItemStartListener(this, holderArticle));

            Element itemTitle = item.getChild("title");
            itemTitle.setEndTextElementListener(new ItemTitleListener(this, holderArticle));

            Element creatorTitle = item.getChild("creator");
            creatorTitle.setEndTextElementListener(new CreatorListener(this, holderArticle));

            Element categoryTitle = item.getChild("category");
            categoryTitle.setEndTextElementListener(new CategoryListener(this, holderArticle));

            Element countryTitle = item.getChild("country");
            countryTitle.setEndTextElementListener(new CountryListener(this, holderArticle));

            Element pubDate = item.getChild("pubDate");
            pubDate.setEndTextElementListener(new PubDateListener(this, holderArticle));

            Element thumbnailUrl = item.getChild("thumbnailUrl");
            thumbnailUrl.setEndTextElementListener(new ThumbnailListener(this, holderArticle));

            Element storyImageUrl = item.getChild("storyimageUrl");
            storyImageUrl.setEndTextElementListener(new StoryImageListener(this, holderArticle));

            Element description = item.getChild("description");
            description.setEndTextElementListener(new DescriptionListener(this, holderArticle));

            Element storyContent = item.getChild("story_content");
            storyContent.setEndTextElementListener(new StoryContentListener(this, holderArticle));

            Element link = item.getChild("link");
            link.setEndTextElementListener(new LinkListener(this, holderArticle));

            item.setEndElementListener(new ItemEndListener(this, holderSection, holderArticle));

            channel.setEndElementListener(new ChannelEndListener(this, holderSection, holderPosition));
        }

    }

    /**
     * Holds a channel's title, its articles in item order, its featured flag and its position
     * among the kept sections.
     */
    public static class Section {
        protected String title;
        protected ArrayList<Article> articles;
        protected boolean featured;
        protected int position;

        public Section() {
            articles = new ArrayList<Article>();
        }

        public final String getTitle() {
            return title;
        }

        public final void setFeatured(boolean featured) {
            this.featured = featured;
        }

        public final int getPosition() {
            return position;
        }

        public final void setPosition(int position) {
            this.position = position;
        }

        public final ArrayList<Article> getArticles() {
            return articles;
        }
    }

    /**
     * Reuses Section's title and article list to group articles under a category name.
     */
    public final static class Author extends Section {
    }

    public static class TextItem {
        protected String text;

        public final String getTitle() {
            return text;
        }
    }

    public final static class Article extends TextItem {
        public String pubDate;
        public String thumbnailUrl;
        String storyImageUrl;
        String description;
        public String storyContent;
        public String link;
        String country;
        ArrayList<String> categories;
        public String author;

        /**
         * Returns the description unless IntParser.isEmpty reports it empty. Otherwise it returns
         * the story content as text via Html.fromHtml, treating a null story content as an empty
         * string.
         */
        public final String getBody() {
            return IntParser.isEmpty(description) ? Html.fromHtml(storyContent == null ? "" : storyContent).toString() : description;
        }
    }

    public final static class Tag extends TextItem {
        public Tag(String item) {
            text = item;
        }
    }

}
