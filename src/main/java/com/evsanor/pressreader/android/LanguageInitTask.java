/*
 * Named TaskExecutor task whose run calls Language.initLanguages, so language setup happens when
 * the executor runs it, not at construction.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.catalog.Language;

final class LanguageInitTask extends TaskExecutor.Task {

    LanguageInitTask(PressReaderApplication appcontext, String name) {
        super(name);
        appContext = appcontext;
    }

    @Override
    public final void run() {
        Language.initLanguages();
    }

    final PressReaderApplication appContext;
}
