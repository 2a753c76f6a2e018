/*
 * Czech variant of the description bundle, picked by ResourceBundle.getBundle for Czech locales,
 * with the base bundle as the parent for lookup fallback.
 */
package com.oracle.ensemble.mbean.resources;

import java.util.ListResourceBundle;

public class EnsembleCustomTargetResources_cs extends ListResourceBundle
{
  @Override
  public Object[][] getContents()
  {
    return s_Contents;
  }

  /**
   * Rows mirror the base s_Contents key for key, so adding a key to the interface means adding a
   * Czech row here as well.
   */
  protected final static Object[][] s_Contents = { 
    { "domain_interface_description", "Rozhraní běhu MBean pro domény poskytovatelů pageletů" }, 
    { "domain_name", "Název domény." }, 
    { "version_number", "Verze cíle poskytovatele pageletu." }, 
    { "domain_emtargettype", "Typ cíle EM domény." }, 
    { "domain_eminstanceproperties", "Vlastnosti instance cíle EM domény." }, 
    { "domain_parent", "Název domény MBean serveru WebLogic Server." }, 
    { "domain_members", "Názvy objektů MBean pro přidružené umístěné aplikace." }, 
    { "portalSchema", "Schéma portálu" }, 
    { "oracle_home", "Domovský adresář Oracle" } };
}
