package com.lansadex.analytics;

import static org.junit.Assert.*;

import com.lansadex.analytics.core.TimeGenerator;
import com.lansadex.analytics.core.dao.DAOFactory;
import com.lansadex.analytics.core.persist.*;

import java.util.*;

import org.junit.*;

/** The metadata DAOs and the time dimension on MariaDB. */
public class AnalyticsMetadataTest {

    private final String id = AnalyticsTestSupport.unique("M");
    private final DAOFactory daos = DAOFactory.getDAOFactory();

    @BeforeClass
    public static void init() throws Exception {
        AnalyticsTestSupport.init();
    }

    @After
    public void cleanUp() throws Exception {
        String like = " LIKE '%" + id + "'";
        AnalyticsTestSupport.execute("DELETE FROM ASSYS_NAMESPACES WHERE PREFIX" + like, "DELETE FROM ASMAP_USERPROPERTYVALUES WHERE PROPERTYVALUE" + like,
                "DELETE FROM ASDIM_USERS WHERE USERID" + like, "DELETE FROM ASSYS_USERPROPERTIES WHERE NAME" + like,
                "DELETE FROM ASSYS_REPORTCOMPOSITIONS WHERE PARENTREPORTID IN (SELECT ID FROM ASSYS_REPORTS WHERE NAME" + like + ")",
                "DELETE FROM ASSYS_REPORTITEMVALUES WHERE CVALUE" + like, "DELETE FROM ASSYS_REPORTITEMS WHERE ITEMNAME" + like,
                "DELETE FROM ASSYS_REPORTS WHERE NAME" + like, "DELETE FROM ASSYS_REPORTGROUPS WHERE NAME" + like,
                "DELETE FROM ASSYS_TIMEINTERVALS WHERE KEYNAME" + like, "DELETE FROM ASSYS_WCAPPLICATIONS WHERE NAME" + like,
                "DELETE FROM ASSYS_WCGROUPSPACES WHERE NAME" + like, "DELETE FROM ASDIM_TIME WHERE YEAR IN (1995, 1996)");
    }

    @Test
    public void namespacesAreSavedAndFoundByUri() throws Exception {
        Namespace ns = new Namespace();
        ns.setUri("http://ns.test/" + id);
        ns.setPrefix("n" + id);
        Long nsId = daos.getNamespaceDAO().save(ns);
        assertEquals(nsId, daos.getNamespaceDAO().findByUri("http://ns.test/" + id).getId());
        assertEquals("HTTP://NS.TEST/" + id, daos.getNamespaceDAO().findByPrefix("n" + id).getUri());
        assertNull(daos.getNamespaceDAO().findByUri("http://ns.test/other" + id));
    }

    @Test
    public void usersPropertiesAndValuesAreSavedAndFound() throws Exception {
        UserProperty dept = new UserProperty();
        dept.setName("dept" + id);
        dept.setPropertyId("d" + id);
        daos.getUserPropertyDAO().save(dept);
        UserPropertyValue v = new UserPropertyValue();
        v.setProperty(dept);
        v.setPropertyValue("sales" + id);
        User user = new User();
        user.setUserId("alice" + id);
        user.setUserPropertyValues(Collections.singleton(v));
        Long userId = daos.getUserDAO().save(user);
        User found = daos.getUserDAO().findByName("alice" + id);
        assertEquals(userId, found.getId());
        assertEquals("alice" + id, daos.getUserDAO().findById(userId).getUserId());
        UserPropertyValue fv = found.getUserPropertyValues().iterator().next();
        assertEquals("sales" + id, fv.getPropertyValue());
        assertEquals("d" + id, fv.getProperty().getPropertyId());
        assertEquals(1, daos.getUserPropertyValueDAO().findByPropertyId(dept.getId()).size());
        assertNull(daos.getUserDAO().findByName("nobody" + id));
    }

