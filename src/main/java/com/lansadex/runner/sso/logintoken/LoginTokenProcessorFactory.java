package com.lansadex.runner.sso.logintoken;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.sso.SSOConfigData;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenNotSupportedException;
import com.lansadex.runner.sso.logintoken.impl.ALUILoginTokenProcessor;
import com.lansadex.runner.sso.logintoken.impl.SAML2AssertionLoginTokenProcessor;

import java.util.Hashtable;

/**
 *
 * A factory for creating LoginTokenProcessor objects.
 */
public class LoginTokenProcessorFactory
{
	private Hashtable<Integer, ILoginTokenProcessor> processor_instances = null;

	public LoginTokenProcessorFactory()
	{
		this.processor_instances = new Hashtable<Integer, ILoginTokenProcessor>();
	}

	/**
	 * Get a login token processor for the specified token type.
	 * @param type The type of login token processor to return.
	 * @return A login token processor for the given type.
	 * @throws LoginTokenNotSupportedException if the type is not supported.
	 */
	public ILoginTokenProcessor getLoginTokenProcessor(int type) throws LoginTokenNotSupportedException
	{
		Integer _typeKey = new Integer(type);
		if(!this.processor_instances.containsKey(_typeKey))
		{
			//we haven't created a processor of this type yet, so create one and add it to the table
			long _ttlinMS = 60000;
			switch(type)
			{				
				case 1: {
					String _macSeed = new SSOConfigData(ApplicationService.getInstance()).getSharedSecretKey();
					this.processor_instances.put(_typeKey, new ALUILoginTokenProcessor(_ttlinMS / 1000, _macSeed));
					break;
				}				
				case 2: {
					this.processor_instances.put(_typeKey, new SAML2AssertionLoginTokenProcessor(ApplicationService.getInstance().getLogger(AppLoggingComponent.LOGGER_SSO, this)));
					break;
				}
				default : {
					throw new LoginTokenNotSupportedException("Attempting to validate an unsupported token type: " + type);
				}
			}
		}
		return this.processor_instances.get(_typeKey);
	}
}
