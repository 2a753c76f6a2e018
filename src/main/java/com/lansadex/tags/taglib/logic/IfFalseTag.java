/*
 * Renders its body only when the enclosing if tag's result is false. It reads the state variable
 * "bIfResult" from portlet-request scope and converts it with XPConvert.ToBoolean. It returns the
 * processed body on false and null on true. A missing or unconvertible result is logged and
 * returned as an HTML comment instead.
 */
package com.lansadex.tags.taglib.logic;

import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPFormatException;
import com.lansadex.runner.htmlelements.HTMLComment;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.Scope;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.RequiredParentTag;
import com.lansadex.tags.metadata.TagMetaData;

/**
 * This tag is displayed if the surrounding if tag is false.
 */

public class IfFalseTag extends ATag 
{
    public static final ITagMetaData TAG;

    static 
    {
        TAG = new TagMetaData("iffalse", "This tag is displayed if the surrounding if tag evaluates to false.", 
            "<![CDATA[&lt;pt:logic.collectionlength pt:data=\"testcollection\" pt:key=\"length\"/&gt;]]>"
                + "<![CDATA[<br>]]>"
                + "<![CDATA[&lt;pt:logic.intexpr pt:expr=\"($length) > 1\" pt:key=\"boolvalue\"/&gt;]]>"
                + "<![CDATA[<br>]]>"
                + "<![CDATA[&lt;pt:logic.if pt:expr=\"$boolvalue\"&gt;]]>"
                + "<![CDATA[<br>]]>"
                + "<![CDATA[&nbsp;]]><![CDATA[&lt;pt:logic.iftrue&gt;]]>"
                + "<![CDATA[<br>]]>"
                + "<![CDATA[&nbsp;&nbsp;]]><![CDATA[&lt;!-- This is displayed if expr evaluates to true. --&gt;]]>"
                + "<![CDATA[<br>]]>"
                + "<![CDATA[&nbsp;]]><![CDATA[&lt;/pt:logic.iftrue&gt;]]>"
                + "<![CDATA[<br>]]>"
                + "<![CDATA[&nbsp;]]><![CDATA[&lt;pt:logic.iffalse&gt;]]>"
                + "<![CDATA[<br>]]>"
                + "<![CDATA[&nbsp;&nbsp;]]><![CDATA[&lt;!-- This is displayed if expr evaluates to false. --&gt;]]>"
                + "<![CDATA[<br>]]>"
                + "<![CDATA[&nbsp;]]><![CDATA[&lt;/pt:logic.iffalse&gt;]]>"
                + "<![CDATA[<br>]]>"
                + "<![CDATA[&lt;/pt:logic.if&gt;]]>"
                + "<![CDATA[<br>]]>");
    }    

    /**
     * Requires this tag to sit inside an if tag, whose result it reads.
     */
    public static final RequiredParentTag IF = new RequiredParentTag(IfTag.TAG);

    public IfFalseTag()
    {
        super();
    }

    /**
     * @return HTMLElement - the content of this tag, null if the if test was true.
     * @see com.lansadex.tags.ATag#DisplayTag()
     */
    public HTMLElement DisplayTag() throws HTMLException
    {
        // The result is read from portlet-request scope, not tag scope, under the fixed name
        // "bIfResult".
        Object oIfResult = GetStateVariable("bIfResult", Scope.PORTLET_REQUEST);
        if(null != oIfResult)
        {
            // The initial true is never used, because the conversion either succeeds or the catch
            // returns.
            boolean bIfResult = true;
            try {
                // A value ToBoolean cannot convert throws XPFormatException, which is handled
                // below.
                bIfResult = XPConvert.ToBoolean(oIfResult);
            }
            catch(XPFormatException xpfe)
            {
                String strError = "Unable to convert " + IfTag.TAG.GetName() + " tag result to a boolean value in " + TAG.GetName() + " : " + oIfResult;
                GetLogger(this).severe(strError + xpfe.getMessage());
                return(new HTMLComment(strError));
            }
            if(!bIfResult)
            {
                return(ProcessTagBody());
            }
        }
        else {
            String strError = "Missing " + IfTag.TAG.GetName() + " tag result in " + TAG.GetName() + ".";
            GetLogger(this).severe(strError);
            return(new HTMLComment(strError));
        }
        // Reached only when the result converted to true, so no body is returned.
        return( null );
    }

    /* (non-Javadoc)
     * @see com.lansadex.tags.ATag#SupportsAccessStyle(com.lansadex.tags.constants.AccessStyles)
     */
    @Override
    public boolean SupportsAccessStyle(AccessStyles style)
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
        return(new IfFalseTag());
    }
    
}
