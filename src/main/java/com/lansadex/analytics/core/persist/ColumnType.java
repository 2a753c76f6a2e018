package com.lansadex.analytics.core.persist;

/**
 * Column type codes of facts and dimension properties.
 */
public class ColumnType {

    public static final int INTEGER = 1;
    public static final int STRING = 2;
    public static final int DATETIME = 3;
    public static final int FLOAT = 4;
    public static final int BOOLEAN = 5;

    private static final String[] NAMES = {"integer", "string", "datetime", "float", "boolean"};

    public static String getTypeString(int type) {
        return type >= INTEGER && type <= BOOLEAN ? NAMES[type - 1] : "unknown(" + type + ")";
    }
}
