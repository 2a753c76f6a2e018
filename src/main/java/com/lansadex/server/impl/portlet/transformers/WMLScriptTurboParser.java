package com.lansadex.server.impl.portlet.transformers;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.impl.transformers.FSMState;
import com.lansadex.runner.impl.transformers.FSMTransition;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.runner.impl.transformers.PT_MARKUP_FRAGMENT_TYPES;
import com.lansadex.runner.transformers.ITransformer;
import com.lansadex.runner.transformers.TransformerTypes;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;

/**
 * Stateless apart from the static machine, so a single instance serves every call; the returned
 * list of fragments is the only output.
 */
public class WMLScriptTurboParser extends PTRunnerObject implements ITransformer
{
    
    /**
     * Each state stands for how much of "use url" or "WMLBrowser.go" has been matched so far; the
     * name spells the matched prefix.
     */
    private static final FSMState stateStart = new FSMState();
    private static final FSMState stateU = new FSMState();
    private static final FSMState stateUs = new FSMState();
    private static final FSMState stateUse = new FSMState();
    private static final FSMState stateUseSpace = new FSMState();
    private static final FSMState stateUseU = new FSMState();
    private static final FSMState stateUseUr = new FSMState();
    private static final FSMState stateUseUrl = new FSMState();
    private static final FSMState stateUrlSpace = new FSMState();
    private static final FSMState stateUrlSpaces = new FSMState();
    private static final FSMState stateUrlOpen = new FSMState();
    private static final FSMState stateUrlBody = new FSMState();
    private static final FSMState stateUrlQuoteOpen = new FSMState();
    private static final FSMState stateUrlQuoted = new FSMState();
    private static final FSMState stateUrlEnd = new FSMState();
    private static final FSMState stateIgnore = new FSMState();
    private static final FSMState stateDefault = new FSMState();
    /**
     * Reached after a token separator, or when the outermost go parenthesis closes, which is how
     * Transform detects the end of a go call.
     */
    private static final FSMState stateSeparator = new FSMState();
    private static final FSMState stateW = new FSMState();
    private static final FSMState stateWM = new FSMState();
    private static final FSMState stateWML = new FSMState();
    private static final FSMState stateWMLB = new FSMState();
    private static final FSMState stateWMLBr = new FSMState();
    private static final FSMState stateWMLBro = new FSMState();
    private static final FSMState stateWMLBrow = new FSMState();
    private static final FSMState stateWMLBrows = new FSMState();
    private static final FSMState stateBrowse = new FSMState();
    private static final FSMState stateBrowser = new FSMState();
    private static final FSMState stateBrowserDot = new FSMState();
    private static final FSMState stateGoG = new FSMState();
    private static final FSMState stateGo = new FSMState();
    private static final FSMState stateGoSpace = new FSMState();
    private static final FSMState stateGoParen = new FSMState();
    /**
     * Number of parenthesis levels tracked inside a go call; deeper '(' characters are not tracked
     * as levels.
     */
    private static final int c_iNestedDepth = 20;

