/*
 * Resolves a RunnerFactory constant to a factory object. The class name comes from a per-setting
 * override map if one is registered, otherwise from the enum default. The shared class loader
 * utility then instantiates it as an IRunnerModuleObjectFactory. One eagerly built singleton holds
 * the override map, so overrides registered through addFactoryClassNameOverride affect every later
 * getRunnerModuleObjectFactory call until reset clears them.
 */
package com.lansadex.runner.factory;

import com.lansadex.runner.impl.core.RunnerClassLoaderUtility;

import java.util.HashMap;

public class RunnerFactoryService {
	protected RunnerClassLoaderUtility 	m_classLoaderUtil = null;
	
	// Mapping of setting names (e.g.: ssofactory) to overriding class names
	protected HashMap<String, String>	m_factoryClassnameOverrideMap = new HashMap<String, String>();

	// Singleton instance; construct on initialization.
	private static RunnerFactoryService inst = new RunnerFactoryService();
	
	// Get the singleton instance.  DO NOT modify this instance in a concurrent environment 
	// prior this call returning.
	public static RunnerFactoryService getInstance() {
	   return inst;
	};
	
	/**
	 * Construct non-initialized service.
	 * This is private to prevent external construction of instances.
	 */
	private RunnerFactoryService() {
		m_classLoaderUtil = new RunnerClassLoaderUtility();
	}

	public void reset() {
		// After clearing, every lookup falls back to the class names in RunnerFactory.
		m_factoryClassnameOverrideMap.clear();
	}

	/**
	 * Returns the full-name class string of the factory governed by the particular loader.
	 * @return the full-name class string of the factory governed by the particular loader.
	 */
	public String GetFactory(RunnerFactory _factory){
		// Returns the enum's default class name only; unlike getFactoryClassName, it does not
		// consult the override map.
		return _factory.GetFactoryClassName();
	}

	/**
	 * Same functionality as getFactory(), exposed publicly.
	 * 
	 * @param factoryEnum The RunnerFactory type to return.
	 * @return The IRunnerModuleObjectFactory object for the specified factory enum.
	 */
	public IRunnerModuleObjectFactory getRunnerModuleObjectFactory(RunnerFactory factoryEnum) {
		return this.getFactory(factoryEnum);
	}

	/**
	 * Returns the factory instance governed by the particular loader.
	 * @return the factory instance governed by the particular loader.
	 */
	protected IRunnerModuleObjectFactory getFactory(RunnerFactory factoryEnum){
		String className = getFactoryClassName(factoryEnum);
		// The loader utility receives the resolved name, the required interface and the constants
		// for a no-argument constructor; the result is cast to IRunnerModuleObjectFactory.
		return (IRunnerModuleObjectFactory) m_classLoaderUtil.GetInstanceIfImplementsInterface(className,
																					IRunnerModuleObjectFactory.class,
																					RunnerClassLoaderUtility.CTOR_PARAM_NONE,
																					RunnerClassLoaderUtility.CTOR_INIT_ARGS_NONE);
	}
	
	/** 
	 * Gets the actual name of the factory classes we will instantiate.
	 * Checks for overriding factory classnames by setting names, else falls back to the master
	 * framework-provided list (the existing enum). 
	 * 
	 * @return The classname string for instantiation purposes, to be used by getFactory()
	*/
	protected String getFactoryClassName(RunnerFactory factoryEnum){
		
		String overrideSetting = null;
		
		// Keys are setting names, e.g. SSO looks up "ssofactory". A key mapped to null leaves
		// overrideSetting null, so the enum default is used.
		if (m_factoryClassnameOverrideMap.containsKey(factoryEnum.m_strSettingName)) {
			overrideSetting = m_factoryClassnameOverrideMap.get(factoryEnum.m_strSettingName);
		}
		
		if (overrideSetting != null){
			return overrideSetting;
		}
		
		return factoryEnum.GetFactoryClassName();
	}
	
	
	/**
	 * Provides a mechanism for users of the FW library to specify an alternate (extended) factory 
	 * implementation class, to be used in place of the default framework-provided one for the 
	 * particular key. 
	 * 
	 * For example:
	 * 
	 * 		addFactoryClassNameOverride("persistencefactory", "com.foo.bar.MyPesistenceServiceFactory");
	 * 
	 * 
	 * @param key The key for the factory, which is presumably a RunnerFactory enum setting name.  
	 * @param value The classname of the overriding factory implementation.
	 */
	public void addFactoryClassNameOverride(String key, String value) 
	{
		// Keys are not checked against RunnerFactory, so a key matching no setting name is stored
		// but never read. A second call for the same key replaces the earlier class name.
		if(m_factoryClassnameOverrideMap.containsKey(key))
			m_factoryClassnameOverrideMap.remove(key);

		m_factoryClassnameOverrideMap.put(key, value);
	}
}
