package com.lansadex.analytics.query;

import static com.lansadex.analytics.query.IQueryParameters.*;
import static org.junit.Assert.*;

import com.lansadex.analytics.AnalyticsTestSupport;
import com.lansadex.analytics.core.*;
import com.lansadex.analytics.core.dao.DAOFactory;
import com.lansadex.analytics.core.persist.*;

import java.util.*;

import org.junit.*;

/**
 * Report queries over recorded page views (March 1994): alice (sales) /home 1s and /docs 4s, bob (sales)
 * /home 2s and 6s, carol (it) /about 3s and /home 5s, on the 2nd, 3rd and 5th.
 */
public class ReportQueryTest {

    private static final String ID = AnalyticsTestSupport.unique("Q");
    private static String event;

    @BeforeClass
    public static void recordEvents() throws Exception {
        AnalyticsTestSupport.init();
        if (new TimeGenerator().isEmptyMonth(1994, 3)) {
            new TimeGenerator().generateMonth(1994, 3);
        }
        EventType et = AnalyticsTestSupport.registerPageView(ID);
        event = et.getName();
        CustomEventsManager.refreshCustomEvents();
        UserProperty dept = new UserProperty();
        dept.setName("dept" + ID);
        DAOFactory.getDAOFactory().getUserPropertyDAO().save(dept);
        Map<String, Long> users = new HashMap<String, Long>();
        for (String[] u : new String[][] {{"alice", "sales"}, {"bob", "sales"}, {"carol", "it"}}) {
            UserPropertyValue v = new UserPropertyValue();
            v.setProperty(dept);
            v.setPropertyValue(u[1]);
            User user = new User();
            user.setUserId(u[0] + ID);
            user.setUserPropertyValues(Collections.singleton(v));
            users.put(u[0], DAOFactory.getDAOFactory().getUserDAO().save(user));
        }
        Map<String, Long> pages = new HashMap<String, Long>();
        for (String name : new String[] {"/home", "/about", "/docs"}) {
            pages.put(name, AnalyticsTestSupport.savePage(et, name).getId());
        }
        for (String e : new String[] {"alice /home 1 2 firefox", "bob /home 2 2 chrome", "carol /about 3 2 firefox", "alice /docs 4 3 edge",
            "carol /home 5 3 chrome", "bob /home 6 5 firefox"}) {
            String[] v = e.split(" ");
            Date when = new GregorianCalendar(1994, 2, Integer.parseInt(v[3]), 10, 15).getTime();
            AnalyticsTestSupport.record(et, users.get(v[0]), when, pages.get(v[1]), Double.parseDouble(v[2]), v[4]);
        }
        BatchUpdateBuffer.commitBatch();
    }

    @AfterClass
    public static void cleanUp() throws Exception {
        AnalyticsTestSupport.dropPageView(ID);
        AnalyticsTestSupport.execute("DELETE FROM ASMAP_USERPROPERTYVALUES WHERE USERID IN (SELECT ID FROM ASDIM_USERS WHERE USERID LIKE '%" + ID + "')",
                "DELETE FROM ASDIM_USERS WHERE USERID LIKE '%" + ID + "'", "DELETE FROM ASSYS_USERPROPERTIES WHERE NAME = 'dept" + ID + "'",
                "DELETE FROM ASDIM_TIME WHERE YEAR = 1994");
    }

    private static IQueryParameters countBy(String dimension, String property) {
        IQueryParameters p = ASQueryFactory.createParameters(event);
        p.addAggregatedPropertyToView("*", COUNT);
        p.groupByDimension(dimension, property);
        p.orderByDimension(dimension, property);
        return p;
    }

    /** The rows as key=value, in query order. */
    private static List<String> run(IQueryParameters p, String key, String value) throws QueryException {
        List<String> rows = new ArrayList<String>();
        for (QueryRow r : ASQueryFactory.createManager().executeResultSetQuery(p).asRowList()) {
            rows.add(r.getData(key) + "=" + r.getData(value));
        }
        return rows;
    }

    @Test
    public void countsEventsPerDayOverADateRange() throws Exception {
        IQueryParameters p = ASQueryFactory.createParameters(event.toLowerCase());
        p.addAggregatedPropertyToView("*", COUNT);
        p.groupByTime(DAY);
        p.addTimeFilter(new GregorianCalendar(1994, 2, 1, 0, 0), new GregorianCalendar(1994, 2, 3, 23, 0));
        assertEquals("DAY", ASQueryFactory.createManager().executeResultSetQuery(p).getColumns().get(0));
        assertEquals(Arrays.asList("3/2/1994=3", "3/3/1994=2"), run(p, "DAY", "count(*)"));
        p.clearGroupBys();   // the same parameters again, by month
        p.clearOrders();
        p.groupByTime(MONTH);
        assertEquals(Arrays.asList("3/1994=5"), run(p, "MONTH", "count(*)"));
    }

