/*
 * Arabic variant of the description bundle, chosen by ResourceBundle.getBundle for Arabic locales;
 * any key it lacks resolves through the base bundle.
 */
package com.oracle.ensemble.mbean.resources;

import java.util.ListResourceBundle;

public class EnsembleCustomTargetResources_ar extends ListResourceBundle
{
  @Override
  public Object[][] getContents()
  {
    return s_Contents;
  }

  /**
   * Holds the same nine keys as the base bundle, in the same order; only the text differs.
   */
  protected final static Object[][] s_Contents = { 
    { "domain_interface_description", "واجهة مكون MBean البرمجي بوقت التشغيل لنطاقات منتج الصُفيحات" }, 
    { "domain_name", "اسم النطاق." }, 
    { "version_number", "إصدار هدف منتج الصُفيحات." }, 
    { "domain_emtargettype", "نوع هدف EM للنطاق." }, 
    { "domain_eminstanceproperties", "خصائص طبعة هدف EM للنطاق." }, 
    { "domain_parent", "اسم مكون MBean البرمجي لنطاق WebLogic Server." }, 
    { "domain_members", "أسماء مكونات MBean لعمليات توزيع التطبيقات المقترنة." }, 
    { "portalSchema", "مخطط موقع البوابة" }, 
    { "oracle_home", "دليل أوراكل الرئيسي" } };
}
