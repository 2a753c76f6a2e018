/*
 * Manages the client security settings of one web-service port MBean through JMX. It reads the
 * port's binding name, policy references and call properties as MBean attributes, and changes them
 * with the operations addPolicyReference, removePolicyReference, addCallProperty and
 * removeCallProperty. setWSRPSecurity is the method that ties these together: it may set the
 * Username attribute, then clears existing security policies and call properties, then adds the
 * new policy and call properties. CallProps carries the recipient key alias, default user and
 * keystore type between getCallProps and setCallProps. The object holds only the inherited MBean
 * name and server reference, so all real state lives on the MBean server.
 */
package com.lansadex.runner.impl.producers.beans;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.xml.namespace.QName;

public class ServicePortBean extends MBeanServerWrapper
{
	// Token Profiles
	
	// constant string for No Authn/Authz token policy
	private final static String GPA_TOKEN = "oracle/no_authentication_client_policy";
	// constant string for Saml Token with msg protection policy
	private final static String SAML_TOKEN_WITH_MSG_PROTECTION_URI = "oracle/wss10_saml_token_with_message_protection_client_policy";
	// constant string for Saml Token with msg integrity policy
	private final static String SAML_TOKEN_WITH_MSG_INTEGRITY_URI = "oracle/wss10_saml_token_with_message_integrity_client_policy";
	// constant string for wss10_username_id_propagation_with_msg_protection_client_policy
	private final static String USERNAME_TOKEN_WITHOUT_PASSWORD_URI="oracle/wss10_username_id_propagation_with_msg_protection_client_policy";

	// Addpolcyreference operation
	private final static String WSMBEAN_ADDSECUREPROPERTY_OP_NAME="addPolicyReference";
	
	// for removing the client policy
	private final static String WSMBEAN_REMOVECALLPROPERTY_OP_NAME="removeCallProperty";
	

	/**
	 * setWSRPSecurity always sets this call property to "JKS", and removeSecurityProperties always
	 * removes it.
	 */
	private final static String WSSEC_KEYSTORE_TYPE="oracle.webservices.security.keystore.type";
	/**
	 * This is an MBean attribute name, not a call property. setWSRPSecurity sets it only for the
	 * SAML and username-propagation profiles, so keep it apart from WSSEC_DEFAULT_USERNAME.
	 */
	private final static String WSSEC_MBEAN_PROP_WSDEFAULTUSER="Username";

	// for adding a call property
	private final static String WSMBEAN_ADDCALLPROPERTY_OP_NAME="addCallProperty";
	
	// security policy references are attached only to
	// those wsdls which have bindingname like <binding name="WSRP_v1_Markup_Binding_SOAP">
	// for all other wsdls, which have bindingname like 
	// <binding name="ProducerWebServiceSoap11"> , no policy reference should be attached.
	private final static String WSRP_V1_MARKUP_BINDING_SOAP = "WSRP_v1_Markup_Binding_SOAP";
	/**
	 * Both binding names are compared case-insensitively, so a binding named
	 * "wsrp_v2_markup_binding_soap" also counts as supported.
	 */
	private final static String WSRP_V2_MARKUP_BINDING_SOAP = "WSRP_v2_Markup_Binding_SOAP";

	// recipient key alias property
	private final static String WSSEC_RECIPIENT_KEY_ALIAS = "oracle.webservices.security.recipient.key.alias";

	// basic auth default user property
	private final static String WSSEC_DEFAULT_USERNAME = "javax.xml.rpc.security.auth.username";
	
	/**
	 * name and mbs are inherited fields, and every later call targets the MBean registered under
	 * name on this server.
	 */
	public ServicePortBean(ObjectName name, MBeanServer mbs)
	{
		this.name = name;
		this.mbs  = mbs;
	}
	
	// Attaches the no-authentication client policy by calling the "addPolicyReference" operation of the port MBean.
	public void setNoAuthClientPolicy() throws InstanceNotFoundException, MBeanException, ReflectionException {
		//  Add client policy reference
		Object[] params = new Object[]{"security", GPA_TOKEN};
		// The signature array must list the operation's two String parameters, the category and
		// the policy URI, so that JMX can resolve the operation.
		String[] signatures = new String[]{java.lang.String.class.getName(), java.lang.String.class.getName()};
		mbs.invoke(name, WSMBEAN_ADDSECUREPROPERTY_OP_NAME, params, signatures);
	}

