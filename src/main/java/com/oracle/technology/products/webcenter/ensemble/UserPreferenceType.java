// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface UserPreferenceType extends BasePreferenceType {
    String getUser();
    void setUser(String value);
}
