package com.lansadex.analytics.core.exception;

/**
 * Thrown when the connected database product has no provider; unchecked because provider
 * detection declares only SQLException.
 */
public class UnsupportedDataBaseException extends AnalyticsRuntimeException {

    public UnsupportedDataBaseException(String msg) {
        super(msg);
    }
}
