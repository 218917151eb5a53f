/*
 * Collects the page numbers and article ids of every page the display box renders and asks the
 * issue to load those pages' articles. If an article controller is open, it pushes each article's
 * comment, like and dislike counts to it as JSON. It then requests a comment-count stream for the
 * joined ids and redraws. isFinishing is checked between steps so a closing activity stops the
 * work.
 */
package com.evsanor.pressreader.android;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.newspaperview.PageRenderer;

final class CommentsCountTask extends TaskExecutor.Task {
    final NewspaperView view;

    @Override
    public final void run() {
        if (!view.isFinishing()) {
            // pages gets one entry per renderer that holds a page. artIds joins their article ids
            // with commas; for example, ids a1, a2 and b1 give "a1,a2,b1".
            ArrayList<Integer> pages = new ArrayList<Integer>();
            StringBuilder artIds = new StringBuilder();
            List<PageRenderer> renderers = view.renderView.getDisplayBox().getRenderers();
            Iterator<PageRenderer> iterator = renderers.iterator();
            rendererLoop:
            do {
                if (!iterator.hasNext())
                    break;
                PageRenderer renderer = iterator.next();
                if (renderer.page != null) {
                    pages.add(Integer.valueOf(renderer.page.pageNumber));
                    if (renderer.page != null && renderer.page.articles != null) {
                        Iterator<Article> articleIterator = renderer.page.articles.iterator();
                        // When a page's articles run out, the outer loop moves to the next
                        // renderer. If the activity starts finishing mid-list, the loop ends at
                        // the return below and nothing is loaded or sent.
                        do {
                            if (!articleIterator.hasNext())
                                continue rendererLoop;
                            Article article = articleIterator.next();
                            if (artIds.length() > 0)
                                artIds.append(",");
                            artIds.append(article.getId());
                        } while (!view.isFinishing());
                        return;
                    }
                }
            } while (true);
            // Reached only after every renderer was walked; pages is empty if no renderer holds a
            // page.
            view.issue.loadPageArticles(pages);
            if (!view.isFinishing()) {
                List<PageRenderer> currentRenderers;
                Iterator<PageRenderer> currentIterator;
                // Counts are pushed only when an article controller exists. The renderers are read
                // again from the display box.
                if (view.articleView != null && view.articleView.getArticleController() != null) {
                    currentRenderers = view.renderView.getDisplayBox().getRenderers();
                    currentIterator = currentRenderers.iterator();
                    do {
                        if (!currentIterator.hasNext())
                            break;
                        PageRenderer renderer = currentIterator.next();
                        if (renderer.page != null) {
                            pages.add(Integer.valueOf(renderer.page.pageNumber));
                            if (renderer.page != null && renderer.page.articles != null) {
                                Iterator<Article> articleIterator = renderer.page.articles.iterator();
                                do {
                                    if (!articleIterator.hasNext())
                                        break;
                                    Article article = articleIterator.next();
                                    // Each article gets its own message. For example, id a1 with 3
                                    // comments, 1 like and 0 dislikes sends { commentsCounts:[ {
                                    // artId:'a1', count:3, likes:1, dislikes:0 } ] }.
                                    if (view.articleView != null && view.articleView.getArticleController() != null)
                                        view.articleView.getArticleController().updateDynamicArticleInfo(String.format("{ commentsCounts:[ { artId:'%s', count:%d, likes:%d, dislikes:%d } ] }", new Object[]{
                                                article.getId(), Integer.valueOf(article.commentCount), Integer.valueOf(article.likes),
                                                Integer.valueOf(article.hates)
                                        }));
                                } while (true);
                            }
                        }
                    } while (true);
                }
                // The id list from the first pass is sent even when it is empty.
                if (view.signalRProxy != null)
                    view.signalRProxy.callPending("comments-count-stream", artIds.toString());
                // postInvalidate may be called off the UI thread.
                if (!view.isFinishing() && view.renderView != null) {
                    view.renderView.getDisplayBox().invalidateLayers();
                    view.renderView.postInvalidate();
                }
            }
        }
    }

    CommentsCountTask(NewspaperView newspaperview, String s) {
        super(s);
        view = newspaperview;
    }
}
