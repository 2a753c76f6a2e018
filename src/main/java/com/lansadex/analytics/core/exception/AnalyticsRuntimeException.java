package com.lansadex.analytics.core.exception;

/**
 * Unchecked failure of the analytics library (missing data source, unknown provider).
 */
public class AnalyticsRuntimeException extends RuntimeException {

    public AnalyticsRuntimeException(String msg) {
        super(msg);
    }

    public AnalyticsRuntimeException(String msg, Throwable t) {
        super(msg, t);
    }
}
