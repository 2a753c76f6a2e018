/*
 * Reads and writes auto-login field values according to each field's type, using the application's
 * logger and credential mapper service. RetrieveFieldValue takes a value from one of four sources:
 * the field's stored constant, the user's profile properties, the login page HTML, or a credential
 * vault. UpdateFieldValue writes only vault-mapped fields back. Both use a named vault when the
 * field type supplies a non-empty type ID, and the default vault otherwise. Both refuse per-user
 * vault access for anonymous sessions.
 */
package com.lansadex.runner.formpicker;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.credentialmapper.CredentialVaultUtility;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.resource.ILoginInputField;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.resource.LoginInputFieldType;
import com.lansadex.runner.sso.IProxyUserSession;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

public class LoginFieldUtility extends PTRunnerObject implements ILoginFieldUtility
{
	
  /**
   * Passes the auto-login component to the base class; the inherited m_logger is used for the
   * messages below.
   */
  public LoginFieldUtility(IRunnerApplication _application)
  {
    super(_application, AppLoggingComponent.LOGGER_AUTOLOGIN);
  }

  
  
  /** Looks up the field information for the current field.  Several field types
   *  require additional information in order to complete the retrieval.  These 
   *  values are retrieved here.
   * @param _field - the login field for which data is being retrieved
   * @param _userSession - the current user session, for use in accessing session state
   * @param _okResponse - the OKResponse from the wrapped server for the login page.  
   *                      This will only be present if the field type is a hidden constant value     */
  
