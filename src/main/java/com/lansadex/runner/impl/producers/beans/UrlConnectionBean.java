/*
 * Reads the URL and the proxy settings of a URL connection MBean, using the attribute helpers
 * inherited from ConnectionBean. It also builds the name suffix that identifies URL connections.
 */
package com.lansadex.runner.impl.producers.beans;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class UrlConnectionBean extends ConnectionBean{

	private static final String MBEAN_ATTR_URL = "URL";
	private static final String MBEAN_ATTR_JPDK_PROXY = "Proxy";
	private static final String MBEAN_ATTR_JPDK_PROXYHOST = "Host";
	private static final String MBEAN_ATTR_JPDK_PROXYPORT = "Port";
	
	protected UrlConnectionBean(ObjectName name, MBeanServer mbs, ServerBean sb)
	{
		super(name, mbs, sb);
	}
	
	public String getUrl() throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException{
     return getAttribute(MBEAN_ATTR_URL);
	 }
	
	public boolean hasProxy() throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException{
		// The Proxy attribute is read straight from the server as a Boolean, not through the
		// string helpers used by the other getters.
		return (Boolean)mbs.getAttribute(name,MBEAN_ATTR_JPDK_PROXY);
	}
	
	public String getProxyHost() throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException{
		return getAttribute(MBEAN_ATTR_JPDK_PROXYHOST);
	}
	
	public String getProxyPort() throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException{
		// The Port attribute is fetched with getIntAttribute, whose result this method returns as
		// a String.
		return getIntAttribute(MBEAN_ATTR_JPDK_PROXYPORT);
	}
	
	public static String getConnectionName(String name)
	{
		// For example, the name "portal" becomes "portal-urlconn".
		return name + "-urlconn";
	}
	
}
