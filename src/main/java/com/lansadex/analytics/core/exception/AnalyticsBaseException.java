package com.lansadex.analytics.core.exception;

/**
 * Checked base exception of the analytics library carrying an optional error code (-1 when none).
 */
public class AnalyticsBaseException extends Exception {

    private final int errorCode;

    public AnalyticsBaseException(String msg) {
        this(-1, msg);
    }

    public AnalyticsBaseException(Throwable t) {
        this(-1, t);
    }

    public AnalyticsBaseException(int code, String msg) {
        super(msg);
        errorCode = code;
    }

    public AnalyticsBaseException(int code, Throwable t) {
        super(t);
        errorCode = code;
    }

    public AnalyticsBaseException(int code, Throwable t, String msg) {
        super(msg, t);
        errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
