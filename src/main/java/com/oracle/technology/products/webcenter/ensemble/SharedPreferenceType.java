// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface SharedPreferenceType extends BasePreferenceType {
    String getContext();
    void setContext(String value);
    String getLibrary();
    void setLibrary(String value);
    String getPagelet();
    void setPagelet(String value);
}
