/*
 * On click, starts the news feed activity in opinion view mode. The intent comes from
 * IntentFactory.newsfeedIntent and is launched from the opinion trends activity.
 */
package com.evsanor.pressreader.android;

import android.view.View;

import com.evsanor.pressreader.android.article2.ArticleHtmlController;

final class OpinionsHubClickListener implements View.OnClickListener {
  final OpinionTrendsActivity activity;

  OpinionsHubClickListener(OpinionTrendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    PressReaderApplication.instance.getIntentFactory();
    activity.startActivity(IntentFactory.newsfeedIntent(ArticleHtmlController.ViewMode.Opinion));
  }
}
