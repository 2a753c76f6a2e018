/*
 * Joins the value1 and value2 attribute strings with no separator, stores the joined string under
 * the key attribute in the chosen scope, and then processes the tag body. The scope is parsed from
 * a plain string and falls back to Portlet Request scope when the name is not recognized.
 */
package com.lansadex.tags.taglib.logic;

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

public class ConcatTag extends ATag
{
    /******************************************************************
     * Syntax examples
     */
	public static String CONCAT_EXAMPLE =
		"<![CDATA[&lt;pt:logic.variable pt:key=\"somepageid\" pt:value=\"2000\"/&gt;]]><![CDATA[<br>]]>" +
		"<![CDATA[&lt;pt:logic.concat pt:key=\"target\" pt:value1=\"pageid\" pt:value2=\"$somepageid\" /&gt;]]><![CDATA[<br>]]>" +
		"<![CDATA[&lt;pt:logic.value pt:value=\"$target\"/&gt;]]><![CDATA[<br>]]>";

    /******************************************************************
     * Definition of the tag metadata
     */
	public static final ITagMetaData TAG =
		new TagMetaData("concat",
			"This tag concatenates two values into one and sets the new value" +
			"  in a variable with a specified name.",
			CONCAT_EXAMPLE);

	/******************************************************************
     * Definition of the tag attributes
     */
	public static final RequiredTagAttribute VALUE1 =
		new RequiredTagAttribute("value1",
			"Value added to the front in the final concatenated value.");

	public static final RequiredTagAttribute VALUE2 =
		new RequiredTagAttribute("value2",
			"Value added to the back in the final concatenated value.");

	/**
	 * Declared as a plain string, so DisplayTag converts it to a Scope and falls back itself.
	 */
	public static final OptionalTagAttribute SCOPE =
		new OptionalTagAttribute("scope",
			"The scope used to store the result in memory.  " +
			"See the Logic Tag Library description for more details about valid scope arguments.",
			AttributeType.STRING, Scope.PORTLET_REQUEST.toString());

	/**
	 * An existing variable under this name is overwritten.
	 */
	public static final RequiredTagAttribute KEY =
		new RequiredTagAttribute("key",
			"Name of the resulting concatenated value from value1 and value2.");


	/************************************************************************************
	 * ATag REQUIRED IMPLEMENTATION
	 ************************************************************************************/
	/**
	 * Described in ATag.
	 * @throws HTMLException
	 */
    public HTMLElement DisplayTag() throws HTMLException
    {
    	String value1 = this.GetTagAttributeAsString(VALUE1);
    	String value2 = this.GetTagAttributeAsString(VALUE2);

    	// No separator is inserted: with value1 "pageid" and value2 "2000" the result is
    	// "pageid2000". By Java string rules, a null side would be joined as the text "null".
    	String result = value1 + value2;

    	String varname = this.GetTagAttributeAsString(KEY);
    	// An unrecognized scope name logs a warning, and the value is then stored in Portlet
    	// Request scope.
    	Scope scope = Scope.GetScope(this.GetTagAttributeAsString(SCOPE));
		if (null == scope)
		{
			GetLogger(this).warning("Unable to convert scope attribute " + this.GetTagAttributeAsString(SCOPE) + " to a valid scope in Tag " + TAG.GetName() + ".");
			scope = Scope.PORTLET_REQUEST;
		}
    	
    	// The value is stored before the body is processed, so tags nested in the body can read
    	// it.
    	this.SetStateSharedVariable(varname, result, scope, false);

		return this.ProcessTagBody();
	}

	/************************************************************************************
	 * ATag IMPLEMENTATION
	 ************************************************************************************/
	public ATag Create() { return new ConcatTag(); }
	/**
	 * The tag accepts every access style.
	 */
	public boolean SupportsAccessStyle(AccessStyles style) { return true; }


}
