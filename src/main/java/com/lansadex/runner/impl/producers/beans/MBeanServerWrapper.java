/*
 * Shared base holding an MBeanServer and one target ObjectName, with helpers that read a named
 * attribute of that MBean as a String. Subclasses set both fields before any helper is called.
 */
package com.lansadex.runner.impl.producers.beans;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class MBeanServerWrapper {
	
	protected MBeanServer mbs;
	protected ObjectName name=null;
	protected static final String POLICY_REFERENCE_SECURITY_BASE_URI="oracle/";

	
	/**
	 * Converts an Integer attribute to its decimal text, for example 30 becomes "30", and passes
	 * null through. A value of another type throws ClassCastException.
	 */
	protected String getIntAttribute(String id) throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
		Integer intVal=(Integer)mbs.getAttribute(name, id); 
		if (intVal==null)
			return null;
		else
			return Integer.toString(intVal.intValue());
		
	}

	protected String getAttribute(String id) throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
		return (String)mbs.getAttribute(name, id); 
	}

	
}
