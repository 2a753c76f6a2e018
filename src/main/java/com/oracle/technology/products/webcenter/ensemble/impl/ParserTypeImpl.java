// JAXB binding of ParserType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParserType", propOrder = {"name","url","mimefilter","bodyfilter","usebaseparser","fragment","requestheaderfilter","responseheaderfilter"})
public class ParserTypeImpl implements ParserType {
    protected String name;
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    protected String url;
    public String getUrl() { return url; }
    public void setUrl(String value) { this.url = value; }
    protected String mimefilter;
    public String getMimefilter() { return mimefilter; }
    public void setMimefilter(String value) { this.mimefilter = value; }
    protected String bodyfilter;
    public String getBodyfilter() { return bodyfilter; }
    public void setBodyfilter(String value) { this.bodyfilter = value; }
    protected boolean usebaseparser;
    public boolean isUsebaseparser() { return usebaseparser; }
    public void setUsebaseparser(boolean value) { this.usebaseparser = value; }
    @XmlElement(name = "fragment", type = FragmentTypeImpl.class) protected List<FragmentType> fragment;
    public List<FragmentType> getFragment() { if (fragment == null) fragment = new ArrayList<FragmentType>(); return fragment; }
    @XmlElement(name = "requestheaderfilter", type = HeaderTypeImpl.class) protected List<HeaderType> requestheaderfilter;
    public List<HeaderType> getRequestheaderfilter() { if (requestheaderfilter == null) requestheaderfilter = new ArrayList<HeaderType>(); return requestheaderfilter; }
    @XmlElement(name = "responseheaderfilter", type = HeaderTypeImpl.class) protected List<HeaderType> responseheaderfilter;
    public List<HeaderType> getResponseheaderfilter() { if (responseheaderfilter == null) responseheaderfilter = new ArrayList<HeaderType>(); return responseheaderfilter; }
}
