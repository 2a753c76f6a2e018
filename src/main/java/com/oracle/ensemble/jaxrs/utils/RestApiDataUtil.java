/*
 * Static helpers for REST payloads. getItems walks a DOM list document down to the child nodes of
 * its "items" element, and getTextNodeValue reads the value of a node's first child.
 * addInputParameter builds a body of the form name=value&name=value. The DOM lookups throw
 * RestApiDataUtilException when an expected element is absent.
 */
package com.oracle.ensemble.jaxrs.utils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RestApiDataUtil {

    /**
     * The document's first child is taken as the root, so a document with no children throws.
     */
    private static Node getRootNode(Document listDoc) throws RestApiDataUtilException {

        Node root = null;
        if ((root = listDoc.getFirstChild()) == null) {
            throw new RestApiDataUtilException("Root element of the list is absent");
        }
        return root;
    }

    public static NodeList getItems(Document listDoc) throws RestApiDataUtilException {

        Node root = getRootNode(listDoc);
        NodeList nodeList = root.getChildNodes();

        // Only direct children of the root are checked, and the first one named "items" wins; for
        // <list><items><a/><b/></items></list> the result holds a and b.
        for (int i = 0; i < nodeList.getLength(); i++) {

            Node childNode = nodeList.item(i);
            if ("items".equals(childNode.getNodeName())) {
                return childNode.getChildNodes();
            }
        }
        throw new RestApiDataUtilException("'items' element is missing");
    }

    public static void addInputParameter(StringBuilder postBody,String name, String value){

        // An ampersand goes before every pair but the first: adding "a","1" and then "b","2" gives
        // a=1&b=2, with values appended exactly as given.
        if (postBody.length() != 0) {
            postBody.append("&");
        }
        postBody.append(name).append("=").append(value);
    }

    public static String getTextNodeValue(Node node) {

        // A node with no children gives null; under DOM rules, a first child that is an element
        // also gives a null value.
        Node textNode = node.getFirstChild();
        if (textNode == null) {
            return null;
        }
        return textNode.getNodeValue();
    }
}
