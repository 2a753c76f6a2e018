/*
 * Exposes read-only retrieval of every stored DateRange as one list.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.DateRange;

import java.util.List;

public interface DateRangeDAO {

    List<DateRange> getAll();
}
