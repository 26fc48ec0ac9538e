package org.obvaren.rencai.util;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

//XML解析工具类
public class XMLParser {
	// The body of a GET on url as UTF-8 text, or null when it can't be read.
	public String getXmlFromUrl(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			Log.e("XMLParser", "getXmlFromUrl: " + e);
			return null;
		}
	}

	// The parsed document; an empty one when xml is null or not well formed.
	public Document getDomElement(String xml) {
		DocumentBuilder builder;
		try {
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
		try {
			return builder.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			Log.e("XMLParser", "getDomElement: " + e);
			return builder.newDocument();
		}
	}

	// The text of the first element named tag inside item, "" when there is none.
	public String getValue(Element item, String tag) {
		NodeList n = item.getElementsByTagName(tag);
		return n.getLength() > 0 ? n.item(0).getTextContent() : "";
	}
}
