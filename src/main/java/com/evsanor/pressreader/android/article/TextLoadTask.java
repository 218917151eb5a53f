/*
 * Builds the article's body text off the main thread, one line per text entry. Then, on the main
 * thread, it puts the text in the layout's text view and shows the image area, unless the task was
 * cancelled.
 */
package com.evsanor.pressreader.android.article;

import android.os.AsyncTask;
import android.view.View;

import java.util.Iterator;

final class TextLoadTask extends AsyncTask<Void, Void, Void> {
    final ArticleLayout layout;
    private StringBuffer text = new StringBuffer();
    
    TextLoadTask(ArticleLayout layout) {
        this.layout = layout;
    }
    
    @Override
    protected final Void doInBackground(Void[] params) {
        return buildText();
    }

    @Override
    protected final void onPostExecute(Void result) {
        if(!isCancelled()) {
            layout.textView.setText(text.toString());
            layout.articleImages.setVisibility(View.VISIBLE);
        }
    }

    private Void buildText() {
        if (!isCancelled()) {
            // Any failure while reading lines is swallowed, so whatever text was gathered before
            // it is still shown; cancellation stops after the current line.
            try {
                Iterator<String> iterator = this.layout.article.getText().iterator();
                while (iterator.hasNext()) {
                    String nextLine = iterator.next();
                    this.text.append(nextLine).append("\n");
                    if (isCancelled()) {
                        break;
                    }
                }
            } catch (Throwable e) {}
        }
        return null;
    }
}
