/*
 * Hands out loggers per component and class, either as IAppLogger or as a java.util.logging
 * Logger, and reloads its configuration.
 */
package com.lansadex.runner.logging;

import java.util.logging.Logger;

public interface IAppLoggingService {
	public IAppLogger GetLogger(IAppLoggingComponent iAppLoggingComponent, Class<? extends Object> clazz);
	public Logger GetJavaUtilLogger(IAppLoggingComponent iAppLoggingComponent, Class<? extends Object> clazz);
	public void refreshConfig();
}