    /**
     * Rebuilds the transitions on the static states, so it runs once via GetInstance; the
     * application is kept for the later TurboParser lookup.
     */
    private WMLScriptTurboParser(IRunnerApplication application)
    {
        super(application, TransformerMap.LOG_COMPONENT_NAME);
        // Spaces are skipped at the start so "use" may be indented.
        stateStart.Set(new FSMTransition[] {
            new FSMTransition(' ', stateStart),
            new FSMTransition('u', stateU),
            new FSMTransition('W', stateW),
            new FSMTransition(FSMTransition.TokenSeparator, stateSeparator) }, stateDefault);
        stateU.Set(new FSMTransition[] {
            new FSMTransition('s', stateUs),
            new FSMTransition(FSMTransition.TokenSeparator, stateSeparator) }, stateDefault);
        stateUs.Set(new FSMTransition[] {
            new FSMTransition('e', stateUse),
            new FSMTransition(FSMTransition.TokenSeparator, stateSeparator) }, stateDefault);
        stateUse.Set(new FSMTransition[] {
            new FSMTransition(' ', stateUseSpace)}, stateIgnore);
        stateUseSpace.Set(new FSMTransition[] {
            new FSMTransition(' ', stateUseSpace),
            new FSMTransition('u', stateUseU)}, stateIgnore);
        stateUseU.Set(new FSMTransition[] {
            new FSMTransition('r', stateUseUr)}, stateIgnore);
        stateUseUr.Set(new FSMTransition[] {
            new FSMTransition('l', stateUseUrl)}, stateIgnore);
        stateUseUrl.Set(new FSMTransition[] {
            new FSMTransition(' ', stateUrlSpace)}, stateIgnore);
        // After "url " the next word is a name and not the URL; stateUrlSpaces consumes it until
        // the following space, then stateUrlOpen waits for the URL itself.
        stateUrlSpace.Set(new FSMTransition[] {
            new FSMTransition(' ', stateUrlSpace) }, stateUrlSpaces);
        stateUrlSpaces.Set(new FSMTransition[] {
            new FSMTransition(' ', stateUrlOpen) }, stateUrlSpaces);
        // An opening quote leads to the quoted states; any other non-space character starts an
        // unquoted URL at that character.
        stateUrlOpen.Set(new FSMTransition[] {
            new FSMTransition(' ', stateUrlOpen),
            new FSMTransition('"', stateUrlQuoteOpen)}, stateUrlBody);
        // An unquoted URL ends at a space or ';'; the terminating character is never part of the
        // extracted URL.
        stateUrlBody.Set(new FSMTransition[] {
            new FSMTransition(';', stateStart),
            new FSMTransition(' ', stateUrlEnd)}, stateUrlBody);
        // An empty quoted URL ("") goes straight to stateUrlEnd, so Transform never enters URL
        // mode and copies it unchanged.
        stateUrlQuoteOpen.Set(new FSMTransition[] {
            new FSMTransition('"', stateUrlEnd)}, stateUrlQuoted);
        stateUrlQuoted.Set(new FSMTransition[] {
            new FSMTransition('"', stateUrlEnd)}, stateUrlQuoted);
        stateUrlEnd.Set(new FSMTransition[] {
            new FSMTransition(';', stateStart) }, stateUrlEnd);
        stateIgnore.Set(new FSMTransition[] {
            new FSMTransition(';', stateStart) }, stateIgnore);
        stateDefault.Set(new FSMTransition[] {
            new FSMTransition(FSMTransition.TokenSeparator, stateSeparator) }, stateDefault);
        // Unlike stateStart, this state only starts a "WMLBrowser" match, never a "use".
        stateSeparator.Set(new FSMTransition[] {
            new FSMTransition('W', stateW),
            new FSMTransition(FSMTransition.TokenSeparator, stateSeparator) }, stateDefault);
        stateW.Set(new FSMTransition[] {
            new FSMTransition('M', stateWM),
            new FSMTransition(FSMTransition.TokenSeparator, stateSeparator) }, stateDefault);
        stateWM.Set(new FSMTransition[] {
            new FSMTransition('L', stateWML),
            new FSMTransition(FSMTransition.TokenSeparator, stateSeparator) }, stateDefault);
        stateWML.Set(new FSMTransition[] {
            new FSMTransition('B', stateWMLB),
            new FSMTransition(FSMTransition.TokenSeparator, stateSeparator) }, stateDefault);
        stateWMLB.Set(new FSMTransition[] {
            new FSMTransition('r', stateWMLBr),
            new FSMTransition(FSMTransition.TokenSeparator, stateSeparator) }, stateDefault);
        stateWMLBr.Set(new FSMTransition[] {
            new FSMTransition('o', stateWMLBro),
            new FSMTransition(FSMTransition.TokenSeparator, stateSeparator) }, stateDefault);
        stateWMLBro.Set(new FSMTransition[] {
            new FSMTransition('w', stateWMLBrow),
            new FSMTransition(FSMTransition.TokenSeparator, stateSeparator) }, stateDefault);
        stateWMLBrow.Set(new FSMTransition[] {
            new FSMTransition('s', stateWMLBrows),
            new FSMTransition(FSMTransition.TokenSeparator, stateSeparator) }, stateDefault);
        stateWMLBrows.Set(new FSMTransition[] {
            new FSMTransition('e', stateBrowse),
            new FSMTransition(FSMTransition.TokenSeparator, stateSeparator) }, stateDefault);
        stateBrowse.Set(new FSMTransition[] {
            new FSMTransition('r', stateBrowser),
            new FSMTransition(FSMTransition.TokenSeparator, stateSeparator) }, stateDefault);
        stateBrowser.Set(new FSMTransition[] {
            new FSMTransition('.', stateBrowserDot),
            new FSMTransition(FSMTransition.TokenSeparator, stateSeparator) }, stateDefault);
        stateBrowserDot.Set(new FSMTransition[] {
            new FSMTransition('g', stateGoG),
            new FSMTransition(FSMTransition.TokenSeparator, stateSeparator) }, stateDefault);
        stateGoG.Set(new FSMTransition[] {
            new FSMTransition('o', stateGo),
            new FSMTransition(FSMTransition.TokenSeparator, stateSeparator) }, stateDefault);
        stateGo.Set(new FSMTransition[] {
            new FSMTransition(' ', stateGoSpace),
            new FSMTransition('(', stateGoParen),
            new FSMTransition(FSMTransition.TokenSeparator, stateSeparator) }, stateDefault);
        // Spaces are allowed between "go" and '('; any other character abandons the match at
        // stateSeparator.
        stateGoSpace.Set(new FSMTransition[] {
            new FSMTransition(' ', stateGoSpace),
            new FSMTransition('(', stateGoParen) }, stateSeparator);
        // Nested parenthesis levels inside WMLBrowser.go(...), with quoted strings skipped
        FSMState sPrevious = stateSeparator;
        FSMState sThis = null;
        FSMState sSingleQuote = null;
        FSMState sDoubleQuote = null;
        FSMState sNext = stateGoParen;
        // Each pass makes sThis one level deeper: ')' returns to the enclosing level, '(' opens
        // the next, and quotes go to a per-level quote state.
        for (int i=0; i<c_iNestedDepth; i++)
        {
            sThis = sNext;
            sNext = new FSMState();
            sSingleQuote = new FSMState();
            // Inside a quoted string, parentheses are ignored until the matching quote returns to
            // the same level.
            sSingleQuote.Set(new FSMTransition[] {
                new FSMTransition('\'', sThis)}, sSingleQuote);
            sDoubleQuote = new FSMState();
            sDoubleQuote.Set(new FSMTransition[] {
                new FSMTransition('"', sThis)}, sDoubleQuote);
            // Every other character stays on the current level.
            sThis.Set(new FSMTransition[] {
                new FSMTransition(')', sPrevious),
                new FSMTransition('(', sNext),
                new FSMTransition('\'', sSingleQuote),
                new FSMTransition('"', sDoubleQuote)}, sThis);
            sPrevious = sThis;
        }
            // The level past the last one only counts ')' and has no quote handling.
            sNext.Set(new FSMTransition[] {
                new FSMTransition(')', sPrevious) }, sNext);
    }
             
       
    /**
     * Lazily created singleton; the application passed on the first GetInstance call is the one
     * kept, and later arguments are ignored.
     */
    private static volatile WMLScriptTurboParser m_parser = null;

