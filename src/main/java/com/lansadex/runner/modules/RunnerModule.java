/*
 * Lists the built-in processing modules, each with a config name, the fully qualified class to
 * create and a stage number. The number in the constant name, the config name and the stage number
 * always match. RunnerModuleService walks values() in declaration order, which here is rising
 * stage number, and loads and registers each class in that order. Class names are plain strings
 * resolved at run time, so the compiler does not catch a renamed or missing class.
 */
package com.lansadex.runner.modules;

/**
 * RunnerModule provides a way to manage centralized way of all Runner Modules (PTRunnerProcessingModule types)
 *
 */
public enum RunnerModule {
	MODULE_8("processingmodule-8","com.lansadex.runner.csp.PTSessionPrefsModule",8),
	MODULE_9("processingmodule-9","com.lansadex.runner.validation.IntermoduleIntegrityValidationModule",9),
	MODULE_10("processingmodule-10","com.lansadex.runner.xsdadapter.ResourceMappingModule",10),
	MODULE_11("processingmodule-11","com.lansadex.runner.xsdadapter.PageletMappingModule",11),
	MODULE_30("processingmodule-30","com.lansadex.runner.sso.SSOLoginModule",30),
	MODULE_40("processingmodule-40","com.lansadex.runner.authorization.AuthorizationModule",40),		
    MODULE_50("processingmodule-50","com.lansadex.runner.formpicker.PTFormPickerModule",50),
    MODULE_55("processingmodule-55","com.lansadex.runner.formpicker.PTBasicAuthAutoLoginModule",55),
	MODULE_57("processingmodule-57", "com.lansadex.runner.pageletengine.PTPageletProcessingModule", 57),
	MODULE_58("processingmodule-58", "com.lansadex.runner.retriever.FilesRetrieverModule", 58),
	MODULE_60("processingmodule-60","com.lansadex.runner.retriever.PTRetrieverModule",60),
	MODULE_70("processingmodule-70","com.lansadex.runner.transformer.PTTransformerModule",70),
	MODULE_80("processingmodule-80","com.lansadex.runner.tags.PTTagEngineModule",80);
	
	
	protected String m_strModuleName;
	protected String m_strModuleClass;
	protected int m_iStageNumber;
	
	RunnerModule(String _strModuleName,String _strModuleClass,int stageNR)
	{
	  m_strModuleName =_strModuleName;
	  m_strModuleClass =_strModuleClass;
	  m_iStageNumber = stageNR;
	}

	public String GetModuleName()
	{
		return m_strModuleName;
	}
	public String GetModuleClassName()
	{
		return m_strModuleClass;
	}
	
	public int GetStageNumber()
	{
		return m_iStageNumber;
	}
}
