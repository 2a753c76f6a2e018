/*
 * Danish variant of the description bundle; ResourceBundle.getBundle selects it for Danish locales
 * and falls back to the base class for absent keys.
 */
package com.oracle.ensemble.mbean.resources;

import java.util.ListResourceBundle;

public class EnsembleCustomTargetResources_da extends ListResourceBundle
{
  @Override
  public Object[][] getContents()
  {
    return s_Contents;
  }

  /**
   * Holds the same nine keys as the base array; the oracle_home text is left in English here, as
   * in the base bundle.
   */
  protected final static Object[][] s_Contents = { 
    { "domain_interface_description", "Runtime MBean-grænseflade for Pagelet-producentdomæner" }, 
    { "domain_name", "Navnet på domænet." }, 
    { "version_number", "Versionen af Pagelet-producentdestinationen." }, 
    { "domain_emtargettype", "Domænets EM-måltype" }, 
    { "domain_eminstanceproperties", "Domænets instansegenskaber for EM-målet." }, 
    { "domain_parent", "Navnet på WebLogic Server-domænets MBean." }, 
    { "domain_members", "Navnene på MBeans til tilknyttede applikationsdistributioner." }, 
    { "portalSchema", "Portalskema" }, 
    { "oracle_home", "Oracle Home" } };
}
