/*
 * Builds a fresh XPArrayList and, while the tag body is processed, exposes it to nested tags in
 * Tag scope under the fixed key "collection". Afterwards it stores the list under the key
 * attribute in the chosen scope. The list holds only what the body's tags add through that key: an
 * empty body stores an empty list, and any earlier value under the key is replaced, never appended
 * to. The Tag-scope value previously held under "collection" is saved first and put back at the
 * end, so an outer collection tag gets its own list back after an inner one finishes.
 */
package com.lansadex.tags.taglib.logic;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.AttributeType;
import com.lansadex.tags.constants.Scope;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.OptionalTagAttribute;
import com.lansadex.tags.metadata.RelatedChildTag;
import com.lansadex.tags.metadata.RequiredTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;

public class CollectionTag extends ATag
{

	/**
	 * Temporary Tag-scope key through which nested tags reach the list being filled; it is reset
	 * to its prior value once this tag finishes.
	 */
	public static final String ARRAY_LIST_KEY = "collection";

    /******************************************************************
     * Syntax examples
     */
	public static final String COLLECTION_EXAMPLE1 =
		"<![CDATA[&lt;pt:logic.collection pt:key=\"testcollection\"&gt;]]><![CDATA[<br>]]>" +
		"<![CDATA[&lt;pt:logic.data url=\"http://www.myco.com\" name=\"My company\"/&gt;]]><![CDATA[<br>]]>" +
		"<![CDATA[&lt;pt:logic.data url=\"http://www.otherco.com\" name=\"Other company\"/&gt;]]><![CDATA[<br>]]>" +
		"<![CDATA[&lt;/pt:logic.collection&gt;]]>";

	public static final String COLLECTION_EXAMPLE2 =
		"<![CDATA[&lt;pt:logic.collection pt:key=\"teststringcollection\"&gt;]]><![CDATA[<br>]]>" +
		"<![CDATA[&lt;pt:logic.variable pt:value=\"my string data\"/&gt;]]><![CDATA[<br>]]>" +
		"<![CDATA[&lt;pt:logic.variable pt:value=\"my other string data\"/&gt;]]><![CDATA[<br>]]>" +
		"<![CDATA[&lt;/pt:logic.collection&gt;]]>";


	/************************************************************************************
	 * Definition of the tag metadata
	 ************************************************************************************/
	public static final ITagMetaData TAG =
		new TagMetaData("collection", "This tag creates a data collection (a collection " +
			"of variables, such as data objects) and stores it as an editable shared " +
			"variable using the key supplied in the tag attributes.  It is " +
			"stored in in Portlet Request scope by default.  The variable is only stored " +
			"after this tag is finished processing it's contents.  The collection tag does " +
			"not append to a pre-existing collection, but will just overwrite it instead. " +
				"To clear a collection, simply use this tag with no data or variable " +
				"tags " +
			"inside it. " +
			"This collection variable can be used with the foreach tag.  " +
			"This tag will process nested tags to populate the data collection, but will not " +
			"output any HTML.  This tag also creates a temporary editable shared variable stored " +
			"using the key \"" + ARRAY_LIST_KEY + "\". " +
			"Be careful not to create a collection with different types of variables, such as string variables and data objects."
			   ,
			COLLECTION_EXAMPLE1 + "<![CDATA[<p>]]>" +
			COLLECTION_EXAMPLE2);

	/************************************************************************************
	 * Definition of the tag attributes
	 ************************************************************************************/

	public static final RequiredTagAttribute KEY =
		new RequiredTagAttribute("key", "The key used to store the data collection in memory.");

	/**
	 * Portlet Request scope is the default when the attribute is absent.
	 */
	public static final OptionalTagAttribute SCOPE =
		new OptionalTagAttribute("scope", "The scope used to store the data collection.  " +
			"See the Logic Tag Library description for more details about valid scope arguments.", 
			AttributeType.SCOPE, Scope.PORTLET_REQUEST.toString());

	/************************************************************************************
	 * Member variables
	 ************************************************************************************/
	public static final RelatedChildTag DATA_OBJECT = new RelatedChildTag(DataObjectTag.TAG);
	/**
	 * Metadata that names the data and variable tags as related child tags of this tag.
	 */
	public static final RelatedChildTag VARIABLE = new RelatedChildTag(VariableTag.TAG);

	/************************************************************************************
	 * ATag REQUIRED IMPLEMENTATION
	 ************************************************************************************/
	/**
	 * Described in ATag.
	 * @throws HTMLException
	 */
    public HTMLElement DisplayTag() throws HTMLException
    {
    	// Create an empty array list
        XPArrayList dataCollection = new XPArrayList();

        // The scope is resolved before the body runs, but the list is stored under it only after
        // the body has finished.
        Scope scope = this.GetTagAttributeAsScope(SCOPE);

    	// Set the variable for use by nested tags, recording the original one in the temp scope
        Object oOriginalDataItem = this.GetStateSharedVariable(ARRAY_LIST_KEY, Scope.TAG);
        // This must happen before ProcessTagBody, because nested tags look up the list through
        // this key while the body is processed.
        this.SetStateSharedVariable(ARRAY_LIST_KEY, dataCollection, Scope.TAG, false);

        // Process the tag body
    	HTMLElement result = this.ProcessTagBody();

		// Set the 'key' shared variable for portal properties.
        this.SetStateSharedVariable(this.GetTagAttributeAsString(KEY), dataCollection, scope, false);

		// Restore the temporary value
        this.SetStateSharedVariable(ARRAY_LIST_KEY, oOriginalDataItem, Scope.TAG, false);

    	// Shouldn't be any result HTML for this guy
        return result;
	}


	
	/************************************************************************************
	 * ATag IMPLEMENTATION
	 ************************************************************************************/
	public ATag Create() { return new CollectionTag(); }
	/**
	 * The tag accepts every access style.
	 */
	public boolean SupportsAccessStyle(AccessStyles _style) { return true; }
}
