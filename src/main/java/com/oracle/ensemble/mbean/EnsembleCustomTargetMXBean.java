/*
 * Management interface exposed through JMX for the portlet producer target. Each getter reports
 * one attribute: name, version, home directory, target type, instance properties, parent server
 * MBean and member deployment MBeans. EnsembleEMRegister registers an
 * EnsembleCustomTargetMXBeanImpl under this interface. The @Description annotations point into the
 * EnsembleCustomTargetResources bundle family, so each attribute's text comes from the
 * locale-specific s_Contents arrays.
 */
package com.oracle.ensemble.mbean;

import oracle.as.jmx.framework.annotations.Description;
import oracle.as.jmx.framework.annotations.ImmutableInfo;
import oracle.as.jmx.framework.annotations.Since;

/**
 * Every resourceKey used here must exist in each s_Contents array, so renaming a key means
 * changing every locale file too.
 */
@Description( resourceBundleBaseName = "com.oracle.ensemble.mbean.resources.EnsembleCustomTargetResources", resourceKey = "domain_interface_description" )
@ImmutableInfo(value="true")
@Since (value="11.1.1.0.0")
public interface EnsembleCustomTargetMXBean
{
  @Description( resourceBundleBaseName = "com.oracle.ensemble.mbean.resources.EnsembleCustomTargetResources", resourceKey = "domain_name" )
  public java.lang.String getName() throws Exception;

  @Description( resourceBundleBaseName = "com.oracle.ensemble.mbean.resources.EnsembleCustomTargetResources", resourceKey = "version_number" )
  public java.lang.String getVersion() throws Exception;

  @Description( resourceBundleBaseName = "com.oracle.ensemble.mbean.resources.EnsembleCustomTargetResources", resourceKey = "oracle_home")
  public String getOracleHome() throws Exception;

  @Description( resourceBundleBaseName = "com.oracle.ensemble.mbean.resources.EnsembleCustomTargetResources", resourceKey = "domain_emtargettype" )
  public java.lang.String getEMTargetType() throws Exception;

  // Keys and values are plain strings, and the implementation fills at most a ServerNames entry.
  @Description( resourceBundleBaseName = "com.oracle.ensemble.mbean.resources.EnsembleCustomTargetResources", resourceKey = "domain_eminstanceproperties" )
  public java.util.Map<java.lang.String, java.lang.String> getEMInstanceProperties() throws Exception;

  @Description( resourceBundleBaseName = "com.oracle.ensemble.mbean.resources.EnsembleCustomTargetResources", resourceKey = "domain_parent" )
  public javax.management.ObjectName getParent() throws Exception;

  @Description( resourceBundleBaseName = "com.oracle.ensemble.mbean.resources.EnsembleCustomTargetResources", resourceKey = "domain_members" )
  public javax.management.ObjectName[] getMembers() throws Exception;
}
