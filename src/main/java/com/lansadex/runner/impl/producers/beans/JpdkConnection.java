/*
 * Connection bean for a JPDK web producer whose getters each read one attribute of its MBean by
 * name. getUrlConnection follows the stored UrlConnectionName back through the owning ServerBean
 * to the linked URL connection bean. ServerBean builds these from listConnectionMBeans results or
 * from createJPDKConnection, which writes the same attribute names read here.
 */
package com.lansadex.runner.impl.producers.beans;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class JpdkConnection extends ConnectionBean {

	/**
	 * These attribute names match the keys createJPDKConnection puts in its attribute map, so
	 * renaming one side breaks the round trip between create and read.
	 */
	private static final String MBEAN_ATTR_URLCONNNAME = "UrlConnectionName";
	private static final String MBEAN_ATTR_JPDK_EXTAPPID = "ExtAppId";
	private static final String MBEAN_ATTR_JPDK_SERVICEID = "ServiceId";
	private static final String MBEAN_ATTR_JPDK_SUBSCRIBERID = "SubscriberId";
	private static final String MBEAN_ATTR_JPDK_SHAREDKEY = "SharedKey";
	private static final String MBEAN_ATTR_JPDK_SESSION =  "EstablishSession";

	public JpdkConnection(ObjectName name, MBeanServer mbs, ServerBean sb){
		super(name, mbs, sb);
	}
	
	@Override
	public String getType() {
		return ConnectionBean.PRODUCER_TYPE_JPDK;
	}

	String getUrlConnectionName() throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
		return getAttribute(MBEAN_ATTR_URLCONNNAME);
	}

	public String getExtAppId() throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
		return getAttribute(MBEAN_ATTR_JPDK_EXTAPPID);
	}

	public String getServiceId() throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
		return getAttribute(MBEAN_ATTR_JPDK_SERVICEID);

	}
	
	public String getSubscriberId() throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
		return getAttribute(MBEAN_ATTR_JPDK_SUBSCRIBERID);

	}
	
	public String getSharedKey() throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
		return getAttribute(MBEAN_ATTR_JPDK_SHAREDKEY);

	}
	
	/**
	 * Read straight from the server rather than through getAttribute, because this attribute is
	 * stored as a Boolean and the String cast there would throw ClassCastException.
	 */
	public Boolean shouldEstablishSession() throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
		return (Boolean)mbs.getAttribute(name, MBEAN_ATTR_JPDK_SESSION);
	}
	
	/**
	 * Resolves in two steps: read this connection's UrlConnectionName, then ask ServerBean for the
	 * first URL connection whose ObjectName text contains it. The result is null when nothing
	 * matches.
	 */
	public UrlConnectionBean getUrlConnection() throws MalformedObjectNameException, MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
		return sb.getUrlConnection(getUrlConnectionName());
	}

}
