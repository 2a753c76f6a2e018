package com.lansadex.runner.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.authorization.IAuthorizationService;
import com.lansadex.runner.csapi.CSAPIData;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pageletengine.PageletOperations;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.pagelets.PageletRequest;
import com.lansadex.runner.pagelets.PageletUtils;
import com.lansadex.runner.persistence.IPersistenceService;
import com.lansadex.tags.TagEngineTest;
import com.lansadex.tags.engine.interfaces.ITagEngine;
import com.lansadex.transformer.xml.IMarkupFragment;
import com.lansadex.transformer.xml.PTMarkupFragmentTypes;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Logger;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/** Module 80 as the dispatcher runs it after the transformer module stored the page's fragments. */
public class PTTagEngineModuleTest
{
    private final Map<String, Object> stored = new HashMap<String, Object>();

    /** Answers the named methods from the map; other interface results are such proxies too, primitives default. */
    @SuppressWarnings("unchecked")
    private <T> T fake(Class<T> type, Map<String, Object> answers)
    {
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {type}, (p, m, a) -> {
            if (m.getName().startsWith("set") && null != a && 1 == a.length)
                stored.put(m.getName().substring(3), a[0]);
            if (answers.containsKey(m.getName()))
                return answers.get(m.getName()) instanceof Function ? ((Function<Object[], Object>) answers.get(m.getName())).apply(a) : answers.get(m.getName());
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class || r == long.class) return r == int.class ? (Object) 0 : (Object) 0L;
            return r.isInterface() ? fake(r, new HashMap<String, Object>()) : null;
        });
    }

    private XPArrayList transform(XPArrayList content) throws Exception
    {
        return transform(content, new HashMap<String, Object>(), new HashMap<String, Object>());
    }

    private XPArrayList transform(XPArrayList content, Map<String, Object> app, Map<String, Object> data) throws Exception
    {
        ITagEngine engine = new CustomTagApplication(Logger.getAnonymousLogger()).CreateTagEngineFactory().GetTagEngine();
        engine.LoadTagLibraries(null, TagConfigData.GetDefaultTagsLibraries());
        data.put("getTransformedContent", content);
        app.put("getTagEngine", engine);
        app.put("getIntermoduleData", fake(IIntermoduleData.class, data));
        IRunnerApplication application = fake(IRunnerApplication.class, app);
        ApplicationService.setTestInstance(application);
        if (app.get("getPageletOperations") instanceof Function)
            app.put("getPageletOperations", ((Function<Object[], Object>) app.get("getPageletOperations")).apply(new Object[] {application}));
        Map<String, Object> req = new HashMap<String, Object>();
        req.put("getSession", fake(javax.servlet.http.HttpSession.class, new HashMap<String, Object>()));
        PTTagEngineModule module = new PTTagEngineModule();
        module.init(application);
        assertSame(PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE,
                module.onTransformContent(fake(HttpServletRequest.class, req), fake(HttpServletResponse.class, new HashMap<String, Object>())));
        return (XPArrayList) stored.get("TransformedContent");
    }

    @Test
    public void pageTagsAreEvaluatedIntoOneFinishedFragment() throws Exception
    {
        XPArrayList result = transform(TagEngineTest.fragments("<pt:logic.variable pt:key=\"n\" pt:value=\"7\"/>"
                + "<pt:logic.intexpr pt:expr=\"($n) > 5\" pt:key=\"big\"/><pt:logic.if pt:expr=\"$big\">"
                + "<pt:logic.iftrue>BIG</pt:logic.iftrue><pt:logic.iffalse>SMALL</pt:logic.iffalse></pt:logic.if>"));
        assertEquals(1, result.GetSize());
        IMarkupFragment page = (IMarkupFragment) result.GetElement(0);
        assertSame(PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_FINISHED, page.GetFragmentType());
        assertEquals("<head></head>BIG", page.GetStringFragment());
    }

    @Test
    public void pageWithoutTagsIsLeftAlone() throws Exception
    {
        assertEquals(null, transform(TagEngineTest.fragments("<p>plain</p>")));
    }

    @Test
    public void injectTagRendersItsPageletInPlace() throws Exception
    {
        List<PageletRequest> fetched = new java.util.ArrayList<PageletRequest>();
        Map<String, Object> app = new HashMap<String, Object>();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("getResponse", null);
        data.put("getCurrentPageletIdCount", (Function<Object[], Object>) a -> stored.getOrDefault("CurrentPageletIdCount", 1));
        Map<String, Object> persistence = new HashMap<String, Object>();
        persistence.put("getPageletByName", (Function<Object[], Object>) a -> "hello".equals(a[1]) ? fake(IPersistentPagelet.class, new HashMap<String, Object>()) : null);
        app.put("getPersistenceService", fake(IPersistenceService.class, persistence));
        app.put("getAuthorizationService", fake(IAuthorizationService.class, java.util.Collections.singletonMap("isAccessAllowed", (Object) true)));
        // the fetch stands in for the retriever: the pagelet's transformed markup with its csapiconstructor tag and a tag of its own
        app.put("getPageletOperations", (Function<Object[], Object>) a -> new PageletOperations((IRunnerApplication) a[0])
        {
            @Override
            public void processPageletRequests(List<PageletRequest> requests, com.lansadex.runner.sso.IProxyUserSession user, HttpServletRequest req,
                    HttpServletResponse resp, com.lansadex.uiinfrastructure.web.ISessionManager session, com.lansadex.tags.IEnvironment env,
                    IIntermoduleData imd, com.lansadex.runner.retriever.IPTWrappedRequest wrapped)
            {
                for (PageletRequest r : requests)
                {
                    fetched.add(r);
                    XPArrayList chunks = new XPArrayList();
                    chunks.Add(new PageletUtils((IRunnerApplication) a[0]).GetPTPortletConstructorTag(new CSAPIData(r.GetPageletInstanceID(),
                            r.GetFullyQualifiedPageletName(), null, "http://b", "http://b/news/", "/gw/", "", "0")));
                    chunks.AddRange(TagEngineTest.fragments("<p>Hi <pt:logic.value pt:value=\"there\"/></p>"));
                    r.SetBodyListChunks(chunks);
                }
            }
        });
        XPArrayList result = transform(TagEngineTest.fragments("<div><pt:ensemble.inject pt:name=\"demo:hello\" city=\"Paris\"/></div>"
                + "<pt:ensemble.inject pt:name=\"demo:nosuch\"/>"), app, data);
        String page = ((IMarkupFragment) result.GetElement(0)).GetStringFragment();
        assertTrue(page, page.startsWith("<head></head><div><script type=\"text/javascript\">\nvar rp_1 = {id: '1', name: 'demo:hello'"));
        assertTrue(page, page.endsWith("</script><p>Hi there</p></div><!--Pagelet demo:nosuch was not found.-->"));
        assertEquals(1, fetched.size());
        assertEquals("1", fetched.get(0).GetPageletInstanceID());
        assertEquals("city=Paris", fetched.get(0).GetTagPageletParameters().iterator().next().getName() + "="
                + fetched.get(0).GetTagPageletParameters().iterator().next().getValue());
    }
}
