// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface PrefEditorType {
    String getAdmin();
    void setAdmin(String value);
    String getCommunity();
    void setCommunity(String value);
    String getPagelet();
    void setPagelet(String value);
}
