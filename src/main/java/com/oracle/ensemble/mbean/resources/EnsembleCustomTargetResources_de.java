/*
 * German variant of the description bundle, returned by ResourceBundle.getBundle for German
 * locales; missing keys resolve through the base bundle.
 */
package com.oracle.ensemble.mbean.resources;

import java.util.ListResourceBundle;

public class EnsembleCustomTargetResources_de extends ListResourceBundle
{
  @Override
  public Object[][] getContents()
  {
      return s_Contents;
    }

    /**
     * getContents returns this array directly; the nine rows repeat the base keys with German
     * text, so the key names must not be translated.
     */
    protected final static Object[][] s_Contents = {
        {"domain_interface_description", "Die Laufzeit-MBean-Schnittstelle für Pagelet Producer-Domains"},
        {"domain_name", "Der Name der Domain."},
        {"version_number", "Die Version des Pagelet Producer-Ziels."},
        {"domain_emtargettype", "Der EM-Zieltyp der Domain."},
        {"domain_eminstanceproperties", "Die EM-Zielinstanzeigenschaften der Domain."},
        {"domain_parent", "Der Name des WebLogic-Serverdomain-MBean."},
        {"domain_members", "Die Namen der MBeans für verknüpfte Anwendungs-Deployments."},
        {"portalSchema", "Portal-Schema"},
        {"oracle_home", "Oracle Home"}};
}
