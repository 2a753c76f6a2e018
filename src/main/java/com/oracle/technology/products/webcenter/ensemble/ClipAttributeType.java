// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface ClipAttributeType {
    String getAttributename();
    void setAttributename(String value);
    String getAttributevalue();
    void setAttributevalue(String value);
}
