/*
 * Turns reader articles into clipboard text and into JSON for an HTML article view, and produces
 * the image files that view asks for. articleToJson gathers metadata, the text blocks of the whole
 * article chain, and image entries. Each image URL is either baseUrl plus a query from
 * buildArticleQuery, or the first thumbnail URL of the issue's source service. resolveImageRequest
 * later parses such a query and returns a file: a page thumbnail, or a region crop from
 * loadPageImage taken from a PDF render or from the issue's page zip. Rendered images are cached
 * as JPEG files in the issue's article_html_image subfolder, and an existing file of nonzero
 * length is reused.
 */
package com.evsanor.pressreader.android.core.server;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.JsonWebService;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.graphics.PageBitmaps;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.pagedata.Article2;
import com.evsanor.pressreader.android.core.pagedata.Issue;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static, and the class has no fields; shared application state is read through
 * PressReaderApplication.instance.
 */
public final class ArticleUtils {

	@SuppressWarnings("deprecation")
	public static void copyArticleToClipboard(Article article) {
		StringBuilder sb = new StringBuilder();
		String title = "";
		if (article.title != null && article.title.text != null) {
			title = article.title.text;
			sb.append(title).append("\n");
		}
		if (article.byline != null) {
			sb.append(article.byline.text).append("\n");
		}
		if (article.copyright != null) {
			sb.append(article.copyright.text).append("\n");
		}
		// issue and issue.date are read without a null check, so the article must belong to an
		// issue that has a date.
		sb.append(article.issue.title).append("\n");
		// The pattern gives a day number, the full month name and a four-digit year, with the
		// month name in the default locale.
		sb.append(new java.text.SimpleDateFormat("d MMMM yyyy")
				.format(article.issue.date)).append("\n");
		sb.append("\n");

		if (article.annotation != null) {
			sb.append(article.annotation.text).append(". ");
		}
		try {
			for (String block : article.loadText(true, false)) {
				sb.append(block).append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		sb.append("\n\n").append(
			PressReaderApplication.instance.getCopyright(
				PressReaderApplication.instance.getString(R.string.copyright_send_by_article),
				PressReaderApplication.instance.getString(R.string.copyright_receipt_article)
			)
		);

		// API levels above GINGERBREAD_MR1 use the content ClipboardManager, with a ClipData
		// labelled by the title, which is empty when there is none. Older devices use the text
		// ClipboardManager, whose deprecation the method's annotation suppresses.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) PressReaderApplication.instance.getSystemService(PressReaderApplication.CLIPBOARD_SERVICE);
			android.content.ClipData clip = android.content.ClipData.newPlainText(title, sb.toString());
			clipboard.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) PressReaderApplication.instance.getSystemService(PressReaderApplication.CLIPBOARD_SERVICE);
			clipboard.setText(sb.toString());			
		}
		Toast.makeText(PressReaderApplication.instance, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A JSONException stops the filling, and the partly filled object is still returned. With a
	 * non-empty baseUrl, image URLs point back at baseUrl. With an empty one, they point at the
	 * source service's thumbnail URL, and images are left out when no such URL is available.
	 */
	public static JSONObject articleToJson(Article article, String baseUrl) {
		Issue issue = article.issue;
		JSONObject result = new JSONObject();

		try {
			result.put("Uid", article.uuid);
			result.put("Id", article.getId());
			// ArticleId is the id of the first article in getChain(true). If the chain is empty,
			// get(0) throws IndexOutOfBoundsException, which the JSONException handler does not
			// catch.
			result.put("ArticleId", article.getChain(true).get(0).getId());
			
			if (article.byline != null) {
				result.put("Byline", article.byline.text);
			}
			if (article.subtitle != null) {
				result.put("Subtitle", article.subtitle.text);
			}

			if (article.copyright != null) {
				result.put("Copyright", article.copyright.text);
			}
			if (article.annotation != null) {
				result.put("Annotation", article.annotation.text);
			}

			result.put("Rate", article.rate);
			result.put("PostsCount", article.commentCount);
			result.put("LikeItVotes", article.likes);
			result.put("HateItVotes", article.hates);
			result.put("BookmarkId", article.bookmarkId);
			result.put("Page", article.page.pageNumber);
			result.put("Language", issue.language);
			result.put("OriginalLanguage", issue.language);
			result.put("isDetailed", 1);

			JSONObject issueJson = new JSONObject();
			issueJson.put("Id", issue.id);
			// The boolean is sent as 1 or 0, not as a JSON boolean.
			issueJson.put("isRadioAvailable", issue.libraryItem.isRadioAvailable() ? 1 : 0);
			issueJson.put("mid", issue.libraryItem.getMediaId());
			issueJson.put("Title", issue.title);			
			result.put("Issue", issueJson);

			// As in copyArticleToClipboard, a missing title or title text gives an empty
			// title.
			if (article.title != null && article.title.text != null) {
				result.put("Title", article.title.text);
			} else {
				result.put("Title", "");
			}

			// Blocks joins the text of every article in the chain, in chain order. StartBlockIdx
			// is the index of this article's first block in that array, and CurrentTextLength
			// counts only this article's characters.
			JSONArray blocks = new JSONArray();
			int currentLength = 0, startBlockIdx = 0, blockCount = 0;
			for (Article collArticle : article.getChain(true)) { 

				// Only the first match is recorded. For a chain A (3 blocks), B (this article), C,
				// blockCount is 3 when B is reached, so startBlockIdx becomes 3. If this article
				// comes first, the index is set to 0 and stays 0.
				if (collArticle.getId().equals(article.getId()) && startBlockIdx == 0) {
					startBlockIdx = blockCount;
				}

				// A part whose text fails to load is printed and skipped, so later parts still add
				// their blocks and the indices shift down.
				try {
					for (String block : collArticle.loadText(false, true)) {
						blocks.put(block);					
						if (collArticle.getId().equals(article.getId())) {
							currentLength += block.length();
						}
						blockCount++;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// In RSS mode, one extra block with the current year is added after all chain blocks,
			// so StartBlockIdx does not change.
			if (PressReaderApplication.instance.getConfig().isRssMode()) {
				blocks.put(String.format(PressReaderApplication.instance.getResources().getString(R.string.rss_copyright),
						Calendar.getInstance().get(Calendar.YEAR)));
			}

			result.put("Blocks", blocks);
			// Text shorter than 10 characters is reported as 0. For example, 7 characters give 0,
			// while exactly 10 give 10.
			result.put("CurrentTextLength", currentLength < 10 ? 0
					: currentLength);
			result.put("StartBlockIdx", startBlockIdx);

			// The continuation fields are set only when the previous part resolves to an article
			// that has a page.
			if (article.prev != null && article.prev.getArticle() != null && article.prev.getArticle().page != null) {
				PageInfo pi = article.prev.getArticle().page;
				result.put("ContinuedFromPage", pi.pageNumber);
				result.put("ContinuedFromPageName", pi.pageName);

			}

			// catURL is looked up only when baseUrl is empty, and it takes the first thumbnail URL
			// of the issue's source service.
			String catURL = null;
			if (TextUtils.isEmpty(baseUrl)) {
				Service s = ServiceRepository.getServiceByName(issue.libraryItem.getSourceUrl());

				List<String> catPaths = ServiceApi.getThumbnailUrls(s);
				if (catPaths != null && !catPaths.isEmpty()) {
					catURL = catPaths.get(0);
				}
			}

			JSONArray images = new JSONArray();
			List<Article2> regions = article.getRegions();
			if (regions != null && regions.size() > 0) {
				// Id is i + 1, taken from the position in the full region list. Regions skipped
				// for a null rect or a missing URL leave gaps, so the ids may come out as 1 and 3.
				for (int i = 0; i < regions.size(); i++) {
					Article2 articleRegion = regions.get(i);
					if (articleRegion.rect != null) {
						JSONObject image = new JSONObject();
						if (!TextUtils.isEmpty(baseUrl)) {
							image.put("Url", baseUrl + "?" + buildArticleQuery(articleRegion));
						} else {
							// Without a baseUrl, a region is dropped when the device is offline,
							// when image download is disabled in settings, or when no thumbnail
							// URL was found.
							if (!NetworkMonitor.isConnected() || PressReaderApplication.instance.getSettings().isImageDownloadDisabled()) {
								continue;
							}

							if (TextUtils.isEmpty(catURL)) {
								continue;
							}

							image.put("Url", String.format("%s?regionguid=%s&file=%s", 
									catURL, articleRegion.guid, issue.libraryItem.getIssueId()));
						}
						
						image.put("Id", i + 1);
						image.put("Width", articleRegion.rect.width);
						image.put("Height", articleRegion.rect.height);
						// A missing caption or byline is sent as an empty string, so both keys are
						// always present.
						image.put("Text",
								articleRegion.caption != null ? articleRegion.caption.text : "");
						image.put("Byline",
								articleRegion.byline != null ? articleRegion.byline.text : "");
						images.put(image);
					}
				}
			}
			result.put("Images", images);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Calls articles/GetArticleInfo on the given service with articleid as the extra query
	 * parameter, and returns whatever JsonWebService.execute yields.
	 */
	public static JsonElement fetchArticleInfo(Service service, String articleId) {
		JsonWebService request = new JsonWebService("articles/GetArticleInfo");
		request.extraParams = "articleid=" + articleId;
		return request.execute(service);
	}

    /**
     * Returns the cache file named from the issue id, region id, guid and the requested size, or
     * null when the region or its rect is null. The path is returned even when nothing was
     * rendered. Rendering runs only when the file is missing or empty, doc is non-null, PDF is
     * supported and the issue has a PDF. Any Throwable is printed.
     */
    public static File renderArticleImage(ep.odyssey.PdfDocument2 doc, Article2 articleRegion, int width, int height) {
		if (articleRegion != null && articleRegion.rect != null) {
			PageInfo pageInfo = articleRegion.region.page;
			File cacheFolder = articleRegion.region.issue.libraryItem.getSubDir("article_html_image/");
			File outFile = new File(cacheFolder, String.format(Locale.US, "%s_%s_%s_w%sh%s",
					pageInfo.issue.id, articleRegion.region.getId(), articleRegion.guid, width, height));
			
			if ((!outFile.exists() || outFile.length() == 0) && doc != null) {
				try {
	                if (PressReaderApplication.isPdfSupported() && pageInfo.issue.libraryItem.hasPdf()) {
	                	// The rect is inset by 2 units on each side, and the scale maps the inset
	                	// width onto the requested pixel width. For a rect width of 204 and a
	                	// width of 400, the scale is 400 / 200 = 2.0, and the slice starts at
	                	// (left + 2) * 2, clamped at 0.
	                	float scale = width * 1F / (articleRegion.rect.width - 4F);
	
	                	Bitmap pageBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
	
	                	if (doc.document.renderPageSliceToBitmap(pageBmp,
	                            pageInfo.pageNumber,
	                            Math.max(0, (int)((articleRegion.rect.left + 2F) * scale)),
	                            Math.max(0, (int)((articleRegion.rect.top + 2F) * scale)),
	                            (int)(articleRegion.rect.width - 4F),
	                            (int)(articleRegion.rect.height - 4F),
	                            scale,
	                            scale)) {
							// The JPEG is written only when the slice rendered, and the stream is
							// closed even if compress throws.
							FileOutputStream fos = new FileOutputStream(outFile);
							try {
								pageBmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
								pageBmp.recycle();
							} finally {
								fos.close();
							}
				
							if (outFile.exists() && outFile.length() > 0) {
								
							}
	                	}
	                }
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			return outFile;
		}
		return null;
	}
    
	/**
	 * Returns a JPEG crop of one article region, or null on any Exception or OutOfMemoryError. An
	 * existing non-empty cache file is returned at once. Scale 400 renders the region straight
	 * from the PDF at 4x when it can. Otherwise the page background comes from the zooms folder
	 * (scale 400 only) or from the pages zip, gets any foreground overlay, and is cropped to the
	 * region.
	 */
	private static File loadPageImage(ep.odyssey.PdfDocument2 doc, Article2 articleRegion, int scale) {
		if (articleRegion == null || articleRegion.rect == null) {
			return null;
		}

		PageInfo pageInfo = articleRegion.region.page;

		File cacheFolder = articleRegion.region.issue.libraryItem.getSubDir("article_html_image/");
		// Only 400 gets its own file. Every other scale, such as 200, shares the file ending in
		// 100.
		File outFile = new File(cacheFolder, String.format(Locale.US, "%s_%s_%s_%s",
				pageInfo.issue.id, articleRegion.region.getId(), articleRegion.guid,
				scale == 400 ? 400 : 100));

		if (outFile.exists() && outFile.length() != 0) {
			return outFile;
		}

		try {
			Bitmap scaledBg = null;
			int pageNumber = pageInfo.pageNumber;

			if (scale == 400) {
                if (doc != null && PressReaderApplication.isPdfSupported() && pageInfo.issue.libraryItem.hasPdf() && doc.document != null) {
                	float newScale = 4;
					// The bitmap is four times the region rect, so a region of 150 x 80 gives 600
					// x 320 pixels.
					scaledBg = Bitmap.createBitmap((int) (articleRegion.rect.width * newScale), (int) (articleRegion.rect.height * newScale), Bitmap.Config.RGB_565);

                    // A false render result returns the cache path without writing it.
                    if (!doc.document.renderPageSliceToBitmap(scaledBg,
                            pageNumber,
                            Math.max(0, (int)(articleRegion.rect.left * newScale)),
                            Math.max(0, (int)(articleRegion.rect.top * newScale)),
                            articleRegion.rect.width, articleRegion.rect.height,
                            newScale, newScale)) {
                    	return outFile;
                    }
                    // the rendered slice is stored as the final image
                    FileOutputStream fos = new FileOutputStream(outFile);
                    try {
                        scaledBg.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        scaledBg.recycle();
                    } finally {
                        fos.close();
                    }
                    if (outFile.exists() && outFile.length() > 0) {
                        return outFile;
                    }
                } else if (articleRegion.region.issue.libraryItem.getZoomsDir().exists()) {
					scaledBg = PageBitmaps.loadEntryBitmap(articleRegion.region.issue.libraryItem.getZoomsDir(), "p" + pageNumber + "_bg.jpg");
				}
			}

            // This step is reached at scale 100, or at 400 when neither the PDF nor the zooms
            // folder gave a bitmap. The zip is tried for p<N>.jpg, then p<N>.png, then
            // p<N>_bg.jpg, so page 5 looks for p5.jpg first.
            if (scaledBg == null) {
                File zipURL = articleRegion.region.issue.libraryItem.getPagesDir();
                ZipFile zip = new ZipFile(zipURL);
                ZipEntry entry = zip.getEntry("p" + pageNumber
                        + ".jpg");
                if (entry == null) {
                    entry = zip.getEntry("p" + pageNumber
                            + ".png");
                    if (entry == null) {
                        entry = zip.getEntry("p" + pageNumber
                                + "_bg.jpg");
                    }
                }
                BufferedInputStream is = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // On Honeycomb and later, the decoded bitmap can be mutable, which lets the
                    // foreground be drawn on it without a copy.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                        options.inMutable = true;

                    is = new BufferedInputStream(zip.getInputStream(entry));
                    scaledBg = BitmapFactory.decodeStream(is, null, options);

                    ZipEntry entryFg = zip.getEntry("p" + pageNumber
                            + "_fg.png");
                    // The optional p<N>_fg.png is drawn over the background at the origin. Canvas
                    // needs a mutable bitmap, so an immutable decode is first copied to a mutable
                    // RGB_565 bitmap and the original is recycled.
                    if (entryFg != null) {
                        if (!scaledBg.isMutable()) {
                            Bitmap scaledBgMutable = scaledBg.copy(
                                    Bitmap.Config.RGB_565, true);
                            scaledBg.recycle();
                            scaledBg = scaledBgMutable;
                        }
                        BufferedInputStream isFg = null;
                        try {
                            isFg = new BufferedInputStream(
                                    zip.getInputStream(entryFg));
                            Bitmap bitmapFg = BitmapFactory.decodeStream(isFg);
                            Canvas canvas = new Canvas(scaledBg);
                            canvas.drawBitmap(bitmapFg, 0, 0, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } finally {
                            if (isFg != null) {
                                try {
                                    isFg.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } finally {
                    // The stream and the zip are closed even when decoding throws.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        zip.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
			// The ratio is bitmap pixels per page unit and is passed to toRectF for the region
			// rect. For example, a 1200-pixel-wide image of a page 600 units wide gives 2.
			float pageAspectRatio = (float) scaledBg.getWidth() / pageInfo.rect.width;

			RectF scaledRect = articleRegion.rect.toRectF(pageAspectRatio);
			// The rect is clamped to the bitmap, right and bottom to its size and left and top to
			// 0, so the createBitmap crop below stays inside the image.
			if (scaledRect.right > scaledBg.getWidth()) {
				scaledRect = new RectF(scaledRect.left, scaledRect.top,
						scaledBg.getWidth(), scaledRect.bottom);
			}

			if (scaledRect.bottom > scaledBg.getHeight()) {
				scaledRect = new RectF(scaledRect.left, scaledRect.top,
						scaledRect.right, scaledBg.getHeight());
			}

			if (scaledRect.left < 0) {
				scaledRect.left = 0f;
			}

			if (scaledRect.top < 0) {
				scaledRect.top = 0f;
			}

			Bitmap scaledBgCropped = Bitmap.createBitmap(scaledBg,
					(int) scaledRect.left, (int) scaledRect.top,
					(int) scaledRect.width(), (int) scaledRect.height());
			// The full page bitmap is recycled as soon as the crop exists, which limits how many
			// large bitmaps are alive at once.
			scaledBg.recycle();
			
			FileOutputStream fos = new FileOutputStream(outFile);
			try {
				scaledBgCropped.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				scaledBgCropped.recycle();
			} finally {
				fos.close();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return outFile;
	}

	/**
	 * Builds the query that resolveImageRequest reads back: artId is the region's getId() and
	 * regid is its guid, giving for example artId=12&regid=ab.
	 */
	public static String buildArticleQuery(Article2 articleRegion) {
		return String.format("artId=%s&regid=%s", articleRegion.region.getId(), articleRegion.guid);
	}
	
	/**
	 * The page and width pair is checked first and wins over regid and artId. The result is null
	 * when neither pair is present, when thumbnail rendering throws IOException, or when
	 * loadPageImage fails. Non-numeric page, width or scale values throw NumberFormatException.
	 */
	public static File resolveImageRequest(ep.odyssey.PdfDocument2 doc, Issue issue, String path) {
		Hashtable<String, String> params = UrlUtils.parseQuery(path);

		File result = null;
		if (params.containsKey("page") && params.containsKey("width")) {
			int width = Integer.parseInt(params.get("width"));

			int pageNumber = Integer.parseInt(params.get("page"));
			File imgFile = issue.libraryItem.getPageThumbnail(true, pageNumber, width, 0);
			result = imgFile;
			
			// A missing or empty thumbnail is rendered into the same file, with caching off,
			// resizing on, RGB_565 decoding, and the PDF document when doc is given.
			if (!imgFile.exists() || imgFile.length() <= 0) {
				PageBitmaps.RenderOptions ro = new PageBitmaps.RenderOptions();
				ro.cacheEnabled = false;
				ro.resizeEnabled = true;
				ro.decodeOptions = new BitmapFactory.Options();
				ro.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
				
            	if (doc != null) {
					ro.document = doc.document;
            	}
				
				try {
	                ZipFile zipFile = new ZipFile(issue.libraryItem.getPagesDir());
					PageBitmaps
							.renderPage(imgFile, issue.libraryItem, pageNumber, zipFile, width, 0, ro);
	                zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
					// The thumbnail path is dropped on failure, so the caller gets null instead of
					// an unwritten file.
					result = null;
				}
			}
		} else if (params.containsKey("regid") && params.containsKey("artId")) {
			Article article = issue.findArticle(params.get("artId"));
			Article2 articleRegion = article.findRegion(params.get("regid"));
			result = loadPageImage(doc, articleRegion,
					params.containsKey("scale") ? Integer.parseInt(params.get("scale")) : 100);
		}
		return result;
	}
	
	/**
	 * Takes the core Issue type, not the pagedata Issue used elsewhere in this class. The result
	 * is true when the current position is the last article of the last section.
	 */
	public static boolean isCurrentIssue(com.evsanor.pressreader.android.core.Issue issue) {
		return issue.currentSection == issue.getLastSectionIndex()
				&& issue.currentArticle == issue.getLastArticleIndex(issue.currentSection);
	}
}
