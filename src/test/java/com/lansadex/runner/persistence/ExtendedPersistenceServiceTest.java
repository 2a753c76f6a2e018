package com.lansadex.runner.persistence;

import static org.junit.Assert.*;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.config.EnsembleConfig;
import com.lansadex.runner.i18n.II18NService;
import com.lansadex.runner.impl.core.PTApplication;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.persistence.mds.MDSFileHelper;
import com.lansadex.runner.persistence.mds.PersistenceSession;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.resourceclipper.IResourceClipperService;
import com.oracle.technology.products.webcenter.ensemble.PageletType;
import com.oracle.technology.products.webcenter.ensemble.ResourceType;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;
import oracle.adf.share.ADFContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The persistence jobs on a copy of the shipped seed store, with the service built as PTApplication builds it. */
public class ExtendedPersistenceServiceTest {
    private static Path root;
    private static IPersistenceService service;

    @BeforeClass
    public static void setUp() throws Exception {
        root = Files.createTempDirectory("mds");
        Path seed = Paths.get(ADFContext.class.getResource(ADFContext.SEED_STORE).toURI());
        try (Stream<Path> files = Files.walk(seed)) {
            for (Path p : (Iterable<Path>) files::iterator)
                if (!Files.isDirectory(p)) {
                    Path to = root.resolve(seed.relativize(p).toString());
                    Files.createDirectories(to.getParent());
                    Files.copy(p, to);
                }
        }
        System.setProperty(ADFContext.STORE_ROOT, root.toString());
        PersistenceSession.getSession().resetCache(); // this thread may hold documents of another store
        PTApplication app = new PTApplication() {
            // the services init() would load that these jobs use
            private final IResourceClipperService clipper = getClipperFactory().createResourceClipperService();
            private final II18NService i18n = getI18NServiceFactory().createI18NService();
            @Override public IResourceClipperService getClipperService() { return clipper; }
            @Override public II18NService getI18NService() { return i18n; }
        };
        ApplicationService.setTestInstance(app);
        IPersistenceFactory factory = app.getPersistenceFactory();
        service = factory.createPersistenceService(app);
        service.init();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        System.clearProperty(ADFContext.STORE_ROOT);
        PersistenceSession.getSession().resetCache();
        try (Stream<Path> files = Files.walk(root)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    @Test
    public void settingsLoadAtStartAndReloadWhenChanged() throws Exception {
        assertEquals(8789, (int) EnsembleConfig.instance().getSecurePort());
        Path settings = root.resolve("ensemble/settings.xml");
        String xml = new String(Files.readAllBytes(settings), StandardCharsets.UTF_8);
        assertEquals("localhost", EnsembleConfig.instance().getAppHost());
        Files.write(settings, xml.replace(">localhost<", ">runner.example.org<").replace(">8889<", ">9090<").getBytes(StandardCharsets.UTF_8));
        service.refresh();
        assertEquals("runner.example.org", EnsembleConfig.instance().getAppHost());
        assertEquals(9090, (int) EnsembleConfig.instance().getInsecurePort());
        // a second change is read too, by the thread that read the first one
        Files.write(settings, xml.replace(">localhost<", ">gw<").getBytes(StandardCharsets.UTF_8));
        service.refresh();
        assertEquals("gw", EnsembleConfig.instance().getAppHost());
    }

    @Test
    public void resourcesByNameSourceDestinationAndAll() {
        assertEquals("/login/", service.getResourceByName("login_resource").getExternalURLPrefix());
        assertEquals("/sample/", service.getResourceByName("sample_resource").getExternalURLPrefix());
        assertNull(service.getResourceByName("no_such_resource"));
        assertEquals("login_resource", service.getResourceForSourcePath("/loginserver/login/form").getName());
        assertEquals("pagelet_api", service.getResourceForSourcePath("/loginserver/inject").getName());
        assertEquals("sample_resource", service.getResourceForSourcePath("http://localhost:8080/sample/a.html").getName());
        assertEquals("welcome_resource", service.getResourceForDestinationPath("/welcome/index.html").getName());
        assertEquals("pagelet_api", service.getResourceForDestinationPath("/inject/v2/pagelet").getName());
        assertNull(service.getResourceForDestinationPath("/elsewhere/"));
        Set<String> names = new HashSet<String>();
        for (IRunnerResource r : service.getAllResources()) names.add(r.getName());
        assertTrue(names.containsAll(Set.of("login_resource", "welcome_resource", "pagelet_api", "sample_resource")));
    }

    @Test
    public void pageletsByIdNameAllAndTemporary() {
        IPersistentPagelet hello = service.getPagelet("Samples", "HELLO");
        assertEquals("hello", hello.getName());
        assertEquals("sample_resource", hello.getResource().getName());
        assertEquals("hello", service.getPagelet(hello.getId()).getName());
        assertNull(service.getPagelet("samples", "missing"));
        assertTrue(service.getAllPagelets("samples").stream().anyMatch(p -> p.getId() == hello.getId()));
        assertTrue(service.getAllPagelets().stream().anyMatch(p -> p.getId() == hello.getId()));

        IPersistentPagelet mapped = service.createPagelet("http://localhost:8080/sample/page.html");
        assertEquals("sample_resource", mapped.getResource().getName());
        assertEquals("page.html", mapped.getPageletURL());
        IPersistentPagelet unmapped = service.createPagelet("http://other.example/app/");
        assertEquals("temp_http://other.example/app/", unmapped.getResource().getName());
        assertSame(mapped, service.getPagelet(mapped.getId()));
        assertSame(unmapped, service.getPagelet(unmapped.getId()));
    }

    @Test
    public void preferencesCreatedReadAndRemoved() {
        assertNull(service.getUserPreference("lang", "bob"));
        service.createSharedPreference("color", "samples", "hello", null, "red");
        service.createSharedPreference("size", "samples", "hello", null, "10");
        service.createSharedPreference("color", "samples", "hello", null, "blue");
        assertTrue(Files.exists(root.resolve("ensemble/prefs/shared/hello.xml")));
        assertEquals("blue", service.getSharedPreference("color", "samples", "hello", null).getValue());
        assertEquals(2, service.getSharedPreferences("samples", "hello", null).size());
        service.removeSharedPreference(service.getSharedPreference("color", "samples", "hello", null));
        assertNull(service.getSharedPreference("color", "samples", "hello", null));
        assertEquals("10", service.getSharedPreference("size", "samples", "hello", null).getValue());

        service.createPageletPreference("zoom", "samples", "hello", "alice", "ctx1", "2");
        service.createPageletPreference("zoom", "samples", "hello", "carol", "ctx1", "3");
        assertTrue(Files.exists(root.resolve("ensemble/prefs/pagelet/hello/ctx1/alice.xml")));
        assertEquals("2", service.getPageletPreference("zoom", "samples", "hello", "alice", "ctx1").getValue());
        assertEquals("3", service.getPageletPreference("zoom", "samples", "hello", "carol", "ctx1").getValue());
        service.removePageletPreference(service.getPageletPreference("zoom", "samples", "hello", "alice", "ctx1"));
        assertNull(service.getPageletPreference("zoom", "samples", "hello", "alice", "ctx1"));

        service.createUserPreference("lang", "alice", "fr");
        service.createUserPreference("tz", "alice", "UTC");
        assertTrue(Files.exists(root.resolve("ensemble/prefs/user/alice.xml")));
        assertEquals("fr", service.getUserPreference("lang", "alice").getValue());
        service.removeUserPreference(service.getUserPreference("lang", "alice"));
        assertNull(service.getUserPreference("lang", "alice"));
        assertEquals("UTC", service.getUserPreference("tz", "alice").getValue());
    }

    @Test
    public void preferenceWithoutLibraryUpdatedInPlace() {
        service.createSharedPreference("theme", null, "news", null, "dark");
        service.createSharedPreference("theme", null, "news", null, "light");
        assertEquals("light", service.getSharedPreference("theme", null, "news", null).getValue());
        assertEquals(1, service.getSharedPreferences(null, "news", null).size());
    }

    @Test
    public void storedFilesServedById() throws Exception {
        String mdsid = service.getResourceByName("sample_resource").getFiles().get(0).getMdsid();
        byte[] seeded = Files.readAllBytes(root.resolve("ensemble/files/" + mdsid));
        try (InputStream in = service.getFileStream(mdsid)) {
            assertArrayEquals(java.util.Arrays.copyOfRange(seeded, 1, seeded.length), in.readAllBytes());
        }
        byte[] logo = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2};
        String id = new MDSFileHelper("Persistence").createFile(new ByteArrayInputStream(logo));
        try (InputStream in = service.getFileStream(id)) {
            assertArrayEquals(logo, in.readAllBytes());
        }
        assertNull(service.getFileStream("missing-1765843200000"));
    }

    @Test
    public void resourceAndPageletWrittenThroughSchemaApi() throws Exception {
        IPersistenceSchemaService schema = (IPersistenceSchemaService) service;
        for (String n : new String[] {"one", "two"}) {
            ResourceType r = schema.createResourceType();
            r.setName("extra_" + n);
            r.getConnection().setDestination("/extra_" + n + "/");
            r.getConnection().getSource().setValue("http://extra.example/" + n + "/");
            schema.validateResourceType(r, null);
            schema.saveResourceType(r, null);
        }
        ResourceType dup = schema.createResourceType();
        dup.setName("extra_one");
        dup.getConnection().setDestination("/extra_other/");
        try {
            schema.validateResourceType(dup, null);
            fail("duplicate resource name accepted");
        } catch (PersistenceConflictException expected) {
        }
        PageletType incomplete = schema.createPageletType();
        incomplete.getIdentifier().setName("no_library");
        try {
            schema.validatePageletType(schema.getResourceType("extra_one", true), incomplete, null);
            fail("pagelet without library accepted");
        } catch (PersistenceException expected) {
        }
        for (String n : new String[] {"p1", "p2"}) {
            PageletType p = schema.createPageletType();
            p.getIdentifier().setLibrary("extralib");
            p.getIdentifier().setName(n);
            ResourceType owner = schema.getResourceType("extra_one", true);
            schema.validatePageletType(owner, p, null);
            schema.savePageletType(owner, p, null);
        }
        service.refresh();
        assertEquals("extra_two", service.getResourceForDestinationPath("/extra_two/x").getName());
        assertEquals("extra_one", service.getPagelet("extralib", "p2").getResource().getName());
        assertEquals(2, service.getAllPagelets("extralib").size());

        ResourceType one = schema.getResourceType("extra_one", true);
        schema.deletePageletType(one, schema.getPageletType(one, "extralib", "p1"));
        schema.deleteResourceType(schema.getResourceType("extra_two", true));
        service.refresh();
        assertNull(service.getResourceByName("extra_two"));
        assertNull(service.getResourceForDestinationPath("/extra_two/x"));
        assertNull(service.getPagelet("extralib", "p1"));
        assertNotNull(service.getPagelet("extralib", "p2"));
        schema.deleteResourceType(schema.getResourceType("extra_one", true));
        service.refresh();
        assertNull(service.getResourceByName("extra_one"));
    }
}
