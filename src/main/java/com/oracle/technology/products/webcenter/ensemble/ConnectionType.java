// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface ConnectionType {
    String getDestination();
    void setDestination(String value);
    UriWithTimeoutType getSource();
    void setSource(UriWithTimeoutType value);
    boolean isUrlrewrite();
    void setUrlrewrite(boolean value);
    boolean isDhtmlrewrite();
    void setDhtmlrewrite(boolean value);
    boolean isAsyncrewrite();
    void setAsyncrewrite(boolean value);
}
