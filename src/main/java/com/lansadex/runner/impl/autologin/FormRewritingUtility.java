/*
 * Rewrites a login page's HTML so that every form action and every script assignment to an action
 * property points at a given URL, with the original target carried, URL-encoded, in an actionURL
 * query parameter. The work runs as two passes over strings: the first rewrites form tag action
 * attributes, and its output is the input of the second, which rewrites script assignments of the
 * form .action = ...; each value has its quotes stripped by removeQuotes before it is encoded.
 * Each pass copies the text between matches unchanged and splices in the replacement.
 */
package com.lansadex.runner.impl.autologin;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class to rewrite the form action of a login page.
 *
 */
public class FormRewritingUtility {
	/**
     * Parse the form action-URLs and
     * <li>extract them from the HTML & encode it </li>
     * <li>package result as a query parameter to
     * point at the new action URL which can use the result query to do login</li>
     * @param strLoginFormDocument HTML of the login page
     * @param newActionURL URL the form actions are rewritten to
     * @return HTML of the login page, with proxyfied action-URL
	 * @throws UnsupportedEncodingException 
     */
    public static String rewriteLoginFormAction(String strLoginFormDocument, String newActionURL) throws UnsupportedEncodingException
	{
	    String strFixedDocument = "";
        int iSegmentStart = 0;
        // Group 1 is the attribute value up to the first whitespace or closing angle bracket, so
        // the quotes around it are part of the match and are replaced along with it; for <form
        // method=post action="/login.do"> it is "/login.do" with its quotes.
        Pattern formptrn = Pattern.compile("<form.*?\\s+action\\s*=\\s*(.*?)[\\s>]", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
        Matcher mchr = formptrn.matcher(strLoginFormDocument);
            
        while(mchr.find())
        {
            String actionURL = null;
                
            if (mchr.groupCount() > 0) {
                actionURL = mchr.group(1);
                // Quotes are removed before encoding, so the example becomes %2Flogin.do and the
                // tag reads action=NEW?actionURL=%2Flogin.do, where NEW is newActionURL; UTF-8 is
                // a charset every Java platform must support.
                actionURL = URLEncoder.encode(removeQuotes(actionURL), "UTF-8");
            }
            
            // keep the text in the page, we don't care about that
            strFixedDocument += strLoginFormDocument.substring(iSegmentStart, mchr.start(1));
            // rewrite the action-url to point to the new action URL
            strFixedDocument += newActionURL + "?actionURL=" + actionURL;
            // move the current position forward, as we have processed the document until this point
            iSegmentStart = mchr.end(1);
        }
        
        // Copies the text after the last match, or the whole page when no form tag matched, and
        // makes the result the input of the script pass.
        strFixedDocument += strLoginFormDocument.substring(iSegmentStart);
        strLoginFormDocument = strFixedDocument;
        strFixedDocument = "";
        
        // now the second part: handle the JavaScript form.action manipulations
        Pattern domformptrn = Pattern.compile("\\.action\\s*=\\s*(.*?);", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);

        Matcher domMchr = domformptrn.matcher(strLoginFormDocument);
        iSegmentStart = 0;
        while(domMchr.find()) {               
            boolean isActionFragAnUrl = true;
            String actionFragment = "";
            
            if (domMchr.groupCount() > 0) {
                actionFragment = domMchr.group(1);
                
                // the action performs some kind of manipulation, e.g. encryptAction(...)
                try {
					// A value wrapped in one pair of parentheses, such as (url), is unwrapped
					// before the URL check.
					if (actionFragment.startsWith("(") && actionFragment.endsWith(")")) {
					    actionFragment = actionFragment.substring(1, actionFragment.length()-1);
					}
					new URL(actionFragment);
                } catch (MalformedURLException ex) {
                    // a quoted string literal is still treated as a URL, e.g.
                    // objForm.action='/login'
                    if (!actionFragment.matches("\\s*['\"][^'\"]*['\"]\\s*")) {
                        isActionFragAnUrl = false;
                    }
                }
                
                // if we need to manipulate the string and add it to the JavaScript
                if (isActionFragAnUrl)
                    actionFragment = URLEncoder.encode(removeQuotes(actionFragment), "UTF-8");
            }
            
            strFixedDocument += strLoginFormDocument.substring(iSegmentStart, domMchr.start(1));
            
            if (isActionFragAnUrl) {
                // A literal such as '/login' ends up as 'NEW?actionURL=%2Flogin', quoted again
                // with single quotes.
                strFixedDocument += "'" + newActionURL + "?actionURL=" + actionFragment + "'";
                iSegmentStart = domMchr.end(1);
            } else if (!actionFragment.equals("")) {
                // Anything else is kept as script code after a quoted prefix, so f.action =
                // encryptAction(u); becomes f.action = 'NEW?actionURL=' +encryptAction(u); with
                // the semicolon kept after it.
                strFixedDocument += "'" + newActionURL + "?actionURL=' +" + actionFragment;
                iSegmentStart = domMchr.end(1);
            }
        }
        
        // append the rest of the document
        strFixedDocument += strLoginFormDocument.substring(iSegmentStart);
		return strFixedDocument;
	}
	
	/**
	 * Removes every single and double quote anywhere in the string, not only at its ends, so "a'b"
	 * becomes ab.
	 */
	private static String removeQuotes(String string) {
		String patternStr = "[\"']";
		String replaceStr = "";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(string);
		return matcher.replaceAll(replaceStr);
	}
}
