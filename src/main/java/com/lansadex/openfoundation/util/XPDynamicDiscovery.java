/*
 * Finds classes by name on the application's class path.
 */
package com.lansadex.openfoundation.util;

public class XPDynamicDiscovery
{
    /** A new instance of the named class (no-argument constructor); the library name is not needed on the class path. */
    public static Object GetObject(String className, String libName)
    {
        try
        {
            return new XPType(Class.forName(className)).CreateInstance();
        }
        catch (ClassNotFoundException e)
        {
            throw new XPException("Unable to find class " + className + " in library " + libName, e);
        }
    }

    /** Library files are not scanned: every class is on the class path, so no extra instances are found. */
    public static Object[] GetInstancesFromLib(String libDir, String libKind, String libFile, String interfaceName)
    {
        return new Object[0];
    }
}
