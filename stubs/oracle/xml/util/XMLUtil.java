// Stand-in for the vendor's XML parser utilities (not served by any registry): only the members this program calls.
package oracle.xml.util;

import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.DOMException;

public class XMLUtil {
    /** Throws INVALID_CHARACTER_ERR unless the string is an XML name; the JDK's DOM does the check. */
    public static void validateName(String name) throws DOMException {
        try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement(name);
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** XML 1.0 NameChar. */
    public static boolean isNmtokenChar(char c) {
        return Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_' || c == ':' || c == '\u00B7'
                || Character.getType(c) == Character.COMBINING_SPACING_MARK || Character.getType(c) == Character.NON_SPACING_MARK
                || Character.getType(c) == Character.ENCLOSING_MARK || Character.getType(c) == Character.MODIFIER_LETTER;
    }
}
