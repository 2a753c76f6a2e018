/*
 * HTTP helpers of the SSO code: absolute redirects and client address comparison.
 */
package com.lansadex.runner.sso.user;

import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.logging.IAppLogger;

import java.net.InetAddress;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SSOHttpUtility
{
    /**
     * Answers a 302 whose Location is the given URL made absolute against the request URL.
     */
    public void setAbsoluteRedirect(HttpServletRequest request, HttpServletResponse response, String redirectURL, IAppLogger logger)
    {
        try
        {
            String location = new URL(new URL(request.getRequestURL().toString()), redirectURL).toString();
            if (logger != null)
                logger.Debug("Issuing 302 redirect to: " + location);
            response.setStatus(HttpServletResponse.SC_FOUND);
            response.setHeader("Location", location);
        }
        catch (Exception e)
        {
            throw new RunnerException(RunnerErrorCode.ILLEGAL_STATE_SSO, "Failed to redirect to: " + redirectURL, e);
        }
    }

    /**
     * True when both name the same address; IP literals compare by value, so "::1" equals
     * "0:0:0:0:0:0:0:1".
     */
    public boolean equalsIPAddress(String expected, String actual)
    {
        if (expected == null || actual == null)
            return expected == actual;
        if (expected.trim().equalsIgnoreCase(actual.trim()))
            return true;
        try
        {
            return isLiteral(expected) && isLiteral(actual)
                && InetAddress.getByName(expected.trim()).equals(InetAddress.getByName(actual.trim()));
        }
        catch (Exception notAnAddress)
        {
            return false;
        }
    }

    private boolean isLiteral(String address)
    {
        return address.trim().matches("[0-9a-fA-F:.]+");
    }
}
