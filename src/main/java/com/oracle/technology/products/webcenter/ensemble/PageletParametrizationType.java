// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

import java.util.List;

public interface PageletParametrizationType {
    String getPayloadschema();
    void setPayloadschema(String value);
    List<PageletParameterType> getParameter();
}
