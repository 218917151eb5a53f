package com.evsanor.pressreader.android;

import android.view.View;

final class OpinionsHubClickListener implements View.OnClickListener {
  final OpinionTrendsActivity activity;

  OpinionsHubClickListener(OpinionTrendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // initOpinions is called first, before the hub activity's intent is created and started.
    PressReaderApplication.instance.initOpinions();
    activity.startActivity(ActivityCreator.createIntent("OpinionsHub"));
  }
}
