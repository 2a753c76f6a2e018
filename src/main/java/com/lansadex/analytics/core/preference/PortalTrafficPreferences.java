/*
 * Portal traffic preferences, changing only whether results group by user property.
 */
package com.lansadex.analytics.core.preference;

import java.util.Map;

public class PortalTrafficPreferences extends Preferences {
	   
    public PortalTrafficPreferences() {
		super();
	}
    public PortalTrafficPreferences(Map preferences) {
		super(preferences);
	}
    
    /**
     * Target option 100 together with chart type 4 forces false; every other combination keeps the
     * parent's answer.
     */
    @Override
    public boolean isGroupingByUserProperty(){
    	if (getTargetOption() == 100 && getChartType() == 4) {
    		return false;
    	}
    	return super.isGroupingByUserProperty();
    }
}
