/*
 * Subtype of EventRegistrationException, so handlers for that type also catch it; both
 * constructors forward unchanged to the parent.
 */
package com.lansadex.analytics.core.persist.exception;

/**
 * Thrown when a duplicate dimension is registered
 */
public class DuplicateDimensionException extends EventRegistrationException {

  public DuplicateDimensionException(String msg, Throwable t) {
    super(msg, t);
  }

  public DuplicateDimensionException(String msg) {
    super(msg);
  }
}
