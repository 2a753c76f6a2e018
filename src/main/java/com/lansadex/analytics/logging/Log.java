package com.lansadex.analytics.logging;

/**
 * Logger used throughout the analytics library; the level names are those of java.util.logging.
 */
public interface Log {
    void finest(String msg);
    void fine(String msg);
    boolean isFineEnabled();
    void info(String msg);
    void warning(String msg);
    void warning(String msg, Throwable t);
    void severe(String msg);
    void severe(String msg, Throwable t);
    void severe(Throwable t);
}
