/*
 * Processing module 80: runs after the transformer module (70) has split the proxied page into
 * markup fragments. When the fragments hold pt: tags, or the page needs the client-side API, the
 * application's tag engine evaluates them with a tag environment for the request, and the page is
 * stored again as one finished fragment, since post-processing writes finished fragments only.
 * Before the tags are evaluated, the page-level pagelet operations prepare the page's CSAPI data
 * (adding the autojstransform tag after the head) and fetch the pagelets of its inject tags; the
 * pagelet requests are kept in the request's tag table, where the inject tags find them. The
 * request's tag state is reset afterwards.
 */
package com.lansadex.runner.tags;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.impl.core.PTProcessingModule;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLoggingComponent;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.IPageletOperations;
import com.lansadex.runner.pagelets.PageletRequest;
import com.lansadex.runner.retriever.IPTWrappedRequest;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.taglib.runner.InjectTag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.engine.helper.TagStateHelper;
import com.lansadex.tags.engine.interfaces.ITagEngine;
import com.lansadex.transformer.xml.IMarkupFragment;
import com.lansadex.transformer.xml.PTMarkupFragmentTypes;
import com.lansadex.uiinfrastructure.web.ISessionManager;
import com.lansadex.uiinfrastructure.web.SessionManagerFactory;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PTTagEngineModule extends PTProcessingModule implements ITagEngineModule
{
    public IAppLoggingComponent getLogComponent()
    {
        return AppLoggingComponent.LOGGER_TAGS;
    }

    @Override
    public PTModuleReturnCode onTransformContent(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        IIntermoduleData intermoduleData = getIntermoduleData(request);
        XPArrayList content = intermoduleData.getTransformedContent();
        if (HasTags(content) || (null != content && null != intermoduleData.getResponse()
                && m_application.getPageletOperations().needsCSAPIInclude(content, intermoduleData)))
        {
            intermoduleData.setTransformedContent(TransformTagsForRecursiveCall(content, request, response,
                    intermoduleData.getProxyUserSession(request), intermoduleData, null));
        }
        return super.onTransformContent(request, response);
    }

    /** Evaluates the tags of a fragment list and returns the page as one finished fragment. */
    public XPArrayList TransformTagsForRecursiveCall(XPArrayList tags, HttpServletRequest request, HttpServletResponse response,
            IProxyUserSession userSession, IIntermoduleData intermoduleData, IPTWrappedRequest wrappedRequest) throws Exception
    {
        ITagEngine engine = m_application.getTagEngine();
        TagEnvironment environment = new TagEnvironment(AccessStyles.STANDARD, userSession, request, response, m_application, intermoduleData);
        ISessionManager session = SessionManagerFactory.GetSessionManager(request.getSession());
        try
        {
            PreparePagelets(tags, request, response, userSession, intermoduleData, wrappedRequest, session, environment);
            String strPage = engine.ProcessTagMarkupSingleAsText(tags, new TagUtils(m_application).GetTagApplication(), session, environment);
            XPArrayList result = new XPArrayList(1);
            result.Add(new MarkupFragment(strPage));
            return result;
        }
        finally
        {
            engine.ResetRequestScope(session, environment);
        }
    }

    /** CSAPI data and the pagelets of the inject tags, before the tags are evaluated. */
    protected void PreparePagelets(XPArrayList tags, HttpServletRequest request, HttpServletResponse response, IProxyUserSession userSession,
            IIntermoduleData intermoduleData, IPTWrappedRequest wrappedRequest, ISessionManager session, TagEnvironment environment) throws Exception
    {
        XPHashtable requestData = TagStateHelper.GetHTTPRequestData(session, environment);
        IPageletOperations operations = m_application.getPageletOperations();
        if (null != intermoduleData.getResponse() && operations.needsCSAPIInclude(tags, intermoduleData))
            operations.preprocessCSAPI(null, intermoduleData, requestData, tags);
        List<PageletRequest> requests = InjectTag.CreatePageletRequests(tags, intermoduleData);
        operations.setPageletRequests(requestData, requests);
        if (requests.isEmpty())
            return;
        List<PageletRequest> known = new ArrayList<PageletRequest>();
        List<PageletRequest> rendered = new ArrayList<PageletRequest>();
        for (PageletRequest pageletRequest : requests)
        {
            if (null == pageletRequest.GetPagelet())
                operations.processInvalidPageletRequests(intermoduleData, rendered, pageletRequest);
            else
                known.add(pageletRequest);
        }
        try
        {
            operations.processPageletRequests(operations.handlePageletSecurity(known, request, userSession, intermoduleData), userSession,
                    request, response, session, environment, intermoduleData, null == wrappedRequest ? wrapRequest(request) : wrappedRequest);
        }
        catch (Exception e)
        {
            m_logger.Error(e, "The pagelets of the page could not be processed.");
        }
    }

    protected static boolean HasTags(XPArrayList _content)
    {
        if (null == _content)
            return false;
        for (int i = 0; i < _content.GetSize(); i++)
        {
            if (PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_PT_XML == ((IMarkupFragment) _content.GetElement(i)).GetFragmentType())
                return true;
        }
        return false;
    }
}
