/*
 * Exposes read-only retrieval of every stored TimeInterval as a list.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.TimeInterval;

import java.util.List;

public interface TimeIntervalDAO {

    List<TimeInterval> getAll();
}
