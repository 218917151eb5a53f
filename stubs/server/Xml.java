// Part of the servers' stand-in (see StubServer): small helpers to read the app's XML requests and
// write the answers (compact, no whitespace between tags, since the app's XmlNode keeps the last
// text it meets as an element's text).
package server;

import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Builds compact XML in one StringBuilder through chained calls, escaping text and attribute
 * values, while raw appends its text unescaped. Attribute pairs with a null value are dropped. The
 * static readers parse UTF-8 text and return the first matching descendant at any depth, or null.
 */
final class Xml {
    private final StringBuilder out = new StringBuilder();

    private Xml() {
    }

    static Xml create() {
        return new Xml();
    }

    /** An element with text. */
    Xml el(String tag, Object text) {
        out.append('<').append(tag).append('>').append(escape(text == null ? "" : String.valueOf(text))).append("</").append(tag).append('>');
        return this;
    }

    /** An opening tag with attributes given as name, value pairs (null values are left out). */
    Xml open(String tag, Object... attrs) {
        out.append('<').append(tag);
        attributes(attrs);
        out.append('>');
        return this;
    }

    Xml close(String tag) {
        out.append("</").append(tag).append('>');
        return this;
    }

    /** An empty element with attributes. */
    Xml empty(String tag, Object... attrs) {
        out.append('<').append(tag);
        attributes(attrs);
        out.append("/>");
        return this;
    }

    Xml raw(String xml) {
        out.append(xml);
        return this;
    }

    private void attributes(Object[] attrs) {
        for (int i = 0; i + 1 < attrs.length; i += 2) {
            if (attrs[i + 1] != null) {
                out.append(' ').append(attrs[i]).append("=\"").append(escape(String.valueOf(attrs[i + 1]))).append('"');
            }
        }
    }

    @Override
    public String toString() {
        return out.toString();
    }

    static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    static Element parse(String text) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes("UTF-8"))).getDocumentElement();
    }

    /** The text of the first descendant with this tag, or null. */
    static String text(Element parent, String tag) {
        if (parent == null) {
            return null;
        }
        org.w3c.dom.NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }

    static Element child(Element parent, String tag) {
        if (parent == null) {
            return null;
        }
        org.w3c.dom.NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }
}
