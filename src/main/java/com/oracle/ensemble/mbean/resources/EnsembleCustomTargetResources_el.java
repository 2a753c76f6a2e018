/*
 * Greek variant of the description bundle, used by ResourceBundle.getBundle for Greek locales;
 * lookups of absent keys pass on to the base EnsembleCustomTargetResources.
 */
package com.oracle.ensemble.mbean.resources;

import java.util.ListResourceBundle;

public class EnsembleCustomTargetResources_el extends ListResourceBundle
{
  @Override
  public Object[][] getContents()
  {
      return s_Contents;
    }

    /**
     * Nine key/text rows matching the base bundle; only the second element of each row is
     * localized, and the first must stay exactly equal to the interface's resourceKey.
     */
    protected final static Object[][] s_Contents = {
        {"domain_interface_description", "Η διασύνδεση MBean χρόνου εκτέλεσης για τομείς υπηρεσίας παραγωγής τμημάτων σελίδας"},
        {"domain_name", "Το όνομα του τομέα."},
        {"version_number", "Η έκδοση του προορισμού υπηρεσίας παραγωγής τμημάτων σελίδας."},
        {"domain_emtargettype", "Ο τύπος προορισμού EM του τομέα."},
        {"domain_eminstanceproperties", "Οι ιδιότητες του στιγμιότυπου προορισμού EM του τομέα."},
        {"domain_parent", "Το όνομα του MBean τομέα του WebLogic Server."},
        {"domain_members", "Τα ονόματα των MBean για τις σχετικές αναπτύξεις εφαρμογών."},
        {"portalSchema", "Σχήμα πύλης"},
        {"oracle_home", "Κατάλογος εγκατάστασης προϊόντων Oracle"}};
}
