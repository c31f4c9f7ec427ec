/*
 * Parses a reply string into a DOM once in the constructor, which throws on malformed XML.
 * Afterwards it looks up element text by tag name.
 */
package com.brinetor.mobilewlan.util;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 解析门户返回的 XML 报文
 */
public class ReplyReader {

	private final Document doc;

	public ReplyReader(String replyText) throws SAXException, ParserConfigurationException, IOException {
		doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(replyText)));
	}

	/**
	 * 第一个同名元素的文本，没有时返回 null
	 */
	public String getFriestTagValue(String tagName) {
		NodeList list = doc.getElementsByTagName(tagName);
		// Takes the first match in document order; getTextContent joins the text of all
		// descendants, e.g. <a>1<b>2</b></a> gives "12".
		return list.getLength() == 0 ? null : list.item(0).getTextContent();
	}
}
