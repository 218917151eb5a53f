/*
 * Task that rebuilds the slider's page list by calling PageSliderView.populatePages with its
 * slider; the name passed in is handed to TaskExecutor.Task.
 */
package com.evsanor.pressreader.android.pageslider;

import com.evsanor.pressreader.android.core.TaskExecutor;

public final class PageSliderUpdateTask extends TaskExecutor.Task {
    final PageSliderView view;

    public PageSliderUpdateTask(PageSliderView pageSliderView, String name) {
        super(name);
        this.view = pageSliderView;
    }

    @Override
    public final void run() {
        PageSliderView.populatePages(this.view);
    }
}
