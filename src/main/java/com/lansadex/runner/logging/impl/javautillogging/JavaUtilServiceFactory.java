/*
 * Hands out a new JavaUtilLoggingService on every createLogService call, with caching off because
 * that is the service's default.
 */
package com.lansadex.runner.logging.impl.javautillogging;

import com.lansadex.runner.logging.IAppLoggingService;
import com.lansadex.runner.logging.IAppLoggingServiceFactory;

public class JavaUtilServiceFactory implements IAppLoggingServiceFactory {

    public JavaUtilServiceFactory() {
        
    }
    
    @Override
    public IAppLoggingService createLogService() {
        return new JavaUtilLoggingService();
    }

}
