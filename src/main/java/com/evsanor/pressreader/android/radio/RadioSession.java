package com.evsanor.pressreader.android.radio;

import com.evsanor.pressreader.android.core.Issue;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

public final class RadioSession {

    /**
     * Issue whose section and article position the service plays and saves.
     */
    Issue state;

    MyLibraryItem library;

    public RadioSession(Issue state, MyLibraryItem library) {
        this.state = state;
        this.library = library;
    }
}
