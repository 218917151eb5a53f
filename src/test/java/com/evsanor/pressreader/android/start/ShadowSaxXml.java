/*
 * Replaces android.util.Xml's parse methods with the JDK's SAX parser, so app code that parses XML
 * runs under Robolectric. All three entry points turn their input into an InputSource and share
 * one private method that builds a namespace-aware reader and passes it the app's handler.
 */
package com.evsanor.pressreader.android.start;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * Robolectric has no native expat behind android.util.Xml.parse (UnsatisfiedLinkError in ExpatParser): here the
 * JDK's SAX parser does that job, with namespaces on as Android's reader has them.
 */
@Implements(Xml.class)
public class ShadowSaxXml {
    @Implementation
    protected static void parse(String xml, ContentHandler handler) throws Exception {
        parse(new InputSource(new StringReader(xml)), handler);
    }

    @Implementation
    protected static void parse(Reader in, ContentHandler handler) throws Exception {
        parse(new InputSource(in), handler);
    }

    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws Exception {
        InputSource source = new InputSource(in);
        // Xml.Encoding names use underscores, so UTF_8 becomes "UTF-8", the form InputSource
        // expects.
        source.setEncoding(encoding.name().replace('_', '-'));
        parse(source, handler);
    }

    private static void parse(InputSource source, ContentHandler handler) throws Exception {
        // Naming the JDK's bundled Xerces factory keeps any other SAXParserFactory on the test
        // classpath from being picked.
        SAXParserFactory factory = SAXParserFactory.newInstance("com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl", null);
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(source);
    }
}
