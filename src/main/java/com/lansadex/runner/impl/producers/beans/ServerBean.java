/*
 * Locates the ADF connections MBean and the portlet producer manager MBean, then creates, lists,
 * registers, unregisters and removes WSRP and JPDK producer connections through them. The
 * constructor resolves both names once. Connection operations invoke the connections MBean held in
 * the inherited name field, while register, unregister and WSDL model calls go to the producer
 * manager. Each producer has a companion connection, a web service connection for WSRP or a URL
 * connection for JPDK, created before the producer and removed with it on unregister.
 * saveConnections invokes the save operation separately.
 */
package com.lansadex.runner.impl.producers.beans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.Attribute;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import oracle.as.jmx.framework.PortableMBeanFactory;

public class ServerBean extends MBeanServerWrapper {
	/**
	 * Kept after construction because getMBeanName needs it to translate names into the global
	 * namespace.
	 */
	private PortableMBeanFactory portMBeanFactory = null;
	private ObjectName producerManagerMBeanName = null;
	/**
	 * Lazily filled query results; once filled they are not re-queried for the life of this bean,
	 * so lookups see the connections that existed at first use.
	 */
	private Set<ObjectName> webServices;
	private Set<ObjectName> urlConnections;

	/**
	 * The trailing * lets further key properties match, so queryNames returns every runtime
	 * connection MBean of that type.
	 */
	private static final String MBEAN_WEBSERVICE = "oracle.adf.share.connections:type=WebServiceConnection,beantype=Runtime,*";
	private static final String MBEAN_URLCONN = "oracle.adf.share.connections:type=URLConnProvider,beantype=Runtime,*";
	private static final String MBEAN_ATTR_JPDK_SESSION =  "EstablishSession";
	

	/**
	 * Any failure, including in the factory or a lookup, is wrapped in MBeanServerException.
	 * Either name can still end up null when its query matches nothing, since getMBeanName returns
	 * null then.
	 */
	public ServerBean() throws MBeanServerException {
		try {
			portMBeanFactory = new PortableMBeanFactory();
			mbs = portMBeanFactory.getMBeanServer();
			name = getADFConnectionsMBeanName();
			producerManagerMBeanName = getProducerManagerMBeanName();
			// Null marks the caches as unread, so the first lookup triggers the query.
			webServices = null;
			urlConnections = null;
		} catch (Exception e) {
			throw new MBeanServerException("Error constructing server bean.", e);
		}
	}

	private void readWebServices() throws MalformedObjectNameException {
		if (webServices == null) {
			ObjectName meanNamePattern = new ObjectName(MBEAN_WEBSERVICE);
			webServices = mbs.queryNames(meanNamePattern, null);
		}
	}

	private void readUrlConnections() throws MalformedObjectNameException {
		if (urlConnections == null) {
			ObjectName meanNamePattern = new ObjectName(MBEAN_URLCONN);
			urlConnections = mbs.queryNames(meanNamePattern, null);
		}
	}

	/**
	 * Returns a bean for the first cached URL connection whose full ObjectName text contains
	 * connectionName, or null when the set is empty or nothing matches. It is a substring test, so
	 * "prod" also matches a name containing "prod1"; which match wins follows the set's iteration
	 * order.
	 */
	protected UrlConnectionBean getUrlConnection(String connectionName) throws MalformedObjectNameException {
		UrlConnectionBean urlConnectionFound;
		readUrlConnections();

		if (urlConnections.size()<=0) {
			urlConnectionFound = null;
		} else {
			for (Iterator<ObjectName> itr = urlConnections.iterator();
			itr.hasNext();) {
				ObjectName mbeanName = itr.next();
				if (mbeanName.toString().contains(connectionName)) {
					return new UrlConnectionBean(mbeanName, mbs, this);
				}
			}
			urlConnectionFound = null;
		}

		return urlConnectionFound;
	}

	/**
	 * Same substring lookup as getUrlConnection, over the cached web service connection names.
	 */
	protected WebServiceConnection getWebServiceConnection(String webServiceName) throws MalformedObjectNameException {
		WebServiceConnection wsc;
		readWebServices();

		if (webServices.size() <= 0) {

			wsc = null;
		} else {
			for (Iterator<ObjectName> itr = webServices.iterator();
					itr.hasNext();) {
				ObjectName mbeanNameWsrp = itr.next();
				if (mbeanNameWsrp.toString().contains(webServiceName)) {
					return new WebServiceConnection(mbeanNameWsrp, mbs, this);
				}
			}
			wsc = null;
		}

		return wsc;
	}

