/*
 * Returns a Properties object of Hibernate setting overrides for persistence.
 */
package com.lansadex.runner.persistence;

import java.util.Properties;

public interface IPersistenceConfigData {

	Properties getOverrideHibernatePropertyConfig();
}
