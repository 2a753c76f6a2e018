// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface InjectLocationType {
    InjectLocationTextType getBefore();
    void setBefore(InjectLocationTextType value);
    InjectLocationTextType getAfter();
    void setAfter(InjectLocationTextType value);
    InjectLocationTextType getReplace();
    void setReplace(InjectLocationTextType value);
}
