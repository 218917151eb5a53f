/*
 * Describes a labelled overlay on a page: text, font, border and fill colours, and rectangles in
 * page coordinates. It can draw itself onto a canvas. LabelBuilder wires SAX listeners so that
 * Page, Expunge and Rect elements produce labels, and SaveEndListener writes them to ExpungeDb
 * when the root element ends. loadLabels reads them back from that database and decodes the
 * rectangles from a JSON column.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.sax.Element;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import com.google.gson.Gson;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.database.ExpungeDb;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class PageLabel
{
	public enum BorderStyle
	{
		None,
		Solid
	}

	public enum BorderThickness
	{
		Thin,
		Medium,
		Thick
	}

	/**
	 * Download id of the library item, taken from the parser's library item or the
	 * my_library_item_id column.
	 */
	public long		itemId;
	public int		pageNumber;

	public String	label;
	public int		labelOrientation;
	public String	fontName;
	public int		fontSize;
	/**
	 * ARGB colour ints; values parsed from XML have their alpha forced to opaque.
	 */
	public int		fontColor;
	public BorderStyle	borderStyle;
	public BorderThickness borderThickness;
	public int		borderColor;
	public int		fillColor;
	/**
	 * Starts empty so that Rect elements can be appended. loadLabels replaces it with the decoded
	 * list, or leaves it empty when decoding throws.
	 */
	public List<ArticleBounds> rects = new ArrayList<ArticleBounds>();

	public final void draw(Canvas canvas, float offsetX, float offsetY,
			float scale)
	{
		Paint fp = new Paint();
		fp.setStyle(Paint.Style.FILL);
		fp.setColor(fillColor);

		Paint fbp = new Paint();
		fbp.setStyle(Paint.Style.FILL);
		fbp.setColor(borderColor);

		TextPaint fontP = new TextPaint();
		fontP.setColor(fontColor);
		// fontSize is scaled with the page, divided by ScreenUtils.density, then converted from sp
		// using the display metrics. For example, fontSize 12 at scale 2 with density 2 passes 12
		// sp.
		fontP.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				(float) this.fontSize * scale
						/ ScreenUtils.density,
				PressReaderApplication.instance.getResources()
						.getDisplayMetrics()));

		fontP.setAntiAlias(true);
		// Draw it
		for (ArticleBounds rect : rects)
		{
			// Canvas bounds, used to skip rectangles that lie entirely off the canvas.
			RectF tile = new RectF(0F, 0F, canvas.getWidth(),
					canvas.getHeight());
			// Maps page coordinates to canvas coordinates. For example, left 10, width 50, scale 2
			// and offsetX 5 give a horizontal span from 25 to 125.
			RectF r = new RectF(rect.left * scale + offsetX, rect.top * scale
					+ offsetY, (rect.left + rect.width) * scale + offsetX,
					(rect.top + rect.height) * scale + offsetY);
			if (RectF.intersects(r, tile))
			{
				if (borderStyle == BorderStyle.Solid)
				{
					// A solid border is a full rectangle in the border colour; the fill is then
					// drawn inset over it, leaving a visible frame.
					canvas.drawRect(r, fbp);
					// The inset is in page units (Thin 1, Medium 2, Thick 3) and is scaled with
					// the rectangle, so Thick at scale 2 leaves a 6-pixel frame.
					int multiplier = borderThickness.ordinal() + 1;
					r.set((rect.left + multiplier) * scale + offsetX,
							(rect.top + multiplier) * scale + offsetY,
							(rect.left + rect.width - multiplier) * scale
									+ offsetX,
							(rect.top + rect.height - multiplier) * scale
									+ offsetY);
				}
				canvas.drawRect(r, fp);

				if (!TextUtils.isEmpty(label))
				{
					// Text wraps to the inset rectangle's width and is centred horizontally; it
					// starts at the rectangle's top.
					StaticLayout layout = new StaticLayout(
							label, fontP, (int) r.width(),
							Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F,
							false);
					// save and restore undo the translate, so later rectangles are drawn in plain
					// canvas coordinates.
					canvas.save();
					canvas.translate(r.left, r.top);
					layout.draw(canvas);
					canvas.restore();
				}
			}
		}
	}

	/**
	 * The two ValueHolders carry the current page number and current label between the listeners
	 * of nested elements, which share no other state.
	 */
	public final static class LabelBuilder
	{
		List<PageLabel> labels = new ArrayList<PageLabel>();

		public LabelBuilder(MyLibraryItem library, String namespace, Element root)
		{
			// Saving runs when the root element ends, after every label has been collected.
			root.setEndElementListener(new SaveEndListener(this, library));

			ValueHolder<Integer> pageNumber = new ValueHolder<Integer>();
			ValueHolder<PageLabel> currentLabel = new ValueHolder<PageLabel>();
			Element expunges = root.getChild(namespace, "Page");
			expunges.setStartElementListener(new PageNumberStartListener(this,
					pageNumber));
			Element expunge = expunges.getChild(namespace, "Expunge");
			expunge.setStartElementListener(new ExpungeStartListener(this,
					currentLabel, library, pageNumber));
			expunge.getChild(namespace, "Rect").setEndTextElementListener(
					new RectEndListener2(this, currentLabel));
		}
	}

	/**
	 * Returns null when the query gives no cursor; otherwise returns one label per row, which may
	 * be an empty list.
	 */
	public static List<PageLabel> loadLabels(Issue library)
	{
		Cursor c = ExpungeDb.queryExpunges(library.libraryItem);
		if (c == null)
		{
			return null;
		} else
		{
			Type type = new PageLabelListType().getType();
			List<PageLabel> labels = new ArrayList<PageLabel>();
			try
			{
				final int my_library_item_id;
				final int page_number;
				final int label;
				final int label_orientation;
				final int font_name;
				final int font_size;
				final int font_color;
				final int border_style;
				final int border_thickness;
				final int border_color;
				final int fill_color;
				final int rects;

				// Column indexes are looked up once, before the loop; getColumnIndex returns -1
				// for an absent column.
				my_library_item_id = c.getColumnIndex("my_library_item_id");
				page_number = c.getColumnIndex("page_number");
				label = c.getColumnIndex("label");
				label_orientation = c.getColumnIndex("label_orientation");
				font_name = c.getColumnIndex("font_name");
				font_size = c.getColumnIndex("font_size");
				font_color = c.getColumnIndex("font_color");
				border_style = c.getColumnIndex("border_style");
				border_thickness = c.getColumnIndex("border_thickness");
				border_color = c.getColumnIndex("border_color");
				fill_color = c.getColumnIndex("fill_color");
				rects = c.getColumnIndex("rects");

				while (c.moveToNext())
				{
					PageLabel pl = new PageLabel();
					pl.itemId = c.getLong(my_library_item_id);
					pl.pageNumber = c.getInt(page_number);
					pl.label = c.getString(label);
					pl.labelOrientation = c.getInt(label_orientation);
					pl.fontName = c.getString(font_name);
					pl.fontSize = c.getInt(font_size);
					pl.fontColor = c.getInt(font_color);
					// Enum columns hold ordinals, so 1 maps to Solid and 2 maps to Thick; an
					// out-of-range value throws ArrayIndexOutOfBoundsException.
					pl.borderStyle = BorderStyle.values()[c.getInt(border_style)];
					pl.borderThickness = BorderThickness.values()[c.getInt(border_thickness)];
					pl.borderColor = c.getInt(border_color);
					pl.fillColor = c.getInt(fill_color);
					// Malformed rects JSON is logged, and the label keeps its empty rectangle list
					// instead of failing the whole load.
					try
					{
						pl.rects = new Gson().fromJson(c.getString(rects),
								type);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					labels.add(pl);
				}
			} finally
			{
				// Runs even if reading a row throws, so the cursor is always closed.
				c.close();
			}
			return labels;
		}
	}
}
