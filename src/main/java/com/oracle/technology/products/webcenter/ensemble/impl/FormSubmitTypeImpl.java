// JAXB binding of FormSubmitType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FormSubmitType", propOrder = {"url","regex","method"})
public class FormSubmitTypeImpl implements FormSubmitType {
    protected String url;
    public String getUrl() { return url; }
    public void setUrl(String value) { this.url = value; }
    protected String regex;
    public String getRegex() { return regex; }
    public void setRegex(String value) { this.regex = value; }
    protected String method;
    public String getMethod() { return method; }
    public void setMethod(String value) { this.method = value; }
}
