/*
 * Defines a fixed set of named scopes for tag data as static singletons built through a private
 * constructor, so callers compare them by reference. The five instances are also gathered into an
 * array ordered from most local (tag) to least local (application). That array drives the
 * case-insensitive name lookup in GetScope and is exposed read-only as a list for callers that
 * walk scopes in search order.
 */
package com.lansadex.tags.constants;

import com.lansadex.openfoundation.util.XPStringUtility;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 *	This class represents the possible scopes for storing tag data.
 *  Because this is a class with no public constructor it acts as an enum.
 */
public class Scope
    {
    // ********************************************************************
    //  Private member data
    // ********************************************************************
    private String  m_strName;

    /**
     * These constants must stay above SCOPE_SEARCH_ORDER because static fields initialize in
     * textual order; moving the array earlier would fill it with nulls.
     */
    public static final Scope TAG = new Scope("tag");
    public static final Scope PORTLET_REQUEST = new Scope("portlet request");
    public static final Scope HTTP_REQUEST = new Scope("http request");
    public static final Scope SESSION = new Scope("session");
    public static final Scope APPLICATION = new Scope("application");

    // ********************************************************************
    //  Constructor
    // ********************************************************************

    /**
     *	Private constructor used to create this "enum"
     *
     *  @param  _strName   Name of the enumerator
     */
    private Scope(String _strName)
    {
        // record the name passed in to our constructor
        m_strName = _strName;
    }

    // ********************************************************************
    //  Class Accessor Methods
    // ********************************************************************

    /**
     *	Retrieves the Scope object that the string represents or null if the 
     *  string does not represent a valid scope name.
     *
     *  @param  _strName   name of the scope, compared ignoring case
     *
     *  @return the matching Scope object, or null
     */
    public static Scope GetScope(String _strName)
    {
        // Stays null when no name matches, which is the not-found result callers must check for.
        Scope sReturnValue = null;

        // test each enumerator in our list
        int iIndex = 0;
        int iArrayLength = Scope.SCOPE_SEARCH_ORDER.length;
        // Walks the scopes in search order. For example "Session" compares equal to "session"
        // ignoring case, so the loop stops at index 3 and returns SESSION.
        while (iIndex < iArrayLength)
            {
            // compare string with the current enumerator name ignoring case
            if (0 == XPStringUtility.CompareIgnoreCase(_strName, Scope.SCOPE_SEARCH_ORDER[iIndex].m_strName))
                {
                // we found a match, return the appropriate enumerator
                sReturnValue = Scope.SCOPE_SEARCH_ORDER[iIndex];
                break;
                }

            // we didn't match so move on to the next 
            iIndex++;
            }
        return sReturnValue;
        }

    // *******************************************************************
    //  	Object overrides
    // *******************************************************************

    /**
     * Get scope name
     */
    public String toString()
    {
    	// The name given at construction is both the display text and the key GetScope matches
    	// against, so renaming a scope changes which strings resolve to it.
    	return m_strName;
    }

    // ************
    // * finally create a list of our enum values, ordered from 
    // * most-local to least-local scope
    // ************
    private static final Scope[] SCOPE_SEARCH_ORDER = new Scope[] {
        TAG,
        PORTLET_REQUEST,
        HTTP_REQUEST,
        SESSION,
        APPLICATION };
        
    /**
     * Wraps a fixed-size view of the array in an unmodifiable list, so callers can neither reorder
     * nor replace entries; the same list is handed out on every call.
     */
    private static final List<Scope> SCOPE_SEARCH_ORDER_LIST =
        Collections.unmodifiableList(Arrays.asList(SCOPE_SEARCH_ORDER));
  
   /**
    * Retrieves the enum values as an unmodifiable list in search order
    */
    public static List<Scope> GetScopeSearchOrder()
    {
        return SCOPE_SEARCH_ORDER_LIST;
    }
}
