/*
 * Background task for a page index loader. It extracts the index file from the issue's index
 * archive if it is not already present, reads it into a word list on the loader, and redraws the
 * indexer's view if any words were found.
 */
package com.evsanor.pressreader.android.newspaperview;

import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.pagedata.WordList;
import com.evsanor.pressreader.android.core.server.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class WorldFileUnzipTask extends TaskExecutor.Task {

    final File worldFile;
    final File indexFile;
    final PageIndexer parent;
    final PageIndexer.PageIndexLoader owner;

    WorldFileUnzipTask(
            final PageIndexer.PageIndexLoader owner, final String logMsg, final PageIndexer parent, final File worldFile, final File indexFile) {
        super(logMsg);
        this.owner = owner;
        this.parent = parent;
        this.worldFile = worldFile;
        this.indexFile = indexFile;
    }

    @Override
    public final void run() {
        final File worldFile = this.worldFile;
        final File indexFile = this.indexFile;
        // Extract the index entry from the archive only if it hasn't been unpacked yet
        if (worldFile.exists() && worldFile.length() != 0 && !indexFile.exists()) {
            try {
                final List<String> entries = new ArrayList<>();
                // Only the single entry named like the index file is extracted, into the index
                // file's own directory.
                entries.add(indexFile.getName());
                FileUtils.unzip(
                        worldFile.getAbsolutePath(), indexFile.getParentFile().getAbsolutePath(), entries);
            } catch (Throwable t) {
                // An extraction failure is logged and loading still proceeds, so WordList is given
                // the index file whether or not it now exists.
                t.printStackTrace();
            }
        }
        // Cancellation is checked before the read and again after it, so a loader cancelled during
        // the read gets no redraw, though its word list is still stored.
        if (!owner.cancelled) {
            owner.index = new WordList(indexFile);
            if (!owner.cancelled && !owner.index.isEmpty()) {
                if (parent.view != null) {
                    parent.view.postInvalidate();
                }
            }
        }
    }
}
