/*
 * In-memory value object for a shared preference, which setPreference copies into the stored
 * document; it holds context, library and pagelet without checks, so any of them may be null.
 */
package com.lansadex.runner.persistence.mds;

import com.oracle.technology.products.webcenter.ensemble.SharedPreferenceType;

public class SharedPreference extends BasePreference implements SharedPreferenceType {

  protected String m_context;
  protected String m_library;
  protected String m_pagelet;

  @Override
  public String getContext() {
    return m_context;
  }
  @Override
  public String getPagelet() {
    return m_pagelet;
  }
  @Override
  public void setContext(String value) {
    m_context = value;
  }
  @Override
  public void setPagelet(String value) {
    m_pagelet = value;
  }
  @Override
  public void setLibrary(String value) {
    m_library = value;
  }
  @Override
  public String getLibrary() {
    return m_library;
  }
}
