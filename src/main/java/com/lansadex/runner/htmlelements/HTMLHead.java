/*
 * Writes the head element. The base class drives output through the tag hooks, which emit BEGINTAG
 * and ENDTAG, and ProvidesClosingTag returning true makes it write the closing tag.
 * AddInnerHTMLElement passes only script, link, title, script collection, meta and
 * element-collection children on to the base class, while AddInnerHTMLString rejects all text.
 */
package com.lansadex.runner.htmlelements;

import com.lansadex.openfoundation.web.IXPResponse;

/**
 *
 * Represents the <head></head> tags within an HTML doc.
 */
public class HTMLHead extends HTMLElement
{
    private HTMLTitle myTitle = null;
    
    // Byte arrays used to print the HTML tag
    private static byte[] BEGINTAG = ToByteArray("\n\n<head");
    private static byte[] ENDTAG = ToByteArray("\n</head>");
    
    // Used to generate element IDs
    static int iNextID = 0;

/**
 * GetNextID
 * 
 */
    String GetNextID() 
    {
        // The first call returns "head0", the next "head1"; the counter is static and shared by
        // all heads.
        String s = "head" + iNextID;
        iNextID++;
        return s;
    }

/**
 * AppendBeginningOfOpeningTag
 * 
 */
    protected void AppendBeginningOfOpeningTag( boolean bFormat, StringBuilder sb, 
        IXPResponse response ) {
        WriteNugget( BEGINTAG, sb, response );
    }

/**
 * AppendClosingTag
 * 
 */
    protected void AppendClosingTag( boolean bFormat, StringBuilder sb, 
        IXPResponse response ) {
        WriteNugget( ENDTAG, sb, response );
    }

/**
 * ProvidesClosingTag
 * 
 */
    protected boolean ProvidesClosingTag() {
        // We have to use a closing tag here.
        return true;
    }

/**
 * HTMLHead support class
 * SetTitle
 */
    public void SetTitle(HTMLTitle t) {
        // The title's level is set one deeper than the head's level at the time of the call, so a
        // head at level 2 gives a title at level 3. The title is kept in myTitle and added as a
        // child, replacing any earlier title, and a null title throws NullPointerException here.
        t.SetLevel(this.GetLevel() + 1 );
        try {
            super.AddInnerHTMLElement( t );
        } catch (HTMLException e) {
            throw new RuntimeException(e);
        }
        if (myTitle != null) GetInner().remove(myTitle);
        myTitle = t;
    }

/**
 * AddInnerHTMLElement
 * 
 */
    public void AddInnerHTMLElement(HTMLElement e) throws HTMLException {
        // A null element fails every instanceof test and so gets the HTMLException, as does any
        // type not listed, such as HTMLGenericElement.
        if ((!(e instanceof HTMLScript)) && 
            (!(e instanceof HTMLLink)) && 
            (!(e instanceof HTMLTitle)) &&
            (!(e instanceof HTMLScriptCollection)) &&
            (!(e instanceof HTMLMeta)) &&
            !(e instanceof HTMLElementCollection) ) {
            throw new HTMLException("You may only add HTMLLink, HTMLMeta, HTMLScriptCollection, HTMLTitle, HTMLElementCollection, and HTMLScript elements to an HTMLHead element.");
        }
        if ( e instanceof HTMLElementCollection)
        {
        }
        super.AddInnerHTMLElement( e );        
    }

/**
 * AddInnerHTMLString
 * Strings are not allowed in the head; always throws.
 */
    public void AddInnerHTMLString(String s) throws HTMLException {
        throw new HTMLException("You may only add HTMLElement objects to an HTMLHead element.");
    }
}
