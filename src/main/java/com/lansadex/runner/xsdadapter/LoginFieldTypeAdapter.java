/*
 * Wraps one login field source, either a basic-auth source or a form field source, and reports its
 * value type, its value and its sharing flag. The chosen constructor sets exactly one of the two
 * source fields, and every getter branches on which one is non-null. Within a source, static is
 * checked first, then profile or generated, then vault, so a source with several parts is read by
 * the first match.
 */
package com.lansadex.runner.xsdadapter;

import com.oracle.technology.products.webcenter.ensemble.BasicFieldSourceType;
import com.oracle.technology.products.webcenter.ensemble.FormFieldSourceType;
import com.oracle.technology.products.webcenter.ensemble.FormFieldType;
import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.credentialmapper.IVendorCredentialMapper;
import com.lansadex.runner.credentialmapper.IVendorCredentialMapperService;
import com.lansadex.runner.resource.ILoginInputField;
import com.lansadex.runner.resource.LoginInputFieldType;

public class LoginFieldTypeAdapter
    extends TypeAdapter
    implements ILoginInputField
{
    private BasicFieldSourceType basicFieldSrc;
    private FormFieldSourceType formFieldSrc;
    
    public LoginFieldTypeAdapter( BasicFieldSourceType basicFieldSrc )
    {
        this.basicFieldSrc = basicFieldSrc;
    }
    
    public LoginFieldTypeAdapter( FormFieldType formFieldType )
    {
        // Only form fields carry a name. It goes into the inherited name field, which the
        // basic-source constructor leaves untouched.
        name = formFieldType.getFieldname();
        formFieldSrc = formFieldType.getFieldvalue();
    }

    @Override
    public LoginInputFieldType getType()
    {
        // NONE_SPECIFIED remains when neither source is set or the source has none of the
        // recognized parts.
        LoginInputFieldType type = LoginInputFieldType.NONE_SPECIFIED;
        if (basicFieldSrc != null)
        {
            if (basicFieldSrc.getStatic() != null)
                type = LoginInputFieldType.CONSTANT;
            else if (basicFieldSrc.getProfile() != null)
                type = LoginInputFieldType.USER_INFO;
            else if (basicFieldSrc.getVault() != null)
            {
                // For vault sources the type comes from whichever credential mapper the
                // application service currently supplies, not from the field data, so it follows
                // that configuration.
                IVendorCredentialMapperService credMapSvc = ApplicationService.getInstance().getCredentialMapperService();
                IVendorCredentialMapper credVault = credMapSvc.getCredentialMapper();
                type = LoginInputFieldType.GetType(credVault.getName());
            }
        }
        else if (formFieldSrc != null)
        {
            if (formFieldSrc.getStatic() != null)
                type = LoginInputFieldType.CONSTANT;
            else if (formFieldSrc.getGenerated() != null)
                type = LoginInputFieldType.DEFAULT;
            else if (formFieldSrc.getVault() != null)
            {
                IVendorCredentialMapperService credMapSvc = ApplicationService.getInstance().getCredentialMapperService();
                IVendorCredentialMapper credVault = credMapSvc.getCredentialMapper();
                type = LoginInputFieldType.GetType(credVault.getName());
            }
        }
        return type;
    }

    @Override
    public String getValue()
    {
        String value = null;
        if(basicFieldSrc != null)
        {
            if (basicFieldSrc.getStatic() != null)
                value = basicFieldSrc.getStatic();
            else if (basicFieldSrc.getProfile() != null)
                value = basicFieldSrc.getProfile();
            else if (basicFieldSrc.getVault() != null)
                value = basicFieldSrc.getVault().getValue();
        }
        else if (formFieldSrc != null)
        {
            if (formFieldSrc.getStatic() != null)
                value = formFieldSrc.getStatic();
            else if (formFieldSrc.getGenerated() != null)
                value = null;
            else if (formFieldSrc.getVault() != null)
                value = formFieldSrc.getVault().getValue();
        }
        return value;
    }

    @Override
    public String getDecryptedvalue()
    {
        // No decryption happens here; this returns exactly what getValue returns, vault values
        // included.
        return getValue();
    }

    @Override
    public void setTypeAndValue(LoginInputFieldType inputFieldType,
                                String strValue)
    {
        
    }

    @Override
    public boolean isShared()
    {
        // Only vault-backed values can be shared; static, profile and generated sources always
        // report false.
        boolean value = false;
        if(basicFieldSrc != null)
        {
            if (basicFieldSrc.getVault() != null)
                value = basicFieldSrc.getVault().isShared();
        }
        else if (formFieldSrc != null)
        {
            if (formFieldSrc.getVault() != null)
                value = formFieldSrc.getVault().isShared();
        }
        return value;
    }
    
}
