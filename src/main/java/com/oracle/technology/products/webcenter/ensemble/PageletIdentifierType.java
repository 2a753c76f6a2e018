// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface PageletIdentifierType {
    String getLibrary();
    void setLibrary(String value);
    String getName();
    void setName(String value);
}
