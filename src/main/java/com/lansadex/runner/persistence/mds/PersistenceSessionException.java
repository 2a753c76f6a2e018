/*
 * Checked exception thrown when a transaction call comes out of order or a metadata object cannot
 * be obtained.
 */
package com.lansadex.runner.persistence.mds;

public class PersistenceSessionException extends Exception
{

  public PersistenceSessionException() {
  }

  public PersistenceSessionException(Exception e) {
    super(e);
  }

  public PersistenceSessionException(String msg) {
    super(msg);
  }

  public PersistenceSessionException(String msg, Exception e) {
    super(msg, e);
  }
}
