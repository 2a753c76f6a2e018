/*
 * What every login phase and behaviour works on: the servlet request and response, the SSO view of
 * the HTTP session and the request's intermodule data.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.modules.IIntermoduleData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ISSORequestResponseParameter
{
    HttpServletRequest getRequest();

    HttpServletResponse getResponse();

    ISSOHttpSession getSSOHttpSession();

    IIntermoduleData getIntermoduleData();
}
