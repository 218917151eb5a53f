/*
 * Builds the full HTML page for an article off the UI thread and loads it into the text view's
 * WebView. onPreExecute shows the progress view and doInBackground runs buildHtml. As a side
 * effect, buildHtml decides whether the view is paged and sets its column width. onPostExecute
 * then loads the result against the local view-files directory and schedules one redraw.
 * Cancellation is checked during the build and again before loading.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;

import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.core.pagedata.Article2;
import com.evsanor.pressreader.android.core.pagedata.Issue;
import com.evsanor.pressreader.android.core.resources.OfflineResource;
import com.evsanor.pressreader.android.core.server.ArticleUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;

final class HtmlBuildTask extends AsyncTask {
    HtmlBuildTask(ArticleTextWebView textView2, String url) {
        textView = textView2;
        imageBaseUrl = url;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return buildHtml();
    }

    @Override
    protected final void onPostExecute(Object htmlContent) {
        if (!isCancelled()) {
            textView.currentPage = 0;
            // Unpaged text hides the progress view and pager here. In paged mode the pager is
            // shown and the progress view is left as it is.
            if (!textView.paged) {
                textView.progressView.setVisibility(View.GONE);
                textView.pager.setVisibility(View.GONE);
            } else {
                textView.pager.setVisibility(View.VISIBLE);
            }
            // The base URL is the view-files directory, so the relative styles/, scripts/ and
            // images/ paths in the page resolve to local files.
            textView.webView.loadDataWithBaseURL("file://" + OfflineResource.ONLINE_VIEW_FILES.getDirectory().getAbsolutePath() + "/", (String) htmlContent, "text/html", "utf-8", null);
            // Schedules one WebView redraw 1000 ms after the load call.
            textView.postDelayed(new InvalidateRunnable(this), 1000);
        }
    }

    @Override
    protected final void onPreExecute() {
        // This runs on the UI thread before the build. In unpaged mode the view stays visible
        // until onPostExecute hides it.
        textView.progressView.setVisibility(View.VISIBLE);
    }

    private String buildHtml() {
        StringBuilder articleBuilder = new StringBuilder();
        Rect rectgle = new Rect();
        ((Activity) textView.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(rectgle);
        int contentWidth = rectgle.width();
        // A zero-width visible frame falls back to the full display width in pixels.
        if (contentWidth == 0) {
            contentWidth = textView.getResources().getDisplayMetrics().widthPixels;
        }
        // Converts pixels to density-independent pixels, rounded down. For example, 1600 px at
        // density 2.0 gives 800, and that value also becomes the viewport width.
        int density = (int) Math.floor((double) (((float) contentWidth) / textView.getResources().getDisplayMetrics().density));
        // Unpaged text uses the whole width as its column width.
        textView.pageThreshold = density;
        // Paging needs more than 640 dp, an issue that is not reversed and a screenSize above 3.
        // This method only ever sets paged to true and never clears it.
        if (density > 640 && !textView.article.issue.reversed && ScreenUtils.screenSize > 3) {
            textView.paged = true;
        }
        if (textView.paged) {
            // Splits the width into equal columns that are at least a target width wide. The
            // target is 320, or 480 when zoomLevel is above 3, capped at half the width. For
            // example, 800 at zoom 3 gives min(400, 320) = 320, floor(800 / 320) = 2 columns, and
            // so 400 per column.
            textView.pageThreshold = (int) Math.floor(density / Math.floor((double) (((float) density) / ((float) Math.min(density / 2, ArticleTextWebView.zoomLevel > 3 ? 480 : 320)))));
        }
        articleBuilder.append("<!DOCTYPE HTML PUBLIC '-//W3C//DTD HTML 4.01 Transitional//EN' >\n");
        // The language comes from the issue. Reversed issues get dir='rtl', and reversal also
        // rules out paged mode above.
        articleBuilder.append("<HTML lang='").append(textView.article.issue.language).append("'").append(textView.article.issue.reversed ? "dir = 'rtl'" : "").append("><head >\n ");
        articleBuilder.append("<META http-equiv='Content-Type' content='text/html; charset=utf-8'>\n");
        articleBuilder.append("<meta name='viewport' content='width=").append(density).append(", initial-scale=1.0, maximum-scale=1.0 user-scalable=no'>\n");
        // Stylesheets and scripts are relative paths, resolved against the base URL set in
        // onPostExecute.
        articleBuilder.append("<LINK href='styles/html5reset.css' rel='stylesheet' type='text/css'>\n");
        articleBuilder.append("<LINK href='styles/style-core.css' rel='stylesheet' type='text/css'>\n");
        articleBuilder.append("<LINK href='styles/style-textview.css' rel='stylesheet' type='text/css'>\n");
        articleBuilder.append("<LINK href='styles/style-d-android.css' rel='stylesheet' type='text/css'>\n");
        articleBuilder.append("<LINK href='styles/style-d-android-nofonts.css' rel='stylesheet' type='text/css'>\n");
        articleBuilder.append("<LINK href='styles/simpleflow.css' rel='stylesheet' type='text/css'>\n");
        articleBuilder.append("<script type='text/javascript' src='scripts/TVScript.js'></script>\n");
        articleBuilder.append("<script type='text/javascript' src='scripts/nativeCodeAdapter.js'></script >\n");
        articleBuilder.append("<script type='text/javascript' src='scripts/utils.js'></script>\n");
        articleBuilder.append("<script type='text/javascript'>\n");
        // colflowdef gives the page scripts the column width just computed, a padding of 12, and
        // colflowsrc and flowdst as the source and destination element ids.
        articleBuilder.append("var colflowdef = { columnWidth:'").append(textView.pageThreshold).append("', padding:'12', srcelmId: 'colflowsrc', dstelmId: 'flowdst', columnHeight:0, columnClass:'text artText flowcss2' };\n");
        articleBuilder.append("var iPad=").append(textView.paged ? 1 : 0).append("\n");
        articleBuilder.append("browserNavigate = function( url ){jwindow.call(url);}");
        articleBuilder.append("</script>\n");
        // Paged pages suppress both overflow directions, while unpaged pages can still scroll
        // vertically.
        if (textView.paged) {
            articleBuilder.append("<style>body { overflow-y: hidden; overflow-x: hidden}</style>\n");
        } else {
            articleBuilder.append("<style>body { overflow-x: hidden}</style>\n");
        }
        articleBuilder.append("<style>.art-byline .art-author, .art-byline .art-source, .art-byline .art-date, .art-byline .art-page {\n\tbackground:none;\n\tpadding-left:0px;\n}\n\n.art-byline  span.icon {\n\tdisplay:inline-block;\n\twidth:16px;height:16px;\n\tbackground:url(images/pd10-theme.png) no-repeat;\n\tborder:0px none;\n\tvertical-align: text-bottom;\n}\n.art-byline .art-author span.icon {\n\tbackground-position: -187px 4px;\n}\n.art-byline .art-source span.icon {\n\tbackground-position: -171px -21px;\n}\n.art-byline .art-date span.icon {\n\tbackground-position: -153px -46px;\n}\n.art-byline .art-page span.icon {\n\tbackground-position: -137px -71px;\n}</style>");
        articleBuilder.append("</head>\n");
        // The body class carries the zoom level as scaleN, and only unpaged pages get 20px
        // padding.
        articleBuilder.append("<body class='scale").append(ArticleTextWebView.zoomLevel).append(" fontset1' style='padding:").append(textView.paged ? "0px" : "20px").append("' onscroll='onScroll(this)'>\n");
        articleBuilder.append("<article id='mainDiv' style='%@' class='art ").append(textView.paged ? "art-t2" : "").append("'>\n");
        // In paged mode a 50000px-wide flowdst holds the columns, and colflowsrc, the source named
        // in colflowdef, is hidden.
        if (textView.paged) {
            articleBuilder.append("<div id='flowdst' style='width:50000px'><div id='flowdst1' style='float:left'></div></div>");
        }
        articleBuilder.append("<div id='colflowsrc' style='").append(textView.paged ? "visibility:hidden" : "").append("'>\n");
        Issue issue = textView.article.issue;
        articleBuilder.append("<div id='divheader'><header><hgroup>");
        // Title, subtitle and author appear only when both the element and its text are non-null.
        if (!(textView.article.title == null || textView.article.title.text == null)) {
            articleBuilder.append("<h1>").append(textView.article.title.text).append("</h1>");
        }
        if (!(textView.article.subtitle == null || textView.article.subtitle.text == null)) {
            articleBuilder.append("<h2>").append(textView.article.subtitle.text).append("</h2>");
        }
        articleBuilder.append("</hgroup>");
        articleBuilder.append("<ul class='art-byline'>");
        articleBuilder.append("<li class='art-source'><span class=\"icon\"></span>").append(issue.title).append(", ").append(issue.libraryItem.getTitle()).append("</li>");
        // A new SimpleDateFormat for each build formats the issue date as day/month/year in the
        // default locale.
        articleBuilder.append("<li class='art-date'><span class=\"icon\"></span>").append(new SimpleDateFormat("dd/MM/yyyy").format(issue.date)).append("</li>");
        articleBuilder.append("<li class='art-page'><span class=\"icon\"></span>").append(textView.article.page.pageNumber).append("</li>");
        if (!(textView.article.byline == null || textView.article.byline.text == null)) {
            articleBuilder.append("<li class='art-author'><span class=\"icon\"></span>").append(textView.article.byline.text).append("</li>");
        }
        articleBuilder.append("</ul></header></div>");
        articleBuilder.append("<div id='flow'>");
        // Region images are skipped when the task is cancelled or the list is null. Single items
        // are skipped when the region or its rect is null.
        if (!isCancelled() && textView.article.getRegions() != null) {
            for (Article2 image : textView.article.getRegions()) {
                if (!(image == null || image.rect == null)) {
                    articleBuilder.append("<div class='art-pic'>");
                    articleBuilder.append("<a>");
                    // Each src is imageBaseUrl, then '?', then the region's query. Width and
                    // height come from the rect, and the id is img plus the guid plus _local.
                    articleBuilder.append(String.format("<img src='%s' width='%s' height='%s' id='img%s_local'/>", imageBaseUrl + "?" + ArticleUtils.buildArticleQuery(image), Integer.valueOf(image.rect.width), Integer.valueOf(image.rect.height), image.guid));
                    if (!(image.byline == null || image.byline.text == null)) {
                        articleBuilder.append("<em>").append(image.byline.text).append("</em>");
                    }
                    articleBuilder.append("</a>");
                    if (!(image.caption == null || image.caption.text == null)) {
                        articleBuilder.append("<figcaption><strong>").append(image.caption.text).append("</strong></figcaption>");
                    }
                    articleBuilder.append("</div>");
                }
            }
        }
        // A cancelled task skips the body text too, but the closing tags below are still added.
        if (!isCancelled()) {
            try {
                // getText declares IOException. When it throws, the page is still closed, with no
                // paragraphs in its body.
                for (String para : textView.article.getText()) {
                    // Each paragraph is wrapped in its own div and p, with its text appended as
                    // is.
                    articleBuilder.append("<div attr1='1' ><p>").append(para).append("</p></div>");
                }
            } catch (IOException e) {
            }
        }
        articleBuilder.append("</div>").append("</div></article></body></HTML>");
        return articleBuilder.toString();
    }

    final String imageBaseUrl;
    final ArticleTextWebView textView;
}
