// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): builds a (non-table) XML document.
package com.appresso.ds.common.xmlfw.xml;

import org.xml.sax.SAXException;

public interface XmlBuilder {

    void startDocument() throws SAXException;

    void startElement(String name) throws SAXException;

    void cdata(String text) throws SAXException;

    void endElement(String name) throws SAXException;

    void endDocument() throws SAXException;

    /** The document (a String holding the XML). */
    Object getResult();
}
