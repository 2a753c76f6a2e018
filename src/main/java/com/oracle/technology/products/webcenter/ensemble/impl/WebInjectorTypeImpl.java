// JAXB binding of WebInjectorType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebInjectorType", propOrder = {"name","content","mimefilter","urlfilter","location"})
public class WebInjectorTypeImpl implements WebInjectorType {
    protected String name;
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    protected String content;
    public String getContent() { return content; }
    public void setContent(String value) { this.content = value; }
    protected String mimefilter;
    public String getMimefilter() { return mimefilter; }
    public void setMimefilter(String value) { this.mimefilter = value; }
    protected String urlfilter;
    public String getUrlfilter() { return urlfilter; }
    public void setUrlfilter(String value) { this.urlfilter = value; }
    @XmlElement(name = "location", type = InjectLocationTypeImpl.class) protected InjectLocationType location;
    public InjectLocationType getLocation() { return location; }
    public void setLocation(InjectLocationType value) { this.location = value; }
}
