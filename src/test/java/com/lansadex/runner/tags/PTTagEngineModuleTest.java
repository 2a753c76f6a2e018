package com.lansadex.runner.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.tags.TagEngineTest;
import com.lansadex.tags.engine.interfaces.ITagEngine;
import com.lansadex.transformer.xml.IMarkupFragment;
import com.lansadex.transformer.xml.PTMarkupFragmentTypes;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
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
                return answers.get(m.getName());
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class || r == long.class) return r == int.class ? (Object) 0 : (Object) 0L;
            return r.isInterface() ? fake(r, new HashMap<String, Object>()) : null;
        });
    }

    private XPArrayList transform(XPArrayList content) throws Exception
    {
        ITagEngine engine = new CustomTagApplication(Logger.getAnonymousLogger()).CreateTagEngineFactory().GetTagEngine();
        engine.LoadTagLibraries(null, TagConfigData.GetDefaultTagsLibraries());
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("getTransformedContent", content);
        Map<String, Object> app = new HashMap<String, Object>();
        app.put("getTagEngine", engine);
        app.put("getIntermoduleData", fake(IIntermoduleData.class, data));
        IRunnerApplication application = fake(IRunnerApplication.class, app);
        ApplicationService.setTestInstance(application);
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
}
