/*
 * Models an event type as a named table with a set of facts, where each fact either points at an
 * existing dimension by id or carries a newly built dimension with its properties. The public
 * addFact overloads all lead into one private builder, which fills an EventTypeFact, links it back
 * to this event type and adds it to the shared facts set. View names are worked out from the table
 * name prefix on first request and then cached in their own fields. findFactByName searches the
 * same facts set.
 */
package com.lansadex.analytics.core.persist;

import java.util.HashSet;
import java.util.Set;

public class EventType extends BaseAuditableObject {

	private String name;
	private String description;
	private String tableName;

	/**
	 * Starts as an empty set so addFact works on a fresh instance; setFacts may replace it but
	 * refuses null.
	 */
	private Set<EventTypeFact> facts = new HashSet<EventTypeFact>();

	/**
	 * A new instance is not custom, inactive, persistent and not an action; toString prints
	 * custom, persistent and action but not active.
	 */
	private Boolean custom = false;
	private Boolean active = false;
	private Boolean persistent = true;
	private Boolean action = false;
    /**
     * Caches for getViewName and getViewAllName; null means the name has not been worked out yet.
     */
    private String viewName = null;
    private String viewAllName = null;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getTableName() {
		return tableName;
	}

	public Set<EventTypeFact> getFacts() {
		return facts;
	}

	public Boolean isCustom() {
		return custom;
	}

	public Boolean isActive() {
		return active;
	}

	public Boolean isPersistent() {
		return persistent;
	}

	public Boolean isAction() {
		return action;
	}


	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Keeps the caller's set itself, so later changes to that set show through getFacts; the facts
	 * in it do not get their eventType back-reference set here.
	 */
	public void setFacts(Set<EventTypeFact> facts) {
		if (facts == null) {
			throw new IllegalArgumentException("Facts collection cannot be null");
		}
		this.facts = facts;
	}

	public void setCustom(Boolean isCustom) {
		this.custom = isCustom;
	}

	public void setActive(Boolean isActive) {
		this.active = isActive;
	}

	public void setPersistent(Boolean isPersistent) {
		this.persistent = isPersistent;
	}

	public void setAction(Boolean action) {
		this.action = action;
	}

	/**
	 * Sets the fact's back-reference before adding it, so the owning EventType is in place when
	 * the fact enters the set.
	 */
	public void addFact(EventTypeFact fact) {
		fact.setEventType(this);
		facts.add(fact);
	}

	/**
	 * A length of -1 means no length, because the builder only stores lengths above zero.
	 */
	public void addFact(String name, String column, int type) {
		addFact(name, column, type, -1);
	}

	public void addFact(String name, String column, int type, int length) {
		addFact(name, column, type, length, null, null, null, false, null);
	}

	public void addFact(String name, String column, Long dimensionId) {
		addFact(name, column, -1, -1, dimensionId, null, null, false, null);
	}

	public void addFact(String name, String column, String dimName, String dimTableName, boolean isDimUnique, Set<EventDimensionProperty> properties) {
		addFact(name, column, -1, -1, null, dimName, dimTableName, isDimUnique, properties);
	}


	/**
	 * The builder behind every overload. A dimensionId wins over dimName: when both are given,
	 * only the id is used and usingExistingDimension becomes true. With only dimName, a new
	 * dimension is built and each given property is pointed at it. With neither, the fact has no
	 * dimension and usingExistingDimension keeps its default of false. A type of -1 is stored as
	 * given.
	 */
	private void addFact(String name, String column, int type, int length, Long dimensionId, String dimName, String dimTableName, boolean isDimUnique, Set<EventDimensionProperty> properties) {
		EventTypeFact newFact = new EventTypeFact();

		newFact.setName(name);
		newFact.setColumnName(column);
		newFact.setColumnTypeId(type);
		// Lengths of zero or below, such as the -1 passed by the shorter overloads, leave
		// columnLength unset.
		if (length > 0) newFact.setColumnLength(length);
		newFact.setEventType(this);

		if (dimensionId != null) {
			newFact.setDimensionId(dimensionId);
			newFact.setUsingExistingDimension(true);
		} else if (dimName != null) {
			EventTypeDimension newDimension = new EventTypeDimension();
			newDimension.setName(dimName);
			newDimension.setTableName(dimTableName);
			newDimension.setUnique(isDimUnique);
			if (properties != null) {
				for(EventDimensionProperty prop:properties){
					prop.setEventTypeDimension(newDimension);
				}
				newDimension.setProperties(properties);
			}
			newFact.setEventTypeDimension(newDimension);
			newFact.setUsingExistingDimension(false);
		}

		this.facts.add(newFact);

	}

	/**
	 * Fact entries follow the set's iteration order, which a HashSet does not fix.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer(String.valueOf(this.name));
		sb.append(";description:");
		sb.append(this.description);
		sb.append(";tableName:");
		sb.append(this.tableName);

		for(EventTypeFact fact:facts){
			sb.append(";fact name:");
			sb.append(fact.getName());
			sb.append(";fact columnName:");
			sb.append(fact.getColumnName());
			sb.append(";fact dimensionName:");
			sb.append(fact.getDimensionName());
		}

		sb.append(";");
		sb.append(this.custom?"is custom":"is not custom");

		sb.append(";");
		sb.append(this.persistent?"is persistent":"is not persistent");

		sb.append(";");
		sb.append(this.action?"is action":"is not action");

		return sb.toString();
	}

    /**
     * Example: tableName ASFACT_LOGIN gives ASVFACT_LOGIN, and ASCFACT_LOGIN gives the same
     * result. Any other table name is returned unchanged and is not cached. Once a name is cached,
     * it no longer follows later setTableName calls.
     */
    public String getViewName(){
        if (viewName!=null) return viewName;

        if (tableName==null) return null;

        if (tableName.startsWith("ASFACT_")){
            viewName = tableName.replaceFirst("ASFACT_", "ASVFACT_");
            return viewName;
        }

        if (tableName.startsWith("ASCFACT_")){
            viewName = tableName.replaceFirst("ASCFACT_", "ASVFACT_");
            return viewName;
        }

        return tableName;
    }

    /**
     * Uses the same rule as getViewName but with the ASAVFACT_ prefix, and is cached separately.
     */
    public String getViewAllName(){
        if (viewAllName!=null) return viewAllName;

        if (tableName==null) return null;

        if (tableName.startsWith("ASFACT_")){
            viewAllName = tableName.replaceFirst("ASFACT_", "ASAVFACT_");
            return viewAllName;
        }

        if (tableName.startsWith("ASCFACT_")){
            viewAllName = tableName.replaceFirst("ASCFACT_", "ASAVFACT_");
            return viewAllName;
        }

        return tableName;
    }
    
    /**
     * Matches fact names without regard to case and returns the first match in set iteration
     * order, or null when nothing matches.
     */
    public EventTypeFact findFactByName(String factName) {
    	for(EventTypeFact f:this.getFacts()) {
    		if (f.getName().equalsIgnoreCase(factName)) {
    			return f;
    		}
    	}
    	
    	return null;
    }
}