  public String RetrieveFieldValue(ILoginInputField _field, IProxyUserSession _userSession, IOKHttpResponse _okResponse, HttpServletRequest request)
  {
	  String strFieldName = _field.getName(); 
	  String strFieldValue = "";

	  LoginInputFieldType type = _field.getType();
	  
	  // Null means the value couldn't be obtained, either because the user is anonymous or the
	  // profile property is missing. An empty string comes back when nothing was found or when the
	  // type fits none of the branches.
	  if (type == LoginInputFieldType.CONSTANT)
	  {
	      // if the value type is a constant, we can get it directly.
		  strFieldValue = _field.getDecryptedvalue(); 
	  }
	  else if(type == LoginInputFieldType.MASKED_CONSTANT)
	  {
	      // if the value type is a masked constant, we can get it directly. 
		  // It is treated same as constant during login since here decryptedValue is used.
		  strFieldValue = _field.getDecryptedvalue();
	  }
	  else if(type == LoginInputFieldType.USER_INFO)
	  {
		  // If the value type is a property of user info, we must read the property from the userprofile.
		  if(_userSession.isAnonymous())
		  {
			  m_logger.Debug("Cannot retrieve userinfo settings for Anonymous user.");			  	   
			  return null;
		  }
		  
		  Hashtable<String, Object[]> props = _userSession.getProperties();
		  // For this type the field's value is the profile property key, not the value to submit.
		  if(!props.containsKey(_field.getValue()))
		  {
			  m_logger.Warn("Cannot retrieve UserProfile property for field " + _field.getName() + ".");			  
			  return null;			  	  
		  }
		  Object[] valueArray = props.get(_field.getValue());
		  
		  // A property that is present but holds a null or empty array yields the empty string.
		  if(valueArray!=null && valueArray.length > 0)
		  {
			  strFieldValue = valueArray[0].toString();
		  }
	  }
		      
	  
    else if(type==LoginInputFieldType.DEFAULT)
    {
    	// General case, retrieve post-back data from the actual response.
    	String strEscapedFieldName = Pattern.quote(strFieldName);
	  
    	// Construct regexes that match <INPUT name="x" value="y"/> in various combinations
        String[] strPatterns = {"<input\\s+[^>]*?name=\\s*['\"]" + strEscapedFieldName + "['\"][^>]*?value\\s*=\\s*[\"'](.*?)[\"']",  
                                "<input\\s+[^>]*?value\\s*=\\s*\"([^\"]*?)\"[^>]*?name=\\s*['\"]" + strEscapedFieldName + "[\"']",  
                                "<input\\s+[^>]*?value\\s*=\\s*'([^']*?)'[^>]*?name=\\s*['\"]" + strEscapedFieldName + "[\"']"};
        
        // The three patterns cover name before value with either quote, and value before name with
        // double or single quotes. For <input type="hidden" name="token" value="abc"> the first
        // pattern captures abc. The first pattern that finds a match decides, and if none does,
        // the empty string is returned. This branch needs a non-null _okResponse.
        for(String strPattern : strPatterns)
        {              
	          Pattern ptrn = Pattern.compile(strPattern, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	          Matcher mchr = ptrn.matcher (_okResponse.GetBodyAsString());	  
	          if (!mchr.find()) continue;
	                              
	  	      // At this point we have the first group/subsection of the regex
	          // which corresponds to the value of the hidden input
	          strFieldValue = mchr.group(1);
	          m_logger.Debug("Found hidden input <INPUT name=\"" + strFieldName + "\" value=\"" + strFieldValue + "\"/>");
	          return strFieldValue;
        }
    
        return strFieldValue;
    }
    
    else if(type.IsCredentialMapperType())
    {
	  // If the value type is credential vault, gather the information from the vault. 
	  String userName="";
	  // Shared fields are read with an empty user name and work for anonymous sessions; other
	  // fields need a signed-in user.
	  if(!_field.isShared())
	  {
		  if(_userSession.isAnonymous())
		  {
			  m_logger.Debug("Cannot retrieve credential vault data for Anonymous user.");			  	   
			  return null;
		  }
		  userName = _userSession.getUsername();
	  }
	  String vaultName = type.GetTypeID();
	  // convert the property name if needed
	  CredentialVaultUtility utils = new CredentialVaultUtility();
	  // The field's value names the vault property, possibly by its display name, so it is
	  // converted first.
	  String strPropertyName = utils.ConvertDisplayNameToPropertyName(_field.getValue());
	  // A non-empty type ID selects that vault; otherwise the two-argument overload reads the
	  // default vault.
	  if(vaultName!=null && !vaultName.equalsIgnoreCase("")) // a vault name has been defined
		  strFieldValue = GetApplication().getCredentialMapperService().getCredentialValue(vaultName, userName, strPropertyName);
	  else // if no vault name defined then fetch from default vault
		  strFieldValue = GetApplication().getCredentialMapperService().getCredentialValue(userName, strPropertyName);
    }
    
	 return strFieldValue;    
  }
  
  
  
	/** Updates a field with a new value
	 * @param _strNewValue - the new value from the field
	 * @param _field - the ILoginInputField value
	 * @param _userSession - the current user session, for use in accessing session state    
	 */  
	@Override
	public boolean UpdateFieldValue(String _strNewValue, ILoginInputField _field, IProxyUserSession _userSession, HttpServletRequest request)
	{
		// Only vault-mapped types are written; every other type returns false with no side
		// effects.
		if (_field.getType().IsCredentialMapperType())
		{
			if (_userSession.isAnonymous())
			{
				m_logger.Debug("Cannot store credential vault data for Anonymous user.");         
				return false;
			}
			// Shared values are never written from here.
			if (_field.isShared()) return false;

			String userName = _userSession.getUsername();
			// Get the vaultname
			String vaultName = null;
			IRunnerResource r = null;
			// The type ID is used as the vault name only when the request yields a current
			// resource. With a null request or no resource, the default vault is written even if
			// the field type names a vault.
			if (request != null)
			{
				r = GetApplication().getIntermoduleData(request).getCurrentRequestedResource();
			}


			if (r != null)
			{
				vaultName = _field.getType().GetTypeID();
			}

			// convert the property name if needed
			CredentialVaultUtility utils = new CredentialVaultUtility();
			String strPropertyName = utils.ConvertDisplayNameToPropertyName(_field.getValue());

			if (vaultName != null && !vaultName.equalsIgnoreCase(""))
			{
				GetApplication().getCredentialMapperService().setCredentialValue(vaultName, userName, strPropertyName, _strNewValue);
			}
			else
			{
				GetApplication().getCredentialMapperService().setCredentialValue(userName, strPropertyName, _strNewValue);
			}

			// True is returned as soon as setCredentialValue returns.
			return true;        
		}		
		return false;
	}

  
  
}
