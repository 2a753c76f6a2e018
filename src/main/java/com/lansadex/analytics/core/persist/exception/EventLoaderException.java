/*
 * Analytics exception whose three constructors always pass -1 first to AnalyticsBaseException;
 * when both are given, the cause goes before the message.
 */
package com.lansadex.analytics.core.persist.exception;

import com.lansadex.analytics.core.exception.AnalyticsBaseException;

public class EventLoaderException extends AnalyticsBaseException {

  public EventLoaderException(String msg) {
    super(-1, msg);
  }

  public EventLoaderException(String msg, Throwable t) {
    super(-1, t, msg);
  }

  public EventLoaderException(Throwable t) {
    super(-1, t);
  }
}
