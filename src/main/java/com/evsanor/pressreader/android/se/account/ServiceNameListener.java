/*
 * Fills the service-name result with the response text, or with the name the caller asked for when
 * that text is empty.
 */
package com.evsanor.pressreader.android.se.account;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.se.rss.StringUtils;

final class ServiceNameListener implements EndTextElementListener
{

    final UniversalRegistrar owner;
    @SuppressWarnings("rawtypes")
    final ValueHolder result;
    final String defaultName;

    @SuppressWarnings("rawtypes")
    ServiceNameListener( UniversalRegistrar owner, final ValueHolder result, final String defaultName )
    {
        this.owner = owner;
        this.result = result;
        this.defaultName = defaultName;
    }
    @SuppressWarnings("unchecked")
    @Override
    public final void end(final String body)
    {
        // For an empty service-name element and a requested name of main, the holder gets main; if
        // the element is missing entirely this never runs and the holder keeps its initial value.
        result.value = StringUtils.isEmpty(body) ? defaultName : body;
    }
}
