/*
 * Loops over an XPArrayList named by the data attribute, looked up in tag scope and then in
 * portlet-request scope, and renders the body once per element. Before each pass it stores the
 * element under the var name and its zero-based position under var plus "index", both as tag-scope
 * shared variables. It also toggles the tag-scope state variable "bDisplay", which controls the
 * separator. All three variables' previous values are captured first and written back after the
 * loop, so nested loops that reuse a name see their own values again. The rendered passes are
 * collected in order into one HTMLElementCollection.
 */
package com.lansadex.tags.taglib.logic;

import com.lansadex.openfoundation.reflect.XPIllegalAccessException;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.htmlelements.HTMLComment;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLElementCollection;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.AttributeType;
import com.lansadex.tags.constants.Scope;
import com.lansadex.tags.constants.TagType;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.OptionalTagAttribute;
import com.lansadex.tags.metadata.RelatedChildTag;
import com.lansadex.tags.metadata.RequiredTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;

/**
 * This tag allows you to loop over data collections stored in memory as XPArrayLists.
 * <br><br>
 * The data attribute is required, and it is a reference to a data collection stored in memory.  If the collection is not
 * in Tag scope, the tag will also check to see if it is in Portlet Request scope.
 * <br><br>
 * The var attribute is optional.  The var attribute 
 * is the key used to store the IDataObject located at this loop in Tag scope memory
 * as an editable shared variable.  This tag will restore the original
 * value of this variable after the tag is finished processing, meaning that multiple nested foreach loops can use 
 * the same variable name, although it is considered a best practice to use unique names for the var attribute for each 
 * foreach tag.  If this variable already exists, it must be editable.
 * <br><br>
 * The index of each iteration is stored in a shared variable in Tag scope called "[var]index" (where [var] is replaced by the 
 * var attribute specified for this tag, "foreach1index" for example).
 * <br><br>
 * 
 * Be careful not to modify the data collection during the loop or the results are unpredictable.
 * <br><br>
 * The separator tag inside this tag can be used to display a separator between each iteration through the data.  See the separator tag for
 * details.
 * <br><br>
 * @see com.lansadex.tags.data.IDataObject
 * @see com.lansadex.tags.constants.Scope
 */

public class ForEachTag extends ATag
{
    
    /**
     * Help example that iterates testcollection as co, links each url with its name, and puts a
     * separator between items.
     */
    public static final String LOOP_EXAMPLE =  
        "<![CDATA[&lt;pt:logic.foreach pt:data=\"testcollection\" pt:var=\"co\"&gt;]]>"
         + "<![CDATA[<br>]]>"
         + "<![CDATA[&lt;pt:core.html pt:tag=\"a\" href=\"$co.url\"&gt;]]>"
         + "<![CDATA[<br>]]>" 
         + "<![CDATA[&lt;pt:logic.value pt:value=\"$co.name\"/&gt;]]>"
         + "<![CDATA[<br>]]>"
         + "<![CDATA[&lt;/pt:core.html&gt;]]>"
         + "<![CDATA[<br>]]>"
         + "<![CDATA[&lt;pt:logic.separator&gt;&lt;br&gt;-----&lt;br&gt;&lt;/pt:logic.separator&gt;]]>"
         + "<![CDATA[<br>]]>"
         + "<![CDATA[&lt;/pt:logic.foreach&gt;]]>"
         + "<![CDATA[<br>]]>"; 
    public static final ITagMetaData TAG;
    
    static
    {
        TAG = new TagMetaData("foreach", "This tag allows you to loop over data collections stored in memory as XPArrayLists. The data collection should not be modified while looping to avoid unpredictable side effects.", 
        		LOOP_EXAMPLE);
    }

    public static final RequiredTagAttribute DATA = new RequiredTagAttribute( "data", "The key used to retrieve the XPArrayList data collection as a shared variable from Tag or PortletRequest scope memory.");
    /**
     * Defaults to "foreachvar", so the index variable is "foreachvarindex" unless var is given.
     */
    public static final OptionalTagAttribute VAR = new OptionalTagAttribute("var", "The key used to store the current IDataObject in Tag scope memory as an editable shared variable.  This tag will restore the original value of this variable after the tag is finished processing, meaning that multiple foreach loops can share the same variable name, although it is considered a best practice to use unique names for the variable attribute for each foreach tag.  If this variable already exists, it must be editable.",  AttributeType.STRING, "foreachvar");

