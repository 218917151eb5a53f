/*
 * Runs once a NewspaperView's issue is loaded: picks the starting page from the intent, sets up
 * reading according to whether the layout is ready, starts background work, wires the page slider
 * and schedules tooltips and a hint. Background work is added to the view's subscriptions, and
 * article loading reports back through OnLoadedAction on the main thread. The helper classes built
 * here take this object as parent and reach the view through it.
 */
package com.evsanor.pressreader.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.mylibrary.ExtractMissingFilesTask;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.pageslider.PageSliderUpdateTask;
import com.evsanor.pressreader.android.pageslider.PageSliderView;

import java.io.File;
import java.util.zip.ZipFile;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

final class OnPageLoadAction implements Action1 {

	final NewspaperView newspaperView;

	/**
	 * Creates a new instance of this class over the specified instance of {@code NewspaperView}
	 */
	OnPageLoadAction(final NewspaperView parent) {
		newspaperView = parent;
	}

	@Override
	public final void call(Object obj) {
		if (newspaperView.isFinishing()) {
			return;
		}

		newspaperView.progressBar.setVisibility(View.GONE);

		final Bundle extras = newspaperView.getIntent().getExtras();
		if (extras != null) {
			// A page_number that fails to parse is ignored; an article_id that resolves overrides
			// it, since it is read afterwards.
			if (extras.containsKey("page_number")) {
				try {
					newspaperView.pageNumber = Integer.parseInt(extras.getString("page_number"));
				} catch (final Exception e) { /* we do not care */ }
			}
			if (extras.containsKey("article_id")) {
				final Article article = newspaperView.issue.layout.findArticle(extras.getString("article_id"));
				if (article != null) {
					newspaperView.pageNumber = article.page.pageNumber;
				}
			}
		}

		newspaperView.updateViewMode();

		// Without a ready layout, text viewing is turned off, and orientation is set to auto only
		// when ServiceRegistry reports no free service.
		if (!newspaperView.issue.layout.isReady()) {
			if (!com.evsanor.pressreader.android.core.ServiceRegistry.hasFreeService()) {
				newspaperView.forceOrientationAuto();
			}
			newspaperView.readingHelper.actionsConfig.textViewing = false;
			newspaperView.readingHelper.initPage();
		} else {
			// Article loading runs on the io scheduler with an empty page array and hands its
			// Boolean result to the main thread.
			newspaperView.subscriptions.add(
					Observable.create(new LoadVisibilityOnSubscribe(this)).
					subscribeOn(Schedulers.io()).
					observeOn(AndroidSchedulers.mainThread()).
					subscribe(new OnLoadedAction(this)));

			// For issues usable offline, subscriptions are refreshed on the io scheduler; its
			// completion and any error are dropped.
			if (newspaperView.issue.canUseOffline()) {
				// Run in the background with empty callbacks
				final rx.subscriptions.CompositeSubscription subscriptions = newspaperView.subscriptions;
				final Observable refresh = Observable.create(new RefreshOnSubscribe(this)).subscribeOn(Schedulers.io());
				subscriptions.add(refresh.subscribe(rx.functions.Actions.empty(), rx.functions.Actions.empty()));
			}

			newspaperView.restrictOrientation();
			newspaperView.readingHelper.actionsConfig.textViewing = true;
			newspaperView.readingHelper.initPage();
		}

		if (com.evsanor.pressreader.android.core.ServiceRegistry.hasFreeService()) {
			final MyLibraryItem item = newspaperView.issue;
			final File indexDir = item.getIndexDir();
			// Index files are extracted in the background only when the index directory exists and
			// has a nonzero length.
			if (indexDir.exists() && indexDir.length() > 0) {
				PressReaderApplication.instance.getTaskExecutor().submit(new ExtractMissingFilesTask(item, "MyLibraryItem unpackIndexFiles"));
			}
		}

		if (newspaperView.pageSlider != null) {
			final PageSliderView view = newspaperView.pageSlider;
			final MyLibraryItem item = newspaperView.issue;
			view.model = item.layout;
			view.pdfHolder = newspaperView.pdfController;
			if (item.getPagesDir().exists()) {
				try {
					// If the pages archive can't be opened, the error is printed and the slider is
					// prepared without a zip file.
					view.zipFile = new ZipFile(item.getPagesDir());
				} catch (final Throwable e) {
					e.printStackTrace();
				}
			}
			view.prepare();
			PressReaderApplication.instance.getTaskExecutor().submit(new PageSliderUpdateTask(view, "PageSliderView buildPages"));

			newspaperView.pageSlider.listener = new PageSliderListener(this);
			newspaperView.pageSlider.setChangeViewModeOn(newspaperView.isOneStepViewModeEnabled());

			// An article id held by the view opens that article once the slider is set up.
			if (!TextUtils.isEmpty(newspaperView.articleId)) {
				final Article article = newspaperView.issue.layout.findArticle(newspaperView.articleId);
				if (article != null) {
					newspaperView.openArticle(article);
				}
			}
		}

		if (!newspaperView.isFinishing()) {
			newspaperView.tooltip.show(0);
			MainHandler.initHandler();
			MainHandler.handler.removeCallbacks(newspaperView.hideBarsRunnable);
			MainHandler.initHandler();
			// Any pending hideBarsRunnable is removed and the hint is posted 2000 ms later;
			// initHandler is called before each use of the handler.
			MainHandler.handler.postDelayed(new ShowHintRunnable(this), 2000);
			newspaperView.tooltip.show(4000);
		}
	}
}