    @Test
    public void reportMetadataIsFoundByItsKeys() throws Exception {
        String report = " FROM ASSYS_REPORTS WHERE NAME = 'R" + id + "'";
        AnalyticsTestSupport.execute("INSERT INTO ASSYS_REPORTGROUPS (NAME) VALUES ('G" + id + "')",
                "INSERT INTO ASSYS_REPORTS (NAME, REPORTGROUPID, SHOWMETRICSELECTOR, DEFAULTGROUPBYUSERPROPERTY)"
                        + " SELECT 'R" + id + "', ID, 1, 4 FROM ASSYS_REPORTGROUPS WHERE NAME = 'G" + id + "'",
                "INSERT INTO ASSYS_REPORTS (NAME, COMPOSEDREPORT) VALUES ('C" + id + "', 1)",
                "INSERT INTO ASSYS_REPORTITEMS (REPORTID, ITEMTYPE, ITEMNAME, AGGREGATEFUNCTION) SELECT ID, 'METRIC_COUNT', 'hits" + id + "', 'COUNT'" + report,
                "INSERT INTO ASSYS_REPORTITEMS (REPORTID, ITEMTYPE, ITEMNAME) SELECT ID, 'GROUPBY', 'by" + id + "'" + report,
                "INSERT INTO ASSYS_REPORTITEMVALUES (REPORTITEMID, CVALUE, NVALUE) SELECT ID, '" + id + "', 2.5 FROM ASSYS_REPORTITEMS WHERE ITEMNAME = 'hits" + id + "'",
                "INSERT INTO ASSYS_REPORTCOMPOSITIONS (PARENTREPORTID, REPORTITEMID, SEQUENCE) SELECT r.ID, i.ID, 1"
                        + " FROM ASSYS_REPORTS r, ASSYS_REPORTITEMS i WHERE r.NAME = 'C" + id + "' AND i.ITEMNAME LIKE '%" + id + "'",
                "INSERT INTO ASSYS_TIMEINTERVALS (KEYNAME, VALUE) VALUES ('I" + id + "', 42)",
                "INSERT INTO ASSYS_WCAPPLICATIONS (NAME, DESCRIPTION) VALUES ('A" + id + "', 'app')",
                "INSERT INTO ASSYS_WCGROUPSPACES (NAME, RESOURCEID) VALUES ('S" + id + "', 'res" + id + "')");
        Report r = daos.getReportDAO().findByName("R" + id);
        assertEquals(r.getReportGroup().getId(), daos.getReportGroupDAO().findByName("G" + id).getId());
        assertEquals(Boolean.TRUE, r.getShowMetricSelector());
        assertEquals(Long.valueOf(4), r.getDefaultGroupByUserProperty());
        assertEquals(r.getName(), daos.getReportDAO().findById(r.getId()).getName());
        List<ReportItem> metrics = daos.getReportItemDAO().findByType(r.getId(), "METRIC%");
        assertEquals("COUNT", metrics.get(0).getAggregateFunction());
        assertEquals(2, daos.getReportItemDAO().findByReport(r).size());
        assertEquals(2.5, daos.getReportItemValueDAO().findByReportItem(metrics.get(0)).get(0).getNvalue(), 0);
        Report composed = daos.getReportDAO().findByName("C" + id);
        List<ReportComposition> parts = daos.getReportCompositionDAO().findByParentReport(composed);
        assertEquals(2, parts.size());
        assertEquals("R" + id, parts.get(0).getReportItem().getReport().getName());
        assertEquals(1, daos.getReportCompositionDAO().findByParentReportIdAndCriteria(composed.getId(), "GROUP%").size());
        assertTrue(daos.getTimeIntervalDAO().getAll().stream().anyMatch(t -> t.getKeyName().equals("I" + id) && t.getValue() == 42));
        assertEquals("app", daos.getWCApplicationDAO().findByName("A" + id).getDescription());
        assertEquals("S" + id, daos.getWCGroupSpaceDAO().findByResourceId("res" + id).getName());
    }

    @Test
    public void timeGeneratorFillsWholeYearsAndMissingMonthsOnly() throws Exception {
        new TimeGenerator().createCalendar(1995, 1996);
        assertEquals(8760, AnalyticsTestSupport.count("SELECT COUNT(*) FROM ASDIM_TIME WHERE YEAR = 1995"));
        assertEquals(8784, AnalyticsTestSupport.count("SELECT COUNT(*) FROM ASDIM_TIME WHERE YEAR = 1996"));
        assertEquals(1L, AnalyticsTestSupport.count("SELECT COUNT(*) FROM ASDIM_TIME WHERE ID = " + TimeDim.lookupId(new GregorianCalendar(1996, 1, 29, 13, 30))
                + " AND HOUROFDAY = 13 AND MONTH = 'February' AND DAYOFWEEK = 'Thursday'"));
        new TimeGenerator().createCalendar(1996, 1996);   // already there: nothing added
        AnalyticsTestSupport.execute("DELETE FROM ASDIM_TIME WHERE YEAR = 1996 AND MONTHNUMBER = 2");
        TimeGenerator gen = new TimeGenerator();
        assertTrue(gen.isEmptyMonth(1996, 3));
        assertFalse(gen.isEmptyMonth(1996, 4));
        gen.generateDateRange(new GregorianCalendar(1996, 1, 10), new GregorianCalendar(1996, 3, 2));
        assertEquals(8784, AnalyticsTestSupport.count("SELECT COUNT(*) FROM ASDIM_TIME WHERE YEAR = 1996"));
    }
}
