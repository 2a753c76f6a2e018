// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface FragmentType {
    String getType();
    void setType(String value);
    String getRegex();
    void setRegex(String value);
}
