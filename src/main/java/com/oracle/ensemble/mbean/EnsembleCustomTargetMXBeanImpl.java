/*
 * Implements the management interface. Name, version and target type are constants, while instance
 * properties and the home directory come from JVM system properties. Parent and members are looked
 * up live, on every call, in the MBean server obtained from PortableMBeanFactory. getParent
 * matches Server MBeans against the weblogic.Name property, and getMembers filters AppDeployment
 * MBeans by substrings of their Name key. Nothing is cached, so each read reflects the server's
 * current MBeans.
 */
package com.oracle.ensemble.mbean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import oracle.as.jmx.framework.PortableMBeanFactory;
import oracle.as.jmx.framework.util.TransientConfigMBeanSupport;

public class EnsembleCustomTargetMXBeanImpl extends TransientConfigMBeanSupport implements EnsembleCustomTargetMXBean
{

    private static String MBEANS_RESOURCE_BUNDLE_NAME = "com.oracle.ensemble.mbean.resources.EnsembleCustomTargetResources";
    private static Logger s_Logger = Logger.getLogger(EnsembleCustomTargetMXBeanImpl.class.getName());

    /**
     * ResourceBundle.getBundle picks the most specific locale variant, such as
     * EnsembleCustomTargetResources_de for German, and falls back to the base class.
     */
    private static ResourceBundle getResourceBundle(Locale locale)
    {
        return ResourceBundle.getBundle(MBEANS_RESOURCE_BUNDLE_NAME, locale);
    }

    public String getName() throws Exception {
        return "Portlet Producer";
    }


    public String getVersion() throws Exception {
        return "12.2.1.0.0";
    }

    public String getEMTargetType() throws Exception {
        return "oracle_portaltools";
    }

    /**
     * Returns a fresh map on each call; if weblogic.Name is unset, the map is empty rather than
     * null.
     */
    public Map<String, String> getEMInstanceProperties() throws Exception {

        Map<String, String> emProperties = null;
        emProperties = new HashMap<>(4);

        String weblogicServerName = System.getProperty("weblogic.Name");
        if (weblogicServerName != null) {
            emProperties.put("ServerNames", weblogicServerName);
        }

        return emProperties;
    }

    public ObjectName getParent() throws Exception {
        ObjectName parent = null;
        String currServerName = null;
        String weblogicServerName = null;

        PortableMBeanFactory portableMBeanFactory = new PortableMBeanFactory();

        MBeanServer runtimeMBeanServer = portableMBeanFactory.getMBeanServer();

        // The pattern matches an ObjectName in any domain that carries Type=Server, and the
        // trailing wildcard lets other key properties be present.
        Set<ObjectName> serverMBeans = runtimeMBeanServer.queryNames(new ObjectName("*:Type=Server,*"), null);
        if ((serverMBeans == null) || (serverMBeans.size() == 0)) {
            s_Logger.log(Level.WARNING, "Could not find any Server MBean");
        }
        else
        {
            Iterator<ObjectName> serverIt = serverMBeans.iterator();
            while (serverIt.hasNext()) {
                parent = serverIt.next();

                currServerName = parent.getKeyProperty("Name");
                s_Logger.log(Level.INFO, "Current Server MBean is '" + currServerName + "'");

                // A Server MBean without a Name key is skipped. When weblogic.Name is unset,
                // equals(null) is false, so nothing matches and the method ends with null.
                if (currServerName != null)
                {
                    weblogicServerName = System.getProperty("weblogic.Name");
                    s_Logger.log(Level.INFO, "weblogic Server MBean is '" + weblogicServerName + "'");

                    if (currServerName.equals(weblogicServerName)) {
                        s_Logger.log(Level.INFO, "Parent Server MBean is '" + parent + "'");
                        return parent;
                    }
                }
            }
        }
        // Reached both when no Server MBeans exist and when none is named after this server;
        // callers get null in either case.
        s_Logger.log(Level.SEVERE, "Parent Server MBean is not found");
        return null;
    }

    public ObjectName[] getMembers() throws Exception {
        ObjectName[] members = null;

        PortableMBeanFactory portableMBeanFactory = new PortableMBeanFactory();

        MBeanServer runtimeMBeanServer = portableMBeanFactory.getMBeanServer();

        Set<ObjectName> deploymentMBeans = runtimeMBeanServer.queryNames(new ObjectName("*:Type=AppDeployment,*"), null);
        // When the query finds nothing, members stays null, so callers receive null rather than an
        // empty array.
        if ((deploymentMBeans == null) || (deploymentMBeans.size() == 0)) {
            s_Logger.log(Level.WARNING, "Could not find any WLS AppDeployment MBean");
        }
        else
        {
            List memberList = new ArrayList<>(1);
            // Each Name is tested case-sensitively against five substrings; for deployments named
            // "wsrp-tools" and "myapp", only the first is kept.
            for (ObjectName appDeploymentMBean : deploymentMBeans) {
                String name = appDeploymentMBean.getKeyProperty("Name");

                if (name.indexOf("wsrp") >= 0) {
                    s_Logger.log(Level.INFO, "Found WLS AppDeployment MBean " + appDeploymentMBean);
                    memberList.add(appDeploymentMBean);
                }
                else if (name.indexOf("portalTools") >= 0) {
                    s_Logger.log(Level.INFO, "Found WLS AppDeployment MBean " + appDeploymentMBean);
                    memberList.add(appDeploymentMBean);
                }
                else if (name.indexOf("jpdk") >= 0) {
                    s_Logger.log(Level.INFO, "Found WLS AppDeployment MBean " + appDeploymentMBean);
                    memberList.add(appDeploymentMBean);
                }
                else if (name.indexOf("service-producer") >= 0) {
                    s_Logger.log(Level.INFO, "Found WLS AppDeployment MBean " + appDeploymentMBean);
                    memberList.add(appDeploymentMBean);
                }
                else if (name.indexOf("pagelet-producer") >= 0) {
                    s_Logger.log(Level.INFO, "Found WLS AppDeployment MBean " + appDeploymentMBean);
                    memberList.add(appDeploymentMBean);
                }
            }
            // The raw list is converted to a typed array, and an empty list gives a zero-length
            // array.
            members = (ObjectName[])memberList.toArray(new ObjectName[0]);
        }

        return members;
    }

    /**
     * Returns the value of the wc.oracle.home system property, or null when that property is not
     * set.
     */
    public String getOracleHome() throws Exception {

        String oracleHome = null;

        oracleHome = System.getProperty("wc.oracle.home");

        return oracleHome;
    }
}
