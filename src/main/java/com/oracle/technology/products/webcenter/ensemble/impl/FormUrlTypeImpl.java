// JAXB binding of FormUrlType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FormUrlType", propOrder = {"url","regex"})
public class FormUrlTypeImpl implements FormUrlType {
    protected String url;
    public String getUrl() { return url; }
    public void setUrl(String value) { this.url = value; }
    protected String regex;
    public String getRegex() { return regex; }
    public void setRegex(String value) { this.regex = value; }
}
