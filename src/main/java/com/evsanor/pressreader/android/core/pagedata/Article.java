/*
 * Holds one article of an issue page: its text blocks, links to neighbouring articles, image
 * regions and reader counters. ArticleHolder fills an Article in one of two ways: directly from a
 * JSON object, or by registering SAX listeners on an article element so the article is filled as
 * the XML streams past. Body text is read lazily: getText returns a list that is already set, and
 * otherwise loadText opens the issue's layout zip and readText joins the text entries of every
 * article in the linked chain, optionally inserting soft hyphens. getChain walks the prev and next
 * refs, and getRegions, getPrimaryId, getFirst and findRegion all build on it.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.graphics.Rect;
import android.sax.Element;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.server.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Article {
	public String id;
	public String author;
	public TextBlock title;
	public TextBlock subtitle;
	public TextBlock copyright;
	public TextBlock byline;
	public TextBlock annotation;
	public String uuid;
	// The article's text layout: its text rects, also read as bounds.
	public final TextBlock layout = new TextBlock();
	/**
	 * Aliases the list held by layout, so adding to either shows in both. Java runs field
	 * initializers in textual order, so moving this line above layout would dereference a null
	 * field.
	 */
	public final List<ArticleBounds> bounds = layout.rects;
	public PageInfo page;
	public PageRef pageRef;
	public Issue issue;
	public ArticleRef next;
	public ArticleRef prev;
	public String summary;
	public int left, top, right, bottom;
	public boolean visible = true;
	public List<String> text;
	/**
	 * Name of this article's text entry inside the layout zip. readText skips any chained article
	 * whose name is null or empty.
	 */
	String entryName;
	public boolean enabled = true;
	public String name;
	/**
	 * getPrimaryId returns the id of the first chain member with this flag set.
	 */
	public boolean primary;
	
	public String sectionName;
	public PageInfo pageInfo;
	TextBlock subsection;
	public double rate;
	/**
	 * Taken from the JSON "Idx" key; optInt yields 0 when the key is absent.
	 */
	int index;
	public boolean closed;
	
	/**
	 * Own regions only; getRegions merges the regions of the whole chain.
	 */
	public List<Article2> regions = new ArrayList<Article2>();

	/** The server's article id, from the pages metadata. */
	public String articleId;
	public String bookmarkId;
	public int commentCount;
	public int likes;
	public int hates;
	public int myVote;
	public TextBlock caption;
	public TextBlock size;
	public TextBlock date;
	public TextBlock footer;
	/** Marks set from the issue's word index: the article, or one of its group, is indexed. */
	public boolean stored;
	public boolean groupStored;
	/** Text last searched for inside this article. */
	public String searchText;
	// Set when the article has a text file to read aloud.
	public boolean canListen;

	public final String getId() {
		return id;
	}

	public final String getArticleId() {
		return articleId;
	}
	
	
	/**
	 * The JSON constructor builds the article at once and adds it to articles. The XML constructor
	 * creates no article itself; it only wires listeners on the given element. Those listeners
	 * receive this holder and share its fields while the parser runs.
	 */
	public static final class ArticleHolder {
		Article article;
		PageInfo currentPage;
		public List<Article> articles = null;
		int counter = 0;
		
		/**
		 * Each optional block is set only when its key exists and is not JSON null. Text comes
		 * from the first source present: each "Text" in the "Blocks" array, else "fullText" split
		 * on newlines (so "A\nB" gives ["A","B"]), else the single "Text" value. The text list is
		 * therefore never null, and getText never reaches the zip for these articles.
		 */
		public ArticleHolder(JSONObject article, Issue issue, PageInfo page) {
			Article current = this.article = new Article();
			current.id = article.optString("Id");
			if (!article.isNull("Title")) current.title = new TextBlock(article.optString("Title"));
			if (!article.isNull("Byline")) current.byline = new TextBlock(article.optString("Byline"));
			
			// "ArticleIdUUID" wins over "Uid"; when neither is present, uuid stays null.
			if (!article.isNull("ArticleIdUUID")) {
				current.uuid = article.optString("ArticleIdUUID");
			} else if (!article.isNull("Uid")) {
				current.uuid = article.optString("Uid");
			}
			
			current.index = article.optInt("Idx");
			current.page = page;
			current.issue = issue;
			current.text = new ArrayList<String>();
			JSONArray blocks = article.optJSONArray("Blocks");
			if (blocks != null) {
				for (int i = 0; i < blocks.length(); i++) {
					JSONObject block = blocks.optJSONObject(i);
					current.text.add(block.optString("Text"));
				}
			} else {
				if (article.isNull("fullText")) {
					current.text.add(article.optString("Text"));
				} else {
					current.text.addAll(Arrays.asList(article.optString("fullText").split("\n")));
				}
			}
			if (!article.isNull("Subtitle")) current.subtitle = new TextBlock(article.optString("Subtitle"));
			if (!article.isNull("copyright")) current.copyright = new TextBlock(article.optString("copyright"));
			if (!article.isNull("annotation")) current.annotation = new TextBlock(article.optString("annotation"));
			// Checked after the lowercase key, so when both keys are present the capitalised one
			// overwrites it.
			if (!article.isNull("Annotation")) current.annotation = new TextBlock(article.optString("Annotation"));
			// optDouble returns NaN when "Rate" is missing.
			current.rate = article.optDouble("Rate");
			
			if (this.articles == null) {
				this.articles = new ArrayList<Article>();
			}
			this.articles.add(current);
		}
		
		public ArticleHolder(final Issue issue, Element node) {
			
			// Each parser registers its own listeners on its child element. All of them are handed
			// to ContentEndListener below, so the child texts are collected before the article
			// element closes.
			TextBlock.TextBlockParser title = new TextBlock.TextBlockParser(node.getChild("title"));
			TextBlock.TextBlockParser subtitle = new TextBlock.TextBlockParser(node.getChild("subtitle"));
			TextBlock.TextBlockParser copyright = new TextBlock.TextBlockParser(node.getChild("copyright"));
			TextBlock.TextBlockParser byline = new TextBlock.TextBlockParser(node.getChild("byline"));
			TextBlock.TextBlockParser subsection = new TextBlock.TextBlockParser(node.getChild("subsection"));
			TextBlock.TextBlockParser annotation = new TextBlock.TextBlockParser(node.getChild("annotation"));
			
			final Article2.ArticleBuilder articleBuilder = new Article2.ArticleBuilder(node.getChild("image"));
			
			// The cross-link elements below each pair a start listener with an end listener on
			// their "rect" children, all sharing this holder.
			node.setStartElementListener(new ArticleStartListener(this, issue, articleBuilder));
			node.getChild("text").setStartElementListener(new FileStartListener(this));
			node.getChild("rect").setEndTextElementListener(new ValueEndListener(this));
			Element toCrossLinkArticle = node.getChild("toCrossLinkArticle");
			toCrossLinkArticle.setStartElementListener(new AidStartListener(this));
			toCrossLinkArticle.getChild("rect").setEndTextElementListener(new AidEndListener(this));
			Element fromCrossLinkArticle = node.getChild("fromCrossLinkArticle");
			fromCrossLinkArticle.setStartElementListener(new AltAidStartListener(this));
			fromCrossLinkArticle.getChild("rect").setEndTextElementListener(new AltAidEndListener(this));
			Element toCrossLinkPage = node.getChild("toCrossLinkPage");
			toCrossLinkPage.setStartElementListener(new PageNoStartListener(this));
			toCrossLinkPage.getChild("rect").setEndTextElementListener(new PageNoEndListener(this));
			
			// In android.sax an element's end fires after all its children, so this listener runs
			// once everything above has been gathered.
			node.setEndElementListener(new ContentEndListener(this, title, subtitle, copyright, byline, subsection, annotation, articleBuilder));
		}
	}

	/**
	 * Falls back to reading the whole linked chain from the zip, without soft hyphens. The loaded
	 * list is returned but not stored, so each call reads the zip again.
	 */
	public final List<String> getText() throws IOException {
		return this.text == null ? this.loadText(true, false) : this.text;
	}
	
	/**
	 * Needs issue and its libraryItem to be set. The zip is closed in finally, and any error from
	 * close is ignored so it cannot hide a read error.
	 */
	public final List<String> loadText(boolean joinLinkedArticles, boolean addHyphens) throws IOException {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(this.issue.libraryItem.getLayoutFile());
			return this.readText(zipFile, joinLinkedArticles, addHyphens);
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * The caller owns zipFile and must close it. Lines from every chain article are added in chain
	 * order. Blank lines are dropped, and an article without an entry name adds nothing.
	 */
	public final List<String> readText(ZipFile zipFile, boolean joinLinkedArticles, boolean addHyphens) throws IOException {
        List<String> lines = new ArrayList<String>();
        for (Article chain : getChain(joinLinkedArticles)) {
            if (chain.entryName == null || chain.entryName.length() == 0)
                continue;

            String text = FileUtils.readStream(zipFile.getInputStream(zipFile.getEntry(chain.entryName))).toString();
            if (addHyphens) {
                DataInputStream is = null;
                try {
                    // The optional ".h" entry holds soft hyphen offsets as little-endian 16-bit values
                    ZipEntry entry = zipFile.getEntry(chain.entryName + ".h");
                    if (entry != null) {
                        is = new DataInputStream(new BufferedInputStream(zipFile.getInputStream(entry)));
                        // Each offset takes two bytes. ZipEntry.getSize returns -1 when the size
                        // is unknown, and integer division turns that into zero offsets.
                        int numHyphens = (int) (entry.getSize() / 2);
                        StringBuilder sb = new StringBuilder();
                        int index0 = 0;
                        for (int i = 0; i < numHyphens; i++) {
                            // readShort reads big-endian, so reverseBytes swaps the order, and the
                            // mask makes the result unsigned in 0..65535. For example, bytes 05 00
                            // read as 0x0500, swap to 5.
                            int index = Short.reverseBytes(is.readShort()) & 0xffff;
                            // Offsets must not decrease and must not pass the text length. Any
                            // other offset is skipped, not reordered. Two equal offsets produce
                            // two adjacent soft hyphens.
                            if (index < index0 || index > text.length()) {
                                continue;
                            }
                            
                            // For example, the text "hyphen" with offsets 2 and 4 becomes "hy",
                            // SHY, "ph", SHY, then "en" from the remainder step below.
                            sb.append(text.substring(index0, index));

                            sb.append('\u00AD');
                            index0 = index;
                        }
                        // Adds the text after the last soft hyphen. Nothing is added when the last
                        // offset equals the text length.
                        if (index0 < text.length()) {
                            sb.append(text.substring(index0));
                        }
                        text = sb.toString();
                    }

                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }

            BufferedReader br = null;
            try {
                br = new BufferedReader(new StringReader(text));
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines that trim to empty are dropped. Kept lines keep their leading and
                    // trailing whitespace.
                    if (TextUtils.isEmpty(line.trim()) == false) {
                        lines.add(line);
                    }
                }
            } finally {
                if (br != null) {
                    br.close();
                }
            }
        }
        return lines;
	}
	
	public final String getName() {
		// Falls back to id when name is null or empty.
		return !TextUtils.isEmpty(name) ? name : id;
	}
	
	/**
	 * Returns null for a null or empty list. The first rect is a fresh copy, so growing it never
	 * changes the inputs. For example, (0,0,w10,h10) and (5,5,w10,h10) give Rect(0,0,15,15).
	 */
	public static Rect unionBounds(List<ArticleBounds> bounds) {
	    Rect r = null;
        if (bounds != null && !bounds.isEmpty()) {
            for (ArticleBounds b : bounds) {
                if (r == null) {
                    r = b.toRect();
                } else {
                    r.left = Math.min(r.left, b.left);
                    r.top = Math.min(r.top, b.top);
                    r.bottom = Math.max(r.bottom, b.top + b.height);
                    r.right = Math.max(r.right, b.left + b.width);
                }
            }
        }
        return r;
    }
	
	/**
	 * The rectangle covering the rects of the given regions, or null when none has a rect.
	 */
	public static Rect getBoundingRect(List<Article2> regions) {
		// Regions without a rect are skipped. If all are skipped, unionBounds receives an empty
		// list and returns null.
		List<ArticleBounds> rects = new ArrayList<ArticleBounds>();
		if (regions != null) {
			for (Article2 region : regions) {
				if (region.rect != null) {
					rects.add(region.rect);
				}
			}
		}
		return unionBounds(rects);
	}

	/**
	 * Returns null rather than an empty list when no article in the chain has regions.
	 */
	public final List<Article2> getRegions() {
	      List<Article2> regions = new ArrayList<Article2>();
	      for (Article article : this.getChain(true)) {
	            if (article.regions == null || article.regions.size() == 0) continue;
	            for (Article2 region : article.regions) {
	               regions.add(region);
	            }
	      }
	      return regions.size() == 0 ? null : regions;
	}
	
	/**
	 * The chain always contains this article. Earlier articles are prepended while walking prev,
	 * and later ones appended while walking next. Each walk stops at a null ref, a ref that yields
	 * no article, or an article already in the chain, so cyclic links end. Article does not
	 * override equals, so that check is by identity. For example, if A.prev is B and A.next is C,
	 * the chain is [B, A, C].
	 */
	public final List<Article> getChain(boolean joinLinkedArticles) {
		List<Article> chain = new ArrayList<Article>();
		chain.add(this);
		
		if (joinLinkedArticles == true) {
			ArticleRef i = this.prev;
			Article prev = this;
			while (i != null) {
				prev = i.getArticle();
				if (prev == null || chain.contains(prev)) {
					break;
				}
				chain.add(0, prev);
				i = prev.prev;
			}
			
			Article next = this;
			i = this.next;
			while (i != null) {
				next = i.getArticle();
				if (next == null || chain.contains(next)) {
					break;
				}
				chain.add(next);
				i = next.next;
			}
		}
		return chain;
	}

	/**
	 * With no primary member, the id of the earliest article in the chain is returned. get(0)
	 * cannot fail because the chain always holds this.
	 */
	public final String getPrimaryId(){
		List<Article> chain = getChain(true);
		for(Article article:chain){
			if(article.primary==true) {
				return article.id;
			}
		}
		
		return chain.get(0).id;
	}
	
	public final Article getFirst() {
		return getChain(true).get(0);
	}

	
	/**
	 * Regions are matched by the string form of their guid. regionId must be non-null, since
	 * equals is called on it.
	 */
	public final Article2 findRegion(String regionId) {
	      for (Article2 region : this.getRegions()) {
	         if (regionId.equals(region.guid.toString())) {
	            return region;
	         }
	      }
	      return null;
	}	
	
	/**
	 * The excerpt starts with the annotation plus ". ", then adds whole text lines until it passes
	 * 255 characters. The line that crosses the limit is kept in full, so the excerpt can be
	 * longer than 255. The header lines (title, byline, issue title, date) are joined with "\n",
	 * not HTML breaks.
	 */
	public final String buildHtml(String link) {
		StringBuilder sb = new StringBuilder();
		
		if (this.annotation != null && TextUtils.isEmpty(this.annotation.text) == false) {
			sb.append(this.annotation.text);
	    	sb.append(". ");
	    }
		
		try {
			List<String> text = this.getText();
		    if (text != null) {
		    	for (String str : text) {
		    		sb.append(str);
		    		if (sb.length() > 255) {
		    			break;
		    		}
		    	}
		    }
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		StringBuilder text = new StringBuilder();
		if (this.title != null && TextUtils.isEmpty(this.title.text) == false) {
			text.append(this.title.text).append("\n");
		}
		
		if (this.byline != null && TextUtils.isEmpty(this.byline.text) == false) {
			text.append(this.byline.text).append("\n");
		}
		
		if (this.issue != null && TextUtils.isEmpty(this.issue.title) == false) {
			text.append(this.issue.title).append("\n");
		}
		Date date = this.issue.date;
	    // A date equal to the epoch is treated as absent. The month name is formatted in the
	    // default locale.
	    if (date != null && !date.equals(new Date(0))) {
	    	SimpleDateFormat format = new SimpleDateFormat("d MMMM yyyy");
	    	text.append(format.format(date));
	    }
	    
		text.append("\n").append(sb).append("...");
		
		text.append(String.format("<a href=\"%s\">%s</a>", link, PressReaderApplication.instance.getResources().getString(R.string.more)));
		text.append("\n").append(PressReaderApplication.instance.getCopyright(PressReaderApplication.instance.getString(R.string.copyright_send_by_email), PressReaderApplication.instance.getString(R.string.copyright_receipt_email)));
		return text.toString();
	}	
}
