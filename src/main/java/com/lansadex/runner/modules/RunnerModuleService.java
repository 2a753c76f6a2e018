/*
 * Builds a dispatcher filled with the default processing modules.
 * createModuleDispatcherFromDefault walks RunnerModule in declaration order, loads each class by
 * name through loadProcessingModule, initialises it with the application and registers it. A
 * module that loads as null or whose init returns false is skipped, so the dispatcher can end up
 * with fewer modules than RunnerModule lists.
 */
package com.lansadex.runner.modules;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.core.PTDispatcher;
import com.lansadex.runner.impl.core.RunnerClassLoaderUtility;

/**
 * RunnerModuleService creates the runner modules
 *
 */

public class RunnerModuleService {
    
	private RunnerClassLoaderUtility m_classLoaderUtil = null;
	
	public RunnerModuleService() 
	{
		m_classLoaderUtil =  new RunnerClassLoaderUtility();
	}
    
    /**
     * Loads the processing module of the given class name
     * @param strModuleToLoad
     * @param application
     * @return the module, or null if it could not be loaded
     */
    public IPTProcessingModule loadProcessingModule(String strModuleToLoad, IRunnerApplication application)
    {    	
    	if (null==strModuleToLoad)
    	{
    		return null;
    	}
        
    	
        // Trimming lets names with stray whitespace resolve, e.g. " com.x.Y " becomes "com.x.Y";
        // the class is then created through the utility with no constructor parameters.
        strModuleToLoad = strModuleToLoad.trim();

        // dynamic instantiation
        IPTProcessingModule module =  
        	(IPTProcessingModule)this.m_classLoaderUtil.GetInstanceIfImplementsInterface(strModuleToLoad, IPTProcessingModule.class,RunnerClassLoaderUtility.CTOR_PARAM_NONE, RunnerClassLoaderUtility.CTOR_INIT_ARGS_NONE);

        return module;
    }

    /**
     * Use runner and returns new dispatcher with default modules
     * @param application
     * @return the new dispatcher
     */
    public PTDispatcher createModuleDispatcherFromDefault(IRunnerApplication application) 
    {
        PTDispatcher newDispatcher = new PTDispatcher(application);
        
        // get default modules (statically)
        for(RunnerModule module : RunnerModule.values())
        {
            IPTProcessingModule nModule = loadProcessingModule(module.GetModuleClassName(), application);
            
            // Null results are skipped; otherwise init is called before RegisterProcessingModule,
            // so a module is already initialised when the dispatcher receives it.
            if (null != nModule)
            {
                // register them
                if (nModule.init(application))
                {
                    newDispatcher.RegisterProcessingModule(nModule);
                }
            }
            
        }
        
        return newDispatcher;
        
    }
    
	

}
