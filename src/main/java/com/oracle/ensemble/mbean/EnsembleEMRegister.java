/*
 * Servlet lifecycle listener that runs when the web application starts. It wraps an
 * EnsembleCustomTargetMXBeanImpl through PortableMBeanFactory and registers it under a fixed
 * ObjectName in the runtime MBean server.
 */
package com.oracle.ensemble.mbean;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import oracle.as.jmx.framework.PortableMBeanFactory;

public class EnsembleEMRegister implements ServletContextListener {

    private MBeanServer registeredMBeanServer;
    private ObjectName registeredBeanName;

    public void contextInitialized(ServletContextEvent servletContextEvent) {

        try {

            PortableMBeanFactory portableMBeanFactory = new PortableMBeanFactory();
            MBeanServer runtimeMBeanServer = portableMBeanFactory.getMBeanServer();
            EnsembleCustomTargetMXBeanImpl nodePojo = new EnsembleCustomTargetMXBeanImpl();
            ObjectName wsrpBeanName = new ObjectName("EMDomain:Name=Portlet Producers,Type=EMIntegration,EMTargetType=oracle_portaltools");

            // Registration is skipped when the name is already taken, for example by an earlier
            // start in the same server.
            if (!runtimeMBeanServer.isRegistered(wsrpBeanName)) {

                Object wsrpMBean = portableMBeanFactory.createMBean(nodePojo, EnsembleCustomTargetMXBean.class);
                runtimeMBeanServer.registerMBean(wsrpMBean, wsrpBeanName);
                registeredMBeanServer = runtimeMBeanServer;
                registeredBeanName = wsrpBeanName;
            }

        } catch (Exception ex) {

            // Errors are printed and swallowed, so a registration failure does not stop the
            // application from starting.
            ex.printStackTrace();
        }
    }

    public void contextDestroyed(ServletContextEvent servletContextEvent) {

        if (registeredMBeanServer != null && registeredBeanName != null) {
            try {
                if (registeredMBeanServer.isRegistered(registeredBeanName)) {
                    registeredMBeanServer.unregisterMBean(registeredBeanName);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                registeredMBeanServer = null;
                registeredBeanName = null;
            }
        }
    }
}
