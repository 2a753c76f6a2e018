/*
 * Looks up a single WCApplication record by its name.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.WCApplication;

public interface WCApplicationDAO {

    WCApplication findByName(String name);
}
