package com.lansadex.analytics.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hands out {@link Log} instances backed by java.util.logging, one logger per class name.
 */
public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        final Logger l = Logger.getLogger(clazz.getName());
        return new Log() {
            public void finest(String msg) { l.finest(msg); }
            public void fine(String msg) { l.fine(msg); }
            public boolean isFineEnabled() { return l.isLoggable(Level.FINE); }
            public void info(String msg) { l.info(msg); }
            public void warning(String msg) { l.warning(msg); }
            public void warning(String msg, Throwable t) { l.log(Level.WARNING, msg, t); }
            public void severe(String msg) { l.severe(msg); }
            public void severe(String msg, Throwable t) { l.log(Level.SEVERE, msg, t); }
            public void severe(Throwable t) { l.log(Level.SEVERE, String.valueOf(t), t); }
        };
    }
}
