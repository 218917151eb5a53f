/*
 * Holds one page of an issue (its size, zoom scales, articles, links and media regions) and
 * answers navigation questions such as next, previous, spread and left or right page against the
 * issue's section list. Each of these answers flips direction when the issue is reversed. Pages
 * come from the local page database through loadPages, from page-list or page XML through
 * PageListParser and PageParser with their listeners, or from a JSON article group.
 * adjustForArticle and findNearestRect turn article geometry into a point or rectangle near a
 * given position.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.database.Cursor;
import android.graphics.PointF;
import android.graphics.Rect;
import android.sax.Element;
import android.view.View;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.database.PageDb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public final class PageInfo {
	public List<Adget> mediaRegions;

	public List<NameValueEvent> links;

	public List<Article> articles;

	public ArticleBounds rect;

	public int pageNumber;

	public String pageName;

	public Issue issue;

	public ArrayList<PageLabel> textBlocks;

	public int[] zoomScales;
	
	public String sectionName;

	/**
	 * Joins the scales with commas, e.g. {100, 200, 400} gives "100,200,400", which is the same
	 * form loadPages and the listeners split when they read pages.
	 */
	public final String formatZoomScales() {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (int s : zoomScales) {
			if (first) {
				first = false;
			} else {
				sb.append(',');
			}
			sb.append(s);
		}
		return sb.toString();
	}

	// page numbers are 1-based, so index pageNumber is the following page and pageNumber - 2 the preceding one
	public final PageInfo getNext() {
		// In a reversed issue the direction flips: from page 5, getNext reads index 3, which is
		// page 4.
		return issue.reversed ? getPageAt(pageNumber - 2) : getPageAt(pageNumber);
	}

	/**
	 * Expects list index i to hold page i + 1. An out-of-range index gives null, so getNext on the
	 * last page and getPrevious on page 1 (index -1) both return null.
	 */
	private PageInfo getPageAt(int ind) {
		if (ind >= 0 && ind < issue.getSectionList(false).size()) {
			return issue.getSectionList(false).get(ind);
		}
		return null;
	}
	
	public final PageInfo getPrevious() {
		return issue.reversed ? getPageAt(pageNumber) : getPageAt(pageNumber - 2);
	}

	public final boolean isFirstSpread() {
		// The first spread is page 1, or the last page when the issue is reversed.
		return issue.reversed ? pageNumber == issue.getSectionList(false).size() : pageNumber == 1;
	}

	public final boolean isLastSpread() {

		// Comparing the int remainder with 0d is just an evenness test. With an odd count and no
		// reversal, the last two pages both count as the last spread (7 pages: pages 6 and 7),
		// while 8 pages gives only page 8. A reversed issue always uses page 1.
		if (issue.getSectionList(false).size() % 2 == 0d) {
			return issue.reversed ? pageNumber == 1 : pageNumber == issue.getSectionList(false).size();
		} else {
			return issue.reversed ? pageNumber == 1 
					: (pageNumber == issue.getSectionList(false).size() || pageNumber + 1 == issue.getSectionList(false).size());
		}
	}

	public final boolean isLastPage() {
		return issue.reversed ? pageNumber == 1 : pageNumber == issue.getSectionList(false).size(); 
	}
	
	public final boolean isLeftPage() {
		return !isRightPage();
	}

	public final boolean isRightPage() {
		// Without reversal, page 1 is a right page, and after it odd pages are right and even
		// pages are left (2 left, 3 right). Reversed, page 1 is left, even pages are right and odd
		// pages are left.
		return issue.reversed ? pageNumber == 1 ? false : pageNumber % 2 == 0 : pageNumber == 1 ? true : pageNumber % 2 != 0;
	}

	/**
	 * Returns null for a null issue or when the query yields no cursor; otherwise it returns a
	 * list in cursor order, which may be empty. The cursor is closed in the finally block even
	 * when a row fails to parse.
	 */
	public static List<PageInfo> loadPages(final Issue issue) {
		if (issue == null) {
			return null;
		}
		Cursor cursor = PageDb.queryPages(issue.libraryItem);
		if (cursor != null) {
			List<PageInfo> pages = new ArrayList<PageInfo>();
			try {
				int pageNumColInd = cursor.getColumnIndex("page_number");
				int pageNameColInd = cursor.getColumnIndex("page_name");
				int sectionColInd = cursor.getColumnIndex("section_name");
				int widthColInd = cursor.getColumnIndex("width");
				int heightColInd = cursor.getColumnIndex("height");
				int zoomColInd = cursor.getColumnIndex("zoom_scales");
				while (cursor.moveToNext()) {
					PageInfo pi = new PageInfo();
					pi.issue = issue;
					pi.pageNumber = cursor.getInt(pageNumColInd);
					pi.pageName = cursor.getString(pageNameColInd);
					pi.sectionName = cursor.getString(sectionColInd);
					int width = cursor.getInt(widthColInd);
					int height = cursor.getInt(heightColInd);
					// Width and height become a rectangle at the origin in the same text form the
					// XML uses, e.g. 800 and 1200 give "0 0 800 1200".
					pi.rect = ArticleBounds.parse("0 0 " + width + " " + height);
					String scales = cursor.getString(zoomColInd);
					// The column holds the comma-separated form written by formatZoomScales. A
					// non-numeric part throws NumberFormatException out of loadPages, after the
					// cursor has been closed.
					String[] scs = scales.split(",");
					pi.zoomScales = new int[scs.length];
					for (int i = 0; i < scs.length; i++) {
						pi.zoomScales[i] = Integer.parseInt(scs[i]);
					}
					pages.add(pi);
				}
			} finally {
				cursor.close();
			}
			return pages;
		}
		return null;
	}

	/**
	 * Reads the size from the first row only; returns null when there is no cursor or the query
	 * has no rows.
	 */
	public static ArticleBounds loadPageSize(MyLibraryItem issue) {
		Cursor cursor = PageDb.queryPages(issue);
		if (cursor != null) {
			try {
				int widthColInd = cursor.getColumnIndex("width");
				int heightColInd = cursor.getColumnIndex("height");
				if (cursor.moveToNext()) {
					int width = cursor.getInt(widthColInd);
					int height = cursor.getInt(heightColInd);
					return ArticleBounds.parse("0 0 " + width + " " + height);
				}
			} finally {
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * With no article given, picks the first article with a bounds rectangle containing the point;
	 * coordinates are truncated to int and edges count as inside. The point returned sits 10 units
	 * above the article's top and 10 units outside its leading edge, clamped to the page edge. The
	 * original point comes back when no article matches or the article has no layout rects.
	 */
	public final PointF adjustForArticle(Article article, final PointF point) {
		if (article == null) {
			float x = point.x; 
			float y = point.y;
			if (articles != null) {
				for (Article a : articles) {
					if (a.bounds != null && !a.bounds.isEmpty()) {
						boolean match = false;
						for (ArticleBounds rect : a.bounds) {
							int ix = (int) x;
							int iy = (int) y;
							match = ix >= rect.left && ix <= rect.left + rect.width && iy >= rect.top && iy <= rect.top + rect.height;
							if (match) {
								article = a;
								break;
							}
						}
						if (match) {
							break;
						}
					}
				}
			}
		}
		if (article != null) {
			if (article.layout != null) {
				if (article.layout.rects != null && !article.layout.rects.isEmpty()) {
					// The first layout rect is the starting box; the loop below widens it with the
					// other layout rects and the bounds.
					Rect r = article.layout.rects.get(0).toRect();
					List<ArticleBounds> list = new ArrayList<ArticleBounds>(article.layout.rects);
					if (article.bounds != null) {
						list.addAll(article.bounds);
					}
					
					Rect r1 = Article.unionBounds(article.bounds);
					Rect r2 = Article.unionBounds(article.layout.rects);
					// When the layout union reaches down to or below the top of the bounds union,
					// only the bounds union is used; clearing the list makes the widening loop do
					// nothing.
					if (r1 != null && r2 != null && r2.bottom >= r1.top) {
						list.clear();
						r = r1;
					}
					
					// Only the top and the leading edge (left, or right when reversed) are
					// widened, because these are the only edges the result reads.
					for (ArticleBounds rect : list) {
						Rect rr = rect.toRect();						
						r.top = Math.min(r.top, rr.top);
						if (issue.reversed) {
							r.right = Math.max(r.right, rr.right);
						} else {
							r.left = Math.min(r.left, rr.left);
						}
					}
					
					PointF p = new PointF(point.x, point.y);

					final int adjust = 10;
					
					if (issue.reversed) {
						// Here rect is the page's own size. The point moves 10 right of the
						// article only if at least 70 units of page remain, e.g. width 1000 and
						// right 900 give x 910, while right 950 gives x 1000.
						if (rect.width - r.right >= adjust * 7) {
							p.x = (float) (r.right + adjust);
						} else {
							p.x = (float)rect.width;
						}
					} else {
						// A left edge of at least 35 gives left minus 10, e.g. 50 gives 40; a left
						// edge of 30 snaps to 0.
						if (r.left >= adjust * 3.5d) {
							p.x = (float) (r.left - adjust);
						} else {
							p.x = 0f;
						}
					}
					
					
					// A top of at least 30 gives top minus 10; a smaller top snaps to 0.
					if (r.top >= adjust * 3) {
						p.y = (float) (r.top - adjust);
					} else {
						p.y = 0f;
					}
					
					return p;
				}
			}
		}
		return point;
	}

	/**
	 * Ignores rects outside the visible window, which starts at (x, y) and is the view size
	 * divided by scaleFactor. Of the rest, picks the rect whose leading edge is nearest the
	 * window's leading edge: the left edge against x, or when reversed the right edge against x
	 * plus the visible width. Ties keep the earlier rect, and null comes back when none is
	 * visible. E.g. width 1080, scale 2, x 100: a rect at left 120 beats one at 300.
	 */
	public final ArticleBounds findNearestRect(View view, List<ArticleBounds> rects, float scaleFactor, float x, float y) {
		ArticleBounds nearest = null;
		for (ArticleBounds r : rects) {
			if (r.top + r.height < y || r.top > (view.getHeight() / scaleFactor) + y
					|| r.left + r.width < x || r.left >= (view.getWidth() / scaleFactor) + x) {
				continue;
			}
			if (nearest == null) {
				nearest = r;
			} else {
				float nearestD, d;
				if (issue.reversed) {
					float px = (float) ((float) view.getWidth() / (scaleFactor));
					d = Math.abs((r.left + r.width - x - px));
					nearestD = Math.abs((nearest.left + nearest.width - x - px));
				} else {
					d = Math.abs((r.left - x));
					nearestD = Math.abs((nearest.left - x));
				}
				if (d < nearestD) {
					nearest = r;
				}
			}
		}
		return nearest;
	}

	/**
	 * The SAX constructor only wires listeners; current, pages and links are filled as page
	 * elements open and close. The JSON constructor builds its single page at once.
	 */
	public static final class PageParser {
		PageInfo current;
		List<PageInfo> pages = null;
		List<Adget> links = null;

		public PageParser(Issue issue, Element page, boolean isArchive) {
			NameValueEvent.ValueParser linkParser = new NameValueEvent.ValueParser(page.getChild("link"));
			ValueHolder<Adget.XmlLoader> mediaRegionsBox = new ValueHolder<Adget.XmlLoader>();

			if (!isArchive) {
				try {
					// The media-region loader is built only for non-archive parses, and any
					// failure here is only printed.
					mediaRegionsBox.value = new Adget.XmlLoader(issue.libraryItem.getLayoutFile(), page.getChild("mediaRegions").getChild("mediaRegion"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Article.ArticleHolder articleParser = new Article.ArticleHolder(issue, page.getChild("article"));

			// The start listener creates each PageInfo and the end listener finishes it. Both
			// share this parser and the article holder.
			page.setStartElementListener(new PageStartListener(this, issue, articleParser));
			page.setEndElementListener(new PageEndListener(this, linkParser, isArchive, mediaRegionsBox, articleParser));
		}

		public PageParser(JSONObject articleGroup, Issue issue) {
			current = new PageInfo();
			current.issue = issue;
			current.pageNumber = articleGroup.optInt("PageNumber");
			current.sectionName = articleGroup.optString("SectionName");

			Article.ArticleHolder articleParser = new Article.ArticleHolder(articleGroup, issue, current);
			articleParser.currentPage = current;
			current.articles = articleParser.articles;

			// pages is always null at this point, so the result is a new list holding just this
			// one page.
			if (pages == null) {
				pages = new ArrayList<PageInfo>();
			}
			pages.add(current);
		}
	}

	public static final class PageListParser {
		List<PageInfo> pages;

		/**
		 * Each Page child adds a PageInfo through PageListStartListener; when the root closes, the
		 * gathered list is written to the page database.
		 */
		public PageListParser(Issue issue, String namespace, Element root) {
			root.setEndElementListener(new PageListEndListener(this));
			root.getChild(namespace, "Page").setStartElementListener(new PageListStartListener(this, issue));
		}
	}

	public final File getWordHighlightFile() {
		File f = DataStorageHelper.getCacheDirFor("temp/index_word_highlight");
		// The name comes from the issue id and the page number, e.g. id "abc" and page 3 give
		// "abc_p3.words.xml" in the temp/index_word_highlight cache directory.
		return new File(f, String.format(Locale.US, "%s_p%s.words.xml", issue.id, Integer.valueOf(pageNumber)));
	}

	public static final class PageSelection {
		/**
		 * page stays fixed at construction; current starts equal to it and callers may move it.
		 */
		public PageSelection(PageInfo page) {
			this.page = page;
			this.current = page;
		}

		public final PageInfo page;
		public PageInfo current;
	}
}
