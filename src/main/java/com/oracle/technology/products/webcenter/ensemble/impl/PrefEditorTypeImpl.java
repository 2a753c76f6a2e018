// JAXB binding of PrefEditorType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrefEditorType", propOrder = {"admin","community","pagelet"})
public class PrefEditorTypeImpl implements PrefEditorType {
    protected String admin;
    public String getAdmin() { return admin; }
    public void setAdmin(String value) { this.admin = value; }
    protected String community;
    public String getCommunity() { return community; }
    public void setCommunity(String value) { this.community = value; }
    protected String pagelet;
    public String getPagelet() { return pagelet; }
    public void setPagelet(String value) { this.pagelet = value; }
}
