package com.lansadex.runner.impl.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lansadex.analytics.AnalyticsTestSupport;
import com.lansadex.runner.ApplicationService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.UserStore;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.security.Credential;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The webapp as a servlet container starts it (web.xml, and for the portal's stand-ins the run configuration's override), proxying a loopback backend. */
public class ProxyEndToEndTest
{
    static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff, 10, 13};
    static HttpServer backend;
    static Server jetty;
    static String base, backendUrl;
    static String lastBody, lastToken;

    @BeforeClass
    public static void start() throws Exception
    {
        backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backendUrl = "http://127.0.0.1:" + backend.getAddress().getPort() + "/app/";
        backend.createContext("/app/", ProxyEndToEndTest::serveBackend);
        backend.start();
        jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServerConnector connector = (ServerConnector) jetty.getConnectors()[0];
        connector.open();
        base = "http://127.0.0.1:" + connector.getLocalPort() + "/pagelets/";
        AnalyticsTestSupport.init();
        AnalyticsTestSupport.script(new String(Files.readAllBytes(Paths.get("src/main/jetty/wcidb-mariadb.sql")), StandardCharsets.UTF_8));

        Path store = Files.createTempDirectory("store");
        Path seed = Paths.get("src/main/resources/mds-seed");
        try (Stream<Path> files = Files.walk(seed))
        {
            for (Path p : (Iterable<Path>) files::iterator)
            {
                Path to = store.resolve(seed.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
            }
        }
        Path resources = store.resolve("ensemble/resources.xml");
        String xml = new String(Files.readAllBytes(resources), StandardCharsets.UTF_8);
        xml = xml.replace("</resources>", resource("app", "<anonymous/>",
                "<injector><name>banner</name><content>&lt;p&gt;injected&lt;/p&gt;</content><location><after>&lt;body&gt;</after></location></injector>")
            + resource("secure", "<allowrole>user</allowrole>", "") + resource("denied", "<allowrole>admin</allowrole>", "")
            + resource("down", "<anonymous/>", "").replace(backendUrl, "http://127.0.0.1:1/down/")
            + resource("csp", "<allowrole>user</allowrole>", "<cspsettings><logintoken>true</logintoken></cspsettings>").replace("<type>web", "<type>csp") + "</resources>");
        Files.write(resources, xml.getBytes(StandardCharsets.UTF_8));
        Path settings = store.resolve("ensemble/settings.xml");
        String config = new String(Files.readAllBytes(settings), StandardCharsets.UTF_8);
        Files.write(settings, config.replaceAll("<ssorest>.*</ssorest>", "<ssorest>" + base + "</ssorest>").getBytes(StandardCharsets.UTF_8));
        System.setProperty("ensemble.mds.root", store.toString());
        Path registry = store.resolve("producers.txt");
        Files.write(registry, ("producer " + backendUrl + "prod/ Producer\nportlet news 1 Latest News\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty("portlet.producers", registry.toString());
        ApplicationService.setTestInstance(null);

        HashLoginService login = new HashLoginService("pagelets");
        UserStore users = new UserStore();
        users.addUser("test", Credential.getCredential("test"), new String[] {"user"});
        login.setUserStore(users);
        jetty.addBean(login);
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/pagelets");
        webapp.setParentLoaderPriority(true);
        webapp.setThrowUnavailableOnStartupException(true);
        webapp.addOverrideDescriptor("src/main/jetty/override-web.xml");
        jetty.setHandler(webapp);
        jetty.start();
    }

    static String resource(String name, String policy, String injector)
    {
        return "<resource><name>" + name + "</name><type>web</type><connection><destination>/" + name + "/</destination>"
            + "<source>" + backendUrl + "</source><urlrewrite>true</urlrewrite></connection><policy>" + policy + "</policy>"
            + injector + "</resource>";
    }

    static void serveBackend(HttpExchange ex) throws java.io.IOException
    {
        String path = ex.getRequestURI().getPath();
        lastToken = ex.getRequestHeaders().getFirst("CSP-Session-Token");
        byte[] body;
        String type = "text/html";
        if (path.endsWith("/img.png"))
        {
            body = IMAGE;
            type = "image/png";
        }
        else if (path.endsWith("/moved"))
        {
            ex.getResponseHeaders().add("Location", backendUrl + "page.html");
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        }
        else if (path.endsWith("/echo"))
        {
            type = "text/plain";
            body = ("got " + ex.getRequestMethod() + " " + new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        }
        else
        {
            body = ("<html><head><title>t</title></head><body><a href=\"/app/other.html\">o</a><img src=\"img.png\">"
                + "<pt:logic.value pt:value=\"evaluated\"/></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        jetty.stop();
        backend.stop(0);
        ApplicationService.setTestInstance(null);
        System.clearProperty("ensemble.mds.root");
        System.clearProperty("portlet.producers");
        // a stopped (or redeployed) webapp leaves no bean of its own behind
        assertFalse(ManagementFactory.getPlatformMBeanServer().isRegistered(
            new ObjectName("EMDomain:Name=Portlet Producers,Type=EMIntegration,EMTargetType=oracle_portaltools")));
    }

    /** The browser's cookies (the proxy's own backend requests must not share a JVM-wide cookie handler). */
    static final Map<String, String> cookies = new LinkedHashMap<String, String>();

    @Before
    public void newBrowser()
    {
        cookies.clear();
    }

    static byte[] readAll(InputStream in) throws java.io.IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) in.transferTo(out);
        return out.toByteArray();
    }

    /** One request as a browser sends it: no redirects followed, the cookies it holds, a form body when posting. */
    static HttpURLConnection request(String url, String post) throws Exception
    {
        HttpURLConnection c = (HttpURLConnection) new URL(url.startsWith("http") ? url : base + url).openConnection();
        c.setInstanceFollowRedirects(false);
        if (!cookies.isEmpty())
        {
            StringBuilder header = new StringBuilder();
            cookies.forEach((k, v) -> header.append(header.length() == 0 ? "" : "; ").append(k).append('=').append(v));
            c.setRequestProperty("Cookie", header.toString());
        }
        if (post != null)
        {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) { out.write(post.getBytes(StandardCharsets.UTF_8)); }
        }
        c.getResponseCode();
        List<String> set = c.getHeaderFields().get("Set-Cookie");
        for (String cookie : set == null ? new ArrayList<String>() : set)
        {
            String pair = cookie.split(";")[0];
            cookies.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        return c;
    }

    static String text(HttpURLConnection c) throws Exception
    {
        return new String(readAll(c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream()), StandardCharsets.UTF_8);
    }

    /** Follows the container login round trip of a protected resource, logging in on the form, then answers the page. */
    static HttpURLConnection loginAndGet(String url) throws Exception
    {
        HttpURLConnection c = request(url, null);
        assertEquals(302, c.getResponseCode());
        String container = c.getHeaderField("Location");
        assertTrue(container, container.contains("authenticateWithApplicationServer"));
        c = request(container, null);
        String form = c.getHeaderField("Location");
        assertTrue(text(request(form, null)).contains("j_security_check"));
        c = request(form.substring(0, form.lastIndexOf('/') + 1) + "j_security_check", "j_username=test&j_password=test");
        assertEquals(container, c.getHeaderField("Location"));
        c = request(container, null);
        assertTrue(c.getHeaderField("Location").contains("container_sso_status=found_token"));
        return request(c.getHeaderField("Location"), null);
    }

    @Test
    public void startRegistersTheMBeanAndTheRootRedirectsToWelcome() throws Exception
    {
        MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName("EMDomain:Name=Portlet Producers,Type=EMIntegration,EMTargetType=oracle_portaltools");
        assertEquals("12.2.1.0.0", mbeans.getAttribute(name, "Version"));
        assertEquals("The version of the Pagelet Producer target.",
            Stream.of(mbeans.getMBeanInfo(name).getAttributes()).filter(a -> a.getName().equals("Version")).findFirst().get().getDescription());

        HttpURLConnection c = request("", null);
        assertEquals(302, c.getResponseCode());
        assertEquals(base + "welcome/", c.getHeaderField("Location"));
    }

    @Test
    public void aDeploymentIsAMemberOnce() throws Exception
    {
        MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();
        ObjectName deployment = new ObjectName("test:Type=AppDeployment,Name=wsrp-pagelet-producer");
        mbeans.registerMBean(new javax.management.timer.Timer(), deployment);
        try
        {
            assertArrayEquals(new ObjectName[] {deployment}, (ObjectName[]) mbeans.getAttribute(
                new ObjectName("EMDomain:Name=Portlet Producers,Type=EMIntegration,EMTargetType=oracle_portaltools"), "Members"));
        }
        finally
        {
            mbeans.unregisterMBean(deployment);
        }
    }

    @Test
    public void aMappedResourceComesBackRewrittenEvaluatedAndInjected() throws Exception
    {
        HttpURLConnection c = request("app/page.html", null);
        assertEquals(200, c.getResponseCode());
        String page = text(c);
        assertTrue(page, page.contains("href=\"" + base + "app/other.html\""));
        assertTrue(page, page.contains("<body><p>injected</p>"));
        assertTrue(page, page.contains("evaluated") && !page.contains("pt:logic"));

        assertEquals("got POST a=1&b=2", text(request("app/echo", "a=1&b=2")));
        c = request("app/moved", null);
        assertEquals(302, c.getResponseCode());
        assertEquals(base + "app/page.html", c.getHeaderField("Location"));
        assertArrayEquals(IMAGE, readAll(request("app/img.png", null).getInputStream()));
    }

    @Test
    public void aProtectedResourceNeedsTheContainerLogin() throws Exception
    {
        HttpURLConnection c = loginAndGet("secure/page.html");
        assertEquals(200, c.getResponseCode());
        assertTrue(text(c).contains("evaluated"));
    }

    @Test
    public void refusalsAndFailuresEndOnTheErrorPage() throws Exception
    {
        String denied = text(loginAndGet("denied/page.html"));
        assertTrue(denied, denied.contains("<h1>Error</h1>") && denied.contains("Access to the requested resource is denied."));
        String down = text(request("down/page.html", null));
        assertTrue(down, down.contains("<h1>Error</h1>"));
        String unmapped = text(request("nomap", null));
        assertTrue(unmapped, unmapped.contains("<h1>Error</h1>"));
        assertEquals(500, request("app/page.html?q=%3Cscript%3E", null).getResponseCode());
    }

    @Test
    public void aCspResourceGetsTheSignedInUsersLoginTokenWithTheIdFromThePortalsUserList() throws Exception
    {
        assertEquals(200, loginAndGet("csp/page.html").getResponseCode());
        assertTrue(lastToken, lastToken != null && lastToken.matches("200\\|[0-9]+\\|.+"));
    }

    @Test
    public void aPortletsLinkLeadsAnAnonymousUserToItsProducer() throws Exception
    {
        // the library is the producer id with ':' made '_', its slashes doubly encoded in the inject URL
        String library = URLEncoder.encode(URLEncoder.encode(backendUrl.replace(':', '_') + "prod/", "UTF-8"), "UTF-8");
        Matcher gateway = Pattern.compile("gatewayURL: '([^']*)'").matcher(text(request("inject/v2/pagelet/" + library + "/Latest_News", null)));
        assertTrue(gateway.find());
        cookies.clear(); // a browser with no session of the proxy
        HttpURLConnection c = request(gateway.group(1) + "more.html", null);
        assertEquals(200, c.getResponseCode());
        assertTrue(text(c).contains("evaluated"));
    }
}
