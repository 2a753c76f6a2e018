/*
 * Writes a meta element whose content comes from the constructor and whose http-equiv attribute is
 * optional. AppendBeginningOfOpeningTag writes BEGINTAG, then http-equiv, then content, each only
 * when non-null, and the base class finishes the tag. ProvidesClosingTag returning true makes it
 * also write END_TAG.
 */
package com.lansadex.runner.htmlelements;

import com.lansadex.openfoundation.web.IXPResponse;

/**
 * Represents the &lt;meta&gt; tag in HTML.
 */
public class HTMLMeta extends HTMLElement {
	
    private static final byte[] BEGINTAG = ToByteArray("<meta");
	private static final byte[] END_TAG = ToByteArray("</meta>");
	private static final byte[] CONTENT_ATTR = ToByteArray(" content=\"");
	private static final byte[] HTTPEQUIV_ATTR = ToByteArray(" http-equiv=\"");
	private static final String SPACE = " ";
    static int iNextID = 0;
    
	private String myContent;
	private String sHttpEquiv;

    /** 
     * HTMLMeta
     */
    public HTMLMeta( String sContent )
    {
        myContent = sContent;
        // http-equiv starts unset, so a new meta writes only content until SetHTTPEquiv is called.
        sHttpEquiv = null;
    }

    
    /** 
     * GetHTTPEquiv
     */
    public String GetHTTPEquiv()
    {
        return sHttpEquiv;
    }
    
    
    /** 
     * SetHTTPEquiv
     * SetHTTPEquiv(<em>String</em>);
     * <br> New HTTPEquiv value
     */
    public void SetHTTPEquiv( String s )
    {
        sHttpEquiv = s;
    }

/**
 * AppendBeginningOfOpeningTag
 * 
 */
    protected void AppendBeginningOfOpeningTag( boolean bFormat, 
        StringBuilder sb, IXPResponse response ) {
        WriteNugget( BEGINTAG, sb, response );
        // http-equiv always comes before content. HTMLMeta("text/html") with
        // SetHTTPEquiv("Content-Type") writes BEGINTAG, HTTPEQUIV_ATTR, Content-Type, QUOTE,
        // CONTENT_ATTR, text/html, QUOTE. A null constructor argument leaves content out.
        if ( sHttpEquiv != null ) 
        {
            WriteNugget( HTTPEQUIV_ATTR, sb, response );
            WriteNugget( sHttpEquiv, sb, response );
            WriteNugget( QUOTE, sb, response );
        }
        if ( myContent != null ) 
        {
            WriteNugget( CONTENT_ATTR, sb, response );
            WriteNugget( myContent, sb, response );
            WriteNugget( QUOTE, sb, response );
        }
    }

/**
 * AppendClosingTag
 * 
 */
    protected void AppendClosingTag( boolean bFormat, StringBuilder sb, 
        IXPResponse response ) {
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
    String GetNextID() {
        // Yields "meta0", "meta1" and so on from a counter shared by all meta instances.
        String s = "meta" + iNextID;
        iNextID++;
        return s;
    }
}
