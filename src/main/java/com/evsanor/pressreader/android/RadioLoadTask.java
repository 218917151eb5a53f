/*
 * Background task that loads the issue for the Radio screen and hands it to the playback service.
 * onPreExecute marks Radio as loading and shows a cancelable progress dialog. doInBackground loads
 * the issue from the server or the local library, moves it to a requested article or page,
 * prepares a PDF document when one exists, waits for the service connection and sends a session
 * message. onPostExecute then either reports that nothing can be played and finishes Radio, or
 * clears the loading flag and shows the current page.
 */
package com.evsanor.pressreader.android;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evsanor.pressreader.android.core.Issue;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.radio.RadioSession;

import ep.odyssey.PdfDocument;
import ep.odyssey.PdfDocument2;

final class RadioLoadTask extends AsyncTask
{

    final Radio radio;

    RadioLoadTask(Radio _pradio)
    {
        super();
        radio = _pradio;
    }

    private Issue loadRadio()
    {
        int i;
        // The page layout is loaded only once per newspaper and reused when already present.
        if (radio.newspaper != null && radio.newspaper.layout == null)
            radio.newspaper.layout = com.evsanor.pressreader.android.core.pagedata.Issue.load(radio.newspaper);
        Issue obj = null;
        // The network load is used unless all of these hold: a local issue exists, offline reading
        // is enabled, there is no connection, and a newspaper record exists. For example, being
        // offline with offline reading disabled still tries the network.
        if (!radio.hasLocalIssue() || !PressReaderApplication.instance.getSettings().isOfflineReadingEnabled() || NetworkMonitor.isConnected() || radio.newspaper == null)
        {
            obj = Issue.load(radio.cid, radio.issueDate, radio.language);
        } else
        {
            obj = Issue.fromLibrary(radio.newspaper);
        }
        // Without a newspaper record the title comes from the catalog publication found by cid; if
        // none is found, no display title is set here.
        if (radio.newspaper == null)
        {
            Publication publication = PressReaderApplication.instance.getNewspaperDao().findPublication((Long) null, radio.cid);
            if (publication != null && obj != null)
                obj.setDisplayTitle(publication.title, radio.issueDate);
        } else if (obj != null)
        {
            obj.setDisplayTitle(radio.newspaper.getTitle(), radio.issueDate);
        }
        if (obj != null)
            if (!TextUtils.isEmpty(radio.articleId))
            {
                i = 0;
label0:
                do
                {
label1:
                    {
                        if (i < ((Issue)(obj)).getLastSectionIndex() + 1)
                        {
                            for (int j = 0; j < ((Issue)(obj)).getLastArticleIndex(i) + 1; j++)
                            {
                                Issue.Article article = ((Issue)(obj)).getArticle(i, j);
                                // An article matches when the requested id equals any of its four
                                // id forms, ignoring case; null slots are skipped.
                                if (article == null || !radio.articleId.equalsIgnoreCase(article.articleIdLongText) && !radio.articleId.equalsIgnoreCase(article.articleKey) && !radio.articleId.equalsIgnoreCase(article.articleIdLong) && !radio.articleId.equalsIgnoreCase(article.articleId))
                                    continue;
                                obj.currentSection = i;
                                obj.currentArticle = j;
                                break label0;
                            }

                            // No match in this section, so leave the inner block and try the next
                            // section.
                            break label1;
                        }
                        // Past the last section with no match, so the issue keeps its default
                        // position.
                        break label0;
                    }
                    i++;
                } while (true);
            } else
            if (radio.pageNumber > 0)
            {
                int k = 0;
label2:
                do
                {
label3:
                    {
                        if (k < ((Issue)(obj)).getLastSectionIndex() + 1)
                        {
                            for (int l = 0; l < ((Issue)(obj)).getLastArticleIndex(k) + 1; l++)
                            {
                                Issue.Article article1 = ((Issue)(obj)).getArticle(k, l);
                                // The first article on the requested page wins, e.g. page 5
                                // selects the lowest section and then the lowest article index
                                // whose pageNumber is 5.
                                if (article1 == null || article1.pageNumber != radio.pageNumber)
                                    continue;
                                obj.currentSection = k;
                                obj.currentArticle = l;
                                break label2;
                            }

                            break label3;
                        }
                        break label2;
                    }
                    k++;
                } while (true);
            }
        // A PDF holder is built only for a newspaper that has a PDF on a device with PDF support;
        // otherwise pdfHolder is left as it was.
        if (radio.newspaper != null && PressReaderApplication.isPdfSupported() && radio.newspaper.hasPdf())
        {
            radio.pdfHolder = new PdfDocument2();
            radio.pdfHolder.setDocument(new PdfDocument(radio.newspaper, PressReaderApplication.instance.deviceInfo.deviceId, PressReaderApplication.instance.deviceInfo.productId, radio.newspaper.searchKey));
        }

        try
        {
            // Blocks this background thread until the latch is counted down, before
            // serviceMessenger is used below; an interrupt is logged and loading carries on.
            radio.serviceLatch.await();
        }
        catch (InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
        if (obj != null)
        {
            radio.issue = obj;
            radio.issue.service = radio.language;
            if (radio.newspaper != null)
            {
                radio.issue.publicationName = radio.newspaper.getTitle();
                Publication publication1 = PressReaderApplication.instance.getNewspaperDao().findPublication((Long) null, radio.newspaper.getCid());
                // The display name prefers the catalog publication title and falls back to the
                // newspaper title.
                radio.issue.displayName = publication1 != null ? publication1.title : radio.newspaper.getTitle();
            }
            radio.progressDialog.dismiss();
            try
            {
                // Message code 3 carries a RadioSession built from the issue and newspaper; if
                // sending throws, the activity is finished.
                radio.serviceMessenger.send(Message.obtain(null, 3, new RadioSession(radio.issue, radio.newspaper)));
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                radio.finish();
            }
        }
        return obj;
    }

    protected final Object doInBackground(Object aobj[])
    {
        return loadRadio();
    }

    protected final void onPostExecute(Object obj)
    {
        // A null issue, or one whose last section index is -1 (no sections), counts as nothing to
        // play.
        if (obj == null || ((Issue)obj).getLastSectionIndex() == -1)
        {
            // The toast is skipped when the activity is already closing or the task was cancelled,
            // but finish runs either way.
            if (!radio.isFinishing() && !isCancelled())
                Toast.makeText(radio.getBaseContext(), R.string.no_radio, Toast.LENGTH_LONG).show();
            radio.finish();
            return;
        } else
        {
            radio.isLoading = false;
            // The UI is updated only while the activity is alive and the task has not been
            // cancelled.
            if (!radio.isFinishing() && !isCancelled())
            {
                // Single-section issues hide the section navigation.
                radio.navigationBar.setVisibility(radio.issue.getLastSectionIndex() == 0 ? View.GONE : View.VISIBLE);
                Radio.onIssueLoaded(radio);
                radio.showPage(radio.viewFlipper.getCurrentView());
            }
            return;
        }
    }

    protected final void onPreExecute()
    {
        radio.isLoading = true;
        // The last two arguments make the dialog indeterminate and cancelable; the cancel listener
        // below finishes Radio.
        radio.progressDialog = ProgressDialog.show(radio, "", radio.getText(R.string.dlg_processing), true, true);
        // The dialog can still be cancelled with the back key but not by touching outside it.
        radio.progressDialog.setCanceledOnTouchOutside(false);
        radio.progressDialog.setOnCancelListener(new LoadCancelListener(this));
    }
}
