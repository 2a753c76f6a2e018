/*
 * Holds one credential string value and publishes the property names reserved for credentials;
 * RESERVED_KEYS holds only HTTP_PROXY_PASSWORD.
 */
package com.lansadex.runner.shared.credentials;

import java.util.ArrayList;
import java.util.List;

public class EnsembleCredential {

  public static String HTTP_PROXY_PASSWORD = "http_proxy_password";
  /**
   * Static fields are initialized in textual order, so HTTP_PROXY_PASSWORD must be declared above
   * this line; otherwise getReservedKeys would add null.
   */
  public static List<String> RESERVED_KEYS = EnsembleCredential.getReservedKeys();

  private static List<String> getReservedKeys() {
    ArrayList<String> list = new ArrayList<>();
    list.add(HTTP_PROXY_PASSWORD);
    return list;
  }

  public EnsembleCredential(String credentialValue) {
    this.credentialValue = credentialValue;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null) {
      return false;
    }
    if (!(other instanceof EnsembleCredential)) {
      return false;
    }
    EnsembleCredential o = (EnsembleCredential)other;
    // Compares the values null-safely: two null values are equal, and a non-null value uses
    // String.equals.
    return this.credentialValue == o.credentialValue || (this.credentialValue != null && this.credentialValue.equals(o.credentialValue));
  }

  @Override
  public int hashCode() {
    return this.credentialValue != null ? this.credentialValue.hashCode() : 0;
  }

  @Override
  public String toString() {
    // Returns the raw value itself, or null when it is unset.
    return this.credentialValue;
  }


  private String credentialValue;

  public String getCredentialValue() {
    return credentialValue;
  }

  public void setCredentialValue(String credentialValue) {
    this.credentialValue = credentialValue;
  }

}
