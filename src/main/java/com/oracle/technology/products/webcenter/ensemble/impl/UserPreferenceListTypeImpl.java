// JAXB binding of UserPreferenceListType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserPreferenceListType", propOrder = {"user"})
public class UserPreferenceListTypeImpl implements UserPreferenceListType {
    @XmlElement(name = "user", type = UserPreferenceTypeImpl.class) protected List<UserPreferenceType> user;
    public List<UserPreferenceType> getUser() { if (user == null) user = new ArrayList<UserPreferenceType>(); return user; }
}
