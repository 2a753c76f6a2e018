package com.lansadex.analytics;

import static org.junit.Assert.*;

import com.lansadex.analytics.core.preference.*;

import java.util.*;

import org.junit.Test;

/** Report preferences built from portlet preference maps (no database). */
public class PreferencesFactoryTest {

    @Test
    public void eachReportTypeGetsItsPreferencesFromTheMap() throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        map.put("UT_PortletType", "15");
        map.put("UT_TopCount", "3");
        map.put("UT_ShowOptions", "1,3");
        map.put("UT_Target", "7");
        map.put("UT_AllowExcelExportFlag", "1");
        Class<?>[] classes = {CommunityTrafficPreferences.class, PortletViewsPreferences.class, DocumentPreferences.class,
            SearchPreferences.class, PortalTrafficPreferences.class, PortalLoginPreferences.class, CommunityResponseTimePreferences.class,
            PortletResponseTimePreferences.class, PageTrafficPreferences.class, ContentItemViewsPreferences.class, CommunityTrafficPreferences.class};
        int[] types = {1, 2, 4, 6, 8, 9, 11, 12, 15, 16, 17};
        for (int i = 0; i < types.length; i++) {
            Preferences p = PreferencesFactory.createPreferences(map, types[i]);
            assertEquals(classes[i], p.getClass());
            assertEquals(3, p.getTopCount());
            assertEquals(0, p.getBottomCount());
            assertTrue(p.isAllowExcelExport());
            assertEquals(5, PreferencesFactory.createPreferences(null, types[i]).getTopCount());
        }
        PageTrafficPreferences page = (PageTrafficPreferences) PreferencesFactory.createPreferences(map, 15);
        assertTrue(page.isShowTotalHits() && page.isShowUniqueUsers() && !page.isShowUniqueVisits() && page.isTargetTopEntry());
        assertNull(PreferencesFactory.createPreferences(map, 3));
    }

    @Test
    public void groupingTimeFollowsTheDateRangeAndBadNumbersStopReading() throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        map.put("UT_StartDateValue", "20260101 00:00:00.0");
        String[] ends = {"20260320 00:00:00.0", "20260103 00:00:00.0", "not a date"};
        int[] grouping = {4, 2, 5};   // by month, by day, by year when the range is unreadable
        for (int i = 0; i < ends.length; i++) {
            map.put("UT_EndDateValue", ends[i]);
            Preferences p = PreferencesFactory.createPreferences(map, 8);
            p.resetGroupByTime();
            assertEquals(grouping[i], p.getGroupingTimePeriod());
        }
        map.put("UT_TopCount", "many");
        map.put("UT_TitleValue", "t");
        assertNull(PreferencesFactory.createPreferences(map, 8).getTitle());   // reading stopped at the bad number
    }
}
