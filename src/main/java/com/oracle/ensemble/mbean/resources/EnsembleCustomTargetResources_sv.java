/*
 * Swedish texts for the domain MBean description and its attributes, which ResourceBundle chooses
 * through the _sv suffix when a Swedish locale is requested.
 */
package com.oracle.ensemble.mbean.resources;

import java.util.ListResourceBundle;

public class EnsembleCustomTargetResources_sv extends ListResourceBundle {

	@Override
	public Object[][] getContents() {
		return s_Contents;
	}

	/**
	 * Each row pairs a key with its text, and the keys match those of the other locale classes, so
	 * one lookup key works in every language.
	 */
	protected static final Object[][] s_Contents = { { "domain_interface_description", "Exekverings-MBean-gränssnitt för domäner för minisideproducenter" },
		{ "domain_name", "Namnet på domänen." }, { "version_number", "Version av målet för minisideproducenten." },
		{ "domain_emtargettype", "EM-måltypen för domänen." }, { "domain_eminstanceproperties", "Egenskaper för EM-målinstansen för domänen." },
		{ "domain_parent", "Namn på WebLogic-serverdomäns-MBean." }, { "domain_members", "Namnen på MBean för associerade applikationsdistributioner." },
		{ "portalSchema", "Portalschema" }, { "oracle_home", "Oracle-hem" }};

}
