/*
 * Gives subclasses a protected logger, looked up either from a logging component's name or from a
 * plain logger name.
 */
package com.lansadex.runner.logging;

import java.util.logging.Logger;

public class EnsembleBaseObject {

    public EnsembleBaseObject(AppLoggingComponent ens) {
        logger = Logger.getLogger(ens.getComponentName());
    }
    
    public EnsembleBaseObject(String log){
	    logger = Logger.getLogger(log);
	    }

    protected Logger logger;    
}
