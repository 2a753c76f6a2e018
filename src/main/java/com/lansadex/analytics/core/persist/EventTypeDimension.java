/*
 * Holds a dimension's name, table and flags, plus a set of properties that addProperty creates
 * lazily or setProperties replaces; getKeyProperties narrows that set to its key properties.
 */
package com.lansadex.analytics.core.persist;

import java.util.HashSet;
import java.util.Set;

public class EventTypeDimension extends BaseAuditableObject {

	private String name;
	private String tableName;
	private Boolean unique = false;
	private Boolean identifyingUser = false;
	/**
	 * Stays null until addProperty or setProperties fills it.
	 */
	private Set<EventDimensionProperty> properties;

	public String getName() {
		return name;
	}

	public String getTableName() {
		return tableName;
	}

	public Boolean isUnique() {
		return unique;
	}

	public Boolean isIdentifyingUser() {
		return identifyingUser;
	}

	public Set<EventDimensionProperty> getProperties() {
		return properties;
	}

	/**
	 * Builds a fresh set of the properties whose isKey is true, so changing the result leaves the
	 * dimension's own set untouched; the result is empty when no property is a key.
	 */
	public Set<EventDimensionProperty> getKeyProperties(){
		Set<EventDimensionProperty> result = new HashSet<EventDimensionProperty>();
		if(this.getProperties() == null){
			return result;
		}
		for(EventDimensionProperty p:this.getProperties()){
			if(p.isKey()){
				result.add(p);
			}
		}
		
		return result;
	}
		
	public void setName(String name) {
		this.name = name;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setUnique(Boolean isUnique) {
		this.unique = isUnique;
	}

	public void setIdentifyingUser(Boolean isIdentifyingUser) {
		this.identifyingUser = isIdentifyingUser;
	}

	public void setProperties(Set<EventDimensionProperty> properties) {
		this.properties = properties;
	}

	public void addProperty(EventDimensionProperty property) {
		if (properties == null) {
			properties = new HashSet<EventDimensionProperty>();
		}
		properties.add(property);
	}

}
