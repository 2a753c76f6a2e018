package com.lansadex.analytics;

import static org.junit.Assert.*;

import com.lansadex.analytics.core.*;
import com.lansadex.analytics.core.dao.*;
import com.lansadex.analytics.core.persist.*;
import com.lansadex.analytics.core.persist.exception.*;

import java.sql.*;
import java.util.*;
import java.util.Date;

import org.junit.*;

/** Registering custom events and recording them (MariaDB). */
public class CustomEventsTest {

    private final String id = AnalyticsTestSupport.unique("");

    @BeforeClass
    public static void init() throws Exception {
        AnalyticsTestSupport.init();
    }

    @After
    public void cleanUp() throws Exception {
        AnalyticsTestSupport.dropPageView(id);
        AnalyticsTestSupport.execute("DROP TABLE IF EXISTS ASCDIM_PG" + id + "B");
    }

    private static void refused(EventType et, Class<? extends EventRegistrationException> expected) {
        try {
            CustomEventsManager.registerEvent(et);
            fail("registered " + et.getName());
        } catch (EventRegistrationException e) {
            assertEquals(expected, e.getClass());
        }
    }

    @Test
    public void registeringAnEventCreatesItsTablesAndViewAndRefusesDuplicates() throws Exception {
        EventType et = AnalyticsTestSupport.registerPageView(id);
        assertNotNull(et.getId());
        try (Connection c = AnalyticsTestSupport.connect()) {
            assertTrue(c.getMetaData().getTables(null, null, "ASCFACT_PV" + id, new String[] {"TABLE"}).next());
            assertTrue(c.getMetaData().getTables(null, null, "ASCDIM_PG" + id, new String[] {"TABLE"}).next());
            assertTrue(c.getMetaData().getTables(null, null, "ASVFACT_PV" + id, new String[] {"VIEW"}).next());
        }
        EventTypeDimension dim = DAOFactory.getDAOFactory().getEventDimensionDAO().findByName(et.findFactByName("page").getEventTypeDimension().getName());
        assertEquals(2, dim.getProperties().size());
        assertEquals(3, DAOFactory.getDAOFactory().getEventTypeFactDAO().findByEventId(et.getId()).size());

        EventType other = new EventType();
        other.setName("{x}Other" + id);
        other.setTableName("ASCFACT_PV" + id + "B");
        other.addFact("page", "PAGEID", dim.getName().toLowerCase(), "ASCDIM_PG" + id + "B", true,
                Collections.singleton(AnalyticsTestSupport.property("name", "PAGENAME", 2, true)));
        refused(other, DuplicateDimensionException.class);
        other.setName(et.getName().toLowerCase());
        refused(other, DuplicateEventException.class);
        other = new EventType();
        other.setName("{x}Other" + id);
        other.setTableName("ASCFACT_PV" + id + "B");
        other.addFact("page", "PAGEID", -1L);
        refused(other, EventRegistrationException.class);   // no dimension -1
    }

    @Test
    public void recordedEventsAppearInTheEventViewWithTheirFacts() throws Exception {
        EventType et = AnalyticsTestSupport.registerPageView(id);
        CustomEventsManager.refreshCustomEvents();
        BaseCustomEventDimension page = AnalyticsTestSupport.savePage(et, "/home");
        page.setPropertyValue("size", 12L);
        CustomEventDimensionDAO dimDao = DAOFactory.getDAOFactory().getCustomEventDimensionDAO();
        dimDao.update(page);
        assertEquals(12L, dimDao.findByKeys(page).getPropertyValue("SIZE"));
        for (long i = 1; i <= 3; i++) {
            AnalyticsTestSupport.record(et, i, new Date(), page.getId(), 1.5 * i, "b" + i);
        }
        BatchUpdateBuffer.commitBatch();
        assertEquals(3, AnalyticsTestSupport.count("SELECT COUNT(*) FROM ASVFACT_PV" + id + " WHERE PAGEID = " + page.getId()));
        try (Connection c = AnalyticsTestSupport.connect();
             ResultSet rs = c.createStatement().executeQuery("SELECT * FROM ASVFACT_PV" + id + " WHERE USERID = 3")) {
            assertTrue(rs.next());
            assertEquals("b3", rs.getString("BROWSER"));
            assertEquals(4.5, rs.getDouble("DURATION"), 0.001);
            assertEquals(et.getId().longValue(), rs.getLong("EVENTID"));
            assertTrue(rs.getLong("TIMEID") > 0);
        }
    }

    @Test
    public void aFailedDimensionLoadKeepsTheDimensionsLoadedBefore() throws Exception {
        EventType et = AnalyticsTestSupport.registerPageView(id);
        CustomEventsManager.refreshCustomEvents();
        String dim = et.findFactByName("page").getEventTypeDimension().getName();
        EventTypeDimension unsaved = new EventTypeDimension();   // never saved: no class can be built for it
        unsaved.setName("{x}Unsaved" + id);
        assertFalse(CustomEventsManager.createDimensionClasses(Arrays.asList(unsaved, CustomEventsManager.getEventTypeDimension(dim))));
        assertNotNull(CustomEventsManager.getCustomDimensionClass(dim));
    }
}