    /**
     * Declares the separator tag as a related child; its display depends on bDisplay.
     */
    public static final RelatedChildTag SEPARATOR = new RelatedChildTag(SeparatorTag.TAG);
    
    /**
     * Default constructor.
     */
    
    public ForEachTag()
    {
        super();
    }

    public HTMLElement DisplayTag() throws HTMLException
    {
        String strDataKey = GetTagAttributeAsString(DATA);
        // Tag scope is searched before portlet-request scope, so a tag-scope collection with the
        // same key hides the request-scope one.
        Object oData = GetStateSharedVariable(strDataKey, Scope.TAG);
        if(null == oData)
        {
            oData = GetStateSharedVariable(strDataKey, Scope.PORTLET_REQUEST);
        }
        // A missing collection is logged and rendered as an HTML comment, and the body is not
        // processed at all.
        if(null == oData)
        {
            String strError = "Unable to locate data collection " + strDataKey + " in " + GetName() + " tag.";
            GetLogger(this).severe(strError);
            return(new HTMLComment(strError));
        }
        XPArrayList dataList;
        try {
            // A value of another type fails this cast, and the catch turns that into a logged
            // error and an HTML comment instead of propagating it.
            dataList = (XPArrayList)oData;
        }
        catch(Exception e)
        {
            GetLogger(this).severe("Unable to cast data collection " + strDataKey + " to an XPArrayList in " + GetName() +
                                   " tag. " + e.getMessage());
            return(new HTMLComment("Unable to cast data collection " + strDataKey + " to an XPArrayList in " + GetName() +
                                   " tag: " + e.getMessage()));
        }
        String strVarItemKey = GetTagAttributeAsString(VAR);
        // Derived name: with var "co" the index is stored under "coindex".
        String strIndexVarName = strVarItemKey + "index";
        // store original item variable
        Object oOriginalVarItem = GetStateSharedVariable(strVarItemKey, Scope.TAG);
        // store original index variable
        Object oOriginalIndexVarItem = GetStateSharedVariable(strIndexVarName, Scope.TAG);
        // set current item variable to null
        try {
            // Writing null here also checks edit access: if the call throws, the tag returns
            // before any other variable is changed.
            SetStateSharedVariable(strVarItemKey, null, Scope.TAG, false);
        }
        catch(XPIllegalAccessException xpiae)
        {
            String strError = GetName() + " Tag needs edit access to the variable specified in the var attribute (" + strVarItemKey + ").";
            GetLogger(this).severe(strError + xpiae.getMessage());
            return(new HTMLComment(strError));
        }
        // Saved so that an enclosing foreach's separator state survives this loop.
        Object oOriginalSeparatorDisplayVar = GetStateVariable("bDisplay", Scope.TAG);
        // set current display var to true so the separator tag will know to print the body on first iteration
        SetStateVariable("bDisplay", new Boolean(true), Scope.TAG);
        HTMLElementCollection result = new HTMLElementCollection();
        // An empty list skips the body entirely and returns an empty collection.
        for (int i = 0; i < dataList.GetSize(); i++)
        {
            // set the current index variable
            SetStateSharedVariable(strIndexVarName, new Integer(i), Scope.TAG, false);
            // set the current data item in the loop
            Object oDataItem = dataList.GetElement(i);
            SetStateSharedVariable(strVarItemKey, oDataItem, Scope.TAG, false);
            // set display var to false so separator won't display on last iteration through data
            if (i == dataList.GetSize() - 1)
            {
                SetStateVariable("bDisplay", new Boolean(false), Scope.TAG);
            }
            // Each pass is rendered immediately, while the current item and index are still set,
            // because the body reads them through these variables.
            result.AddInnerHTMLElement(ProcessTagBody());
        }
        // restore the original item variable to memory
        SetStateSharedVariable(strVarItemKey, oOriginalVarItem, Scope.TAG, false);
        // restore the original separator display variable to memory
        SetStateVariable("bDisplay", oOriginalSeparatorDisplayVar, Scope.TAG);
        // restore the original index variable to memory
        SetStateSharedVariable(strIndexVarName, oOriginalIndexVarItem, Scope.TAG, false);
        return(result);
    }

    /* (non-Javadoc)
     * @see com.lansadex.tags.ATag#GetTagType()
     */
    @Override
    public TagType GetTagType()
    {
        // Marks this tag as LOOPING rather than a single-pass tag.
        return(TagType.LOOPING);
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
        return(new ForEachTag());
    }

}
