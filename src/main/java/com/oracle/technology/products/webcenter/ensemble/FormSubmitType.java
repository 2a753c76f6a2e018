// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface FormSubmitType {
    String getUrl();
    void setUrl(String value);
    String getRegex();
    void setRegex(String value);
    String getMethod();
    void setMethod(String value);
}
