// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface FileType {
    String getPath();
    void setPath(String value);
    String getMimetype();
    void setMimetype(String value);
    String getMdsid();
    void setMdsid(String value);
}
