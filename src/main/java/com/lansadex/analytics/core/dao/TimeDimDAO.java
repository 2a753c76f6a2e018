/*
 * Batch-saves time dimension rows and checks whether a year, or a month within a year, already has
 * rows.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.TimeDim;

import java.util.List;

public interface TimeDimDAO {

    void save(List<TimeDim> timeDims);
    
    boolean yearHasTimes(int yearId);
    
    boolean monthHasTimes(int yearId, int monthId);
}
