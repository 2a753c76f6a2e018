package com.lansadex.runner.htmlelements;

/**
 * TabableHTMLElements are elements that accept keyboard tabbing
 */
public interface TabableHTMLElement 
{
/**
 * Gets the object-oriented index into the form element array (not the HTML tab index).
 */
    public String GetTabIndex();
    
    
/**
 * Sets the object-oriented index into the form element array (not the HTML tab index).
 */
    public void SetTabIndex( String s );
    
/**
 * Resets the object-oriented index into the form element array (not the HTML tab index).
 */
    public void ClearTabIndex();
}
