/*
 * Groups child elements so they are written one after another with no enclosing tag. InternalWrite
 * is overridden to write only the optional pre-comment, the children through GetInnerHTML, and the
 * optional post-comment. The empty tag hooks and ProvidesClosingTag returning false add no markup
 * of their own. Text passed to AddInnerHTMLString is dropped, so only child elements appear in the
 * output.
 */
package com.lansadex.runner.htmlelements;

import com.lansadex.openfoundation.web.IXPResponse;

/**
 * Represents several script elements displayed exluding the container tags 
 * 
 */
public class HTMLScriptCollection extends HTMLElement
{
    static int iNextID = 0;
    
/**
 * HTMLScriptCollection
 * 
 */
    public HTMLScriptCollection()
    {
    }
                
/**
 * AddInnerHTMLString
 * Strings are ignored; only elements are collected.
 */
    public void AddInnerHTMLString( String s )    
    {
    }


/**
 * InternalWrite
 * 
 */
    protected void InternalWrite( boolean bFormat, StringBuilder sbLocal, 
        IXPResponse response ) throws HTMLException 
    {
        // bForceFormattingOff overrides bFormat, and the resulting flag is passed on to
        // GetInnerHTML so the children follow the same formatting choice.
        boolean bMethodFormat = bFormat;
        if( bForceFormattingOff ) 
        {
            bMethodFormat = false;
        }
                
        String sComment = GetPreComment();
        // A comment needs both a non-null string and bPrintComments. With formatting on, it gets
        // leading tabs and a trailing sNewLine.
        if ((sComment != null) && (bPrintComments)) 
        {
            if (bMethodFormat) { appendTabs( sbLocal, response ); }
            WriteNugget( BEGIN_COMMENT, sbLocal, response );
            WriteNugget( sComment, sbLocal, response );
            WriteNugget( END_COMMENT, sbLocal, response );  
            if( bMethodFormat ) { WriteNugget( sNewLine, sbLocal, response ); } 
        }
        GetInnerHTML( sbLocal, response, bMethodFormat );
        sComment = GetPostComment();
        if ((sComment != null) && (bPrintComments)) {                        
            if( bMethodFormat ) { appendTabs( sbLocal, response ); } 
            WriteNugget( BEGIN_COMMENT, sbLocal, response );  
            WriteNugget( sComment, sbLocal, response );
            WriteNugget( END_COMMENT, sbLocal, response );  
            if( bMethodFormat ) { WriteNugget( sNewLine, sbLocal, response ); } 
        }        
    }

   
/**
 * AppendBeginningOfOpeningTag
 * 
 */
    protected void AppendBeginningOfOpeningTag( boolean bFormat, StringBuilder sb, 
        IXPResponse response ) 
    {
    }

/**
 * AppendClosingTag
 * 
 */
    protected void AppendClosingTag( boolean bFormat, StringBuilder sb, 
        IXPResponse reponse ) {
    }

/**
 * ProvidesClosingTag
 * 
 */
    protected boolean ProvidesClosingTag() 
    {
        return false;
    }
    
/**
 * GetNextID
 * 
 */
    String GetNextID() 
    {
        // Gives "htmlscriptcollection0", "htmlscriptcollection1" and so on from a counter shared
        // by all collections.
        String s = "htmlscriptcollection" + iNextID;
        iNextID++;
        return s;
    }
}