	// checks whether the port has a WSRP markup binding
	// the client policy reference should be attached only for those bindings which have corresponding server policy attached.
	protected boolean isBindingSupported() throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException{
		// The BindingName attribute is read as a QName and only its local part is compared, so the
		// namespace of the binding plays no role.
		QName bindingName = (QName) mbs.getAttribute(name, "BindingName");
		return (WSRP_V1_MARKUP_BINDING_SOAP.equalsIgnoreCase(bindingName.getLocalPart()) ||
				WSRP_V2_MARKUP_BINDING_SOAP.equalsIgnoreCase(bindingName.getLocalPart()));
	}

	//get the token profile (policy reference) 
	//returns the policy name
	public String getTokenProfile() throws InstanceNotFoundException, ReflectionException, MBeanException, AttributeNotFoundException {
		// Only the first policy reference is examined, and entries have the form
		// "security,<policy>". For example, "security,abc" returns "abc". A first entry without
		// that prefix, or an empty or null array, returns null.
		String policyRefs[] =(String[]) mbs.getAttribute(name, "PolicyReferencesAsStringArray");

		if (policyRefs != null && policyRefs.length > 0) {

			String policyRefStr = policyRefs[0];
			String POLICY_REFERENCE_PREFIX = "security,";
			if (policyRefStr.startsWith(POLICY_REFERENCE_PREFIX))
			{
				return policyRefStr.substring(POLICY_REFERENCE_PREFIX.length(),policyRefStr.length());
			}
		}

		return null;

	}

	// WSS 1.0, WSPT Web services call properties
	public class CallProps {

		/**
		 * These fields are assigned directly by getCallProps and read directly by setCallProps. A
		 * null field means the property is not set.
		 */
		protected String recepientAlias=null;
		protected String userName=null;
		protected String keystoreType=null;
		
		/**
		 * All fields start as null. getCallProps fills only the alias and the user, so
		 * keystoreType stays null in what it returns.
		 */
		CallProps(){
			
		}
		
		CallProps(String recepientAlias,String userName,String keystoreType){
			this.recepientAlias=recepientAlias;
			this.userName=userName;
			this.keystoreType=keystoreType;
		}
		
		
		public String getRecepientAlias(){
			return recepientAlias;
		}
		
		public String getDefaultUser(){
			return userName;
		}
	}
	
	// Get the call properties from the user specified port
	public CallProps getCallProps() throws InstanceNotFoundException, ReflectionException, MBeanException, AttributeNotFoundException {

		CallProps theProps=new CallProps();
		// Each entry has the form "name=value" and is split at the first '=', so the value keeps
		// any later '='. For example, "javax.xml.rpc.security.auth.username=user1" yields userName
		// "user1". Properties other than the alias and the username are ignored.
		String[] callProps = (String[]) mbs.getAttribute(name, "CallProperties");
		// callprop is of the form name=value
		for (String callPropNV : callProps) {
			// stripoff the value
			String propName = callPropNV.substring(0, callPropNV.indexOf("="));
			String propVal = callPropNV.substring(callPropNV.indexOf("=") + 1, callPropNV.length());

			if (WSSEC_RECIPIENT_KEY_ALIAS.equals(propName)) {
				theProps.recepientAlias=propVal;
			} else if (WSSEC_DEFAULT_USERNAME.equals(propName)) {
				theProps.userName=propVal;
			}
		}


		return theProps;
	}
	
	// Set the call properties for this port
	// This handles the security props for now.
	// 
	private void setCallProps(CallProps props) throws InstanceNotFoundException, MBeanException, ReflectionException{
		// only non-null properties are set
		if (props.keystoreType!=null){
			// Each non-null field becomes one addCallProperty call with (property name, value). A
			// null field leaves any property already on the port unchanged.
			mbs.invoke(name, WSMBEAN_ADDCALLPROPERTY_OP_NAME,	new Object[]{WSSEC_KEYSTORE_TYPE,props.keystoreType}, new String[]{String.class.getName(),String.class.getName()});	
		}
		
		if (props.recepientAlias!=null){
			mbs.invoke(name, WSMBEAN_ADDCALLPROPERTY_OP_NAME,	new Object[]{WSSEC_RECIPIENT_KEY_ALIAS,props.recepientAlias}, new String[]{String.class.getName(),String.class.getName()});	
		}
		
		if (props.userName!=null){
			mbs.invoke(name, WSMBEAN_ADDCALLPROPERTY_OP_NAME,	new Object[]{WSSEC_DEFAULT_USERNAME,props.userName}, new String[]{String.class.getName(),String.class.getName()});	
		}
		
	}

