// JAXB binding of PageletType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PageletType", propOrder = {"identifier","urlsuffix","description","inlinerefresh","disabled","prefeditor","parametrization","clipper","defaultview","lastmodifiedby","lastmodified"})
public class PageletTypeImpl implements PageletType {
    @XmlElement(name = "identifier", type = PageletIdentifierTypeImpl.class) protected PageletIdentifierType identifier;
    public PageletIdentifierType getIdentifier() { return identifier; }
    public void setIdentifier(PageletIdentifierType value) { this.identifier = value; }
    protected String urlsuffix;
    public String getUrlsuffix() { return urlsuffix; }
    public void setUrlsuffix(String value) { this.urlsuffix = value; }
    protected String description;
    public String getDescription() { return description; }
    public void setDescription(String value) { this.description = value; }
    protected boolean inlinerefresh;
    public boolean isInlinerefresh() { return inlinerefresh; }
    public void setInlinerefresh(boolean value) { this.inlinerefresh = value; }
    protected boolean disabled;
    public boolean isDisabled() { return disabled; }
    public void setDisabled(boolean value) { this.disabled = value; }
    @XmlElement(name = "prefeditor", type = PrefEditorTypeImpl.class) protected PrefEditorType prefeditor;
    public PrefEditorType getPrefeditor() { return prefeditor; }
    public void setPrefeditor(PrefEditorType value) { this.prefeditor = value; }
    @XmlElement(name = "parametrization", type = PageletParametrizationTypeImpl.class) protected PageletParametrizationType parametrization;
    public PageletParametrizationType getParametrization() { return parametrization; }
    public void setParametrization(PageletParametrizationType value) { this.parametrization = value; }
    @XmlElement(name = "clipper", type = ClipperTypeImpl.class) protected List<ClipperType> clipper;
    public List<ClipperType> getClipper() { if (clipper == null) clipper = new ArrayList<ClipperType>(); return clipper; }
    protected String defaultview;
    public String getDefaultview() { return defaultview; }
    public void setDefaultview(String value) { this.defaultview = value; }
    protected String lastmodifiedby;
    public String getLastmodifiedby() { return lastmodifiedby; }
    public void setLastmodifiedby(String value) { this.lastmodifiedby = value; }
    protected long lastmodified;
    public long getLastmodified() { return lastmodified; }
    public void setLastmodified(long value) { this.lastmodified = value; }
}
