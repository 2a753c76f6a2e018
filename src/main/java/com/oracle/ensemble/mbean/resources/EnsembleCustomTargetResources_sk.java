/*
 * Slovak texts for the pagelet producer domain MBean and its attributes, which ResourceBundle
 * finds through the _sk suffix of the class name when a Slovak locale is requested.
 */
package com.oracle.ensemble.mbean.resources;

import java.util.ListResourceBundle;

public class EnsembleCustomTargetResources_sk extends ListResourceBundle {
	
	@Override
	public Object[][] getContents() {
		// Returns the static table itself, and ListResourceBundle builds its key lookup from these
		// pairs.
		return s_Contents;
	}

	protected static final Object[][] s_Contents = { { "domain_interface_description", "Rozhranie runtime MBean pre domény producenta pageletu" },
		{ "domain_name", "Názov domény." }, { "version_number", "Verzia cieľa producenta pageletu." },
		{ "domain_emtargettype", "Cieľový typ EM domény." }, { "domain_eminstanceproperties", "Vlastnosti cieľovej inštancie EM domény." },
		{ "domain_parent", "Názov objektu MBean domény servera WebLogic." }, { "domain_members", "Názvy objektov MBean pre priradené nasadenia aplikácie." },
		{ "portalSchema", "Schéma portálu" }, { "oracle_home", "Adresár Oracle Home" }};

}