	/**
	 * Builds a query from objectName by translating it to the global namespace and appending
	 * ApplicationName set to the translated name's Application key, plus a wildcard, so only
	 * MBeans of the current application match. Returns the first match in iteration order, or null
	 * when none match.
	 */
	private ObjectName getMBeanName(String objectName) throws MBeanServerException {
		ObjectName fullObjectName = null;
		ObjectName objName;
		try {
			// Translate to the global name space and restrict the query to the current application
			objName = new ObjectName(objectName);
			objName = portMBeanFactory.translateObjectNameToGlobalNameSpace(objName);
			String applicationName = objName.getKeyProperty("Application");
			objName = new ObjectName(objName.toString()+",ApplicationName="+applicationName+",*");
		} catch (Exception e) {
			throw new MBeanServerException("Error translating object name to global name space.", e);
		}
		Set<ObjectName> listOfObjectNames = mbs.queryNames(objName, null);
		if (listOfObjectNames.size() > 0) {
			for (Iterator<ObjectName> itr = listOfObjectNames.iterator();
			itr.hasNext();) {
				fullObjectName = itr.next();
				break;
			}
		}
		return fullObjectName;		
	}

	private ObjectName getADFConnectionsMBeanName() throws MBeanServerException {
		return getMBeanName("oracle.adf.share.connections:type=ADFConnections,name=ADFConnections,beantype=Runtime");
	}

	private ObjectName getProducerManagerMBeanName() throws MBeanServerException {
		return getMBeanName("oracle.webcenter.portlet:name=ProducerManager,type=ProducerManager");
	}
	
	/**
	 * Asks the connections MBean for the ObjectNames of all connections whose MBean type is mapped
	 * from the producer type; any invoke failure is wrapped.
	 */
	private ObjectName[] getConnections(String type) throws MBeanServerException {
		String connectionType = ConnectionBean.getConnectionType(type);
		ObjectName[] objNames;
		try {
			objNames =
				(ObjectName[])mbs.invoke(name,
						"listConnectionMBeans",
						new Object[] { connectionType },
						new String[] { String.class.getName() });
		} catch (Exception e) {
			throw new MBeanServerException("Cannot obtain connections.", e);
		}
		return objNames;
	}
	

	/**
	 * A null array from listConnectionMBeans becomes an empty list. Each name is wrapped without
	 * reading any attribute, so attribute errors surface only in the getters.
	 */
	public List<WsrpConnection> getWsrpConnections() throws MBeanServerException {
		ObjectName[] objNames = getConnections(ConnectionBean.PRODUCER_TYPE_WSRP);
		if (objNames == null)
			return Collections.emptyList();
		List<WsrpConnection> ls = new ArrayList<WsrpConnection>();
		for (ObjectName oname:objNames){
			ls.add(new WsrpConnection(oname, mbs, this));
		}
		return ls;
	}

	public List<JpdkConnection> getJpdkConnections() throws MBeanServerException {
		ObjectName[] objNames = getConnections(ConnectionBean.PRODUCER_TYPE_JPDK);
		if (objNames == null)
			return Collections.emptyList();
		List<JpdkConnection> ls = new ArrayList<JpdkConnection>();
		for (ObjectName oname:objNames){
			ls.add(new JpdkConnection(oname, mbs, this));
		}
		return ls;
	}

	private String[] getConnectionNames(String connectionType) throws MBeanServerException {
		String[] names;
		try {
			names = (String[])mbs.invoke(name,
					"getConnectionNames",
					new Object[] { connectionType },
					new String[] {String.class.getName() });
		} catch (Exception e) {
			throw new MBeanServerException("Cannot obtain connection names.", e);
		}

		return names;
	}

	/**
	 * Exact, case-sensitive match against the names getConnectionNames returns for that MBean
	 * connection type, such as URLConnProvider.
	 */
	private boolean connectionExists(String connectionType, String connectionName) throws MBeanServerException {
		String[] names = getConnectionNames(connectionType);
		for (String name:names){
			if (name.equals(connectionName)){
				return true;
			}	
		}
		return false;
	}

	/**
	 * Invokes the connections MBean's save operation with no arguments; none of the create or
	 * remove methods here call it.
	 */
	public void saveConnections() throws InstanceNotFoundException, MBeanException, ReflectionException{
		mbs.invoke(name,
				"save",
				null,
				null);
	}

	/**
	 * Creates the connection through the connections MBean, then sets each map entry as an
	 * attribute on the returned ObjectName. Attributes are set one at a time, so a failure partway
	 * leaves the connection created with only the earlier attributes. The error is wrapped with
	 * the name and type.
	 */
	private ObjectName createConnection(String connectionName, String connectionType, Map<String, Object> attributes) 
	throws MBeanServerException{
		ObjectName connObjName;
		try {
			connObjName =
				(ObjectName)mbs.invoke(name,
						"createConnection",
						new Object[] { connectionType, connectionName },
						new String[] { String.class.getName(),
				String.class.getName() });
			for (Map.Entry<String, Object> nv:attributes.entrySet()){
				mbs.setAttribute(connObjName, new Attribute(nv.getKey(), nv.getValue()));	
			}
		} catch (Exception e) {
			throw new MBeanServerException("Cannot create connection " + connectionName + " of type " + connectionType, e);
		}
		return connObjName;
	}

