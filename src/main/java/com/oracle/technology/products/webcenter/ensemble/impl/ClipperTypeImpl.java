// JAXB binding of ClipperType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClipperType", propOrder = {"name","includehead","cliptag","cliplocation"})
public class ClipperTypeImpl implements ClipperType {
    protected String name;
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    protected boolean includehead;
    public boolean isIncludehead() { return includehead; }
    public void setIncludehead(boolean value) { this.includehead = value; }
    @XmlElement(name = "cliptag", type = ClipTagTypeImpl.class) protected ClipTagType cliptag;
    public ClipTagType getCliptag() { return cliptag; }
    public void setCliptag(ClipTagType value) { this.cliptag = value; }
    protected String cliplocation;
    public String getCliplocation() { return cliplocation; }
    public void setCliplocation(String value) { this.cliplocation = value; }
}
