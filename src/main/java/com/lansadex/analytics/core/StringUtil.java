package com.lansadex.analytics.core;

import java.util.Arrays;
import java.util.List;

/**
 * Joins names into the comma separated lists used in generated SQL (key columns, partitions).
 */
public class StringUtil {

    public static String convertToString(String[] values) {
        return convertToString(Arrays.asList(values));
    }

    public static String convertToString(List<String> values) {
        return String.join(", ", values);
    }
}
