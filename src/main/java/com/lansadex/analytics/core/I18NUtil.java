/*
 * Looks up localized strings in a ResourceBundle for one key or a list of keys, falling back to
 * the key itself when the bundle has no entry for it.
 */
package com.lansadex.analytics.core;

import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * I18N utility functions
 *
 */
public class I18NUtil {

    /** use custom logger */
    public static final Log log = LogFactory.getLog(I18NUtil.class);


    /**
     *  get the local string for an english key
     * @param locale locale to load the local string for
     * @param resourceName resource file with the local strings
     * @param key an english key
     * @return the local string
     */
    public static String getI18NString(Locale locale, String resourceName, String key) {

        // getBundle sits outside the try, so a missing bundle throws MissingResourceException to
        // the caller; only a missing key is absorbed.
        ResourceBundle bundle = ResourceBundle.getBundle(resourceName, locale);

        // Starting from the key means a lookup miss returns the key, e.g. an absent Save yields
        // Save.
        String val = key;
        try {
            val = bundle.getString(key);
        } catch (MissingResourceException e) {
            log.fine("No string value found for key: " + key);
        }
        return val;
    }


    /**
     *  get the local strings for a list of english keys
     * @param locale locale to load the local strings for
     * @param resourceName resource file with the local strings
     * @param items list of english keys
     * @return list of local strings
     */
    public static List<String> getI18NList(Locale locale, String resourceName, List<?> items) {

        ResourceBundle bundle = ResourceBundle.getBundle(resourceName, locale);

        // The result has one entry per item, in the same order as items.
        List<String> i18nChoices = new ArrayList<String>();
        for (Iterator<?> i = items.iterator(); i.hasNext();) {

            /* a null item throws a NullPointerException here, so callers
             * should use empty strings instead of nulls
             */
            String key = i.next().toString();

            // Each item's toString is the key, so non-string items are looked up by their text
            // form, and misses fall back to that text as in getI18NString.
            String val = key;
            try {
                val = bundle.getString(key);
            } catch (MissingResourceException e) {
                log.fine("No string value found for key: " + key);
            }

            i18nChoices.add(val);
        }
        return i18nChoices;
    }

}
