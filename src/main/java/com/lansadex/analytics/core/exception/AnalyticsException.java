package com.lansadex.analytics.core.exception;

/**
 * Checked exception for query and security failures.
 */
public class AnalyticsException extends Exception {

    public AnalyticsException(String msg) {
        super(msg);
    }

    public AnalyticsException(String msg, Throwable t) {
        super(msg, t);
    }
}
