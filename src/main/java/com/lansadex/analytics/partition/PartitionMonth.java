/*
 * Represents a calendar month as a year plus a one-based month, built from numbers, a "yyyy_mm"
 * string or a Calendar. nextMonth and previousMonth return new instances and roll the year at the
 * December/January edge, and both getMonthList methods walk backwards through previousMonth to
 * build newest-first lists. Ordering compares the single month count from toValue. The two time-id
 * methods turn the month's first and last hour into ids through TimeDim.lookupId.
 */
package com.lansadex.analytics.partition;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

class PartitionMonth implements Comparable<PartitionMonth> {
	private int year;
	private int month; //one-based
	
	public PartitionMonth(int year, int month) {
		this.year = year;
		this.month = month;
	}
	
	/**
	 * Reads characters 0-3 as the year and 5-6 as the month and skips index 4, so "2024_03" gives
	 * year 2024 and month 3; this is the format toString writes.
	 */
	public PartitionMonth(String yyyy_mm) {
		year = Integer.parseInt(yyyy_mm.substring(0, 4));
		month = Integer.parseInt(yyyy_mm.substring(5, 7));
	}
	
	public PartitionMonth(Calendar calendar) {
		year = calendar.get(java.util.Calendar.YEAR);
		// Calendar.MONTH counts January as 0, hence the +1.
		month = calendar.get(java.util.Calendar.MONTH) + 1;
	}
	
	public static PartitionMonth getCurrentMonth() {
		// Takes the current date in the default time zone.
		return new PartitionMonth(Calendar.getInstance());
	}
	
	public PartitionMonth nextMonth() {
		if (month == 12)
			return new PartitionMonth(year+1, 1);
		else
			return new PartitionMonth(year, month+1);
	}

	public PartitionMonth previousMonth() {
		if (month == 1)
			return new PartitionMonth(year-1, 12);
		else
			return new PartitionMonth(year, month-1);
	}
	
	//Order of months is from most recent to oldest
	public static List<PartitionMonth> getMonthList(PartitionMonth startMonth, PartitionMonth endMonth) {
		// Inclusive at both ends and starting from endMonth; if startMonth is later than endMonth
		// the list is empty.
		ArrayList<PartitionMonth> list = new ArrayList<PartitionMonth>();
		PartitionMonth cur = endMonth;
		while (cur.compareTo(startMonth) >= 0) {
			list.add(cur);
			cur = cur.previousMonth();
		}
		return list;
	}

	//Order of months is from most recent to oldest
	public static List<PartitionMonth> getMonthList(PartitionMonth endMonth, int scrollingSize) {
		int count = scrollingSize;
		ArrayList<PartitionMonth> list = new ArrayList<PartitionMonth>();
		PartitionMonth cur = endMonth;
		// Yields exactly scrollingSize months, e.g. 3 from 2024_01 gives 2024_01, 2023_12,
		// 2023_11; a size of zero or less gives an empty list.
		while (count-- > 0) {
			list.add(cur);
			cur = cur.previousMonth();
		}
		return list;
	}
	
	@Override
	public String toString() {
		if (month < 10)
			return year + "_0" + month;
		else
			return year + "_" + month;
	}

	public int compareTo(PartitionMonth o) {
		return toValue() - o.toValue();
	}
	
	public int toValue() {
		// Counts months from year 0, e.g. 2024_03 gives 2024*12 + 3 - 1 = 24290, so consecutive
		// months differ by 1 even across a year end.
		return year*12 + month - 1;
	}

	public String getMM() {
		if (month < 10)
			return "0" + month;
		else
			return month + "";
	}

	public String getYYYY() {
		return year + "";
	}

	public int getMonth()
	{
		return month;
	}

	public void setMonth(int month)
	{
		this.month = month;
	}

	public int getYear()
	{
		return year;
	}

	public void setYear(int year)
	{
		this.year = year;
	}

    public Long getFirstTimeId() {
        GregorianCalendar gc = new GregorianCalendar();
	    gc.set(java.util.Calendar.YEAR, this.getYear());
	    gc.set(java.util.Calendar.MONTH, this.getMonth()-1);
	    gc.set(java.util.Calendar.DAY_OF_MONTH, 1);
	    gc.set(java.util.Calendar.HOUR_OF_DAY, 0);
	    return com.lansadex.analytics.core.persist.TimeDim.lookupId(gc);               
	}

    public Long getLastTimeId() {
	    PartitionMonth next = this.nextMonth();
        GregorianCalendar gc = new GregorianCalendar();
        gc.set(java.util.Calendar.YEAR, next.getYear());
        gc.set(java.util.Calendar.MONTH, next.getMonth()-1);
        gc.set(java.util.Calendar.DAY_OF_MONTH, 1);
        gc.set(java.util.Calendar.HOUR_OF_DAY, 0);
        // One hour before the start of the next month is the last hour of this one, e.g. for
        // 2024_02 this is 1 March 00h minus one hour, which is 29 February 23h.
        gc.add(Calendar.HOUR, -1);
        return com.lansadex.analytics.core.persist.TimeDim.lookupId(gc);               
	}
}
