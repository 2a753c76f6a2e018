/*
 * Spanish variant of the description bundle, which ResourceBundle.getBundle returns for Spanish
 * locales before falling back to the base class.
 */
package com.oracle.ensemble.mbean.resources;

import java.util.ListResourceBundle;

public class EnsembleCustomTargetResources_es extends ListResourceBundle
{
  @Override
  public Object[][] getContents()
  {
      return s_Contents;
    }

    /**
     * The first row starts on the declaration line; as in every variant, the keys match the base
     * bundle exactly and only the Spanish text changes.
     */
    protected final static Object[][] s_Contents = {{"domain_interface_description", "Interfaz de MBean de tiempo de ejecución para los dominios del productor de pagelets"},
        {"domain_name", "Nombre del dominio."},
        {"version_number", "Versión del destino del productor de pagelets."},
        {"domain_emtargettype", "Tipo de objetivo de EM del dominio."},
        {"domain_eminstanceproperties", "Propiedades de la instancia de destino de EM del dominio."},
        {"domain_parent", "Nombre del Mbean del dominio de WebLogic Server."},
        {"domain_members", "Nombres de los MBeans de los despliegues de aplicación asociados."},
        {"portalSchema", "Esquema de Portal"},
        {"oracle_home", "Directorio Raíz de Oracle"}};
}
