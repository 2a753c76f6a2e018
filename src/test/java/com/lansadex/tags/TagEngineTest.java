package com.lansadex.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.web.IXPRequest;
import com.lansadex.openfoundation.web.IXPResponse;
import com.lansadex.runner.csapi.CSAPIData;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.runner.impl.transformers.PTXMLTag;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.tags.CustomTagApplication;
import com.lansadex.runner.tags.TagConfigData;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.engine.helper.SharedStateVariable;
import com.lansadex.tags.engine.helper.TagStateHelper;
import com.lansadex.tags.engine.interfaces.ITagApplication;
import com.lansadex.tags.engine.interfaces.ITagEngine;
import com.lansadex.tags.engine.interfaces.helper.IErrorData;
import com.lansadex.uiinfrastructure.web.ApplicationManager;
import com.lansadex.uiinfrastructure.web.DefaultSessionManager;
import com.lansadex.uiinfrastructure.web.ISessionManager;

import java.lang.reflect.Proxy;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

/** The tag engine as PTApplication loads it (all default libraries), run over pages of pt: tags. */
public class TagEngineTest
{
    private static final Pattern TAG = Pattern.compile("<(/?)pt:([\\w.]+)((?:\\s+[\\w:]+=\"[^\"]*\")*)\\s*(/?)>");
    private static final Pattern ATT = Pattern.compile("(pt:)?(\\w+)=\"([^\"]*)\"");

    private final StringBuilder log = new StringBuilder();
    private ITagApplication tagApplication;
    private ITagEngine engine;
    private ISessionManager session;
    private IErrorData[] errors = new IErrorData[0];
    private Object user = null;
    private final IEnvironment env = new IEnvironment()
    {
        public IXPRequest GetCurrentHTTPRequest()
        {
            return (IXPRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {IXPRequest.class}, (p, m, a) -> null);
        }
        public IXPResponse GetCurrentHTTPResponse() { return null; }
        public String GetCurrentNormalizedBaseURL() { return "http://host/"; }
        public String GetCurrentRequestURL() { return "http://host/page"; }
        public String GetLocale() { return "en_US"; }
        public String GetLanguage() { return "en"; }
        public String GetTimeZone() { return "UTC"; }
        public Object GetUserSession() { return user; }
        public AccessStyles GetAccessStyle() { return AccessStyles.STANDARD; }
        public String GetString(Object id, String file) { return "msg" + id + "@" + file + " {0}"; }
        public IErrorData[] GetErrorData() { return errors; }
        public boolean HasErrors() { return errors.length > 0; }
    };

