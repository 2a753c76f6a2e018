/*
 * Subtype of EventRegistrationException, so handlers for that type also catch it; both
 * constructors forward unchanged.
 */
package com.lansadex.analytics.core.persist.exception;

/**
 * Thrown when a duplicate event gets registered
 */
public class DuplicateEventException extends EventRegistrationException {

  public DuplicateEventException(String msg, Throwable t) {
    super(msg, t);
  }

  public DuplicateEventException(String msg) {
    super(msg);
  }
}
