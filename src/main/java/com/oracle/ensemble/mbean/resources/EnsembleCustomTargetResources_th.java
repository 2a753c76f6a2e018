/*
 * Thai texts for the domain MBean description and its attributes, which ResourceBundle loads
 * through the _th suffix for a Thai locale.
 */
package com.oracle.ensemble.mbean.resources;

import java.util.ListResourceBundle;

public class EnsembleCustomTargetResources_th extends ListResourceBundle {

	@Override
	public Object[][] getContents() {
		// Hands back the static table as it is, so every instance of this bundle shares the same
		// rows.
		return s_Contents;
	}

	protected static final Object[][] s_Contents = { { "domain_interface_description", "อินเตอร์เฟซ MBean ของรันไทม์สำหรับโดเมนของผู้สร้างเพจเล็ต" },
		{ "domain_name", "ชื่อของโดเมน" }, { "version_number", "เวอร์ชันของเป้าหมายของผู้สร้างเพจเล็ต" },
		{ "domain_emtargettype", "ประเภทเป้าหมาย EM ของโดเมน" }, { "domain_eminstanceproperties", "คุณสมบัติอินสแตนซ์เป้าหมายของ EM ของโดเมน" },
		{ "domain_parent", "ชื่อของ MBean สำหรับโดเมนของ WebLogic Server" }, { "domain_members", "ชื่อ MBean สำหรับการใช้งานแอปพลิเคชันที่เกี่ยวข้อง" },
		{ "portalSchema", "สคีมาของพอร์ทัล" }, { "oracle_home", "Oracle Home" }};

}
