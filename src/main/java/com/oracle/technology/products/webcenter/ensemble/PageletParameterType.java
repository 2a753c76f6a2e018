// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface PageletParameterType {
    String getName();
    void setName(String value);
    String getDatatype();
    void setDatatype(String value);
    String getTransport();
    void setTransport(String value);
    String getDescription();
    void setDescription(String value);
    boolean isRequired();
    void setRequired(boolean value);
}
