/*
 * Returns a new JavaPropI18NService on every call, so property-file localization is used wherever
 * this factory is configured.
 */
package com.lansadex.runner.i18n.javaprop;

import com.lansadex.runner.i18n.I18NServiceFactory;
import com.lansadex.runner.i18n.II18NService;

public class JavaPropI18NServiceFactory implements I18NServiceFactory
{
    public II18NService createI18NService()
    {
        return new JavaPropI18NService();
    }
}