	/**
	 * InstanceNotFoundException is rethrown unchanged so callers can tell a missing connection
	 * apart. Every other failure becomes an MBeanServerException that carries only a message,
	 * without the cause.
	 */
	protected void removeConnection(String connName) throws MBeanServerException, InstanceNotFoundException{
		try {
			mbs.invoke(name,
					"removeConnection",
					new Object[] { connName },
					new String[] { String.class.getName() });
		} catch (Exception e) {
			if (e instanceof InstanceNotFoundException){
				throw (InstanceNotFoundException)e;
			}	
			else{
				throw new MBeanServerException("Cannot remove connection " + connName);
			}
		}
		return;
	}
	
	protected void removeConnection(ConnectionBean connection) throws MBeanServerException, InstanceNotFoundException{
		removeConnection(connection.getName());
	}
	
	/**
	 * Gets the WSDL model text from the producer manager's getWsdlModel for the URL and proxy. The
	 * port is declared as int in the signature while the argument array carries it autoboxed.
	 */
	private String getWsdlModel(String wsdlUrl, String proxyHost,
			int proxyPort) throws MBeanServerException {
		String wsdlModel;
		try {
			wsdlModel = 
				(String)mbs.invoke(producerManagerMBeanName,
						"getWsdlModel",
						new Object[] { wsdlUrl, proxyHost, proxyPort },
						new String[] { String.class.getName(), String.class.getName(), int.class.getName() });
		} catch (Exception e) {
			throw new MBeanServerException("Cannot retrieve model for WSDL URL " + wsdlUrl, e);
		}
		return wsdlModel;
	}

	/**
	 * Derives the companion web service connection name from the WSRP name and refuses one that
	 * already exists. It then stores the WSDL URL and its model as attributes.
	 * createWSRPConnection links to the returned connection by name.
	 */
	public WebServiceConnection createWebServiceConnection(String wsrpConnectionName, String wsdl,
			String host, int port) throws MBeanServerException {
		String wsConnectionName = WebServiceConnection.getConnectionName(wsrpConnectionName);
		if (connectionExists("WebServiceConnection", wsConnectionName)) {
			throw new MBeanServerException("Web service connection " + wsConnectionName + " already exists");
		}

		String wsdlModel =  getWsdlModel(wsdl, host, port);
				
		Map<String, Object> wsAttributes = new HashMap<String, Object>();
		wsAttributes.put("WsdlUrl", wsdl);
		wsAttributes.put("Model", wsdlModel);
		return new WebServiceConnection(createConnection(wsConnectionName, "WebServiceConnection", wsAttributes), mbs, this);
	}

	/**
	 * Proxy is stored as a Boolean flag, and Host and Port are written only when proxyHost is
	 * non-null. For example, a null host with port 0 sets only URL and Proxy=false.
	 */
	public UrlConnectionBean createUrlConnection(String jpdkConnectionName, String url,
			String proxyHost, int proxyPort) throws MBeanServerException {
		String urlConnName = UrlConnectionBean.getConnectionName(jpdkConnectionName);
		if (connectionExists("URLConnProvider", urlConnName)) {
			throw new MBeanServerException("Url connection " + urlConnName + " already exists");
		}
		Map<String, Object> urlAttributes = new HashMap<String, Object>();
		urlAttributes.put("URL", url);
		urlAttributes.put("Proxy", (proxyHost != null));
		if (proxyHost != null) {
			urlAttributes.put("Host", proxyHost);
			urlAttributes.put("Port", proxyPort);
		}
		return new UrlConnectionBean(createConnection(urlConnName, "URLConnProvider", urlAttributes), mbs, this);
	}

	/**
	 * Links the JPDK connection to the URL connection by that bean's name. Timeout text such as
	 * "30" becomes Integer 30; non-numeric text throws NumberFormatException out of this method
	 * unwrapped.
	 */
	public JpdkConnection createJPDKConnection(String jpdkConnectionName,
			UrlConnectionBean urlConnection, String extAppId,
			String serviceId, String subscriberId, boolean establishSession,
			String sharedKey, String timeout) throws MBeanServerException {
		Map<String, Object> webAttributes = new HashMap<String, Object>();
		webAttributes.put("UrlConnectionName", urlConnection.getName());
		webAttributes.put("ProducerName", jpdkConnectionName);
		webAttributes.put("ExtAppId", extAppId);
		webAttributes.put("ServiceId", serviceId);
		webAttributes.put("SubscriberId", subscriberId);
		webAttributes.put("EstablishSession", establishSession);
		webAttributes.put("SharedKey", sharedKey);
		if (timeout!=null){
			webAttributes.put("Timeout", new Integer(timeout));
		}
		
		return new JpdkConnection(createConnection(jpdkConnectionName, "WebProducerConnection", webAttributes), mbs, this);
	}

