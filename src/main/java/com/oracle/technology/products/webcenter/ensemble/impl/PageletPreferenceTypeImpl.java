// JAXB binding of PageletPreferenceType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PageletPreferenceType", propOrder = {"name","value","context","library","pagelet","user"})
public class PageletPreferenceTypeImpl implements PageletPreferenceType {
    protected String name;
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    protected String value;
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    protected String context;
    public String getContext() { return context; }
    public void setContext(String value) { this.context = value; }
    protected String library;
    public String getLibrary() { return library; }
    public void setLibrary(String value) { this.library = value; }
    protected String pagelet;
    public String getPagelet() { return pagelet; }
    public void setPagelet(String value) { this.pagelet = value; }
    protected String user;
    public String getUser() { return user; }
    public void setUser(String value) { this.user = value; }
}
