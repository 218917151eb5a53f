/*
 * Captures the generic type ArrayList of ArticleBounds so that Gson can decode the rects column
 * into that list type.
 */
package com.evsanor.pressreader.android.core.pagedata;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class PageLabelListType extends TypeToken<ArrayList<ArticleBounds>>
{

}
