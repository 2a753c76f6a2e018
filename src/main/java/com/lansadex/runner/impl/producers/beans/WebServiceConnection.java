/*
 * Wraps a web-service connection MBean and exposes its WSDL URL. getServicePortBean finds the port
 * to secure by walking the connection's service MBeans and their port MBeans. Along the way it
 * also changes the server: each unsupported port it visits gets the no-authentication client
 * policy.
 */
package com.lansadex.runner.impl.producers.beans;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class WebServiceConnection extends ConnectionBean {

	private static final String WSMBEAN_PROP_SERVICEMBEANS = "ServiceMBeans";
	private static final String WSMBEAN_PROP_PORTMBEANS = "PortMBeans";
	private static final String MBEAN_ATTR_WSDLURL = "WsdlUrl";

	public WebServiceConnection(ObjectName name, MBeanServer mbs, ServerBean sb)
	{
		super(name, mbs, sb);
	}
	
	// get the port bean
	// add client policy reference if it needs to be added
	public ServicePortBean getServicePortBean() throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException{
		ObjectName[] serviceONames = (ObjectName[]) mbs.getAttribute(name, WSMBEAN_PROP_SERVICEMBEANS);
		// Get the first port with a supported WSRP binding of the first service having ports;
		// unsupported ports get the no-authentication client policy
		if(serviceONames == null)
			return null;
		// Only the first service whose PortMBeans attribute is non-null is examined, because the
		// method returns after that service. If none of that service's ports is supported, null is
		// returned and later services are never searched.
		for(ObjectName serviceOName : serviceONames){
			ObjectName[] portONames = (ObjectName[]) mbs.getAttribute(serviceOName, WSMBEAN_PROP_PORTMBEANS);
			if(portONames == null)
				continue;
			ServicePortBean theBean=null;
			// Every port of that service is visited. The first supported port is kept, later
			// supported ports are left untouched, and each unsupported port gets the
			// no-authentication policy.
			for(ObjectName portOName: portONames){
				ServicePortBean portBean = new ServicePortBean(portOName, mbs);
				if (portBean.isBindingSupported()){
					if(theBean ==null){
						theBean=portBean;
					}
				}
				else portBean.setNoAuthClientPolicy();
			}
			return theBean;
			
		}
		
		return null;
	}
	
	public String getWsdlUrl() throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException
	{
		return getAttribute(MBEAN_ATTR_WSDLURL);
	}
	
	public static String getConnectionName(String name)
	{
		// For example, the name "portal" becomes "portal-wsconn".
		return name + "-wsconn";
	}
}
