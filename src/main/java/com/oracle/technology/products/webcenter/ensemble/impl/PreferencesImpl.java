// JAXB binding of Preferences: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "preferences")
@XmlType(name = "Preferences", propOrder = {"pageletprefs","sharedprefs","userprefs"})
public class PreferencesImpl implements Preferences {
    @XmlAttribute protected String version;
    public String getVersion() { return version; }
    public void setVersion(String value) { this.version = value; }
    @XmlElement(name = "pageletprefs", type = PageletPreferenceListTypeImpl.class) protected PageletPreferenceListType pageletprefs;
    public PageletPreferenceListType getPageletprefs() { return pageletprefs; }
    public void setPageletprefs(PageletPreferenceListType value) { this.pageletprefs = value; }
    @XmlElement(name = "sharedprefs", type = SharedPreferenceListTypeImpl.class) protected SharedPreferenceListType sharedprefs;
    public SharedPreferenceListType getSharedprefs() { return sharedprefs; }
    public void setSharedprefs(SharedPreferenceListType value) { this.sharedprefs = value; }
    @XmlElement(name = "userprefs", type = UserPreferenceListTypeImpl.class) protected UserPreferenceListType userprefs;
    public UserPreferenceListType getUserprefs() { return userprefs; }
    public void setUserprefs(UserPreferenceListType value) { this.userprefs = value; }
}
