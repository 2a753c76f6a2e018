// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface Preferences {
    String getVersion();
    void setVersion(String value);
    PageletPreferenceListType getPageletprefs();
    void setPageletprefs(PageletPreferenceListType value);
    SharedPreferenceListType getSharedprefs();
    void setSharedprefs(SharedPreferenceListType value);
    UserPreferenceListType getUserprefs();
    void setUserprefs(UserPreferenceListType value);
}
