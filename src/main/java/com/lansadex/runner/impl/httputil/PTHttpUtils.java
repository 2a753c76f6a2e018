/*
 * Static helpers for building form data and comparing hosts and URLs. AddHtmlFormArg appends one
 * name=value pair to a form body and can percent-escape every character that is not a letter or
 * digit. GetEffectiveHostName turns a domain into a lowercase, dot-prefixed form.
 * URLMatchesPattern tests a URL against a pattern that uses '*' wildcards.
 */
package com.lansadex.runner.impl.httputil;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPCharacterUtility;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openfoundation.util.XPStringUtility;

import java.nio.charset.StandardCharsets;

public class PTHttpUtils {
    public static XPStringBuilder AddHtmlFormArg(XPStringBuilder strbHtmlForm, String strVariableName, String strVariableValue, boolean bEncodeArguments)
    {
        // Encode the argument name and vlaue if requested
        String strName;
        String strValue;
        if (bEncodeArguments)
        {
            strName = EncodeArgument(strVariableName);
            strValue = EncodeArgument(strVariableValue);
        }
        else
        {
            strName = strVariableName;
            strValue = strVariableValue;
        }

        // Compose the name=value portion of the post data.
        String strArgument = strName + "=" + strValue;

        // Add the name/value to the form
        if (strbHtmlForm == null)
        {
            strbHtmlForm = new XPStringBuilder();
            strbHtmlForm.Append(strArgument);
        }
        else
        {
            strbHtmlForm.Append("&");
            strbHtmlForm.Append(strArgument);
        }

        return strbHtmlForm;
    }

    private static String EncodeArgument(String strArg)
    {
        int nArgLen = strArg.length();
        // Capacity reserves three characters per input character, room for a '%' and two more for
        // each escaped one; a null argument throws at length().
        XPStringBuilder strbEncodedArg = new XPStringBuilder(nArgLen * 3);

        // Process the string char by char
        for (int nIndex = 0; nIndex < nArgLen; nIndex++)
        {
            char chItem = strArg.charAt(nIndex);
            if (XPCharacterUtility.IsLetterOrDigit(chItem))
                strbEncodedArg.Append(chItem);
            else
            {
                // Each UTF-8 byte of the char (or surrogate pair) is escaped as '%' and two hex digits.
                int nEnd = nIndex + 1;
                if (Character.isHighSurrogate(chItem) && nEnd < nArgLen && Character.isLowSurrogate(strArg.charAt(nEnd)))
                    nEnd++;
                byte[] abBytes = strArg.substring(nIndex, nEnd).getBytes(StandardCharsets.UTF_8);
                nIndex = nEnd - 1;
                for (byte bItem : abBytes)
                {
                    strbEncodedArg.Append('%');
                    strbEncodedArg.Append(String.format("%02x", bItem & 0xFF));
                }
            }
        }

        return strbEncodedArg.ToString();
    }

    public static String GetEffectiveHostName(String strDomain)
    {
        strDomain = XPStringUtility.ToLowerCase(strDomain);
        // Examples: "Host" gives ".host.local", "a.b" gives ".a.b", and ".A.b" is returned
        // lowercased as ".a.b".
        if ((XPStringUtility.IndexOf(strDomain, '.')) == -1)
            return "." + strDomain + ".local";
        else if (XPStringUtility.CharAt(strDomain, 0) != '.')
            return "." + strDomain;
        else
            return strDomain;
    }

    /**
     * Checks if a URL matches a pattern.
     *
     * @param sURL
     * @param sPattern Pattern supports the asterisk, ('*') character as a wildcard; the URL matches
     *                 if every chunk between asterisks is found in it in the given order
     * @return true if URL matches its pattern
     */
    public static boolean URLMatchesPattern(String sURL, String sPattern)
    {
        XPArrayList asChunks = new XPArrayList();
        int nChar;

        // Gather URL chunks between asterisks
        while(-1 != (nChar = sPattern.indexOf('*')))
        {
            String sChunk = sPattern.substring(0, nChar);
            // Leading or adjacent asterisks produce empty chunks, which are skipped. A pattern
            // made only of asterisks, or an empty pattern, gives no chunks and matches every URL.
            if(null != sChunk && sChunk.length () > 0)
                asChunks.Add(sChunk);
            sPattern = sPattern.substring(nChar + 1);
        }

        // Include the remainder of the pattern string
        if(sPattern.length() > 0)
            asChunks.Add(sPattern);

        nChar = 0;

        // Check if each string chunk is present in the URL in proper order
        for(int lChunk = 0; lChunk < asChunks.GetSize(); lChunk++)
        {
            String sChunk = (String)asChunks.GetElement(lChunk);

            // Check is substring is present
            nChar = sURL.indexOf(sChunk, nChar);
            if(-1 == nChar)
                return false;
            else
                nChar += sChunk.length();
        }
        return true;
    }
}
