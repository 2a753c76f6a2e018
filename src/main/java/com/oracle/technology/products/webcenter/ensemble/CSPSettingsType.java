// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface CSPSettingsType {
    boolean isLogintoken();
    void setLogintoken(boolean value);
}
