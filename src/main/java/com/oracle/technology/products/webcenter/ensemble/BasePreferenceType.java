// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface BasePreferenceType {
    String getName();
    void setName(String value);
    String getValue();
    void setValue(String value);
}
