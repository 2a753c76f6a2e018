/*
 * Marks the login state in which no authenticator was found on the experience definition; it only
 * supplies its name, so every other state action comes from ARequestLoginState unchanged.
 */
package com.lansadex.runner.sso.requeststate.needstates;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;

/**
 * No authenticator was found on the experience definition
 *
 */
public class NeedAuthenticator_NoneFoundOnExperienceDefinitionState extends ARequestLoginState
{
    /**
     * @uml.property  name="m_logger"
     * @uml.associationEnd  
     */
    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);

    public NeedAuthenticator_NoneFoundOnExperienceDefinitionState()
    {

    }

    /**
     * @uml.property  name="strName"
     */
    public static final String strName = "NeedAuthenticator_NoneFoundOnExperienceDefinitionState";

    /**
     * Returns the constant strName, so every instance reports the same name.
     */
    public String getName()
    {
        return strName;
    }

}
