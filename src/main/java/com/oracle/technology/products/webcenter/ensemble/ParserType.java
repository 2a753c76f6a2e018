// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

import java.util.List;

public interface ParserType {
    String getName();
    void setName(String value);
    String getUrl();
    void setUrl(String value);
    String getMimefilter();
    void setMimefilter(String value);
    String getBodyfilter();
    void setBodyfilter(String value);
    boolean isUsebaseparser();
    void setUsebaseparser(boolean value);
    List<FragmentType> getFragment();
    List<HeaderType> getRequestheaderfilter();
    List<HeaderType> getResponseheaderfilter();
}
