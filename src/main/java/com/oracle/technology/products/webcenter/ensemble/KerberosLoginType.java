// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface KerberosLoginType {
    BasicFieldSourceType getUsername();
    void setUsername(BasicFieldSourceType value);
    BasicFieldSourceType getPassword();
    void setPassword(BasicFieldSourceType value);
    String getSpn();
    void setSpn(String value);
}
