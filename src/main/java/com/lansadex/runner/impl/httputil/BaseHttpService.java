/*
 * Builds PTUrl objects from either a full URL string or a base plus relative path. When parsing
 * fails, it logs a warning and returns null instead of throwing, so callers must check for null.
 */
package com.lansadex.runner.impl.httputil;

import HTTPClient.ParseException;

import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.impl.javautillogging.JavaUtilLoggingService;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpService;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKUrl;

public class BaseHttpService implements IOKHttpService {

	/**
	 * Created per instance in the constructor, under the HTTP logging component and the runtime
	 * class, so subclasses log under their own class.
	 */
	protected Logger m_logger;
	
	public BaseHttpService() {
		JavaUtilLoggingService logSvc = new JavaUtilLoggingService();
		m_logger = logSvc.GetJavaUtilLogger(AppLoggingComponent.LOGGER_HTTP, this.getClass());
	}
	
	public IOKUrl CreateUrl(String url) {
		
		try {
			return new PTUrl(url);
		} catch (ParseException e) {
			this.m_logger.log(Level.WARNING, "Error creating URL from " + url, e);
			return null;
		}
	}

	public IOKUrl CreateUrl(String strBasePath, String strRelativePath) {
		
		try {
			// Combining the base and relative path is left entirely to PTUrl.
			return new PTUrl(strBasePath, strRelativePath);
		} catch (ParseException e) {
			this.m_logger.log(Level.WARNING, "Error creating URL from " + strBasePath + "," + strRelativePath, e);
			return null;
		}
	}

}
