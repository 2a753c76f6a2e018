// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

import java.util.List;

public interface ClipTagType {
    String getTagtype();
    void setTagtype(String value);
    List<ClipAttributeType> getAttribute();
}
