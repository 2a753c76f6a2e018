// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

import java.util.List;

public interface ResourcesType {
    String getVersion();
    void setVersion(String value);
    List<ResourceType> getResource();
}
