// JAXB binding of PageletPreferenceListType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PageletPreferenceListType", propOrder = {"pagelet"})
public class PageletPreferenceListTypeImpl implements PageletPreferenceListType {
    @XmlElement(name = "pagelet", type = PageletPreferenceTypeImpl.class) protected List<PageletPreferenceType> pagelet;
    public List<PageletPreferenceType> getPagelet() { if (pagelet == null) pagelet = new ArrayList<PageletPreferenceType>(); return pagelet; }
}