	/**
	 * Registers with the producer manager by connection name, so the bean from
	 * createJPDKConnection is passed in.
	 */
	public void registerJPDKProducer(JpdkConnection jpdkConnection) throws MBeanServerException {
		try {
			mbs.invoke(producerManagerMBeanName,
					"registerProducer",
					new Object[] { jpdkConnection.getName() },
					new String[] { String.class.getName() });
		} catch (Exception e) {
			throw new MBeanServerException("Error registering JPDK producer for connection " + jpdkConnection.getName(), e);
		}
	}

	/**
	 * Passes the name with true as the second argument of unregisterProducers; any failure is
	 * wrapped with the name.
	 */
	private void unregisterProducer(String name) throws MBeanServerException {		
		try {
			mbs.invoke(producerManagerMBeanName,
					"unregisterProducers",
					new Object[] { name, true },
					new String[] { String.class.getName(), Boolean.class.getName() });
		} catch (Exception e) {
			throw new MBeanServerException("Error unregistering producer " + name, e);
		}
	}

	/**
	 * Unregisters first, then removes the producer connection and then its companion URL
	 * connection, named with UrlConnectionBean.getConnectionName. If the producer connection is
	 * missing, the companion removal is not attempted, and the miss surfaces as
	 * MBeanServerException.
	 */
	public void unregisterJPDKProducer(String name) throws MBeanServerException{
		unregisterProducer(name);
		try{
			removeConnection(name);
			removeConnection(UrlConnectionBean.getConnectionName(name));
			
		}
		catch (InstanceNotFoundException e){
			throw new MBeanServerException("Connection is not found");
		}
	}

	/**
	 * Same order as unregisterJPDKProducer, with the companion name taken from
	 * WebServiceConnection.getConnectionName.
	 */
	public void unregisterWSRPProducer(String name) throws MBeanServerException{
		unregisterProducer(name);
		try{
			removeConnection(name);
			removeConnection(WebServiceConnection.getConnectionName(name));
		}
		catch (InstanceNotFoundException e){
			throw new MBeanServerException("Connection is not found");
		}

	}

	/**
	 * Refuses an existing name and links to the web service connection by its name. It sets
	 * ProducerId to the current millisecond count as decimal text. ProxyHost and ProxyPort are
	 * written only when host is non-null, and Timeout is parsed as in createJPDKConnection.
	 */
	public WsrpConnection createWSRPConnection(String wsrpConnectionName,
			WebServiceConnection webServiceConnection, String host, int port, String timeout, String extappid)
			throws MBeanServerException {
		if (connectionExists("WSRPProducerConnection", wsrpConnectionName)) {
			throw new MBeanServerException("WSRP connection " + wsrpConnectionName + " already exists");
		}
		Map<String, Object> wsrpAttributes = new HashMap<String, Object>();
		wsrpAttributes.put("WSConnectionName",
				webServiceConnection.getName());
		wsrpAttributes.put("ProducerName",wsrpConnectionName);
		if (timeout != null){
			wsrpAttributes.put("Timeout", new Integer(timeout));
		}
		wsrpAttributes.put("ProducerId", String.valueOf(System.currentTimeMillis()));
		if (host != null) {
			wsrpAttributes.put("ProxyHost", host);
			wsrpAttributes.put("ProxyPort", port);
		}
		wsrpAttributes.put("ExtAppId", extappid);
		return new WsrpConnection(createConnection(wsrpConnectionName, "WSRPProducerConnection", wsrpAttributes), mbs, this);
	}

	public void registerWSRPProducer(WsrpConnection wsrpConnection) throws MBeanServerException{
		try {
			mbs.invoke(producerManagerMBeanName,
					"registerProducer",
					new Object[] { wsrpConnection.getName() },
					new String[] { String.class.getName() });
		} catch (Exception e) {
			throw new MBeanServerException("Error registering WSRP producer for connection " + wsrpConnection.getName(), e);
		}
		
	}

	/**
	 * Parses a port string: null yields 0, "8080" yields 8080, and "80a" throws
	 * MBeanServerException. The 0 is harmless where no proxy host is given, since
	 * createUrlConnection and createWSRPConnection then skip the port.
	 */
	public static int getIntPort(String proxyport) throws MBeanServerException {
		if (proxyport!=null){
			try {
				return Integer.parseInt(proxyport);
			} catch (NumberFormatException e) {
				throw new MBeanServerException("Port should be numeric",e);
			}
		}
		return 0;
	}
}
