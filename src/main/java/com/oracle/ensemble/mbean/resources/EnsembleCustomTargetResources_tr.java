/*
 * Turkish texts for the domain MBean description and its attributes, which ResourceBundle loads
 * through the _tr suffix when a Turkish locale is requested.
 */
package com.oracle.ensemble.mbean.resources;

import java.util.ListResourceBundle;

public class EnsembleCustomTargetResources_tr extends ListResourceBundle {

	@Override
	public Object[][] getContents() {
		return s_Contents;
	}

	/**
	 * Each row is a key followed by its text, and a repeated key would let the later row replace
	 * the earlier one when ListResourceBundle builds its map.
	 */
	protected static final Object[][] s_Contents = { { "domain_interface_description", "Pagelet Producer etki alanları için çalışma zamanı MBean arayüzü" },
		{ "domain_name", "Etki alanının adı." }, { "version_number", "Pagelet Producer hedefinin sürümü." },
		{ "domain_emtargettype", "Etki alanının EM hedef türü." }, { "domain_eminstanceproperties", "Etki alanının EM hedef anı nitelikleri." },
		{ "domain_parent", "WebLogic Sunucusu Etki Alanı MBean adı." }, { "domain_members", "İlişkili uygulama dağıtımları için MBean'lerin adları." },
		{ "portalSchema", "Portal Şeması" }, { "oracle_home", "Oracle Giriş Sayfası" }};

}
