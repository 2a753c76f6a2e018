// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface ClipperType {
    String getName();
    void setName(String value);
    boolean isIncludehead();
    void setIncludehead(boolean value);
    ClipTagType getCliptag();
    void setCliptag(ClipTagType value);
    String getCliplocation();
    void setCliplocation(String value);
}
