package com.lansadex.analytics;

import static org.junit.Assert.*;

import com.lansadex.analytics.core.AnalyticsDBProperties;
import com.lansadex.analytics.core.dao.DAOFactory;
import com.lansadex.analytics.core.dbprops.*;
import com.lansadex.analytics.core.persist.DisplayOption;

import java.util.List;

import org.junit.*;

/** Config values, date ranges and display options on MariaDB. */
public class AnalyticsConfigTest {

    private final String id = AnalyticsTestSupport.unique("T");

    @BeforeClass
    public static void init() throws Exception {
        AnalyticsTestSupport.init();
    }

    @After
    public void cleanUp() throws Exception {
        AnalyticsTestSupport.execute("DELETE FROM ASSYS_CONFIG WHERE NAME LIKE '%" + id + "'",
                "DELETE FROM ASSYS_DATE_RANGES WHERE KEYNAME = 'L" + id + "'", "DELETE FROM ASSYS_DISPLAY_OPTIONS WHERE REPORTNAME = 'R" + id + "'");
    }

    @Test
    public void configValuesAreWrittenAndReadThroughEachReader() throws Exception {
        WritableAnalyticsDbProperties w = AnalyticsDbPropertiesFactory.createWritableDbProperties();
        AnalyticsDbProperties lazy = AnalyticsDbPropertiesFactory.createDbPropertiesLazyCache();
        assertNull(lazy.getInteger("SIZE" + id));
        w.setInteger("SIZE" + id, 7);
        w.setString("NAME" + id, "seven");
        w.setBoolean("ON" + id, true);
        AnalyticsDbProperties snapshot = AnalyticsDbPropertiesFactory.createDbPropertiesSnapshot();
        assertEquals(Integer.valueOf(7), snapshot.getInteger("SIZE" + id));
        assertEquals("seven", snapshot.getString("NAME" + id));
        assertTrue(snapshot.getBoolean("ON" + id));
        assertEquals(Integer.valueOf(7), lazy.getInteger("SIZE" + id));
        assertEquals("seven", new AnalyticsDBProperties(true).getStringProperty("NAME" + id));
        w.setInteger("SIZE" + id, 8);   // updates the row
        assertEquals(Integer.valueOf(8), AnalyticsDbPropertiesFactory.createDbPropertiesNoCacheDbFetcher().getInteger("SIZE" + id));
        assertEquals(Integer.valueOf(7), lazy.getInteger("SIZE" + id));       // cached on first read
        assertEquals(Integer.valueOf(7), snapshot.getInteger("SIZE" + id));   // taken before
        assertEquals(1L, AnalyticsTestSupport.count("SELECT COUNT(*) FROM ASSYS_CONFIG WHERE NAME = 'SIZE" + id + "'"));
    }

    @Test
    public void missingValuesGiveNullOrTheDefaultAndOnlyOneIsTrue() throws Exception {
        AnalyticsDbProperties p = AnalyticsDbPropertiesFactory.createDbPropertiesNoCacheDbFetcher();
        assertNull(p.getString("NONE" + id));
        assertEquals("d", p.getString("NONE" + id, "d"));
        assertEquals(Integer.valueOf(3), p.getInteger("NONE" + id, 3));
        AnalyticsDbPropertiesFactory.createWritableDbProperties().setInteger("TWO" + id, 2);
        assertFalse(p.getBoolean("TWO" + id, true));
        AnalyticsDbPropertiesFactory.createWritableDbProperties().setString("TEXT" + id, "x");
        assertTrue(new AnalyticsDBProperties().getBooleanProperty("TEXT" + id, true));   // no integer: the default
        assertFalse(AnalyticsDbPropertiesFactory.getStartupTimeDbProperties().getBoolean("PARTITIONING_ENABLED"));   // seeded
    }

    @Test
    public void dateRangesAndDisplayOptionsAreRead() throws Exception {
        AnalyticsTestSupport.execute("INSERT INTO ASSYS_DATE_RANGES (KEYNAME, VALUE) VALUES ('L" + id + "', 7)",
                "INSERT INTO ASSYS_DISPLAY_OPTIONS (REPORTNAME, KEYNAME, VALUE) VALUES ('R" + id + "', 'TOP', 10)");
        assertTrue(DAOFactory.getDAOFactory().getDateRangeDAO().getAll().stream().anyMatch(r -> r.getKeyName().equals("L" + id) && r.getValue() == 7));
        List<DisplayOption> options = DAOFactory.getDAOFactory().getDisplayOptionDAO().findByReportName("R" + id);
        assertEquals(1, options.size());
        assertEquals("TOP", options.get(0).getKeyName());
        assertEquals(10, options.get(0).getValue());
    }
}
