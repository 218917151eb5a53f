/*
 * Replaces the five XML special characters one by one and copies every other character unchanged.
 */
package com.evsanor.pressreader.android.core;

/**
 * Escapes text for use as XML element text or attribute value in the request envelopes.
 */
public final class XmlEscaper {

    private XmlEscaper() {
    }

    public static String escape(String text) {
        // Null yields an empty string rather than failing.
        if (text == null)
            return "";
        // Sixteen spare characters leave room for a few entities, and the builder grows if more
        // are needed. For example, a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;.
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                // The ampersand is escaped too, so text that is already escaped gets escaped
                // again: &amp; becomes &amp;amp;.
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
