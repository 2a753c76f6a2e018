/*
 * Time dimension row plus the static scheme that turns a moment into its numeric key. Both
 * lookupId forms reduce a moment to year, day of year and hour of day, then genTimeKey packs these
 * into one number. Minutes and seconds are dropped, so every instant within the same hour maps to
 * the same key. The descriptive fields are only filled through their setters; nothing here derives
 * them from the key or from each other.
 */
package com.lansadex.analytics.core.persist;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeDim extends BaseAuditableObject {
    private Date periodStart;
    private Date periodEnd;
    private Integer hourOfDay;
    private String dayOfWeek;
    private Integer dayOfMonth;
    private Integer dayNumber;
    private Integer weekNumberSaturday;
    private Integer weekNumberSunday;
    private Integer weekNumberMonday;
    private String month;
    private Integer monthNumber;
    private Integer year;

    /**
     * Wraps the Date in a GregorianCalendar, so day and hour are read in the default time zone; a
     * null Date fails inside setTime with a NullPointerException.
     */
    public static Long lookupId(Date period) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(period);
        
        return lookupId(gc);

    }
    
    /**
     * Reads the fields in the calendar's own time zone; DAY_OF_YEAR counts from 1 and HOUR_OF_DAY
     * runs 0 to 23.
     */
    public static Long lookupId(Calendar period) {
        int year = period.get(Calendar.YEAR);
        int day = period.get(Calendar.DAY_OF_YEAR);
        int hour = period.get(Calendar.HOUR_OF_DAY);        
        return genTimeKey(year,day,hour);
    }

    // Packs year, day of year (9 bits) and hour of day (6 bits) into one key
    protected static Long genTimeKey(int year, int day, int hour){
        // Day of year is at most 366 and fits below 511, and hour is at most 23 and fits below 63,
        // so keys sort by year, then day, then hour. The arithmetic is in int, which is wide
        // enough for years up to 65535.
        int key = (year << 9);
        key += day;
        // Worked example: year 1, day 2, hour 3 gives 1<<9 = 512, plus 2 = 514, shifted by 6 =
        // 32896, plus 3 = 32899.
        key <<= 6;
        key += hour;
        return new Long(key);
    }

    //manual getters and setters
    public Integer getDayNumber() {
        return dayNumber;
    }

    public Integer getDayOfMonth() {
        return dayOfMonth;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public Integer getHourOfDay() {
        return hourOfDay;
    }

    public String getMonth() {
        return month;
    }

    public Integer getMonthNumber() {
        return monthNumber;
    }

    public Date getPeriodEnd() {
        return periodEnd;
    }

    public Date getPeriodStart() {
        return periodStart;
    }

    public Integer getWeekNumberSaturday() {
        return weekNumberSaturday;
    }
    
    public Integer getWeekNumberSunday() {
        return weekNumberSunday;
    }
    
    public Integer getWeekNumberMonday() {
        return weekNumberMonday;
    }
    
    public Integer getYear() {
        return year;
    }

    public void setDayNumber(Integer dayNumber) {
        this.dayNumber = dayNumber;
    }

    public void setDayOfMonth(Integer dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setHourOfDay(Integer hourOfDay) {
        this.hourOfDay = hourOfDay;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setMonthNumber(Integer monthNumber) {
        this.monthNumber = monthNumber;
    }

    public void setPeriodEnd(Date periodEnd) {
        this.periodEnd = periodEnd;
    }

    public void setPeriodStart(Date periodStart) {
        this.periodStart = periodStart;
    }

    public void setWeekNumberSaturday(Integer weekNumberSaturday) {
        this.weekNumberSaturday = weekNumberSaturday;
    }

    public void setWeekNumberSunday(Integer weekNumberSunday) {
        this.weekNumberSunday = weekNumberSunday;
    }
    
    public void setWeekNumberMonday(Integer weekNumberMonday) {
        this.weekNumberMonday = weekNumberMonday;
    }
    
    public void setYear(Integer year) {
        this.year = year;
    }
}
