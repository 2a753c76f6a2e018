/*
 * Holds one pagelet parameter's data in package-private fields behind the ITagPageletParameter
 * accessors, with no checks in any setter.
 */
package com.lansadex.runner.pagelets.parameters;

/**
 * A new instance has null strings, is not mandatory, and has transport ID 0, which is the ID of
 * REQUEST_QS_PARAM.
 */
public class TagPageletParameter
	implements ITagPageletParameter{

    //name of the param
    String m_name;
    
    //description of param
    String m_description;
    
    //type of param
    String m_type;
    
    //actual value of param
    String m_value;
    
    //what type of transport will be used (QS, CSP, etc)
    int m_transportType = PageletParametersTransportType.REQUEST_QS_PARAM.GetTypeID();
    
    //is the param mandatory?
    boolean m_isMandatory = false;
    
	@Override
	public String getDescription() { return m_description; }	
	@Override
	public boolean getIsMandatory() { return m_isMandatory; }
	@Override
	public String getName() { return m_name;	}
	@Override
	public int getTransportType() { return m_transportType; }
	@Override
	public String getType() { return m_type; }
	@Override
	public String getValue() { return m_value;	}
	@Override
	public void setDescription(String description) { m_description = description; }
	@Override
	public void setIsMandatory(boolean isMandatory) { m_isMandatory = isMandatory; }
	@Override
	public void setName(String name) { m_name = name; }
	/**
	 * Any int is stored as given; PageletParametersTransportType.GetType throws for values other
	 * than 0 to 5, so this setter leaves range checking to whoever converts the ID.
	 */
	@Override
	public void setTransportType(int typeID) { m_transportType = typeID; }
	@Override
	public void setType(String type) { m_type = type; }
	@Override
	public void setValue(String value) { m_value = value; }
}
