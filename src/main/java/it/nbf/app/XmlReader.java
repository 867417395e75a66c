/*
 * Holds no state. parse builds a DOM Document from a stream using a default
 * DocumentBuilderFactory, and getValue reads one element's text, so one instance can serve any
 * number of calls.
 */
package it.nbf.app;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the server's XML replies: parses a stream into a Document and returns the text of the
 * first element with a given tag below another one, or "" when there is none.
 */
public class XmlReader {

	public Document parse(InputStream in) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
	}

	public String getValue(Element parent, String tag) {
		// getElementsByTagName searches all descendants in document order, not only direct
		// children. A deeper element with the same tag is returned if it comes first.
		NodeList nodes = parent.getElementsByTagName(tag);
		if (nodes.getLength() == 0) {
			return "";
		}
		return nodes.item(0).getTextContent();
	}
}
