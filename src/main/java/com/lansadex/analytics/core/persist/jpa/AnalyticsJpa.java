/*
 * Lazily builds one JPA EntityManagerFactory for the WebCenterAnalytics persistence unit and
 * shares it through static state for the whole process. getEmf uses double-checked locking, so
 * only the first caller pays for creation. Each factory gets an EclipseLink session name made
 * unique with a java.rmi UID.
 */
package com.lansadex.analytics.core.persist.jpa;

import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

import java.rmi.server.UID;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

public class AnalyticsJpa {

  private static final String PERSISTENCE_UNIT_NAME = "WebCenterAnalytics";
  private static final Log log = LogFactory.getLog(AnalyticsJpa.class);
  /**
   * Volatile so a thread passing the unlocked null check sees a fully built factory, not a partly
   * published one.
   */
  private static volatile EntityManagerFactory emf = null;
  private static final Object lock = new Object();

  public static EntityManagerFactory getEmf() {
    if (emf == null) {
      synchronized (lock) {
        // Second check inside the lock stops two threads that both saw null from each creating a
        // factory.
        if (emf == null) {
          Map<String, Object> properties = new HashMap<String, Object>();
          String sessionName = "WebCenterAnalytics_" + new UID();
          properties.put("eclipselink.session-name", sessionName);
          log.info("Creating Eclipselink JPA entity manager factory. Session name: " + sessionName);
          emf = Persistence.createEntityManagerFactory(PERSISTENCE_UNIT_NAME, properties);
        }
      }
    }
    return emf;
  }

  /**
   * Goes through getEmf, so calling this before any factory exists creates one only to close it;
   * emf is then reset, so a later getEmf call builds a new factory.
   */
  public static void closeEmf() {
    if (getEmf().isOpen()) {
      log.info("Closing Eclipselink JPA entity manager factory");
      getEmf().close();
      emf = null;
    }
  }
}
