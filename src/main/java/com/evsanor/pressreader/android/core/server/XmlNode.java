/*
 * Holds an XML element as a mutable tree and converts between that tree and text. parse drives an
 * XmlPullParser: the first start tag fills this node, each nested start tag appends a new child,
 * and each end tag moves back to the parent. Lookups go through childIndex, which parse fills with
 * the position of the first child for each tag name. toString writes the tree back out through
 * Android's XmlSerializer, recursing down from this node.
 */
package com.evsanor.pressreader.android.core.server;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public final class XmlNode {
	public String tagName = "";
	public String text = "";
	private boolean leaf = true;
	private XmlNode parent = null;
	private HashMap<String, String> attributes = new HashMap<String, String>();
	public ArrayList<XmlNode> children = new ArrayList<XmlNode>();
	/**
	 * Maps a tag name to the index of its first child in children. Only parse fills it, so
	 * getChild and hasChild do not find children added straight to the public list.
	 */
	private HashMap<String, Integer> childIndex = new HashMap<String, Integer>();

	public XmlNode() {

	}

	public XmlNode(File xmlFile) {
		this();

		this.parseFile(xmlFile);
	}

	/**
	 * The stream is closed when parse(Reader) closes the reader wrapped around it; a missing file
	 * just leaves this node empty.
	 */
	private boolean parseFile(File xmlFile) {
		try {
			FileInputStream fis = new FileInputStream(xmlFile);

			return this.parse(fis);
		} catch (FileNotFoundException e) {
			return false;
		}
	}

	public final boolean parse(InputStream is) {
		// Decodes with the platform default charset.
		return parse(new InputStreamReader(is));
	}

	public final boolean parse(Reader reader) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// Tag and attribute names are then local names, without any namespace prefix.
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			try {
				xpp.setInput(reader);
				int eventType = xpp.getEventType();

				boolean root = true;
				XmlNode current = this;
				while (eventType != XmlPullParser.END_DOCUMENT) {

					if (current != null) {
						if (eventType == XmlPullParser.START_TAG) {
							XmlNode child;
							if (root) {
								child = this;
							} else {
								child = new XmlNode();
							}
							child.tagName = xpp.getName();
							if (!root) {
								child.parent = current;
								current.children.add(child);
								current.leaf = false;
								// index adding
								if (!current.childIndex.containsKey(child.tagName)) {
									current.childIndex.put(child.tagName, current.children.size() - 1);
								}

							}
							root = false;
							current = child;

							// add the attributes
							for (int i = 0; i < xpp.getAttributeCount(); i++) {
								String key = xpp.getAttributeName(i);
								String value = xpp.getAttributeValue(i);
								child.attributes.put(key, value);
							}
						}

						// Set the text of current xml node
						if (eventType == XmlPullParser.TEXT) {
							// Each text event overwrites the last one, so with mixed content or
							// whitespace between children a node keeps only its final text chunk.
							current.text = xpp.getText();
						}
						// Goto the parent node when the node definition ends
						if (eventType == XmlPullParser.END_TAG) {
							current = current.parent;
						}
						eventType = xpp.next();
					}
				} // end while
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			// Any failure returns false and leaves whatever part of the tree was already built.
			return false;
		}
		return true;

	}

	private boolean write(XmlSerializer serializer) {

		try {

			serializer.startTag("", this.tagName);
			for (String key : this.attributes.keySet()) {
				serializer.attribute("", key, this.attributes.get(key));
			}

			for (XmlNode child : this.children) {
				child.write(serializer);
			}

			if (this.children.size() == 0)
				serializer.text(this.text);

			serializer.endTag("", this.tagName);

			if (this.parent == null) {
				serializer.endDocument();
			}

		} catch (Exception e) {
			return false;
		}

		return true;
	}

	@Override
	public final String toString() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
		} catch (Exception e) {
			return "";
		}
		if (this.write(serializer)) {
			return writer.toString();

		} else
			return "";
	}

	public final String getAttribute(String key) {
		return this.attributes.get(key);
	}

	public final XmlNode getChild(String key) {
		if (this.childIndex.containsKey(key)) {
			int idx = this.childIndex.get(key);
			return this.children.get(idx);
		}

		// A missing tag gives a fresh empty node instead of null, so chained lookups such as
		// getChild("a").getChild("b") do not throw; hasChild tells absence apart.
		return new XmlNode();
	}

	public final boolean hasChild(String key) {
		if (this.childIndex.containsKey(key))
			return true;
		else
			return false;
	}

	public final void clear() {
		parent = null;
		attributes.clear();
		childIndex.clear();
		// Clears descendants recursively; tagName and text are kept.
		for (XmlNode child : children) {
			child.clear();
		}
		children.clear();
	}
}