    @Test
    public void sumsAndAveragesAFactGroupedByADimensionProperty() throws Exception {
        IQueryParameters p = ASQueryFactory.createParameters(event);
        p.addAggregatedPropertyToView("duration", SUM);
        p.addAggregatedPropertyToView("duration", AVERAGE);
        p.groupByDimension("page", "name");
        p.orderByDimension("page", "name");
        assertEquals(Arrays.asList("sum(DURATION)", "avg(DURATION)", "PAGE.NAME"), ASQueryFactory.createManager().executeResultSetQuery(p).getColumns());
        assertEquals(Arrays.asList("/about=3.0", "/docs=4.0", "/home=14.0"), run(p, "page.name", "sum(duration)"));
        assertEquals("/home=3.5", run(p, "page.name", "avg(duration)").get(2));
    }

    @Test
    public void filtersOnPropertiesAndFilterSetsJoinedByAndOr() throws Exception {
        IQueryParameters p = countBy("page", "name");
        p.addPropertyFilter("browser", "firefox", EQUALS);
        assertEquals(Arrays.asList("/about=1", "/home=2"), run(p, "page.name", "count(*)"));
        p = countBy("page", "name");
        p.addDimensionFilter("page", "name", "oc", CONTAINS);
        assertEquals(Arrays.asList("/docs=1"), run(p, "page.name", "count(*)"));
        p = countBy("page", "name");
        p.addDimensionFilter("page", "name", "/h", STARTS_WITH);
        p.addPropertyFilter("browser", Arrays.<Object>asList("edge", "chrome"), IN);
        assertEquals(Arrays.asList("/home=2"), run(p, "page.name", "count(*)"));

        p = countBy("page", "name");   // browser = edge OR (duration >= 5 AND duration <= 6)
        p.setLogicalOperatorForFilters(OR);
        p.addPropertyFilter("browser", "edge", EQUALS);
        IQueryFilterSet set = ASQueryFactory.createFilterSet();
        Object five = 5.0, six = 6.0, three = 3;
        set.addPropertyFilter("duration", five, GREATER_OR_EQUAL);
        set.addPropertyFilter("duration", six, LESS_OR_EQUAL);
        p.addFilterSet(set);
        assertEquals(Arrays.asList("/docs=1", "/home=2"), run(p, "page.name", "count(*)"));
        p.setLogicalOperatorForFilters(AND);   // now both: nothing
        assertEquals(0, ASQueryFactory.createManager().executeResultSetQuery(p).size());
        try {
            p.addPropertyFilter("browser", three, CONTAINS);
            fail("a string operator was accepted for a number");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void groupsAndFiltersByAUserProperty() throws Exception {
        IQueryParameters p = ASQueryFactory.createParameters(event);
        p.addAggregatedPropertyToView("*", COUNT);
        p.groupByUserProperty("dept" + ID);
        List<String> byDept = run(p, "dept" + ID, "count(*)");
        Collections.sort(byDept);
        assertEquals(Arrays.asList("it=2", "sales=4"), byDept);
        p = countBy("page", "name");
        p.addUserPropertyFilter("dept" + ID, " Sales ", EQUALS);   // trimmed, case ignored
        assertEquals(Arrays.asList("/docs=1", "/home=3"), run(p, "page.name", "count(*)"));
    }

    @Test
    public void ranksTopAndBottom() throws Exception {
        IQueryParameters p = countBy("page", "name");
        p.addTopRankingFilter(1);
        assertEquals(Arrays.asList("/home=4"), run(p, "page.name", "count(*)"));
        p = ASQueryFactory.createParameters(event);
        p.addAggregatedPropertyToView("duration", SUM);
        p.groupByDimension("page", "name");
        p.addBottomRankingFilter(2);
        assertEquals(Arrays.asList("/about=3.0", "/docs=4.0"), run(p, "page.name", "sum(DURATION)"));

        p = ASQueryFactory.createParameters(event);   // the top page, per day
        p.addAggregatedPropertyToView("*", COUNT);
        p.groupByTime(DAY);
        p.addTopRankingFilter("page", "name", 1);
        assertEquals(Arrays.asList("3/2/1994=2", "3/3/1994=1", "3/5/1994=1"), run(p, "DAY", "count(*)"));
        QueryRow top = ((QueryParametersImpl) p).getRankingQueryResults().asRowList().get(0);
        assertEquals("/home", top.getData("page.name"));
        assertEquals(4L, top.getData("count(*)"));
    }

    @Test
    public void unknownEventsAndEmptyQueriesAreRefused() {
        for (IQueryParameters p : new IQueryParameters[] {ASQueryFactory.createParameters("{x}none" + ID), ASQueryFactory.createParameters(event)}) {
            try {
                ASQueryFactory.createManager().executeResultSetQuery(p);
                fail("ran a query on " + p);
            } catch (QueryException expected) {
            }
        }
    }

    @Test
    public void clearedViewsLeaveTheSelectItems() {
        QueryParametersImpl p = (QueryParametersImpl) ASQueryFactory.createParameters(event);
        p.addPropertyToView("a");
        p.clearViews();
        p.addPropertyToView("b");
        assertEquals(0, p.lookupSelectItemPosition(p.getViews().iterator().next()));
    }
}
