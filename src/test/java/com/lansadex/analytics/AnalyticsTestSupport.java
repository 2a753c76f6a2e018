package com.lansadex.analytics;

import com.lansadex.analytics.core.*;
import com.lansadex.analytics.core.dao.DAOFactory;
import com.lansadex.analytics.core.dbprops.AnalyticsDbPropertiesFactory;
import com.lansadex.analytics.core.persist.*;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.util.*;
import java.util.Date;
import javax.naming.*;
import javax.naming.spi.InitialContextFactory;
import javax.sql.DataSource;

import org.mariadb.jdbc.MariaDbDataSource;

/**
 * Test helper: binds the analytics JNDI data source (java:comp/env/jdbc/ActivitiesDS), and the
 * portal database's (wcidb), to the MariaDB at 127.0.0.1:3306/test through this
 * InitialContextFactory, loads the shipped schema once
 * and takes the startup configuration snapshot as an application start would.
 */
public class AnalyticsTestSupport implements InitialContextFactory {

    public static final String URL = "jdbc:mariadb://127.0.0.1:3306/test?user=root&useMysqlMetadata=true";
    private static DataSource dataSource;

    public Context getInitialContext(Hashtable<?, ?> env) {
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] {Context.class}, (p, m, a) -> {
            if (!m.getName().equals("lookup")) {
                return m.getReturnType() == Hashtable.class ? new Hashtable<Object, Object>() : null;
            }
            if ("java:comp/env/jdbc/ActivitiesDS".equals(String.valueOf(a[0])) || "wcidb".equals(String.valueOf(a[0]))) {
                return dataSource;
            }
            throw new NameNotFoundException(String.valueOf(a[0]));
        });
    }

    public static synchronized void init() throws Exception {
        if (dataSource != null) {
            return;
        }
        dataSource = new MariaDbDataSource(URL);
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, AnalyticsTestSupport.class.getName());
        try (InputStream in = AnalyticsTestSupport.class.getResourceAsStream("/com/lansadex/analytics/analytics-schema-mysql.sql")) {
            script(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        AnalyticsDbPropertiesFactory.initStartupTimeDbProperties();
    }

    /** Runs the statements of an SQL file (one per ';' at a line end, '--' lines skipped). */
    public static void script(String ddl) throws SQLException {
        for (String sql : ddl.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
            if (!sql.trim().isEmpty()) {
                execute(sql);
            }
        }
    }

    public static Connection connect() throws SQLException {
        return DriverManager.getConnection(URL);
    }

    public static void execute(String... sqls) throws SQLException {
        try (Connection c = connect(); Statement s = c.createStatement()) {
            for (String sql : sqls) {
                s.execute(sql);
            }
        }
    }

    public static long count(String sql) throws SQLException {
        try (Connection c = connect(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            rs.next();
            return rs.getLong(1);
        }
    }

    /** A name unique to this run, for tables and registered names. */
    public static String unique(String base) {
        return base + Long.toString(System.nanoTime() % 100000000L, 36).toUpperCase();
    }

    /**
     * Registers, in a namespace of its own, a custom event PAGEVIEW<id> (table ASCFACT_PV<id>) with
     * the facts PAGE (new dimension PAGES<id>: key NAME, SIZE), DURATION (float) and BROWSER (string).
     */
    public static EventType registerPageView(String id) throws Exception {
        Namespace ns = new Namespace();
        ns.setUri("http://test.analytics/" + id);
        ns.setPrefix("t" + id);
        DAOFactory.getDAOFactory().getNamespaceDAO().save(ns);
        Set<EventDimensionProperty> props = new HashSet<EventDimensionProperty>(
                Arrays.asList(property("name", "PAGENAME", 2, true), property("size", "PAGESIZE", 1, false)));
        EventType et = new EventType();
        et.setName(AnalyticsUtil.getQualifiedName("PageView" + id, ns.getUri()));
        et.setTableName("ASCFACT_PV" + id);
        et.setCustom(true);
        et.setActive(true);
        et.addFact("page", "PAGEID", AnalyticsUtil.getQualifiedName("Pages" + id, ns.getUri()), "ASCDIM_PG" + id, true, props);
        et.addFact("duration", "DURATION", 4);
        et.addFact("browser", "BROWSER", 2, 50);
        CustomEventsManager.registerEvent(et);
        return et;
    }

    public static EventDimensionProperty property(String name, String column, int type, boolean key) {
        EventDimensionProperty p = new EventDimensionProperty();
        p.setName(name);
        p.setColumnName(column);
        p.setColumnType(type);
        p.setKey(key);
        return p;
    }

    /** Saves a row of the PAGES dimension of a loaded page view event (refreshCustomEvents ran). */
    public static BaseCustomEventDimension savePage(EventType et, String name) throws Exception {
        String dimName = et.findFactByName("page").getEventTypeDimension().getName();
        BaseCustomEventDimension d = (BaseCustomEventDimension) CustomEventsManager.getCustomDimensionClass(dimName).newInstance();
        d.setType(CustomEventsManager.getEventTypeDimension(dimName));
        d.setPropertyValue("name", name);
        DAOFactory.getDAOFactory().getCustomEventDimensionDAO().save(d);
        return d;
    }

    /** Records one page view through the batch buffer. */
    public static void record(EventType et, Long userId, Date when, Long page, double duration, String browser) throws Exception {
        BaseCustomEventFact f = (BaseCustomEventFact) CustomEventsManager.getCustomEventFactClass(et.getName()).newInstance();
        f.setType(CustomEventsManager.getEventType(et.getName()));
        f.setUserId(userId);
        f.setEventDate(when);
        f.setPropertyValue("page", page);
        f.setPropertyValue("duration", duration);
        f.setPropertyValue("Browser", browser);
        BatchUpdateBuffer.batchInsert(f);
    }

    /** Drops what registerPageView(id) made: views, tables, metadata rows and the namespace. */
    public static void dropPageView(String id) throws SQLException {
        execute("DROP VIEW IF EXISTS ASVFACT_PV" + id, "DROP TABLE IF EXISTS ASCFACT_PV" + id, "DROP TABLE IF EXISTS ASCDIM_PG" + id,
                "DELETE FROM ASSYS_EVENTFACTS WHERE EVENTTYPEID IN (SELECT ID FROM ASSYS_EVENTS WHERE TABLENAME = 'ASCFACT_PV" + id + "')",
                "DELETE FROM ASSYS_EVENTS WHERE TABLENAME = 'ASCFACT_PV" + id + "'",
                "DELETE FROM ASSYS_DIMENSIONPROPS WHERE DIMENSIONID IN (SELECT ID FROM ASSYS_EVENTDIMENSIONS WHERE TABLENAME = 'ASCDIM_PG" + id + "')",
                "DELETE FROM ASSYS_EVENTDIMENSIONS WHERE TABLENAME = 'ASCDIM_PG" + id + "'",
                "DELETE FROM ASSYS_NAMESPACES WHERE PREFIX = 't" + id + "'");
    }
}
