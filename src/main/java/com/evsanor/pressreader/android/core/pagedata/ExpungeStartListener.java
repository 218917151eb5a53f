/*
 * Builds a PageLabel from an Expunge element's attributes and tags it with the library item's
 * download id and the page number stored by PageNumberStartListener. It publishes the label
 * through the shared holder so RectEndListener2 can add rectangles to it. It then adds the label
 * to the builder's list.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import org.xml.sax.Attributes;

final class ExpungeStartListener implements StartElementListener
{
	final PageLabel.LabelBuilder labelBuilder;
	final ValueHolder holder;
	final MyLibraryItem library;
	final ValueHolder pageNumber;

	ExpungeStartListener(PageLabel.LabelBuilder labelBuilder,
			ValueHolder holder,
			MyLibraryItem library,
			ValueHolder pageNumber)
	{
		this.labelBuilder = labelBuilder;
		this.holder = holder;
		this.library = library;
		this.pageNumber = pageNumber;
	}

	@Override
	public void start(Attributes attributes)
	{
		PageLabel label = new PageLabel();
		holder.value = label;

		label.itemId = library.getDownloadId();
		// Unboxing throws NullPointerException if no enclosing Page element has stored a number
		// yet.
		label.pageNumber = (Integer) pageNumber.value;

		label.label = attributes.getValue("Label");
		// parseInt throws NumberFormatException on a missing or non-numeric value, which aborts
		// the whole parse.
		label.labelOrientation = Integer.parseInt(
				attributes.getValue("LabelOrientation")
				);
		label.fontName = attributes.getValue("FontName");
		label.fontSize = Integer.parseInt(
				attributes.getValue("FontSize")
				);
		// The OR forces the alpha byte to opaque, so 0xFF0000 becomes 0xFFFF0000 in Android's ARGB
		// int form.
		label.fontColor = Integer.parseInt(
				attributes.getValue("FontColor")
				)
				| 0xFF000000;
		// valueOf needs an exact, case-sensitive constant name such as Solid or Thin and throws
		// otherwise.
		label.borderStyle = PageLabel.BorderStyle.valueOf(
				attributes.getValue("BorderStyle")
				);
		label.borderThickness = PageLabel.BorderThickness.valueOf(
				attributes.getValue("BorderThickness")
				);
		label.borderColor = Integer.parseInt(
				attributes.getValue("BorderColor")
				)
				| 0xFF000000;
		label.fillColor = Integer.parseInt(
				attributes.getValue("FillColor")
				)
				| 0xFF000000;

		// The label is listed before its Rect children arrive; RectEndListener2 adds those to this
		// same object through the holder.
		labelBuilder.labels.add(label);
	}
}
