/*
 * Keeps name/value variables from the child elements of a document's <data> element in a map,
 * dropping any whose value is empty. The constructor reads them once. Both put and the live map
 * from getMap change them, and serialize replaces the <data> children with the current map.
 * readEmptyVariablesFile supplies a starting document from empty_variables.xml on the classpath.
 */
package com.lansadex.runner.shared;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Variables {
	private final Document doc;
	private final Map<String, String> byName = new HashMap<>();

	public Variables(Document doc) {
		this.doc = doc;
		deserialize();
	}

	public void put(String name, String value) {
		// Null or empty removes the entry, so put(name, "") deletes a variable instead of storing
		// a blank.
		if (value == null || value.isEmpty()) {
			byName.remove(name);
		} else {
			byName.put(name, value);
		}
	}

	private Element getDataNode() {
		Element root = doc.getDocumentElement();
		NodeList nodes = root.getElementsByTagNameNS(root.getNamespaceURI(),
				"data");
		for (int idx = 0; idx < nodes.getLength(); ++idx) {
			Node node = nodes.item(idx);
			if (node instanceof Element) {
				return (Element) node;
			}
		}
		throw new RuntimeException(
				"Cannot find the anyType holder element <data> element under <config>");
	}

	/**
	 * Parses the document on instantiation and extracts the variables.
	 */
	private void deserialize() {
		Element data = getDataNode();

		NodeList list = data.getChildNodes();
		for (int idx = 0; idx < list.getLength(); ++idx) {
			Node node = list.item(idx);
			if (node instanceof Element) {
				Element varElem = (Element) node;
				String name = varElem.getTagName();
				String value = varElem.getTextContent();
				// Elements without text therefore never enter the map.
				if (value == null) {
					value = "";
				}
				put(name, value);
			}
		}
	}

	public void serialize() {
		Element data = getDataNode();
		NodeList list = data.getChildNodes(); // remove all current data
		// The list is live; removing item 0 until it is empty clears every child.
		while (list.getLength() > 0) {
			Node node = list.item(0);
			data.removeChild(node);
		}

		// Elements are written in HashMap iteration order.
		for (String name : byName.keySet()) {

			String value = byName.get(name);
			Element var = doc.createElementNS(data.getNamespaceURI(), name);
			var.setTextContent(value);
			data.appendChild(var);

		}
	}

	public static Document readEmptyVariablesFile()
			throws ParserConfigurationException, SAXException, IOException {
		// Resolves beside SharedSettings, to com/lansadex/runner/shared/empty_variables.xml.
		String file = SharedSettings.class.getPackage().getName()
				.replace('.', '/') + "/empty_variables.xml";
		try (InputStream is = SharedSettings.class.getClassLoader()
				.getResourceAsStream(file)) {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			docBuilderFactory.setNamespaceAware(true);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			return docBuilder.parse(is);
		}
	}

	public Map<String,String> getMap() {
		// Returns the map itself, not a copy; changes made through it are what serialize writes.
		return byName;
	}
}
