// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

import java.util.List;

public interface PageletType {
    PageletIdentifierType getIdentifier();
    void setIdentifier(PageletIdentifierType value);
    String getUrlsuffix();
    void setUrlsuffix(String value);
    String getDescription();
    void setDescription(String value);
    boolean isInlinerefresh();
    void setInlinerefresh(boolean value);
    boolean isDisabled();
    void setDisabled(boolean value);
    PrefEditorType getPrefeditor();
    void setPrefeditor(PrefEditorType value);
    PageletParametrizationType getParametrization();
    void setParametrization(PageletParametrizationType value);
    List<ClipperType> getClipper();
    String getDefaultview();
    void setDefaultview(String value);
    String getLastmodifiedby();
    void setLastmodifiedby(String value);
    long getLastmodified();
    void setLastmodified(long value);
}
