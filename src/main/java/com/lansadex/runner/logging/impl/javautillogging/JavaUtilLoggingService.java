/*
 * Connects the application's logging interfaces to java.util.logging. GetLogger wraps each call in
 * a new JavaUtilLogger and, with caching on, gives it the cached Logger, while GetJavaUtilLogger
 * returns the raw Logger. Lookups use only the component name, so every class logged for under one
 * component shares one Logger. refreshConfig empties the static cache and sets each known
 * component's level from the shared settings.
 */
package com.lansadex.runner.logging.impl.javautillogging;

import com.lansadex.runner.config.EnsembleConfig;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.logging.IAppLoggingComponent;
import com.lansadex.runner.logging.IAppLoggingService;
import com.lansadex.runner.shared.SharedSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JavaUtilLoggingService implements IAppLoggingService {

    public JavaUtilLoggingService()
    {
    }
    
    @Override
    public IAppLogger GetLogger(IAppLoggingComponent loggingComponent, Class<? extends Object> classLoggingFor) {
        JavaUtilLogger toReturn = new JavaUtilLogger(loggingComponent,classLoggingFor);
        if (this.useCache()){
            Logger logger = this.cachedLogger(loggingComponent, classLoggingFor);
            if (logger != null)
            {
                toReturn.setLogger(logger);
            }
        }
        return toReturn;
    }

    @Override
    public Logger GetJavaUtilLogger(IAppLoggingComponent loggingComponent, Class<? extends Object> classLoggingFor) {
        // With caching on, cachedLogger creates the Logger on first use, so this path never
        // returns null.
        if (this.useCache()){
            return this.cachedLogger(loggingComponent, classLoggingFor);
        }
        return Logger.getLogger(loggingComponent.getComponentName());
    }

    @Override
    public void refreshConfig() {

        clearCache();
        // Setup Logger
        SharedSettings settings = EnsembleConfig.instance().getRawSettings();

        for (AppLoggingComponent comp : AppLoggingComponent.values()){
            // get logger
            Logger logger = Logger.getLogger(comp.getComponentName());
            // get global logger level
            Level plevel = Logger.getLogger(Logger.GLOBAL_LOGGER_NAME).getLevel();

            // read the log level setting
            String value = settings.getSetting(comp.getConfigName());
            // A missing or empty setting falls back to the global logger's level; if that level is
            // null, the component logger inherits from its parent.
            if (value == null || value.length() == 0){
                logger.setLevel(plevel);
                continue;
            }
            try {
                // Upper-casing makes level names case-insensitive, e.g. "fine" becomes Level.FINE;
                // an unrecognised value makes Level.parse throw, and the catch applies the global
                // level instead.
                Level level = Level.parse(value.toUpperCase());
                logger.setLevel(level);

            } catch (Exception e) {
                logger.setLevel(plevel);
            }
        }
    }

    protected boolean useCache = false;
    public void setUseCache(boolean setting)
    {
        this.useCache = setting;
    }

    public boolean useCache()
    {
        return this.useCache;
    }

    /**
     * Static, so every service instance shares one cache even though each keeps its own useCache
     * flag.
     */
    static final Map<String, Logger> cache = new HashMap<String, Logger>();

    public void clearCache()
    {
        try{
            synchronized(cache){
                cache.clear();
            }
        }
        catch(UnsupportedOperationException e)
        {
            // do nothing if the map cannot be cleared
        }
    }

    private Logger cachedLogger(IAppLoggingComponent loggingComponent, Class<? extends Object> classLoggingFor) {
        if (!this.useCache()) return null;
        // Lookup and insert run under one lock, so two threads that miss at the same time still
        // store a single entry per component name.
        synchronized(cache){
            Logger logger = cache.get(loggingComponent.getComponentName());
            if (logger == null){
                logger = Logger.getLogger(loggingComponent.getComponentName());
                cache.put(loggingComponent.getComponentName(), logger);
            }
            return logger;
        }
    }
}
