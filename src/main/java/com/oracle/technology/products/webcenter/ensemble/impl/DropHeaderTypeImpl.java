// JAXB binding of DropHeaderType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DropHeaderType", propOrder = {"requestheader","responseheader"})
public class DropHeaderTypeImpl implements DropHeaderType {
    protected List<String> requestheader;
    public List<String> getRequestheader() { if (requestheader == null) requestheader = new ArrayList<String>(); return requestheader; }
    protected List<String> responseheader;
    public List<String> getResponseheader() { if (responseheader == null) responseheader = new ArrayList<String>(); return responseheader; }
}
