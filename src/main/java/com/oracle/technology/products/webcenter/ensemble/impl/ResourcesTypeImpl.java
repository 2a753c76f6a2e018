// JAXB binding of ResourcesType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "resources")
@XmlType(name = "ResourcesType", propOrder = {"resource"})
public class ResourcesTypeImpl implements ResourcesType {
    @XmlAttribute protected String version;
    public String getVersion() { return version; }
    public void setVersion(String value) { this.version = value; }
    @XmlElement(name = "resource", type = ResourceTypeImpl.class) protected List<ResourceType> resource;
    public List<ResourceType> getResource() { if (resource == null) resource = new ArrayList<ResourceType>(); return resource; }
}
