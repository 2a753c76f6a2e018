/*
 * Turns the error stored on the intermodule data into an error page; ErrorManager implements it.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.modules.IIntermoduleData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IErrorManager
{
    PTModuleReturnCode processError(HttpServletRequest request, HttpServletResponse response, IIntermoduleData intermoduleData);

    PTModuleReturnCode processError(ISSORequestResponseParameter ssoParameter);
}
