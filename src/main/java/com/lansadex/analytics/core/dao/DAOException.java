package com.lansadex.analytics.core.dao;

/**
 * Checked failure of a data access object, usually wrapping an SQLException.
 */
public class DAOException extends Exception {

    public DAOException(Throwable t) {
        super(t);
    }

    public DAOException(String msg, Throwable t) {
        super(msg, t);
    }
}
