// JAXB binding of SharedPreferenceListType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SharedPreferenceListType", propOrder = {"shared"})
public class SharedPreferenceListTypeImpl implements SharedPreferenceListType {
    @XmlElement(name = "shared", type = SharedPreferenceTypeImpl.class) protected List<SharedPreferenceType> shared;
    public List<SharedPreferenceType> getShared() { if (shared == null) shared = new ArrayList<SharedPreferenceType>(); return shared; }
}
