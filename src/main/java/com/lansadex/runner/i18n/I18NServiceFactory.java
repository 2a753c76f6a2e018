/*
 * Factory contract for the I18N module, producing the II18NService that hands out message sets.
 */
package com.lansadex.runner.i18n;

import com.lansadex.runner.factory.IRunnerModuleObjectFactory;

public interface I18NServiceFactory extends IRunnerModuleObjectFactory {
	/**
	 * Creates the primary Runner I18N service.
	 * 
	 * @return The I18N service object.
	 */
	II18NService createI18NService();
}
