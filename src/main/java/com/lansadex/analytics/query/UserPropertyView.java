/*
 * A query view whose query string selects propertyValue from f_propertyValue.
 */
package com.lansadex.analytics.query;

class UserPropertyView extends QueryView {

	protected UserPropertyView(String link){
		super(link, IQueryParameters.NO_AGGREGATE);
	}
	
	@Override
	public String getViewQueryString() {
		return "f_propertyValue.propertyValue";
	}


}
