// JAXB binding of ClipTagType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClipTagType", propOrder = {"tagtype","attribute"})
public class ClipTagTypeImpl implements ClipTagType {
    protected String tagtype;
    public String getTagtype() { return tagtype; }
    public void setTagtype(String value) { this.tagtype = value; }
    @XmlElement(name = "attribute", type = ClipAttributeTypeImpl.class) protected List<ClipAttributeType> attribute;
    public List<ClipAttributeType> getAttribute() { if (attribute == null) attribute = new ArrayList<ClipAttributeType>(); return attribute; }
}
