/*
 * Checked query failure built on AnalyticsException, carrying a message and optionally the causing
 * Throwable.
 */
package com.lansadex.analytics.query;

import com.lansadex.analytics.core.exception.AnalyticsException;

/**
 * Generic querying exception.
 * 
 *
 */
public class QueryException extends AnalyticsException {

  /**
   * 
   * Constructor
   * 
   * @param msg
   * @param t
   */
  public QueryException(final String msg, final Throwable t) {
    super(msg, t);
  }

  /**
   * 
   * Constructor
   * 
   * @param msg
   */
  public QueryException(final String msg) {
    super(msg);
  }
}
