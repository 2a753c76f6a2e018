/*
 * Default English descriptions, used when no locale-specific variant matches; ListResourceBundle
 * answers getString lookups from the key/text pairs in s_Contents.
 */
package com.oracle.ensemble.mbean.resources;

import java.util.ListResourceBundle;

public class EnsembleCustomTargetResources extends ListResourceBundle
{
  @Override
  public Object[][] getContents()
  {
    return s_Contents;
  }

  /**
   * Each row is {key, text}; keys must match the resourceKey values on the interface and stay
   * identical across all locale variants.
   */
  protected final static Object[][] s_Contents = { 
    { "domain_interface_description", "The runtime MBean interface for Pagelet Producer domains" }, 
    { "domain_name", "The name of the domain." }, 
    { "version_number", "The version of the Pagelet Producer target." }, 
    { "domain_emtargettype", "The EM target type of the domain." }, 
    { "domain_eminstanceproperties", "The EM target instance properties of the domain." }, 
    { "domain_parent", "The name of the WebLogic Server Domain MBean." }, 
    { "domain_members", "The names of the MBeans for associated application deployments." }, 
    { "portalSchema", "Portal Schema" },
    { "oracle_home", "Oracle Home" }};
}
