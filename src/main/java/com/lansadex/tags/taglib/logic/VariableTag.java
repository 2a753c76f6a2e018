/*
 * Stores a string as a shared variable, taking it from the "value" attribute when that is present
 * and otherwise from the rendered tag body. DisplayTag first checks whether the value attribute
 * was supplied, then picks the source, then decides where to store. Nested in a collection tag
 * with no key, the string is appended to the list that the parent shares under "collection" in tag
 * scope. Otherwise it is stored under the key in the requested scope, and a missing key raises an
 * exception.
 */
package com.lansadex.tags.taglib.logic;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.AttributeType;
import com.lansadex.tags.constants.Scope;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.OptionalTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;

public class VariableTag extends ATag
{
	public static final ITagMetaData TAG = new TagMetaData("variable", "This tag stores an editable shared variable using the key and value supplied in the tag attributes.  " +
			"This tag can also be used inside the collection tag, in which case the key attribute is not necessary and the name value pairs will be stored directly in the parent collection.  The key attribute is required otherwise. " +
			"If the value attribute is not present, the tag body will be used as the value. " +
			"It is stored in Portlet Request scope by default.  This variable can be used in attribute value replacement or with the value tag.", "" +
	"<![CDATA[" +
	"&lt;pt:logic.variable pt:key=\"test\" pt:value=\"my value\"/&gt;]]><![CDATA[<br>]]>" +
	"would store the value 'my value' as an editable shared variable using the key 'test'." +
	"<![CDATA[<p>]]>" +
	"<![CDATA[&lt;pt:logic.variable pt:key=\"test\"&gt;]]>my body value<![CDATA[&lt;/pt:logic.variable&gt;]]>" +
	"would store the value 'my body value' as an editable shared variable using the key 'test'." +
	"<![CDATA[<p>]]>" +
	"<![CDATA[&lt;pt:logic.collection pt:key=\"teststringcollection\"&gt;]]>" +
	"<![CDATA[<br>]]>" +
	"<![CDATA[&lt;pt:logic.variable pt:value=\"my string data\"/&gt;]]>" +
	"<![CDATA[<br>]]>" +
	"<![CDATA[&lt;pt:logic.variable pt:value=\"my other string data\"/&gt;]]>" +
	"<![CDATA[<br>]]>" +
	"<![CDATA[&lt;/pt:logic.collection&gt;]]>");

	/**
	 * The null default is what DisplayTag tests to tell whether a key was supplied.
	 */
	public static final OptionalTagAttribute KEY = new OptionalTagAttribute("key", "The key used to store " +
			"the variable in memory. This attribute is required unless this tag is being used inside a collection tag.  " +
			"If this attribute is present and this tag is being used inside a collection tag, this attribute will take precedence and " +
			"the data will be stored using the key specified in the attribute.", AttributeType.STRING, null);
	
	public static final OptionalTagAttribute VALUE = new OptionalTagAttribute("value", "The variable value." +
			"  If this attribute is not present, then the data in the tag body (i.e. " +
			"<![CDATA[&lt;pt:logic.variable pt:key=\"test\"&gt;]]>tag body data<![CDATA[&lt;/pt:logic.variable&gt;]]>" +
			") will be used.", AttributeType.STRING, null);
	
	/**
	 * Without a scope attribute the variable lands in portlet request scope.
	 */
	public static final OptionalTagAttribute SCOPE = new OptionalTagAttribute("scope", "The scope used to store the variable.  " +
			"See the Logic Tag Library description for more details about valid scope arguments.", AttributeType.SCOPE, Scope.PORTLET_REQUEST.toString());
	
	public VariableTag()
	{
		super();
	}
	
	public HTMLElement DisplayTag() throws HTMLException
	{
		HTMLElement result = null;
		
		// check whether the value attribute was supplied at all
		IXPEnumerator names = this.GetTagAttributeNames();
		boolean bFoundValue = false;
		// Presence is decided by matching attribute names case-insensitively, not by reading the
		// value, so a supplied value attribute always wins over the body.
		while(names.MoveNext())
		{
			if(VALUE.GetName().equalsIgnoreCase((String)names.GetCurrent()))
			{
				bFoundValue = true;
				break;
			}
		}
		
		String strValue;
		if(bFoundValue)
		{
			strValue = this.GetTagAttributeAsString(VALUE);
			// With an explicit value, the body is still processed and its output becomes what this
			// tag displays.
			result = this.ProcessTagBody();		
		}
		else
		{
			// Here the rendered body is consumed as the value, so result stays null and the tag
			// displays nothing.
			strValue = this.ProcessTagBody().GetDisplayString();
		}

		// A key takes precedence even inside a collection tag; only a keyless nested tag appends
		// to the collection.
		if(this.HasParentTag(CollectionTag.TAG) && null == this.GetTagAttributeAsString(KEY)) 
		{
			// Precondition: the enclosing collection tag must already have shared an XPArrayList
			// under "collection" in tag scope, or the cast or Add fails.
			XPArrayList collection = (XPArrayList)this.GetStateSharedVariable("collection", Scope.TAG);
			collection.Add(strValue);
		}
		else
		{
			String strKey = this.GetTagAttributeAsString(KEY);
			if(null == strKey)
			{
				// Reached only outside a collection tag with no key, since nested keyless tags
				// took the branch above.
				throw new XPException(TAG.GetName() + " tag cannot be displayed unless it is nested inside a collection tag or has a valid " + KEY.GetName() + " attribute value.");
			}
			else
			{
				this.SetStateSharedVariable(strKey, strValue, this.GetTagAttributeAsScope(SCOPE), false);
			}
		}
		
		// Null when the body supplied the value, otherwise the processed body output.
		return result;
	}

	public boolean SupportsAccessStyle(AccessStyles _style)
	{
		return true;
	}

	public ATag Create()
	{
		return new VariableTag();
	}
	
}
