/*
 * In-memory value object for a user preference, adding only the user field that lookupPref matches
 * on.
 */
package com.lansadex.runner.persistence.mds;

import com.oracle.technology.products.webcenter.ensemble.UserPreferenceType;

public class UserPreference extends BasePreference implements UserPreferenceType {

  protected String m_user;

  @Override
  public String getUser() {
    return m_user;
  }
  @Override
  public void setUser(String value) {
    m_user = value;
  }
}
