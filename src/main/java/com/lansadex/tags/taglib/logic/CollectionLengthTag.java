/*
 * Stores the element count of an XPArrayList, found under the data attribute, as a string shared
 * variable under the key attribute. The list is looked up in Tag scope first and then in Portlet
 * Request scope. When no list is found, the method logs an error, stores "0" and returns a comment
 * without processing the body. When the value is not an XPArrayList, it logs and returns a comment
 * and stores nothing. Otherwise the body is processed first and the length is written afterwards,
 * so tags inside this tag's body cannot see the new value.
 */
package com.lansadex.tags.taglib.logic;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.runner.htmlelements.HTMLComment;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.AttributeType;
import com.lansadex.tags.constants.Scope;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.OptionalTagAttribute;
import com.lansadex.tags.metadata.RequiredTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;

public class CollectionLengthTag extends ATag
{
    /******************************************************************
     * Syntax examples
     */
	public static final String COLLECTION_LENGTH_EXAMPLE =
		"<![CDATA[&lt;pt:logic.collectionlength pt:data=\"testcollection\" pt:key=\"length\"/&gt;]]><![CDATA[<br>]]>" +
		"would store the length of the 'testcollection' collection as an editable shared " +
		"variable using the key 'length'.";

	/************************************************************************************
	 * Definition of the tag metadata
	 ************************************************************************************/
	public static final ITagMetaData TAG =
		new TagMetaData("collectionlength", "This tag evaluates the length of a collection and stores the " +
			"result in memory.", 
			COLLECTION_LENGTH_EXAMPLE);

	/************************************************************************************
	 * Definition of the tag attributes
	 ************************************************************************************/
	public static final RequiredTagAttribute DATA =
		new RequiredTagAttribute("data", "The key used to retrieve the XPArrayList " +
			"data collection as a shared variable from Tag or PortletRequest scope memory.");

	public static final RequiredTagAttribute KEY =
		new RequiredTagAttribute("key", "The key used to store the result value in memory.");

	/**
	 * Declared as a plain string, so DisplayTag converts it to a Scope itself and falls back when
	 * conversion fails.
	 */
	public static final OptionalTagAttribute SCOPE =
		new OptionalTagAttribute("scope", "The scope used to store the result value.  " +
			"See the Logic Tag Library description for more details about valid scope arguments.", 
			AttributeType.STRING, Scope.PORTLET_REQUEST.toString());

	/************************************************************************************
	 * ATag REQUIRED IMPLEMENTATION
	 ************************************************************************************/
	/**
	 * Described in ATag.
	 * @throws HTMLException
	 */
    public HTMLElement DisplayTag() throws HTMLException
    {
    	// Retrieve the data collection
    	String strDataKey = this.GetTagAttributeAsString(DATA);

    	// Tag scope is searched first, so a Tag-scope collection hides one with the same key in
    	// Portlet Request scope.
    	Object oData = this.GetStateSharedVariable(strDataKey, Scope.TAG);
    	if (null == oData)
    		oData = this.GetStateSharedVariable(strDataKey, Scope.PORTLET_REQUEST);

		int nLength = 0;
		HTMLElement result;
    	// A missing collection still reaches the store below, with the length left at 0.
    	if (null == oData)
    	{
			String strError = "Unable to locate data collection " + strDataKey + " in " + this.GetName() + " tag, or data collection was null.";
			GetLogger(this).severe(strError);
			nLength = 0;
			result = new HTMLComment(strError);
    	}
    	else
    	{
    		// Cast to a data list
        	XPArrayList dataList;
    		// A failed cast returns here, before the store, so the key keeps whatever value it
    		// held before.
    		try
    		{
    			dataList = (XPArrayList)oData;
    		}
    		catch(Exception e)
    		{
				GetLogger(this).severe("Unable to cast data collection " + strDataKey + " to an XPArrayList in " + this.GetName() + " tag. " + e.getMessage());
		        return new HTMLComment("Unable to cast data collection " + strDataKey + " to an XPArrayList in " + this.GetName() + " tag: " + e.getMessage());
    		}

	        // Get the collection length and process the tag body
	    	nLength = dataList.GetSize();
	    	// The body output becomes the tag's result, and it is produced before the length is
	    	// stored.
	    	result = ProcessTagBody();
    	}
    	
		// Set the 'key' shared variable for portal properties using the result length
		Scope scope = Scope.GetScope(this.GetTagAttributeAsString(SCOPE));
		// An unrecognized scope name is logged as a warning and replaced by Portlet Request scope,
		// so the length is always stored somewhere.
		if (null == scope)
		{
			GetLogger(this).warning("Unable to convert scope attribute " + this.GetTagAttributeAsString(SCOPE) + " to a valid scope in Tag " + TAG.GetName() + ".");
			scope = Scope.PORTLET_REQUEST;
		}
        // For a list holding three items, the string "3" is stored.
        SetStateSharedVariable(this.GetTagAttributeAsString(KEY), XPConvert.ToString(nLength), scope, false);

        return result;
	}

	/************************************************************************************
	 * ATag IMPLEMENTATION
	 ************************************************************************************/
	public ATag Create() { return new CollectionLengthTag(); }
	public boolean SupportsAccessStyle(AccessStyles _style) { return true; }
}