    @Before
    public void loadEngine()
    {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler()
        {
            public void publish(LogRecord r) { log.append(r.getLevel()).append(' ').append(r.getMessage()).append('\n'); }
            public void flush() { }
            public void close() { }
        });
        tagApplication = new CustomTagApplication(logger);
        engine = tagApplication.CreateTagEngineFactory().GetTagEngine();
        engine.LoadTagLibraries(null, TagConfigData.GetDefaultTagsLibraries());
        session = new DefaultSessionManager("test");
    }

    /** Splits a page into text fragments and pt: tag fragments, as the transformer's parser does. */
    public static XPArrayList fragments(String page)
    {
        XPArrayList list = new XPArrayList();
        Matcher m = TAG.matcher(page);
        int last = 0;
        while (m.find())
        {
            if (m.start() > last)
                list.Add(new MarkupFragment(page.substring(last, m.start())));
            XPArrayList rows = new XPArrayList();
            rows.Add(new Object[] {m.group(1).isEmpty() ? 1 : 2, m.group(2), null});
            Matcher a = ATT.matcher(m.group(3));
            while (a.find())
                rows.Add(new Object[] {null == a.group(1) ? 4 : 3, a.group(2), a.group(3)});
            if (!m.group(4).isEmpty())
                rows.Add(new Object[] {2, null, null});
            list.Add(new MarkupFragment(new PTXMLTag(rows)));
            last = m.end();
        }
        if (last < page.length())
            list.Add(new MarkupFragment(page.substring(last)));
        return list;
    }

    private String run(String page) throws Exception
    {
        try
        {
            return engine.ProcessTagMarkupMultipleAsElement(fragments(page), ApplicationManager.GetInstance().GetApplication("pt"), session, env).GetDisplayString();
        }
        finally
        {
            engine.ResetRequestScope(session, env);
        }
    }

    @Test
    public void allDefaultLibrariesLoad()
    {
        assertTrue(log.toString(), log.indexOf("Loading lib file taglibRunner") >= 0 && log.indexOf("Invalid Tag") < 0);
        for (String lib : new String[] {"logic", "common", "core", "ensemble"})
            assertTrue(lib, tagApplication.RetrieveTagLibManagerService().GetLibraries().ContainsKey(lib));
        assertTrue(tagApplication.RetrieveTagLibManagerService().HasTag("if", "logic"));
        assertTrue(tagApplication.RetrieveTagLibManagerService().HasTag("html", "core"));
        assertTrue(tagApplication.RetrieveTagLibManagerService().HasTag("headincludes", "common"));
    }

    @Test
    public void variablesAndValues() throws Exception
    {
        assertEquals("Hello World!", run("Hello <pt:logic.variable pt:key=\"who\" pt:value=\"World\"/><pt:logic.value pt:value=\"$who\"/>!"));
        // the body is the value when there is no value attribute; $$ escapes a literal $
        assertEquals("x-$who", run("<pt:logic.variable pt:key=\"v\">x</pt:logic.variable><pt:logic.value pt:value=\"$v\"/>-<pt:logic.value pt:value=\"$$who\"/>"));
    }

    @Test
    public void intExpressionDrivesIfTrueAndIfFalse() throws Exception
    {
        String page = "<pt:logic.variable pt:key=\"n\" pt:value=\"%s\"/><pt:logic.intexpr pt:expr=\"($n) > 5\" pt:key=\"big\"/>"
                + "<pt:logic.if pt:expr=\"$big\"><pt:logic.iftrue>BIG</pt:logic.iftrue><pt:logic.iffalse>SMALL</pt:logic.iffalse></pt:logic.if>";
        assertEquals("BIG", run(String.format(page, "7")));
        assertEquals("SMALL", run(String.format(page, "3")));
    }

    @Test
    public void stringAndBooleanExpressionsAndNestedIf() throws Exception
    {
        String vars = "<pt:logic.variable pt:key=\"s\" pt:value=\"abc\"/><pt:logic.stringexpr pt:expr=\"($s) == abc\" pt:key=\"eq\"/>"
                + "<pt:logic.stringexpr pt:expr=\"($s) != abc\" pt:key=\"ne\"/>";
        assertEquals("false|true", run(vars + "<pt:logic.boolexpr pt:expr=\"($eq) && ($ne)\" pt:key=\"b1\"/><pt:logic.value pt:value=\"$b1\"/>|"
                + "<pt:logic.boolexpr pt:expr=\"($eq) || ($ne)\" pt:key=\"b2\"/><pt:logic.value pt:value=\"$b2\"/>"));
        // the inner if restores the outer result when it ends
        assertEquals("in-out", run(vars + "<pt:logic.if pt:expr=\"$eq\"><pt:logic.iftrue><pt:logic.if pt:expr=\"$ne\">"
                + "<pt:logic.iffalse>in</pt:logic.iffalse></pt:logic.if><pt:logic.iftrue>-out</pt:logic.iftrue></pt:logic.iftrue></pt:logic.if>"));
        // an operator that is neither == nor != stores no result
        assertEquals("", run(vars + "<pt:logic.stringexpr pt:expr=\"($s) === abc\" pt:key=\"r\"/><pt:logic.value pt:value=\"$r\"/>"));
    }

    @Test
    public void collectionForEachSeparatorAndLength() throws Exception
    {
        String collection = "<pt:logic.collection pt:key=\"c\"><pt:logic.variable pt:value=\"a\"/><pt:logic.variable pt:value=\"b\"/></pt:logic.collection>";
        assertEquals("a,b", run(collection + "<pt:logic.foreach pt:data=\"c\" pt:var=\"x\"><pt:logic.value pt:value=\"$x\"/><pt:logic.separator>,</pt:logic.separator></pt:logic.foreach>"));
        assertEquals("2", run(collection + "<pt:logic.collectionlength pt:data=\"c\" pt:key=\"len\"/><pt:logic.value pt:value=\"$len\"/>"));
        // the loop variable lives in tag scope: gone once the loop is done
        assertEquals("", run(collection + "<pt:logic.foreach pt:data=\"c\" pt:var=\"x\"></pt:logic.foreach><pt:logic.value pt:value=\"$x\"/>"));
    }

    @Test
    public void scopesOutliveTheirRequestOnlyWhereTheyShould() throws Exception
    {
        run("<pt:logic.variable pt:key=\"p\" pt:value=\"1\"/><pt:logic.variable pt:key=\"s\" pt:value=\"2\" pt:scope=\"session\"/>");
        assertEquals("2", run("<pt:logic.value pt:value=\"$p\"/><pt:logic.value pt:value=\"$s\"/>"));
        assertTrue(log.toString(), log.indexOf("Unable to find variable p") >= 0);
        // a shared variable another library owns (as the pagelet code stores its CSAPI data) cannot be replaced
        TagStateHelper.GetHTTPRequestData(session, env).PutElement(".CSAPIpagedata", new SharedStateVariable("ensemble", "mine"));
        assertEquals("mine", run("<pt:logic.variable pt:key=\"CSAPIpagedata\" pt:value=\"yours\" pt:scope=\"http request\"/><pt:logic.value pt:value=\"$CSAPIpagedata\"/>"));
        assertTrue(log.toString(), log.indexOf("The library logic does not have edit access") >= 0);
    }

    @Test
    public void misuseIsReported() throws Exception
    {
        assertEquals("<pt:foo.bar pt:x=\"1\">y</pt:foo.bar>", run("<pt:foo.bar pt:x=\"1\">y</pt:foo.bar>"));
        assertTrue(run("<pt:logic.nosuch/>").startsWith("<!--Could not find tag nosuch in library logic."));
        assertEquals("", run("<pt:logic.value/>"));
        assertTrue(log.toString(), log.indexOf("SEVERE Tag value in library logic used incorrectly: Missing required attribute value in tag value.") >= 0);
        assertEquals("", run("<pt:logic.iftrue>x</pt:logic.iftrue>"));
        assertTrue(log.toString(), log.indexOf("missing required parent tag (if).") >= 0);
        assertEquals("<!-- Tag HTML had an extra closed PT Transformer tag (Library.Tag: logic.if or an earlier close tag).  Ignoring error.-->",
                run("</pt:logic.if>"));
    }

    @Test
    public void coreTags() throws Exception
    {
        assertEquals("<!--Start of debugmode HTML Tag in core library.--><!--Turning Debug Mode On.--><!--End of debugmode HTML Tag in core library.-->"
                + "<!--Start of value HTML Tag in logic library.-->v<!--End of value HTML Tag in logic library.-->",
                run("<pt:core.debugmode/><pt:logic.value pt:value=\"v\"/>"));
        assertEquals("", run("<pt:core.comment>secret</pt:core.comment>"));
        assertEquals("msg12@file x", run("<pt:core.localize pt:id=\"12\" pt:file=\"file\" pt:replace0=\"x\"/>"));
        assertEquals("<a href=\"http://u\">go</a>", run("<pt:logic.data pt:key=\"co\" url=\"http://u\"/><pt:core.html pt:tag=\"a\" href=\"$co.url\">go</pt:core.html>"));
    }

    @Test
    public void headIncludesAndErrors() throws Exception
    {
        assertEquals("<head></head>x", engine.ProcessTagMarkupSingleAsText(fragments("<pt:logic.value pt:value=\"x\"/>"), null, session, env));
        engine.ResetRequestScope(session, env);
        assertEquals("<head><script>s</script></head>body", engine.ProcessTagMarkupSingleAsText(
                fragments("<pt:common.includeinhead><script>s</script></pt:common.includeinhead>body"), null, session, env));
        engine.ResetRequestScope(session, env);
        String page = "<pt:common.error>E<pt:common.errorcode/>:<pt:common.errortext/></pt:common.error>";
        assertEquals("", run(page));
        errors = new IErrorData[] {new com.lansadex.runner.tags.util.TagErrorData(new IllegalStateException("bad"))};
        assertTrue(run(page).matches("E\\d+:bad"));
    }

    @Test
    public void intOpsComparesWithItsOperator() throws Exception
    {
        assertEquals("true,false", run("<pt:logic.variable pt:key=\"n\" pt:value=\"7\"/><pt:logic.intops pt:value1=\"$n\" pt:op=\"==\" pt:value2=\"7\" pt:key=\"a\"/>"
                + "<pt:logic.intops pt:value1=\"3\" pt:op=\">\" pt:value2=\"$n\" pt:key=\"b\"/><pt:logic.value pt:value=\"$a\"/>,<pt:logic.value pt:value=\"$b\"/>"));
        assertTrue(run("<pt:logic.intops pt:value1=\"1\" pt:op=\"+\" pt:value2=\"2\" pt:key=\"c\"/>").startsWith("<!--Invalid operator + in op attribute"));
    }

    @Test
    public void pageTransformObjectIsWrittenOnceFromTheCSAPIData() throws Exception
    {
        CSAPIData data = new CSAPIData("page", "res", "el", "http://b", "http://b/app/p.html", "http://gw/app/", "", "0");
        TagStateHelper.GetHTTPRequestData(session, env).PutElement(".CSAPIpagedata", new SharedStateVariable("ensemble", data));
        String page = run("<pt:ensemble.autojstransform pt:auto=\"true\"/><pt:common.jstransform/>");
        assertTrue(page, page.startsWith("<script type=\"text/javascript\">\nvar rp_page = {id: 'page', name: 'res', element: 'el', internalURL: 'http://b/app/p.html'"));
        assertEquals(page, page.indexOf("var rp_"), page.lastIndexOf("var rp_"));
        TagStateHelper.GetHTTPRequestData(session, env).PutElement(".CSAPIpagedata", new SharedStateVariable("ensemble", data));
        assertEquals("", run("<pt:ensemble.autojstransform pt:auto=\"false\"/>"));
    }

    @Test
    public void logoutLinkReloadsThePageWithTheLogoutAction() throws Exception
    {
        assertEquals("<a href=\"http://host/page?sso_action=logout\">Out</a>", run("<pt:ensemble.ssologout>Out</pt:ensemble.ssologout>"));
    }

    @Test
    public void userInfoShowsTheUserNameAsText() throws Exception
    {
        user = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {IProxyUserSession.class},
                (p, m, a) -> "isAnonymous".equals(m.getName()) ? (Object) false : "getUsername".equals(m.getName()) ? "Tom & Jerry" : null);
        assertEquals("Tom &amp; Jerry", run("<pt:common.userinfo pt:info=\"username\"/>"));
    }
}
