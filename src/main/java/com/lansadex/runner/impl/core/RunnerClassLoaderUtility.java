/*
 * Loads a class by name through the class loader that loaded this utility, checks that it
 * implements a required interface, and instantiates it through a public constructor matching the
 * given parameter types. Every failure surfaces as a RunnerException that wraps the cause, after
 * printing its stack trace. The two empty-array constants let callers request the public
 * no-argument constructor.
 */
package com.lansadex.runner.impl.core;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;

import java.lang.reflect.Constructor;

public class RunnerClassLoaderUtility  
{
    public static final Class[] CTOR_PARAM_NONE = new Class[] {};
    public static final Object[] CTOR_INIT_ARGS_NONE = new Object[] {};            

    public Object GetInstanceIfImplementsInterface(String strClassName,
                                                   Class interfaceMustImplement,
                                                   Class[] constructorParameterTypes,
                                                   Object[] constructorInitArgs) throws XPException
    {
        // assertions: tests that code invariants are satisfied
        RunnerAssert.assertNotNullParameter("class name", strClassName);
        // Both assertions throw before any loading, so null arguments never reach the class
        // loader.
        RunnerAssert.assertNotNullParameter("interface to implement", interfaceMustImplement);
        
        Object     objectInstance = null;
        
        // get the current classloader
        ClassLoader myLoader = this.getClass().getClassLoader();
        
        try
        {
            // load the class
            Class classModuleImplementation = myLoader.loadClass(strClassName);

            // isAssignableFrom accepts the interface itself, any implementing class and subclasses
            // of implementors.
            if ((interfaceMustImplement != null) && (!interfaceMustImplement.isAssignableFrom(classModuleImplementation)))
            {
                String message = "Failed. Class [" + strClassName + 
                                 "] does not implement interface [" + interfaceMustImplement.getName() + "].";
                
                throw new RunnerException(RunnerErrorCode.NO_SUCH_METHOD, message);
            }

            // find the constructor and instantiate as an object
            Constructor classConstructor = classModuleImplementation.getConstructor(constructorParameterTypes);
            // getConstructor finds only public constructors whose parameter types match exactly;
            // pass CTOR_PARAM_NONE and CTOR_INIT_ARGS_NONE for a no-argument constructor. An
            // exception thrown by the constructor arrives wrapped in InvocationTargetException and
            // lands in the generic catch below.
            objectInstance = classConstructor.newInstance(constructorInitArgs);    
        }
        // class not found
        catch ( ClassNotFoundException cnfe) 
        { 
            cnfe.printStackTrace();
            
            String message = "Failed. Could not find class [" + strClassName +
                             "] " + cnfe;
               
            // The original exception is kept as the cause so its trace survives the wrap.
            throw new RunnerException(RunnerErrorCode.CLASS_NOT_FOUND, message, cnfe);
        } 
        // constructor not found
        catch ( NoSuchMethodException nsme )
        { 
            nsme.printStackTrace();
            
            String message = "Failed. Could not find constructor with no arguments for class [" + strClassName +
                             "] " + nsme;
            
            throw new RunnerException(RunnerErrorCode.NO_SUCH_METHOD, message, nsme);
        }
        catch ( RunnerException re )
        {
            throw re;
        }
        catch ( Exception e) 
        { 
            e.printStackTrace();
            
            String message = "Failed. Exception trying to instantiate module [" + strClassName + "] " + e;
            // Catches everything else from loading and construction, including access and
            // instantiation failures, and reports it as GENERIC.
            throw new RunnerException(RunnerErrorCode.GENERIC, message, e);
        }
                
        // may be null
        if (null == objectInstance)
        {
            throw new RunnerException(RunnerErrorCode.NO_SUCH_METHOD, 
                    "Failed to create an object instance; Constructor.newInstance returned null. [" +
                                      strClassName + "] ");
        }
        
        return objectInstance;
    }
    
    
}
