/*
 * Parses each Rect element's text and appends the result to the label currently in the shared
 * holder, which ExpungeStartListener set at the enclosing Expunge start.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class RectEndListener2 implements EndTextElementListener
{
	final PageLabel.LabelBuilder labelBuilder;
	final ValueHolder holder;

	RectEndListener2(PageLabel.LabelBuilder labelBuilder, ValueHolder holder)
	{
		this.labelBuilder = labelBuilder;
		this.holder = holder;
	}

	@Override
	public void end(String body)
	{
		((PageLabel) holder.value).rects.add(ArticleBounds.parse(body));
	}
}
