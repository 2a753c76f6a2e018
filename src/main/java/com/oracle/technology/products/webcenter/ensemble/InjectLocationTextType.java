// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface InjectLocationTextType {
    String getValue();
    void setValue(String value);
    boolean isIgnorecase();
    void setIgnorecase(boolean value);
    boolean isEnclosingtag();
    void setEnclosingtag(boolean value);
}
