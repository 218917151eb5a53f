/*
 * Restores word-highlight files that are missing on disk. When the item's layout is loaded, it
 * collects each section's highlight file, keeps the names of those that do not exist, and extracts
 * only those names from the issue's index archive. Nothing happens when the layout is null or
 * every file exists.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.pagedata.Issue;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;
import com.evsanor.pressreader.android.core.server.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ExtractMissingFilesTask extends TaskExecutor.Task {

    final MyLibraryItem item;

    public ExtractMissingFilesTask(final MyLibraryItem item, final String opcode) {
        super(opcode);
        this.item = item;
    }

    @Override
    public final void run() {
        final Issue layout = item.layout;
        if (layout != null) {
            List<File> highlightFiles = new ArrayList<File>();
            for (PageInfo info : layout.getSections()) {
                highlightFiles.add(info.getWordHighlightFile());
            }

            if (!highlightFiles.isEmpty()) {
                List<String> missing = new ArrayList<String>();
                for (File file : highlightFiles) {
                    if (!file.exists()) {
                        missing.add(file.getName());
                    }
                }

                if (!missing.isEmpty()) {
                    try {
                        // All highlight files are taken to share the first one's parent directory,
                        // which becomes the extraction target; an IOException is printed and the
                        // task ends with those files still missing.
                        FileUtils.unzip(item.getIndexDir().getAbsolutePath(), highlightFiles.get(0).getParentFile().getAbsolutePath(), missing);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
