// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface CredVaultFieldType {
    String getValue();
    void setValue(String value);
    boolean isShared();
    void setShared(boolean value);
}
