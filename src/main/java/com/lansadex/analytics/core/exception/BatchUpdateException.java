package com.lansadex.analytics.core.exception;

/**
 * Thrown when a buffered batch of events cannot be saved.
 */
public class BatchUpdateException extends AnalyticsException {

    public BatchUpdateException(String msg, Throwable t) {
        super(msg, t);
    }
}
