/*
 * Holds a raw HTML string and writes it as it is, with no tag around it. InternalWrite is
 * overridden so no opening or closing tag is produced, and the empty tag hooks and
 * ProvidesClosingTag returning false agree with that. Optional pre- and post-comments from the
 * base element are wrapped around the string as HTML comments. SetDisplayString replaces the
 * string, so the next write emits the new text.
 */
package com.lansadex.runner.htmlelements;

import com.lansadex.openfoundation.web.IXPResponse;

/**
 *
 *  HTMLGenericElement allows the insertion of raw HTML into the output stream.
 */
public class HTMLGenericElement extends HTMLElement {

    /**
     * Shared by every instance, so IDs count across all generic elements: the first call to
     * GetNextID gives "generic0", the next "generic1".
     */
    static int iNextID = 0;

    String sHTML;

/**
 * HTMLGenericElement
 * 
 */
    public HTMLGenericElement(String s) {
        sHTML = s;
    }

/**
 * SetDisplayString
 * 
 */
    public void SetDisplayString( String s )
    {
        sHTML = s;
    }

/**
 * InternalWrite
 * 
 */
    protected void InternalWrite( boolean bFormat, StringBuilder sbLocal, 
        IXPResponse response ) throws HTMLException {
        // bForceFormattingOff wins over the caller's bFormat. While formatting stays on, each
        // piece is preceded by tabs and followed by sNewLine.
        boolean bMethodFormat = bFormat;
        if( bForceFormattingOff ) 
        {
            bMethodFormat = false;
        }
                
        // A comment is written only when it is non-null and bPrintComments is set. For example, a
        // pre-comment "x" with formatting on yields tabs, <!--x--> and a newline, then tabs, the
        // HTML and a newline.
        String sComment = GetPreComment();
        if ((sComment != null) && (bPrintComments)) {
            if (bMethodFormat) 
            { 
                appendTabs( sbLocal, response );
            }
            WriteNugget( "<!--", sbLocal, response );
            WriteNugget( sComment, sbLocal, response );
            WriteNugget( "-->", sbLocal, response );
            if (bMethodFormat) 
            { 
                WriteNugget( sNewLine, sbLocal, response );
            }
        }    
        if (bMethodFormat) { appendTabs( sbLocal, response ); } 
        WriteNugget( sHTML, sbLocal, response );
        
        if (bMethodFormat) { WriteNugget( sNewLine, sbLocal, response ); } 
        
        sComment = GetPostComment();
        if ((sComment != null) && (bPrintComments)) {
            if (bMethodFormat) { appendTabs( sbLocal, response ); } 
            WriteNugget( "<!--", sbLocal, response );
            WriteNugget( sComment, sbLocal, response );
            WriteNugget( "-->", sbLocal, response );
            if (bMethodFormat) 
            { 
                WriteNugget( sNewLine, sbLocal, response );
            }
        }        
    }

/**
 * AppendBeginningOfOpeningTag
 * 
 */
    protected void AppendBeginningOfOpeningTag( boolean bFormat, 
        StringBuilder sb, IXPResponse response ) {
    }

/**
 * AppendClosingTag
 * 
 */
    protected void AppendClosingTag( boolean bFormat, 
        StringBuilder sb, IXPResponse response ) {
    }

/**
 * ProvidesClosingTag
 * 
 */
    protected boolean ProvidesClosingTag() {
        return false;
    }

/**
 * GetNextID
 * 
 */
    String GetNextID() 
    {
        String s = "generic" + iNextID;
        iNextID++;
        return s;
    }
}
