// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface UriWithTimeoutType {
    String getValue();
    void setValue(String value);
    String getTimeout();
    void setTimeout(String value);
}