	// remove all security policy references and security call properties of this port
	
	public void removeSecurityProperties() throws InstanceNotFoundException, ReflectionException, MBeanException
	{


		// pick the list of policy references and call properties
		String PORT_MBEAN_PROPS [] = {"PolicyReferencesAsStringArray", "CallProperties"};

		// Both attributes are fetched in one request and then read back by position, 0 and then 1,
		// which relies on the order of PORT_MBEAN_PROPS.
		AttributeList portMBeanAttrs = mbs.getAttributes(name, PORT_MBEAN_PROPS);

		Attribute policyRefAttrs= (Attribute)portMBeanAttrs.get(0);

		String[] signatures = new String[]{java.lang.String.class.getName(), java.lang.String.class.getName()};

		if (policyRefAttrs != null){
			// note that we get a String[] of the ids
			String policyRefs[] =(String[]) policyRefAttrs.getValue();

			// Every reference is removed under the "security" category, with its "security,"
			// prefix stripped first. For example, "security,X" is removed as ("security","X"),
			// while an entry without the prefix is passed whole.
			if (policyRefs!= null && policyRefs.length > 0){
				for (int i=0;i<policyRefs.length; i++){
					String policyRefStr = policyRefs[i];
					String POLICY_REFERENCE_PREFIX = "security,";
					if (policyRefStr.startsWith(POLICY_REFERENCE_PREFIX))
					{
						policyRefStr = policyRefStr.substring(POLICY_REFERENCE_PREFIX.length(),policyRefStr.length());

					}
					Object[] delparams = new Object[]{"security", policyRefStr};
					mbs.invoke(name, "removePolicyReference", delparams, signatures);
				}

			}


		}

		// second remove the properties
		Attribute callPropAttrs= (Attribute)portMBeanAttrs.get(1);
		// All three security call properties are removed by name whenever CallProperties was
		// returned, whether or not each one is currently set.
		if (callPropAttrs!=null){
			// remove the security call props
			mbs.invoke(name, WSMBEAN_REMOVECALLPROPERTY_OP_NAME, new Object[]{WSSEC_KEYSTORE_TYPE}, new String[]{String.class.getName()});
			mbs.invoke(name, WSMBEAN_REMOVECALLPROPERTY_OP_NAME, new Object[]{WSSEC_RECIPIENT_KEY_ALIAS}, new String[]{String.class.getName()});
			mbs.invoke(name, WSMBEAN_REMOVECALLPROPERTY_OP_NAME, new Object[]{WSSEC_DEFAULT_USERNAME}, new String[]{String.class.getName()});
		}

	}


	// Set Call properties for this port.
	// First clears if previously set
	public void setWSRPSecurity(String tokenProfile,String defaultUser,String recepientAlias) throws InstanceNotFoundException, ReflectionException, MBeanException, AttributeNotFoundException, InvalidAttributeValueException{
		// if tokenprofile is null or the no-authentication policy, then remove existing security policies
		if (tokenProfile==null || GPA_TOKEN.equals(tokenProfile)){
			// A null profile or the no-authentication profile only removes security. No policy or
			// call property is added afterwards.
			removeSecurityProperties();
			return;
		}

		//	Add client policy reference
		Object[] params = new Object[]{"security", tokenProfile};

		String[] signatures = new String[]{java.lang.String.class.getName(), java.lang.String.class.getName()};
		
		// for saml profiles and username w/o password set the user first
		if (SAML_TOKEN_WITH_MSG_PROTECTION_URI.equals(tokenProfile) || 
			SAML_TOKEN_WITH_MSG_INTEGRITY_URI.equals(tokenProfile) ||
			USERNAME_TOKEN_WITHOUT_PASSWORD_URI.equals(tokenProfile)){
			// The Username attribute is set before clearing and re-adding.
			// removeSecurityProperties leaves this attribute alone and removes only call
			// properties, so the value survives. For any other profile, defaultUser reaches the
			// port only through the call properties.
			mbs.setAttribute(
					name,
					new Attribute(WSSEC_MBEAN_PROP_WSDEFAULTUSER,defaultUser));
		}
		// remove existing security policy reference
		removeSecurityProperties();
		
		// add new policy references
		mbs.invoke(name, WSMBEAN_ADDSECUREPROPERTY_OP_NAME, params, signatures);

		// set new call properties
		setCallProps(new CallProps(recepientAlias,defaultUser,"JKS"));
				
	}
}
