// JAXB binding of AutoLoginType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AutoLoginType", propOrder = {"basiclogin","formlogin","ntlmlogin","kerberoslogin"})
public class AutoLoginTypeImpl implements AutoLoginType {
    @XmlElement(name = "basiclogin", type = BasicLoginTypeImpl.class) protected BasicLoginType basiclogin;
    public BasicLoginType getBasiclogin() { return basiclogin; }
    public void setBasiclogin(BasicLoginType value) { this.basiclogin = value; }
    @XmlElement(name = "formlogin", type = FormLoginTypeImpl.class) protected FormLoginType formlogin;
    public FormLoginType getFormlogin() { return formlogin; }
    public void setFormlogin(FormLoginType value) { this.formlogin = value; }
    @XmlElement(name = "ntlmlogin", type = NtlmLoginTypeImpl.class) protected NtlmLoginType ntlmlogin;
    public NtlmLoginType getNtlmlogin() { return ntlmlogin; }
    public void setNtlmlogin(NtlmLoginType value) { this.ntlmlogin = value; }
    @XmlElement(name = "kerberoslogin", type = KerberosLoginTypeImpl.class) protected KerberosLoginType kerberoslogin;
    public KerberosLoginType getKerberoslogin() { return kerberoslogin; }
    public void setKerberoslogin(KerberosLoginType value) { this.kerberoslogin = value; }
}
