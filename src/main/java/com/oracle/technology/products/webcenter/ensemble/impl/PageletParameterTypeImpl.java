// JAXB binding of PageletParameterType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PageletParameterType", propOrder = {"name","datatype","transport","description","required"})
public class PageletParameterTypeImpl implements PageletParameterType {
    protected String name;
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    protected String datatype;
    public String getDatatype() { return datatype; }
    public void setDatatype(String value) { this.datatype = value; }
    protected String transport;
    public String getTransport() { return transport; }
    public void setTransport(String value) { this.transport = value; }
    protected String description;
    public String getDescription() { return description; }
    public void setDescription(String value) { this.description = value; }
    protected boolean required;
    public boolean isRequired() { return required; }
    public void setRequired(boolean value) { this.required = value; }
}