    public static WMLScriptTurboParser GetInstance(IRunnerApplication application)
    {
        if (null == m_parser)
        {
            synchronized(WMLScriptTurboParser.class)
            {
                if (null == m_parser)
                {
                    m_parser = new WMLScriptTurboParser(application);
                }
            }
        }
        return m_parser;
    }
    @Override
    public TransformerTypes GetType()
    {
        return TransformerTypes.WML_SCRIPT;
    }

    /**
     * Only the markup, source URL, unique id, start function and request URL are used; the other
     * flags have no effect here.
     */
    @Override
    public XPArrayList Transform(String sMarkup, String sSourceURL, String sUniqueID, String sStartFunction, boolean pageletRefreshMode, int iPageletId, boolean bRewriteAjax, boolean bRewriteDHTML, boolean bRewriteAsync, IUrl requestUrl)
    {
        return Transform(sMarkup, sSourceURL, sUniqueID, sStartFunction, requestUrl);
    }
    private static final String c_sEndFunction = ")";
    /**
     * Returns fragments in output order: copied spans of sMarkup interleaved with rewritten URLs
     * and the start/end function chunks; lStartPos marks the first input character not yet
     * emitted.
     */
    public XPArrayList Transform(String sMarkup, String sSourceURL, String sUniqueID, String sStartFunction, IUrl requestUrl)
    {
        XPArrayList arChunks = new XPArrayList();
        
        int lBufferIn = sMarkup.length();
        
        // Relative URLs are resolved by ProcessURL against this path of the source URL.
        String sBaseURLPath = URIComparator.GetPathFromURL(sSourceURL, true);

        MarkupFragment chunkStartFn = new MarkupFragment(sStartFunction);
        MarkupFragment chunkEndFn = new MarkupFragment(c_sEndFunction);
        
        FSMState state = stateStart;
        int lStartPos = 0;
        int lChar = 0;
        boolean blnNeedFixFn = false;
        boolean blnInURL = false;
        boolean blnInGoFunction = false;
        
        for (;lChar < lBufferIn; lChar++)
        {
            char chThis = XPStringUtility.CharAt(sMarkup, lChar);
            state = state.NextStateCaseSensitive(chThis);
            
            
            // Example "use url x \"u\";": at index 11 the machine enters stateUrlQuoted, so "use
            // url x \"" (0 to 11) is emitted and the URL starts at index 11.
            if (state == stateUrlBody || state == stateUrlQuoted)
            {
                if (!blnInURL)
                {
                    arChunks.Add(new MarkupFragment(sMarkup, lStartPos, lChar));
                    // Detection starts on "use url ..." and "WMLBrowser.go(...)"
                    lStartPos = lChar;
                    blnInURL = true;
                }
            }
            else if (state == stateStart || state == stateUrlEnd)
            {
                if (blnInURL)
                {
                    // The substring stops before the closing quote, space or ';' that ended the
                    // URL; with the example above this is "u" (11 to 12).
                    String sURL = XPStringUtility.Trim( XPStringUtility.Substring(sMarkup, lStartPos, lChar));
                    MarkupFragment frag = TurboParser.GetInstance(m_application).ProcessURL(sURL, sBaseURLPath, requestUrl);
                    if (null != frag)
                    {
                        arChunks.Add(frag);
                        // On success the original URL text is skipped; if ProcessURL returns null,
                        // lStartPos is unchanged, so the original text is copied later.
                        lStartPos = lChar;
                    }
                    blnInURL = false;
                }
                
            }
            else if (state == stateGoParen)
            {
                // opening parenthesis of WMLBrowser.go
                if (!blnInGoFunction)
                {
                    // The span is emitted through the '(' so the start function is inserted just
                    // inside it. Example "WMLBrowser.go(a)": chunks become "WMLBrowser.go(", then
                    // the start function, and the argument starts at index 14.
                    arChunks.Add(new MarkupFragment(sMarkup, lStartPos, lChar+1));
                    arChunks.Add(chunkStartFn);
                    lStartPos = lChar+1;
                    blnNeedFixFn = true;
                    blnInGoFunction = true;
                }
            }
            else if (state == stateSeparator)
            {
                if (blnInGoFunction)
                {
                    // The closing ')' (index 15 in the example) is left in the input, so the
                    // output reads "WMLBrowser.go(" + start function + "a" + ")" + ")".
                    arChunks.Add(new MarkupFragment(sMarkup, lStartPos, lChar));
                    arChunks.Add(chunkEndFn);
                    lStartPos = lChar;
                    blnInGoFunction = false;
                }
            }
            
        }
        // Emits the remaining tail, including a URL or go call that was still open when the input
        // ran out, unchanged.
        if (lChar > lStartPos)
            arChunks.Add(new MarkupFragment(sMarkup, lStartPos, lChar));        
        // Appends one more fragment, a FIX_FN marker, only when at least one go call was wrapped.
        if (blnNeedFixFn)
            arChunks.Add(new MarkupFragment(PT_MARKUP_FRAGMENT_TYPES.PT_MARKUP_FRAGMENT_TYPE_FIX_FN));
        return arChunks;
    }      
}
