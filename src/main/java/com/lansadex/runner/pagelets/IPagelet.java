package com.lansadex.runner.pagelets;

import com.lansadex.runner.pagelets.parameters.PageletParameterEditorTypes;

/**
 * 
 * This interface represents the Content Portlet module in the Portal Server web presentation template object integration.
 * 
 *
 */
public interface IPagelet extends IPersistentPagelet {

	
    /**
	 * Returns the full URL of the requested Portlet.
	 * <p>
	 * The full URL is the Portlet URL in URL form.
	 * If the Portlet is a Hosted Portlet, the URL is a path on the remote Portlet server that starts with a '/' (slash). <BR>
	 * If the Portlet is a WSRP portlet, the URL is the physical URL of the WSRP Portlet.
	 * 
	 * @param pageletURL
	 * 		If the Portlet is a Hosted Portlet, this is the Portlet URL in URL form. <BR>
	 * 		If the Portlet is a WSRP portlet, the pageletURL parameter is the Portlet ID of the Portlet, in the following format: <tt>www.ProducerName.ProducerID.PortletName.PortletHandle</tt>
	 */
    public String getPageletFullURL(String pageletURL);
    
    /**
     * Returns a reference to the Persistent Pagelet object.
     */
    public IPersistentPagelet getPersistentPagelet();
    
    /**
     * Returns the full URL of the Preferences Editor specified for the Web Presentation Template object. 
     * If the default Preference Editor is provided in the Runner, its full URL is returned. 
     * If an override JSP page has been defined for the Web Presentation Template object, the override page's full URL is returned. 
     * <p>
     * The Framework uses the preferences specified within the Preferences Editor page to update active preferences of the web presentation template object at runtime. 
     * <p>
     * Changes that have been entered in the Preferences Editor take effect only after the updated preference values are saved to the repository. 
     * Otherwise, the active preference values do not change. Valid preference types are Pagelet preferences, shared preferences, and user preferences. 
     * A Pagelet preference defines a specific preference value that applies only to the web presentation template object for which the preference value has been defined. 
     * A shared preference defines a preference value that is shared by various instances of the same web presentation template object. 
     * User preferences define preferences for a particular user.
     * 
     * @param editorType the type of the preferences editor
     * @param pref a string containing the name of the Pagelet preference (if Pagelet preferences are selected), the shared preference (if shared preferences have been selected), or the user preference (if user preferences are selected)
     * 
     */
	public String getPrefEditorFullURL(PageletParameterEditorTypes editorType, String pref);
	
}
