/*
 * Base type for the duplicate-registration exceptions. The message-with-cause form passes -1 and
 * puts the cause before the message; the message-only form uses the parent's single-string
 * constructor.
 */
package com.lansadex.analytics.core.persist.exception;

import com.lansadex.analytics.core.exception.AnalyticsBaseException;

/**
 * Indicates a problem with an Event Registration occurred.
 */
public class EventRegistrationException extends AnalyticsBaseException {

  public EventRegistrationException(String msg, Throwable t) {
    super(-1, t, msg);
  }

  public EventRegistrationException(String msg) {
    super(msg);
  }
}
