/*
 * Holds the variable packages for one page render in a map keyed by each package's own id, with
 * add, lookup, presence check, removal and key enumeration over it. No method synchronizes on the
 * map.
 */
package com.lansadex.uiinfrastructure.web;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPEnumerator;

import java.util.HashMap;

/**
 * 变量包管理器<br>
 * This manages a collection of Variable Packages for use in the rendering of a page. A Variable Package is a collection of dynamic data that
 * is stored on an XPPage for use in the rendering of that XPPage.
 */
public class VarPackManager {
    private HashMap m_VariablePackages = new HashMap();

    /**
     * 添加变量包列
     * 
     * @param varPack
     */
    public void AddVariablePackage(IVarPack varPack)
    {
        // The key comes from the package itself, so adding a second package with the same id
        // replaces the first; a null package fails here with a NullPointerException.
        String key = varPack.GetVarPackID();
        m_VariablePackages.put(key, varPack);
    }

    /**
     * 获取键的枚举
     * 
     * @return IXPEnumerator
     */
    public IXPEnumerator GetKeys()
    {
        // The enumerator walks the live key set, so changing the map while it is in use can end in
        // a ConcurrentModificationException from the HashMap iterator.
        return new XPEnumerator(m_VariablePackages.keySet().iterator());
    }

    /**
     * Returns a IVarPack Object for the given key, otherwise null.
     * 
     * @param key
     *            the id of the variable package
     * @return IVarPack
     */
    public IVarPack GetVariablePackage(String key)
    {
        return (IVarPack) m_VariablePackages.get(key);
    }

    /**
     * Returns true if a variable package exists for the given key in the VarPackManager, false otherwise.
     * 
     * @param key
     *            the id of the variable package
     * @return boolean variablePackage exists
     */
    public boolean HasVariablePackage(String key)
    {
        return m_VariablePackages.containsKey(key);
    }

    /**
     * Removes the IVarPack entry for the given key from the Variable Packages collection.
     * 
     * @param key
     *            the id of the variable package
     */
    public void RemoveVariablePackage(String key)
    {
        // Removing a key that is absent does nothing.
        if (m_VariablePackages.containsKey(key)) {
            m_VariablePackages.remove(key);
        }
    }
}
