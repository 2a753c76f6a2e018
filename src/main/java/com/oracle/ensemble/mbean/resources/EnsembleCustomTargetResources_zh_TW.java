/*
 * Traditional Chinese texts for the domain MBean description and its attributes, which
 * ResourceBundle selects for the zh_TW locale through the class name suffix.
 */
package com.oracle.ensemble.mbean.resources;

import java.util.ListResourceBundle;

public class EnsembleCustomTargetResources_zh_TW extends ListResourceBundle {

	@Override
	public Object[][] getContents() {
		return s_Contents;
	}

	/**
	 * The keys match those of the other locale classes, so callers use one key for any language.
	 */
	protected static final Object[][] s_Contents = { { "domain_interface_description", "「Pagelet 產生器」網域的程式實際執行 MBean 介面" },
		{ "domain_name", "網域的名稱." }, { "version_number", "「Pagelet 產生器」目標的版本." },
		{ "domain_emtargettype", "網域的 EM 目標類型." }, { "domain_eminstanceproperties", "網域的 EM 目標執行處理特性." },
		{ "domain_parent", "WebLogic 伺服器網域 MBean 的名稱." }, { "domain_members", "相關聯應用程式部署項目之 MBean 的名稱." },
		{ "portalSchema", "入口網站綱要" }, { "oracle_home", "Oracle 本位目錄" }};

}
