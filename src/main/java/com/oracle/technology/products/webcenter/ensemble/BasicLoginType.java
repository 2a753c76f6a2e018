// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface BasicLoginType {
    BasicFieldSourceType getUsername();
    void setUsername(BasicFieldSourceType value);
    BasicFieldSourceType getPassword();
    void setPassword(BasicFieldSourceType value);
}
