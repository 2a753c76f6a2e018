/*
 * Stores one result row as an insertion-ordered map from a normalized column name to its value.
 * putData and getData both pass the name through AnalyticsUtil.getCaseInsensitiveString, so a read
 * finds the key that was stored under the same normalization, and equality and hashing come
 * straight from the map.
 */
package com.lansadex.analytics.query;

import com.lansadex.analytics.core.AnalyticsUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains query data for a row
 */
public class QueryRow {
    private Map<String, Object> columns;

    public QueryRow() {
        columns = new LinkedHashMap<String, Object>();
    }

    /**
     * @param columnName column name
     * @return query data for the row corresponding to the column name
     */
    public Object getData(String columnName) {
        // Returns null both for a missing column and for a column stored with a null value.
        return columns.get(AnalyticsUtil.getCaseInsensitiveString(columnName));
    }

    /**
     * @return A list containing the data of all columns of the row
     */
    public List<Object> getData() {
        List<Object> data = new ArrayList();
        // Values come out in the order their columns were first put; each stored key goes through
        // getData, which normalizes it again.
        for (String column : columns.keySet()) {
            data.add(getData(column));
        }
        return data;
    }

    /**
     * Adds the query data to the row.
     * @param columnName The column name
     * @param value The data value for the column
     */
    public void putData(String columnName, Object value) {
        columns.put(AnalyticsUtil.getCaseInsensitiveString(columnName), value);
    }

    public String toString() {
        return columns.toString();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof QueryRow)) {
            return false;
        }
        QueryRow otherRow = (QueryRow) obj;

        // Map equality ignores insertion order, so two rows with the same columns and values are
        // equal even if they were filled in different orders.
        return columns.equals(otherRow.columns);
    }

    public int hashCode() {
        return columns.hashCode();
    }
}
