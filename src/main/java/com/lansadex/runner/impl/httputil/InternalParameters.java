/*
 * Names the query parameters the framework reserves for itself, grouped as security, redirect,
 * container and sizing lists. Each group getter builds a new fixed-size list with Arrays.asList,
 * so callers cannot add or remove entries. getAllInternalParametersAsList joins the security,
 * redirect and container groups into a growable ArrayList. The sizing names are left out of it and
 * must be asked for separately.
 */
package com.lansadex.runner.impl.httputil;

import com.lansadex.runner.pagelets.PageletInjectParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parameters that are used by the framework internally.
 */

public final class InternalParameters
{

    // Internal security parameters
    public static final String SSO_COOKIE_QUERY_STRING_PARAM = "ptssocookie";
    public static final String PORTAL_COOKIE_QUERY_STRING_PARAM = "portal_cookie";

    // Internal redirect parameters
    public static final String POST_LOGIN_REDIRECT_URL = "post_login_redirect_url";
    public static final String PTSSOLOGINDOMAINREDIRECT = "ptssologindomainredirect";

    public static final String TOMCAT_SESSION_IDENTIFIER = "jsessionid";


    public static List<String> getInternalSecurityParametersAsList() {
    	return Arrays.asList(new String[] {InternalParameters.SSO_COOKIE_QUERY_STRING_PARAM,InternalParameters.PORTAL_COOKIE_QUERY_STRING_PARAM});
    }

    public static List<String> getInternalRedirectParametersAsList() {
    	return Arrays.asList(new String[] {InternalParameters.POST_LOGIN_REDIRECT_URL,InternalParameters.PTSSOLOGINDOMAINREDIRECT});
    }

    public static List<String> getInternalContainerParametersAsList() {
    	return Arrays.asList(new String[] {InternalParameters.TOMCAT_SESSION_IDENTIFIER});
    }

    public static List<String> getInternalSizingParametersAsList() {
    	// The sizing names are read from PageletInjectParams at call time rather than from
    	// constants in this class.
    	return Arrays.asList(new String[] {PageletInjectParams.PGPARAM_IFRAME_HEIGHT.getParam(),PageletInjectParams.PGPARAM_IFRAME_WIDTH.getParam(),PageletInjectParams.PGPARAM_INSTANCE_ID.getParam()});
    }


    public static List<String> getAllInternalParametersAsList() {
    	List<String> r = new ArrayList<String>();
    	r.addAll(getInternalSecurityParametersAsList());
    	r.addAll(getInternalRedirectParametersAsList());
    	r.addAll(getInternalContainerParametersAsList());
    	return r;
    }
}
