/*
 * Resolves a localized string from a key, a bundle name and an underscore-separated language code
 * by turning the code into a Locale and passing it to I18nHelper without a request.
 */
package com.lansadex.runner.i18n.javaprop;

import com.lansadex.runner.i18n.II18NServiceInternal;
import com.lansadex.runner.i18n.common.I18NService;

import java.util.Locale;

/**
 *  implementation of localization based on java property files/resource bundles
 * 
 * @remark threading: methods are thread safe
 * 
 */
public class JavaPropI18NService extends I18NService implements II18NServiceInternal
{

	@Override
	public String getString(Object key, String bundle, String language) {
		if (key==null || bundle==null)
			return null;
		
		Locale locale = null;
		if (language==null) {
			// Without a request below, a missing language cannot fall back to a request locale, so
			// English is used.
			locale = Locale.ENGLISH;
		} else {
			// "en_ca" gives Locale("en","ca") and "en" gives a language-only locale; four or more
			// parts match no branch, leaving locale null, so I18nHelper returns null.
			String[] languageParts = language.split("_");
			if (languageParts.length==1) {		// just language
				locale = new Locale(languageParts[0]);
			} else if (languageParts.length==2) {	// language and country
				locale = new Locale(languageParts[0], languageParts[1]);
			} else if (languageParts.length==3) {	// language, country and some variant
				locale = new Locale(languageParts[0], languageParts[1], languageParts[2]);
			}
		}
		
		return I18nHelper.getString(key.toString(), bundle, locale, null);
	}
}
