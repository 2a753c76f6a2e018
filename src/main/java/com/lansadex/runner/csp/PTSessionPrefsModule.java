/*
 * Processing module 8, first in the pipeline. Session preferences are kept in the proxy HTTP
 * session (IIntermoduleData.getSessionPrefs) and passed to remote applications by the retriever
 * and the CSP processor, so no stage needs work here: every stage continues to the next module.
 */
package com.lansadex.runner.csp;

import com.lansadex.runner.impl.core.PTProcessingModule;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLoggingComponent;

public class PTSessionPrefsModule extends PTProcessingModule
{
	@Override
	public IAppLoggingComponent getLogComponent()
	{
		return AppLoggingComponent.LOGGER_CSP;
	}
}
