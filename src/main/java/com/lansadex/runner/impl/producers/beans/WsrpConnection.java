/*
 * Wraps a WSRP connection MBean, reports its type as TYPE_WSRP, and reads its name, proxy host and
 * port, external application id and the name of the web-service connection it uses. getWebService
 * resolves that name through the ServerBean held by ConnectionBean, which links a WSRP connection
 * to its WebServiceConnection.
 */
package com.lansadex.runner.impl.producers.beans;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * bean to handle the connection mbeans
 */
public class WsrpConnection extends ConnectionBean
{

	private static final String MBEAN_ATTR_PRODUCERNAME = "ProducerName";
	private static final String MBEAN_ATTR_CONNECTIONNAME = "ConnectionName";

	
	private static final String MBEAN_ATTR_PROXYHOST = "ProxyHost";
	private static final String MBEAN_ATTR_PROXYPORT = "ProxyPort";
	private static final String MBEAN_ATTR_WSRP_EXTAPPID = "ExtAppId";
	private static final String MBEAN_ATTR_WEBSERVICENAME = "WSConnectionName";

	
	public WsrpConnection(ObjectName name, MBeanServer mbs, ServerBean sb)
	{
		super(name, mbs, sb);
	}

	@Override
	public String getType()
	{
		return "TYPE_WSRP";
	}
	

	@Override
	public String getName() throws MBeanServerException {
		// ProducerName takes precedence. ConnectionName is read only when ProducerName's value is
		// null.
		try{
			// the name is either the producername or the connectionname attribute
			String connName=getAttribute(MBEAN_ATTR_PRODUCERNAME);
			if (connName==null)
				connName=getAttribute(MBEAN_ATTR_CONNECTIONNAME);

			return connName;
		}
		catch(Exception e){
			// If an attribute is missing, the method falls back to the name that ConnectionBean
			// provides. Any other failure is wrapped in MBeanServerException, with the original
			// exception kept as the cause.
			if (e instanceof AttributeNotFoundException)
				return super.getName();
			throw new MBeanServerException("Cannot get connection name", e);
		}
	}

	public String getProxyHost() throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException{
		return this.getAttribute(MBEAN_ATTR_PROXYHOST);
	}
	
	public String getProxyPort() throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException{
		// The ProxyPort attribute is read with getIntAttribute and returned as a String.
		return this.getIntAttribute(MBEAN_ATTR_PROXYPORT);
	}
	
	public String getExtAppId() throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException{
		return this.getAttribute(MBEAN_ATTR_WSRP_EXTAPPID);
	}
	
	private String getWebServiceName() throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException{
		return this.getAttribute(MBEAN_ATTR_WEBSERVICENAME);
	}

	public WebServiceConnection getWebService() throws MalformedObjectNameException, MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException{
		// sb is the ServerBean given to the constructor. The lookup key is the value of the
		// WSConnectionName attribute.
		return sb.getWebServiceConnection(this.getWebServiceName());
	}
}
