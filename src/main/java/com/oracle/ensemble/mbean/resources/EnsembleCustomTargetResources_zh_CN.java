/*
 * Simplified Chinese texts for the domain MBean description and its attributes, which
 * ResourceBundle selects for the zh_CN locale through the class name suffix.
 */
package com.oracle.ensemble.mbean.resources;

import java.util.ListResourceBundle;

public class EnsembleCustomTargetResources_zh_CN extends ListResourceBundle {

	@Override
	public Object[][] getContents() {
		// Returns the shared static rows without copying them.
		return s_Contents;
	}

	protected static final Object[][] s_Contents = { { "domain_interface_description", "Pagelet 生成器域的运行时 MBean 接口" },
		{ "domain_name", "域的名称。" }, { "version_number", "Pagelet 生成器目标的版本。" },
		{ "domain_emtargettype", "域的 EM 目标类型。" }, { "domain_eminstanceproperties", "域的 EM 目标实例属性。" },
		{ "domain_parent", "WebLogic Server 域 MBean 的名称。" }, { "domain_members", "关联应用程序部署的 MBean 的名称。" },
		{ "portalSchema", "Portal 方案" }, { "oracle_home", "Oracle 主目录" }};

}
