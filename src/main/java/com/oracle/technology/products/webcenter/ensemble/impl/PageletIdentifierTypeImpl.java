// JAXB binding of PageletIdentifierType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PageletIdentifierType", propOrder = {"library","name"})
public class PageletIdentifierTypeImpl implements PageletIdentifierType {
    protected String library;
    public String getLibrary() { return library; }
    public void setLibrary(String value) { this.library = value; }
    protected String name;
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
}
