/*
 * Link span drawn without an underline. stripUnderlines puts a copy with the same URL over each
 * URL span's range and returns the same Spannable, now changed.
 */
package com.evsanor.pressreader.android.view;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan
{
    private URLSpanNoUnderline(String url)
    {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        super.updateDrawState(ds);
        // Applied after the base styling, so the link colour stays and only the underline goes.
        ds.setUnderlineText(false);
    }

    public static Spannable stripUnderlines(Spannable s)
    {
        for(URLSpan span : s.getSpans(0, s.length(), URLSpan.class))
        {
            URLSpanNoUnderline noUnderline = new URLSpanNoUnderline(span.getURL());
            s.setSpan(noUnderline, s.getSpanStart(span), s.getSpanEnd(span), 0);
        }
        return s;
    }
}
