/*
 * Lets tag processing call back into the tag engine to transform a list of tags again. The servlet
 * request and response, the user's proxy session, the inter-module data and the wrapped request
 * are passed through as context. The transformed tags come back as an XPArrayList, and any failure
 * is declared as a plain Exception that callers must handle or pass on.
 */
package com.lansadex.runner.tags;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.retriever.IPTWrappedRequest;
import com.lansadex.runner.sso.IProxyUserSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract interface ITagEngineModule
{
  public abstract XPArrayList TransformTagsForRecursiveCall(XPArrayList tags, HttpServletRequest request, HttpServletResponse response, IProxyUserSession userSession, IIntermoduleData intermoduleData, IPTWrappedRequest wrappedRequest)
    throws Exception;
}
