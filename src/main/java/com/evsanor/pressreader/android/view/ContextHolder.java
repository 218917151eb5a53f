/*
 * Final holder of a single Context, handed to the set-mode dialog listeners.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;

public final class ContextHolder
{

    public final Context context;

    public ContextHolder(Context context1)
    {
        context = context1;
        
    }
}
