/*
 * Presents a form-based login definition as IResourceRemoteLoginInfo: where the login form is
 * found, where it is submitted, how logout and failure pages are recognized, and which fields the
 * form carries. The constructor wraps each form field in a LoginFieldTypeAdapter once, and every
 * other getter reads the data object directly on each call. Form and submit locations are read
 * without checks, while logout and error locations are optional and yield null or false when
 * absent. The interface setters are accepted but change nothing, so the adapter is read-only.
 */
package com.lansadex.runner.xsdadapter;

import com.oracle.technology.products.webcenter.ensemble.FormFieldType;
import com.oracle.technology.products.webcenter.ensemble.FormLoginType;
import com.lansadex.runner.resource.ILoginInputField;
import com.lansadex.runner.resource.IResourceRemoteLoginInfo;
import com.lansadex.runner.resource.LoginInputFieldType;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts a FormLoginType xml schema data object to become a IResourceRemoteLoginInfo
 * 
 */
public class FormLoginTypeAdapter extends TypeAdapter
                                        implements IResourceRemoteLoginInfo
{

    /**
     * the data model object that we adapt
     */
    protected FormLoginType adaptee;
    /**
     * Built once in the constructor, with one adapter per form field in the data object's order.
     * getLoginFormFields hands out this same list instance.
     */
    protected List<ILoginInputField> loginFields;

    
    /**
     * Create a new FormLoginTypeAdapter for the given FormLoginType
     * @param formFieldType
     */
    public FormLoginTypeAdapter( FormLoginType formFieldType )
    {
        // The argument is dereferenced immediately, so a null FormLoginType cannot be adapted.
        adaptee = formFieldType;
        loginFields = new ArrayList<ILoginInputField>();
        List<FormFieldType> formFields = adaptee.getFormfield();
        for (FormFieldType formField : formFields) {
            loginFields.add(new LoginFieldTypeAdapter(formField));
        }
    }

    /* ********************************************************************************************
     * IResourceRemoteLoginInfo implementation
     * ********************************************************************************************/
    
    /**
     * The URL of the page where login forms begin.
     */
    public String getLoginPageURL()
    {
        // Reads the form location without a null check, so that location must be present in the
        // data object. The same holds for the submit location in the getters below.
        return adaptee.getFormlocation().getUrl();
    }

    /**
     * The regular expression to apply to the text produced by the login page
     * to determine if a page is the login page.
     */
    public String getLoginPageTextPattern()
    {
        return adaptee.getFormlocation().getRegex();
    }

    /**
     * The relative or full URL where the login form is submitted.
     */
    public String getLoginActionURL()
    {
        return adaptee.getSubmitlocation().getUrl();
    }

    /**
     * The regular expression to apply to the text produced by the login POST
     * response.
     */
    public String getLoginActionTextPattern()
    {
        return adaptee.getSubmitlocation().getRegex();
    }

    /**
     * The URL of the page which indicates the user has logged out.
     * Null if no logout location is configured.
     */
    public String getLogoutPageURL()
    {
        // Null-checks both the adaptee and the optional logout location, and returns null if
        // either is missing.
        return (adaptee != null && adaptee.getLogoutlocation() != null) ?
                                   adaptee.getLogoutlocation().getUrl() : null;
    }

    /**
     * The regular expression to apply to a page produced by the remote 
     * server which indicates that a user session has been terminated.
     */
    public String getLogoutPageTextPattern()
    {
        return (adaptee != null && adaptee.getLogoutlocation() != null) ?
                                   adaptee.getLogoutlocation().getRegex() : null;
    }

    /**
     * The URL of the page which indicates that authentication failed.
     * Null if no error location is configured.
     */
    public String getErrorPageURL()
    {
        return (adaptee != null && adaptee.getErrorlocation() != null) ?
                                   adaptee.getErrorlocation().getUrl() : null;
    }

    /**
     * The regular expression to apply to a page produced by the remote 
     * server which indicates that a user authentication has failed.
     */
    public String getErrorPageTextPattern()
    {
        return (adaptee != null && adaptee.getErrorlocation() != null) ?
                       adaptee.getErrorlocation().getRegex() : null;
    }

    /**
     * indicates that the login form location should be recognized
     * by text pattern rather than matching the LoginPageURL
     */
    public boolean getUseTextPatternForLoginPageDetection()
    {
        // Any non-null regex switches detection to text matching, even when a URL is also
        // configured. An empty regex still counts as set.
        return adaptee.getFormlocation().getRegex() != null;
    }
    
    /**
     * indicates that the login POST action should be identified
     * by text pattern rather than matching the URL
     */
    public boolean getUseTextPatternForActionURL()
    {
        return adaptee.getSubmitlocation().getRegex() != null;
    }
    
    /**
     * indicates that the logout page should be recognized
     * by text pattern rather than matching the LogoutPageURL
     */
    public boolean getUseTextPatternForLogoutPageDetection()
    {
        // Yields false when no logout location is configured, matching the null that
        // getLogoutPageURL returns in that case.
        return (adaptee != null && adaptee.getLogoutlocation() != null) ?
                adaptee.getLogoutlocation().getRegex() != null : false;
    }
    
    /**
     * indicates that the authentication failed page should be recognized
     * by text pattern rather than matching the ErrorPageURL
     */
    public boolean getUseTextPatternForErrorPageDetection()
    {
        // Same rule as the logout variant: false without an error location, otherwise true exactly
        // when that location has a regex.
        return (adaptee != null && adaptee.getErrorlocation() != null) ?
                adaptee.getErrorlocation().getRegex() != null : false;
    }
    
    /**
     * indicates that the login form is submitted with the POST method
     */
    public boolean getSubmitActionAsPOST()
    {
        // Compares case-insensitively, so "post" or "Post" give true and "GET" gives false. The
        // method value must be non-null.
        return adaptee.getSubmitlocation().getMethod().equalsIgnoreCase("POST");
    }
    
    /**
     * gets the list of all login form fields 
     * @return associated data object property value.
     */
    public List<ILoginInputField> getLoginFormFields() 
    {
        // Returns the internal list itself, so changes a caller makes to it alter what later
        // callers see.
        return loginFields;
    }
    
    /* The setters below are not supported and do nothing. */

    public void setLoginPageURL( String loginFormURL )
    {
    }

    public void setLoginPageTextPattern( String loginFormTextPattern )
    {
    }

    public void setLoginActionURL( String loginActionURL )
    {
    }

    public void setLoginActionTextPattern( String loginActionTextPattern )
    {
    }

    public void setLogoutPageURL( String loginFormURL )
    {
    }

    public void setLogoutPageTextPattern( String loginFormTextPattern )
    {
    }

    public void setErrorPageURL( String loginFormURL )
    {
    }

    public void setErrorPageTextPattern( String loginFormTextPattern )
    {
    }

    public void setUseTextPatternForLoginPageDetection( boolean _bUseTextPattern )
    {
    }

    public void setUseTextPatternForActionURL( boolean _bUseTextPattern )
    {
    }

    public void setUseTextPatternForLogoutPageDetection( boolean _bUseTextPattern )
    {
    }

    public void setUseTextPatternForErrorPageDetection( boolean _bUseTextPattern )
    {
    }

    public void setSubmitActionAsPOST( boolean _bSubmitActionAsPOST  )
    {
    }

    public void addLoginFormField( ILoginInputField loginField )
    {
    }

	public void removeLoginFormField( ILoginInputField loginField )
    {
    }

	/**
     * Not supported.
     * @param strName name of the new login field
     * @param strValue value of the new login field
     * @param type type of the field value
     * @return always null
     */
	public ILoginInputField createLoginFormField( String strName, 
	         								      String strValue, 
	         								      LoginInputFieldType type)
    {
        return null;
    }
	
}
