/*
 * Processing module 80: runs after the transformer module (70) has split the proxied page into
 * markup fragments. When the fragments hold pt: tags, the application's tag engine evaluates them
 * with a tag environment for the request, and the page is stored again as one finished fragment,
 * since post-processing writes finished fragments only. The request's tag state is reset
 * afterwards.
 */
package com.lansadex.runner.tags;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.impl.core.PTProcessingModule;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLoggingComponent;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.retriever.IPTWrappedRequest;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.engine.interfaces.ITagEngine;
import com.lansadex.transformer.xml.IMarkupFragment;
import com.lansadex.transformer.xml.PTMarkupFragmentTypes;
import com.lansadex.uiinfrastructure.web.ISessionManager;
import com.lansadex.uiinfrastructure.web.SessionManagerFactory;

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
        if (HasTags(content))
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
