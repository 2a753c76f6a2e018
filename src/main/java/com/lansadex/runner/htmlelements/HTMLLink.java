/*
 * Writes a link element with up to five optional attributes, held as plain strings behind getters
 * and setters. AppendBeginningOfOpeningTag emits BEGIN_TAG followed, in a fixed order, by charset,
 * type, href, rel and rev, each only when it is non-null. The rest of the opening tag and any
 * children come from the base class. ProvidesClosingTag returns true, so the END_TAG from
 * AppendClosingTag is written as well.
 */
package com.lansadex.runner.htmlelements;

import com.lansadex.openfoundation.web.IXPResponse;

/**
 *
 * Represents the &lt;link&gt; tag in HTML.
 */
public class HTMLLink extends HTMLElement
{
    static int iNextID = 0;
    /**
     * Each attribute prefix opens the quoted value; the value itself and the inherited QUOTE
     * complete it.
     */
    private static final byte[] BEGIN_TAG = ToByteArray("<link");
    private static final byte[] CHARSET_ATTR = ToByteArray(" charset=\"");
    private static final byte[] TYPE_ATTR = ToByteArray(" type=\"");
    private static final byte[] HREF_ATTR = ToByteArray(" href=\"");
    private static final byte[] REL_ATTR = ToByteArray(" rel=\"");
    private static final byte[] REV_ATTR = ToByteArray(" rev=\"");
    private static final byte[] END_TAG = ToByteArray("</link>");
    
    String sCharSet = null;
    String sHRef = null;
    String sRel;
    String sRev;
    String sType = null;
    
    /**
     * Constructor 
     */
    public HTMLLink()
    {
        sRel = null;
        sRev = null;
        // Every link sets the inherited bShowLang flag when it is built. All five attributes start
        // out null, so nothing beyond BEGIN_TAG is written until a setter runs.
        bShowLang = true;
    }

    /**
     * GetCharSet
     * <br>Gets the character encoding used
     */
    public String GetCharSet()
    {
        return sCharSet;
    }
    
    
    /**
     * GetHRef
     * <br>Gets the location of the linked resource
     */
    public String GetHRef()
    {
        return sHRef;
    }
    
    
    /**
     * GetRel
     * <br>Gets the document relationship
     */
    public String GetRel()
    {
        return sRel;
    }
    
    
    /**
     * GetRev 
     * <br>Gets the reverse document relationships
     */
    public String GetRev()
    {
        return sRev;
    }
        
    /**
     * GetType
     * <br>Gets the MIME type of linked resource
     */
    public String GetType()
    {
        return sType;
    }
    

    /** 
     * SetCharSet
     * SetCharSet(<em>String</em>);
     * <br> The character encoding used
     */
    public void SetCharSet( String s )
    {
        // Passing null to any of these setters drops that attribute from the next write.
        sCharSet = s;
    }
  

    /** 
     * SetHRef
     * SetHRef(<em>String</em>);
     * <br> New HRef value
     */
    public void SetHRef( String s )
    {
        sHRef = s;
    }
    

    /** 
     * SetRel
     * SetRel(<em>String</em>);
     * <br> New Rel value
     */
    public void SetRel( String s )
    {
        sRel = s;
    }


    /** 
     * SetRev
     * SetRev(<em>String</em>);
     * <br> New Rev value
     */
    public void SetRev( String s )
    {
        sRev = s;
    }


    /** 
     * SetType
     * SetType(<em>String</em>);
     * <br> MIME type of linked resource
     */
    public void SetType( String s )
    {
        sType = s;
    }

/**
 * AppendBeginningOfOpeningTag
 * 
 */
    protected void AppendBeginningOfOpeningTag( boolean bFormat, StringBuilder sb,
        IXPResponse response ) {
        WriteNugget( BEGIN_TAG, sb, response );
        // The attribute order is fixed, whatever order the setters ran in. With only
        // SetHRef("a.css") and SetType("text/css") called, the output is BEGIN_TAG, TYPE_ATTR,
        // text/css, QUOTE, HREF_ATTR, a.css, QUOTE. An empty string is not null, so it still
        // yields the attribute with an empty value.
        if ( sCharSet != null ) 
        {
            WriteNugget( CHARSET_ATTR, sb, response );
            WriteNugget( sCharSet, sb, response );
            WriteNugget( QUOTE, sb, response );
        }
        if ( sType != null ) 
        {
            WriteNugget( TYPE_ATTR, sb, response );
            WriteNugget( sType, sb, response );
            WriteNugget( QUOTE, sb, response );
        }
        if ( sHRef != null ) 
        {
            WriteNugget( HREF_ATTR, sb, response );
            WriteNugget( sHRef, sb, response );
            WriteNugget( QUOTE, sb, response );
        }
        if ( sRel != null ) 
        {
            WriteNugget( REL_ATTR, sb, response );
            WriteNugget( sRel, sb, response );
            WriteNugget( QUOTE, sb, response );
        }    
        if ( sRev != null ) 
        {
            WriteNugget( REV_ATTR, sb, response );
            WriteNugget( sRev, sb, response );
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
    String GetNextID()
    {
        // Returns "link0", "link1" and so on; the counter is static, so it runs across all link
        // instances.
        String s = "link" + iNextID;
        iNextID++;
        return s;
    }
}
