// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface WebInjectorType {
    String getName();
    void setName(String value);
    String getContent();
    void setContent(String value);
    String getMimefilter();
    void setMimefilter(String value);
    String getUrlfilter();
    void setUrlfilter(String value);
    InjectLocationType getLocation();
    void setLocation(InjectLocationType value);
}
