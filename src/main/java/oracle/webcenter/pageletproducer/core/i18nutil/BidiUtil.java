/*
 * Tells whether a locale's language is written right to left by comparing its language code,
 * ignoring case, against a fixed list of codes; any other code gives false.
 */
package oracle.webcenter.pageletproducer.core.i18nutil;

import java.util.Locale;

public class BidiUtil {
    public static boolean isRightToLeft(Locale l) {
        // A null locale throws here. Old and new codes for the same language are both listed
        // because getLanguage may return either form.
        String lang = l.getLanguage();

        if (lang.equalsIgnoreCase("ar")) return true;
        if (lang.equalsIgnoreCase("fa")) return true;
        if (lang.equalsIgnoreCase("ur")) return true;
        if (lang.equalsIgnoreCase("ps")) return true;
        if (lang.equalsIgnoreCase("syr")) return true;
        if (lang.equalsIgnoreCase("dv")) return true;
        if (lang.equalsIgnoreCase("he")) return true;
        if (lang.equalsIgnoreCase("iw")) return true;
        if (lang.equalsIgnoreCase("yi")) return true;
        if (lang.equalsIgnoreCase("ji")) return true;

        return false;
    }
}
