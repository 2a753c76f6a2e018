// JAXB binding of PageletParametrizationType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PageletParametrizationType", propOrder = {"payloadschema","parameter"})
public class PageletParametrizationTypeImpl implements PageletParametrizationType {
    protected String payloadschema;
    public String getPayloadschema() { return payloadschema; }
    public void setPayloadschema(String value) { this.payloadschema = value; }
    @XmlElement(name = "parameter", type = PageletParameterTypeImpl.class) protected List<PageletParameterType> parameter;
    public List<PageletParameterType> getParameter() { if (parameter == null) parameter = new ArrayList<PageletParameterType>(); return parameter; }
}
