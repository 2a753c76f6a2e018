/*
 * Renders a bodiless tag that writes the string value of its required "value" attribute into the
 * page. DisplayTag wraps that string in a new HTMLElementCollection, GetTagType reports that no
 * body is expected, and SupportsAccessStyle accepts every access style.
 */
package com.lansadex.tags.taglib.logic;

import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLElementCollection;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.TagType;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.RequiredTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;

public class ValueTag extends ATag 
{
	public static final ITagMetaData TAG = new TagMetaData("value", "This tag evaluates the attribute as a Transformer Tag attribute and displays the value.", "<![CDATA[&lt;pt:logic.value pt:value=\"$var\"/&gt;]]><![CDATA[<br>]]>" +
			"would display the value stored in var and <![CDATA[<br>]]><![CDATA[&lt;pt:logic.value pt:value=\"$data.var\"/&gt;]]><![CDATA[<br>]]>would display the value stored in the IDataObject data with the key var.");
	
	public static final RequiredTagAttribute VALUE = new RequiredTagAttribute("value", "The value to be displayed.");
	
	public ValueTag()
	{
		super();
	}
	
	public HTMLElement DisplayTag() throws HTMLException 
	{
		HTMLElement result = new HTMLElementCollection();
		
		// The attribute string goes in as inner HTML of an otherwise empty collection, so it is
		// the tag's entire output.
		result.AddInnerHTMLString(this.GetTagAttributeAsString(VALUE));
		
		return result;
	}

	public TagType GetTagType() 
	{
		return TagType.NO_BODY;				
	}

	public boolean SupportsAccessStyle(AccessStyles _style) 
	{
		return true;
	}

	/**
	 * Each call builds a fresh instance, so tag uses never share instance state.
	 */
	public ATag Create() 
	{
		return new ValueTag();
	}
	
}
