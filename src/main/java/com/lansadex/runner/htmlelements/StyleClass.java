/*
 * Wraps a style class name behind a creation guard. The constructor checks the static
 * bAllowPublicCreation flag and either stores the name, which GetStyleName later returns, or
 * throws HTMLException.
 */
package com.lansadex.runner.htmlelements;

/**
 *
 *
 * StyleClasses represent an application, or system, defined stylesheet object.  
 * This can be referenced by other classes in lieu of defining a style class on 
 * the fly in that class.  This is the reccomended way to use stylesheet classes 
 * using the HTMLBuilder.
 */
public class StyleClass 
{
    /** 
     * Whether StyleClass objects may be created publicly
     */
    protected static boolean bAllowPublicCreation = true;

    /** 
     * The name of the style to use
     */
    protected String sClass;

    /** 
     * StyleClass object
     * <br> Creates a style class with the given style name
     */
    public StyleClass(String strStyleClass) throws HTMLException
    {
        // The flag is read only here, so switching it off blocks new instances but leaves existing
        // ones usable.
        if ( !bAllowPublicCreation )
        {
            throw new HTMLException( "This class may not be created publicly.  " +
                "You must use a pre-instantiated StyleClass object." );
        }
        sClass = strStyleClass;
    }

/**
 * GetStyleName
 * 
 */
    public String GetStyleName()
    {
        return sClass;
    }
}
