package com.lansadex.analytics.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

/**
 * Elapsed whole time units between two dates given as text in a SimpleDateFormat pattern.
 */
public class DateUtil {

    public static long getElapsedYears(String start, String end, String pattern) throws ParseException {
        return elapsed(ChronoUnit.YEARS, start, end, pattern);
    }

    public static long getElapsedMonths(String start, String end, String pattern) throws ParseException {
        return elapsed(ChronoUnit.MONTHS, start, end, pattern);
    }

    public static long getElapsedWeeks(String start, String end, String pattern) throws ParseException {
        return elapsed(ChronoUnit.WEEKS, start, end, pattern);
    }

    public static long getElapsedDays(String start, String end, String pattern) throws ParseException {
        return elapsed(ChronoUnit.DAYS, start, end, pattern);
    }

    private static long elapsed(ChronoUnit unit, String start, String end, String pattern) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        return unit.between(toLocal(f, start), toLocal(f, end));
    }

    private static LocalDateTime toLocal(SimpleDateFormat f, String s) throws ParseException {
        return LocalDateTime.ofInstant(f.parse(s).toInstant(), ZoneId.systemDefault());
    }
}
