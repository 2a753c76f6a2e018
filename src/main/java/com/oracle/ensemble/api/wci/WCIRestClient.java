/*
 * Looks up a user's numeric id by name through the inherited REST helpers. getUser formats the
 * name into GET_USER and builds the URL with constructRestUrl. It then fetches the response body
 * as a plain string and takes the digits inside the userid element with a regular expression. The
 * User it returns always has an empty name.
 */
package com.oracle.ensemble.api.wci;

import com.oracle.ensemble.api.RestAPIClient;
import com.oracle.ensemble.api.RestAPIConnection;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class WCIRestClient extends RestAPIClient {
    /**
     * MessageFormat puts the user name in place of {0}.
     */
    public static final String GET_USER = "portal/server.pt?space=ldaplookup&control=getid&name={0}";
    private static final String ELEM_USER_ID = "userid";
    private static final String XML_OBR = "<";
    private static final String XML_CBR = ">";
    private static final String XML_SLH = "/";
    private static final String XML_OBRSLH = "</";
    /**
     * Group 1 captures decimal digits only, so a match always parses as an int unless it has more
     * digits than an int holds. In that case Integer.parseInt throws NumberFormatException.
     */
    public static final Pattern USER_ID_PATTERN = Pattern.compile("<userid>([0-9]+)</userid>");

    public WCIRestClient(RestAPIConnection connInfo) {
        super(connInfo);
    }

    public User[] getAllUsers() throws IOException, ParserConfigurationException, SAXException {
        return null;
    }

    public User getUser(String name) throws MalformedURLException, IOException, ParserConfigurationException, SAXException {
        String suffix = MessageFormat.format(GET_USER, URLEncoder.encode(name, "UTF-8"));
        URL url = constructRestUrl(suffix);
        // The whole body is kept as text; no XML parsing takes place on this path.
        String responseBody = getResponseAsString(url);
        return getUserInfo(responseBody);
    }

    private User[] getUsers(Document doc) {
        ArrayList<User> userList = new ArrayList<>();
        User[] userArray = userList.toArray(new User[0]);
        Arrays.sort(userArray);
        return userArray;
    }

    private User getUserInfo(Element resourceElem) {
        String strUserID = getUniqueChildText(resourceElem, ELEM_USER_ID);
        int userID = Integer.parseInt(strUserID);
        return new User("", userID);
    }

    private User getUserInfo(String responseBody) {
        // Stays -1 when the pattern finds no userid element, so a caller sees -1 for an unknown
        // user.
        int userID = -1;
        // The argument 1 selects the regex group holding the digits.
        String strUserID = ExtractStringBasedOnRegEx(responseBody, USER_ID_PATTERN, 1);
        if (null != strUserID) {
            userID = Integer.parseInt(strUserID);
        }
        return new User("", userID);
    }
}
