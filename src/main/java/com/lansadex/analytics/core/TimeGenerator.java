/*
 * Fills the time dimension with one TimeDim row per clock hour, each running from the start of the
 * hour to one second before the next. createTimeRecord builds each row, and the rows go to the
 * time DAO in batches: one per month when a whole year is generated, and one per call in
 * generateMonth. createCalendar and generateDateRange first ask the DAO whether a year or month
 * already has rows, and they generate only the missing ones.
 */
package com.lansadex.analytics.core;

import com.lansadex.analytics.core.dao.DAOFactory;
import com.lansadex.analytics.core.persist.TimeDim;
import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class TimeGenerator {
	
	private Log log = LogFactory.getLog(TimeGenerator.class);
	
	protected TimeDim createTimeRecord(GregorianCalendar start, GregorianCalendar end) {
		Date startDate = start.getTime();
		Date endDate = end.getTime();
		
		// The clones leave start untouched while the Saturday-first and Monday-first week numbers
		// are computed for the same instant.
		GregorianCalendar sat = (GregorianCalendar)start.clone();
		GregorianCalendar mon = (GregorianCalendar)start.clone();
		
		sat.setFirstDayOfWeek(Calendar.SATURDAY);
		mon.setFirstDayOfWeek(Calendar.MONDAY);
		
		Long id = TimeDim.lookupId(start);
		TimeDim x = new TimeDim();
		int weekofyearSun = start.get(Calendar.WEEK_OF_YEAR);
		int weekofyearSat = sat.get(Calendar.WEEK_OF_YEAR); 
		int weekofyearMon = mon.get(Calendar.WEEK_OF_YEAR);
		int month = start.get(Calendar.MONTH);
		//patch up boundary condition for fake week 53
		if ((month == Calendar.DECEMBER) && (weekofyearSun < 40)) {
			// December hours that the calendar already counts in week 1 of the next year come out
			// below 40, and only the Sunday-based number is forced to 53.
			weekofyearSun = 53;
		}
		x.setId(id);
		x.setPeriodStart(startDate);
		x.setPeriodEnd(endDate);
		x.setHourOfDay(start.get(Calendar.HOUR_OF_DAY));
		x.setDayOfWeek(DAYS[start.get(Calendar.DAY_OF_WEEK)]);
		x.setDayOfMonth(start.get(Calendar.DATE));
		x.setDayNumber(start.get(Calendar.DAY_OF_YEAR));
		x.setWeekNumberSunday(weekofyearSun);
		x.setWeekNumberSaturday(weekofyearSat);
		x.setWeekNumberMonday(weekofyearMon);
		x.setMonth(MONTHS[start.get(Calendar.MONTH)]);
		// MONTH is zero-based, so January is stored as 0 here, while MONTHS[0] gives its name.
		x.setMonthNumber(start.get(Calendar.MONTH));
		x.setYear(start.get(Calendar.YEAR));
		return x;
	}
	
	private void generateYear(int year) {
		int startMonth = 0;
		int startDate = 1;
		int startHour = 0;
		int startMinute = 0;
		int startSecond = 0;
		
		int month = startMonth;
		GregorianCalendar beginPer = new GregorianCalendar();
		beginPer.setFirstDayOfWeek(Calendar.SUNDAY);
		beginPer.set(year,startMonth,startDate,startHour,startMinute,startSecond);
		beginPer.set(Calendar.MILLISECOND, 0);
		List<TimeDim> times = new ArrayList<TimeDim>(1000);
		while (beginPer.get(Calendar.YEAR) == year) {
			GregorianCalendar endPer = (GregorianCalendar)beginPer.clone();
			//add an hour and subtract a second
			endPer.add(Calendar.HOUR, 1);
			// This gives an inclusive end one second before the next hour, so 13:00:00 yields
			// 13:59:59.
			endPer.add(Calendar.SECOND, -1);
			times.add(createTimeRecord(beginPer,endPer));
			//add an hour
			beginPer.add(Calendar.HOUR,1);
			// Flushes one month of rows once the hour crosses into the next month. The year test
			// covers December, because January's MONTH value 0 is not greater than 11, and it also
			// writes the last batch just before the loop exits.
			if ((beginPer.get(Calendar.MONTH) > month) || (beginPer.get(Calendar.YEAR) > year)) {
				//Save to DB
				DAOFactory.getDAOFactory().getTimeDimDAO().save(times);
				times = new ArrayList<TimeDim>(1000);
				month = beginPer.get(Calendar.MONTH);
			}
		}

	}
	
	private boolean hasYearAlready(int year) {
		return DAOFactory.getDAOFactory().getTimeDimDAO().yearHasTimes(year);
	}
	
	public void generateMonth(int year, int month) {
		// month is one-based, so generateMonth(2015, 3) starts at Calendar MONTH 2, March 1 at
		// 00:00, and the whole month is saved in a single call after the loop.
		int startMonth = month-1;
		int startDate = 1;
		int startHour = 0;
		int startMinute = 0;
		int startSecond = 0;
		int previousLoopHour = -1;
		
		GregorianCalendar startPeriod = new GregorianCalendar();
		startPeriod.set(year,startMonth,startDate,startHour,startMinute,startSecond);
		startPeriod.set(Calendar.MILLISECOND, 0);
		List<TimeDim> times = new ArrayList<TimeDim>();
		log.info("Generating time dimension values for month " + month + "/" + year);
		while (startPeriod.get(Calendar.YEAR) == year &&
				startPeriod.get(Calendar.MONTH) == startMonth) {

			
			GregorianCalendar endPeriod = (GregorianCalendar)startPeriod.clone();
			//add an hour and subtract a second
			endPeriod.add(Calendar.HOUR, 1);
			endPeriod.add(Calendar.SECOND, -1);
			
			TimeDim rec = createTimeRecord(startPeriod,endPeriod);
			times.add(rec);
			startPeriod.add(Calendar.HOUR, 1);
			//add an extra hour for Daylight Savings Time
			if (startPeriod.get(Calendar.HOUR) == previousLoopHour) {
				//skip the repeated hour so the loop does not stall when the clock falls back
				startPeriod.add(Calendar.HOUR,1);
			}
			previousLoopHour = startPeriod.get(Calendar.HOUR);

		}
		//Save to DB
		DAOFactory.getDAOFactory().getTimeDimDAO().save(times);
	}
	public void generateDateRange(GregorianCalendar startDate,GregorianCalendar endDate) {
		TimeGenerator gen = new TimeGenerator();
		GregorianCalendar currDate = (GregorianCalendar)startDate.clone();
		
		int currMonth = currDate.get(Calendar.MONTH);
		int currYear = currDate.get(Calendar.YEAR);
		
		int endMonth = endDate.get(Calendar.MONTH);
		int endYear = endDate.get(Calendar.YEAR);
		
		// Walks month by month and includes the end month: for Nov 2014 to Feb 2015 it visits Nov,
		// Dec, Jan and Feb, then stops at March. If the start year is already past the end year,
		// the first pass breaks.
		while (currYear != endYear || currMonth <= endMonth) {
			
			if (currYear > endYear) {
				break;
			}
						
			// isEmptyMonth and generateMonth take one-based months, hence the +1.
			if (gen.isEmptyMonth(currYear, currMonth+1)) {			
				gen.generateMonth(currYear, currMonth+1);	
			}
			// Adding a month can clamp the day, so Jan 31 becomes Feb 28, but only month and year
			// are read, so no month is skipped.
			currDate.add(Calendar.MONTH, 1);
			currMonth = currDate.get(Calendar.MONTH);
			currYear = currDate.get(Calendar.YEAR);
			
		}
	}
	public boolean isEmptyMonth(int year, int month) {
		return !DAOFactory.getDAOFactory().getTimeDimDAO().monthHasTimes(year, month);
	}
	public void createCalendar(int startYear, int endYear) {

		// Both bounds are inclusive, and a year the DAO reports as already having time rows is
		// left as it is.
		for (int year = startYear; year <= endYear; year++) {
			if (!hasYearAlready(year)) {
				log.info("No time records for year " + year);
				generateYear(year);
				log.info("Generated time records for year " + year);
			} else {
				log.info("Already has time records for year " + year);

			}
		}
	}
	
	//JAVA DATE VALUES
	
	//Calendar.DAY_OF_WEEK starts at 1, so index 0 is a placeholder
	final static String[] DAYS = {"XXX", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
	final static String[] MONTHS = {"January", "February", "March","April","May","June", "July", "August","September","October","November","December"};
}
