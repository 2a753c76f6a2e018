/*
 * Builds a name/value data object from the tag's XML attributes and stores it in one of two
 * places. With no key and a collection tag as parent, the object is appended to the XPArrayList
 * held in the tag-scope shared variable "collection". Otherwise it is stored as a shared variable
 * named by key, in the scope given by the scope attribute. With no key and no collection parent,
 * DisplayTag throws instead of rendering. The body is processed only after the object is stored.
 */
package com.lansadex.tags.taglib.logic;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.AttributeType;
import com.lansadex.tags.constants.Scope;
import com.lansadex.tags.data.HashtableDataObject;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.OptionalTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;

/**
 * This tag creates a data object (a collection of name value pairs) and stores it
 * as an editable shared variable using the key supplied in the key attribute.
 * <br><br>
 * This tag can also be used inside the collection tag, in which case the
 * key attribute is not necessary and the name value pairs will be stored directly in the parent collection.  The key attribute
 * is required otherwise.
 * <br><br>
 * The key attribute takes a string value which becomes the key used to store the data object as a shared variable in memory.  The SCOPE 
 * attribute can optionally specify the scope this object is stored in and defaults to PORTLET_REQUEST scope.
 * <br><br>
 * This variable can be used in attribute value replacement or with the value tag 
 * ($mydata or &lt;pt:logic.value pt:value="$mydata" /&gt; for example).
 * <br><br>
 * @see com.lansadex.tags.constants.Scope
 */
public class DataObjectTag extends ATag
{
    /**
     * Assigned once in the static block; the example shows two keyless data tags filling a
     * collection.
     */
    public static final ITagMetaData TAG;

    static
    {
        TAG = new TagMetaData("data", 
                              "This tag creates a data object (a collection of name value pairs) and stores it as an editable shared variable "
                            + "using the key supplied in the tag attributes.  This tag can also be used inside the collection tag, in which case the "
                            + "key attribute is not necessary and the name value pairs will be stored directly in the parent collection.  The key "
                            + "attribute is required otherwise.  The XML attributes (non pt: attributes) for this tag are used as name value pairs"
                            + " for the data object.  It is stored in in Portlet Request scope by default.  This variable can be used in attribute value "
                            + "replacement or with the value tag.",
                              "<![CDATA[&lt;pt:logic.collection pt:key=\"testcollection\"&gt;]]>"
                            + "<![CDATA[<br>]]>"
                            + "<![CDATA[&lt;pt:logic.data url=\"http://www.myco.com\" name=\"My company\"/&gt;]]>"
                            + "<![CDATA[<br>]]>"
                            + "<![CDATA[&lt;pt:logic.data url=\"http://www.otherco.com\" name=\"Other company\"/&gt;]]>"
                            + "<![CDATA[<br>]]>"
                            + "<![CDATA[&lt;/pt:logic.collection&gt;]]>");
    }    

   
    /**
     * Defaults to null, and DisplayTag tests for that null to choose between the collection path
     * and the named-variable path.
     */
    public static final OptionalTagAttribute KEY = new OptionalTagAttribute("key", 
            "The key used to store the data object in memory.  This attribute is required unless this tag is being used inside a collection tag.  If this attribute " +
            "is present and this tag is being used inside a collection tag, this attribute will take precedence and the data will be stored in the collection specified " +
            "in the attribute.", 
            AttributeType.STRING, null);
    /**
     * Typed as SCOPE, so DisplayTag reads it back with GetTagAttributeAsScope and needs no manual
     * parsing.
     */
    public static final OptionalTagAttribute SCOPE = new OptionalTagAttribute("scope",
            "The scope used to store the data object.  See the Logic Tag Library description for more details about valid scope arguments.",
            AttributeType.SCOPE, Scope.PORTLET_REQUEST.toString());

    /**
     * Default constructor.
     */
    
    public DataObjectTag()
    {
        super();
    }
    
    public HTMLElement DisplayTag() throws HTMLException
    {
        // Each call starts a new table, so every rendering of the tag yields its own data object.
        XPHashtable hashtable = new XPHashtable();
        // iterate over all remaining attributes
        IXPEnumerator names = GetXMLTagAttributeNames();
        // Every attribute name becomes a key mapped to its value; for example, url="a" name="b"
        // gives the entries url=a and name=b.
        while(names.MoveNext())
        {
            hashtable.PutElement(names.GetCurrent(), GetXMLTagAttribute((String)names.GetCurrent()));
        }
        HashtableDataObject object = new HashtableDataObject(hashtable);
        // A key takes precedence: only a keyless tag nested in a collection tag appends to the
        // collection.
        if(HasParentTag(CollectionTag.TAG) && (null == GetTagAttributeAsString(KEY)))
        {
            // The value stored under "collection" in tag scope is cast to XPArrayList and the new
            // object is appended to it.
            XPArrayList collection = (XPArrayList)GetStateSharedVariable("collection", Scope.TAG);
            collection.Add(object);
        }
        else {
            String strName = GetTagAttributeAsString(KEY);
            if(null == strName)
            {
                // Raised when there is neither a key nor a collection parent to receive the
                // object.
                throw new XPException(TAG.GetName() + " tag cannot be displayed unless it is nested inside a collection tag or has a valid " + KEY.GetName() + " attribute value.");
            }
            else {
                SetStateSharedVariable(strName, object, GetTagAttributeAsScope(SCOPE), false);
            }
        }
        return(ProcessTagBody());
    }

    /** (non-Javadoc)
     * @see com.lansadex.tags.ATag#SupportsAccessStyle(com.lansadex.tags.constants.AccessStyles)
     */
    @Override
    public boolean SupportsAccessStyle(AccessStyles _style)
    {
        return(true);
    }
    
    /* (non-Javadoc)
     * @see com.lansadex.tags.ATag#Create()
     */
    @Override
    public ATag Create()
    {
        // Returns a new, unconfigured instance on each call.
        return(new DataObjectTag());
    }


}
