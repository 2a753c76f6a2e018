/*
 * Builds IAppLoggingService instances through its single createLogService method.
 */
package com.lansadex.runner.logging;

public interface IAppLoggingServiceFactory {
	public IAppLoggingService createLogService();
}
