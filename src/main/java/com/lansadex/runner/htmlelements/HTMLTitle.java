/*
 * Writes a title element whose text is set once, as inner HTML, by the constructor. The tag hooks
 * write BEGIN_TAG and END_TAG around the content the base class renders. ProvidesClosingTag
 * returning true ensures END_TAG is written.
 */
package com.lansadex.runner.htmlelements;

import com.lansadex.openfoundation.web.IXPResponse;

/**
 * HTMLTitles are used to describe HTML pages.  They are placed within the 
 * head tags and should be unique.  HTMLTitles should have the same lifespan 
 * as the HTML document. 
 */
public class HTMLTitle extends HTMLElement
{
    
    static int iNextID = 0;
    private static final byte[] BEGIN_TAG = ToByteArray("<title");
    private static final byte[] END_TAG = ToByteArray("</title>");

/**
 * Creates a HTMLTitle object with the specified HTML string
 * 
 */
    public HTMLTitle(String s) 
    {        
        try
        {
            // The text is stored through the base class's AddInnerHTMLString. A failure is passed
            // to error instead of being rethrown, so the constructor declares no HTMLException.
            super.AddInnerHTMLString( s );
        }
        catch( HTMLException he )
        {
            error( he, "Unable to add HTML title to parent class." );
        }
    }

/**
 * AppendBeginningOfOpeningTag
 * 
 */
    protected void AppendBeginningOfOpeningTag( boolean bFormat, 
        StringBuilder sb, IXPResponse response ) 
    {
        WriteNugget( BEGIN_TAG, sb, response );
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
    protected boolean ProvidesClosingTag() 
    {
        return true;
    }

/**
 * GetNextID
 * 
 */
    String GetNextID() 
    {
        // Returns "title0", "title1" and so on from a static counter.
        String s = "title" + iNextID;
        iNextID++;
        return s;
    }
}
