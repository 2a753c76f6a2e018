/*
 * Base view of one producer connection MBean. It holds the connection's ObjectName, the shared
 * MBeanServer and the ServerBean that built it. Attribute reads go through the inherited helpers,
 * and removal is handed back to that ServerBean.
 */
package com.lansadex.runner.impl.producers.beans;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class ConnectionBean extends MBeanServerWrapper {
	
	/**
	 * Owning ServerBean; remove and subclass lookups such as the linked URL connection route
	 * through it, so it must be set.
	 */
	protected ServerBean sb;

	protected ConnectionBean(ObjectName name, MBeanServer mbs, ServerBean sb){
		this.name=name;
		this.mbs=mbs;
		this.sb=sb;
	}
	
	public static final String PRODUCER_TYPE_WSRP = "TYPE_WSRP";
	public static final String PRODUCER_TYPE_JPDK = "TYPE_JPDK";
	
	
	
	private static final String MBEAN_WSRP_TYPE = "WSRPProducerConnection";
	private static final String MBEAN_WEB_TYPE = "WebProducerConnection";
	
	private static final String MBEAN_ATTR_TIMEOUT = "Timeout";
	
	/**
	 * Maps a public producer type to the MBean connection type used by listConnectionMBeans. Any
	 * value other than PRODUCER_TYPE_WSRP, including PRODUCER_TYPE_JPDK, yields the web producer
	 * type, and a null type throws NullPointerException.
	 */
	protected static String getConnectionType(String type){
		if (type.equals(PRODUCER_TYPE_WSRP))
			return MBEAN_WSRP_TYPE;
		else
			return MBEAN_WEB_TYPE;
	}
	
	public String getName() throws MBeanServerException {
		// The connection name is the "name" key of the ObjectName; ServerBean.removeConnection
		// passes exactly this value to the remove operation.
		return name.getKeyProperty("name");
	}

	public String getType(){
		return null;
	}
	
	public String getTimeout() throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
		return getIntAttribute(MBEAN_ATTR_TIMEOUT);
	}
	
	public void remove() throws InstanceNotFoundException, MBeanException, ReflectionException, AttributeNotFoundException, MBeanServerException {
		sb.removeConnection(this);
	}
	
	
}
