/*
 * Writes a script element whose type is fixed at construction and whose src is optional. The
 * opening hook always writes the type attribute and adds src only when it is set.
 * ProvidesClosingTag returns true, so END_TAG follows whatever inner content the base class
 * writes.
 */
package com.lansadex.runner.htmlelements;

import com.lansadex.openfoundation.web.IXPResponse;

/**
 *
 *  Represents the script tags in HTML.
 */
public class HTMLScript extends HTMLElement 
{
    static int iNextID = 0;
    
    /**
     * Flag that is given to external objects for them to determine if scripts are allowed or not
     */
    public static boolean bAllowScript = true;
    
    private static final byte[] BEGIN_TAG = ToByteArray("<script");
    private static final byte[] TYPE_ATTR = ToByteArray(" type=\"");
    private static final byte[] SRC_ATTR = ToByteArray(" src=\"");
    private static final byte[] END_TAG = ToByteArray("</script>");
    
    /**
     * JavaScript type (misspelled alias of TYPE_JAVASCRIPT)
     */    
    public static final String TYPE_JAVASCIPT = "text/javascript";
    
    /**
     * JavaScript type
     */    
    public static final String TYPE_JAVASCRIPT = "text/javascript";
    
    String myType;
    String src;
    
/**
 * HTMLScript
 * 
 */
    public HTMLScript(String sType)
    {
        // Either TYPE_JAVASCRIPT or TYPE_JAVASCIPT can be passed here; both hold the same string.
        myType = sType;
        src = null;
    }

/**
 * GetSrc
 * 
 */
    public String GetSrc()
    {
        return src;
    }

/**
 * SetSrc
 * 
 */
    public void SetSrc( String s )
    {
        this.src = s;
    }

/**
 * AppendBeginningOfOpeningTag
 * 
 */
    protected void AppendBeginningOfOpeningTag( boolean bFormat, 
        StringBuilder sb, IXPResponse response ) 
    {
        WriteNugget( BEGIN_TAG, sb, response );
        // The type attribute is written every time, unlike src, so the constructor argument always
        // appears in the tag. With SetSrc("a.js"), the output is BEGIN_TAG, TYPE_ATTR, the type,
        // QUOTE, SRC_ATTR, a.js, QUOTE.
        WriteNugget( TYPE_ATTR, sb, response );
        WriteNugget( myType, sb, response );
        WriteNugget( QUOTE, sb, response );
        if( src != null ) 
        {
            WriteNugget( SRC_ATTR, sb, response );
            WriteNugget( src, sb, response );
            WriteNugget( QUOTE, sb, response );
        }
    }

/**
 * AppendClosingTag
 * 
 */
    protected void AppendClosingTag( boolean bFormat, StringBuilder sb, 
        IXPResponse response ) 
    {
        WriteNugget( END_TAG, sb, response );
    }

/**
 * ProvidesClosingTag
 * 
 */
    protected boolean ProvidesClosingTag() {
        return true;
    }

/**
 * GetNextID
 * 
 */
    String GetNextID() 
    {
        // Returns "script0", then "script1"; the counter is static across all scripts.
        String s = "script" + iNextID;
        iNextID++;
        return s;
    }
}
