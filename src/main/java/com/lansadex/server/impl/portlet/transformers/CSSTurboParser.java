/*
 * Rewrites the URLs inside CSS text, found by a hand-built character state machine that matches
 * url(...) and @import followed by a quoted string, ignoring case. The constructor wires the
 * shared static states, and Transform walks the markup one character at a time, reacting only to
 * the two marked state IDs. Entering a URL-begin state closes the plain chunk before it, and
 * reaching the URL-end state sends the text since that begin to TurboParser.ProcessURL. The result
 * alternates plain MarkupFragment spans with rewritten URLs.
 */
package com.lansadex.server.impl.portlet.transformers;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.impl.transformers.FSMState;
import com.lansadex.runner.impl.transformers.FSMTransition;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.runner.transformers.ITransformer;
import com.lansadex.runner.transformers.TransformerTypes;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;

public class CSSTurboParser extends PTRunnerObject
  implements ITransformer
{
  /**
   * State IDs tested in Transform: s21, s22 and s23 are built with S_URL_BEGIN, and s49 with
   * S_URL_END.
   */
  private static final int S_URL_BEGIN = 1;
  private static final int S_URL_END = 2;
  private static final FSMState s0 = new FSMState();
  private static final FSMState s1 = new FSMState();
  private static final FSMState s2 = new FSMState();
  private static final FSMState s3 = new FSMState();
  private static final FSMState s8 = new FSMState();
  private static final FSMState s9 = new FSMState();
  private static final FSMState s10 = new FSMState();
  private static final FSMState s21 = new FSMState(S_URL_BEGIN);
  private static final FSMState s22 = new FSMState(S_URL_BEGIN);
  private static final FSMState s23 = new FSMState(S_URL_BEGIN);
  private static final FSMState s49 = new FSMState(S_URL_END);
  private static final FSMState s50 = new FSMState();
  private static final FSMState s51 = new FSMState();
  private static final FSMState s52 = new FSMState();
  private static final FSMState s100 = new FSMState();
  private static final FSMState s101 = new FSMState();
  private static final FSMState s102 = new FSMState();
  private static final FSMState s103 = new FSMState();
  private static final FSMState s104 = new FSMState();
  private static final FSMState s105 = new FSMState();
  private static final FSMState s106 = new FSMState();
  
  private CSSTurboParser(IRunnerApplication application)
  {
    super(application, TransformerMap.LOG_COMPONENT_NAME);

    // Each state lists the characters that lead out of it plus a state for every other character.
    // The states are static, so this wiring is shared by all calls and relies on the singleton
    // running it once.
    s0.Set(new FSMTransition[] { 
      new FSMTransition('u', s1), 
      new FSMTransition('@', s100) }, s0);

    s1.Set(new FSMTransition[] { 
      new FSMTransition('r', s2) }, s0);

    s2.Set(new FSMTransition[] { 
      new FSMTransition('l', s3) }, s0);

    s3.Set(new FSMTransition[] { 
      new FSMTransition('(', s8) }, s0);

    // After url( a ) means an empty url() and returns to s0, a quote opens a quoted URL, and
    // spaces are skipped. Any other character is the first character of an unquoted URL.
    s8.Set(new FSMTransition[] { 
      new FSMTransition(')', s0), 
      new FSMTransition('\'', s9), 
      new FSMTransition('"', s10), 
      new FSMTransition(' ', s8) }, s21);

    s9.Set(new FSMTransition[] { 
      new FSMTransition('\'', s0) }, s22);

    s10.Set(new FSMTransition[] { 
      new FSMTransition('"', s0) }, s23);

    // An unquoted URL ends at the first space or closing parenthesis, and s50 repeats that test
    // for every later character. For url( x.png ), the x enters s21 and the space after png enters
    // s49.
    s21.Set(new FSMTransition[] { 
      new FSMTransition(' ', s49), 
      new FSMTransition(')', s49) }, s50);

    // A quoted URL ends only at its matching quote, so it may contain spaces or parentheses.
    s22.Set(new FSMTransition[] { 
      new FSMTransition('\'', s49) }, s51);

    s23.Set(new FSMTransition[] { 
      new FSMTransition('"', s49) }, s52);

    // From the end state, a u can start another url( at once; any other character returns to s0.
    s49.Set(new FSMTransition[] { 
      new FSMTransition('u', s1) }, s0);

    s50.Set(new FSMTransition[] { 
      new FSMTransition(' ', s49), 
      new FSMTransition(')', s49) }, s50);

    s51.Set(new FSMTransition[] { 
      new FSMTransition('\'', s49) }, s51);

    s52.Set(new FSMTransition[] { 
      new FSMTransition('"', s49) }, s52);

    s100.Set(new FSMTransition[] { 
      new FSMTransition('i', s101) }, s0);

    s101.Set(new FSMTransition[] { 
      new FSMTransition('m', s102) }, s0);

    s102.Set(new FSMTransition[] { 
      new FSMTransition('p', s103) }, s0);

    s103.Set(new FSMTransition[] { 
      new FSMTransition('o', s104) }, s0);

    s104.Set(new FSMTransition[] { 
      new FSMTransition('r', s105) }, s0);

    s105.Set(new FSMTransition[] { 
      new FSMTransition('t', s106) }, s0);

    // After @import and any spaces, a quote opens a quoted URL and a u may begin url(; anything
    // else abandons the match.
    s106.Set(new FSMTransition[] { 
      new FSMTransition('u', s1), 
      new FSMTransition('\'', s9), 
      new FSMTransition('"', s10), 
      new FSMTransition(' ', s106) }, s0);
  }
  
  private static volatile CSSTurboParser m_parser = null;
  
  public static CSSTurboParser GetInstance(IRunnerApplication application)
  {
    if (null == m_parser) {
      synchronized (CSSTurboParser.class)
      {
        if (null == m_parser) {
          m_parser = new CSSTurboParser(application);
        }
      }
    }
    return m_parser;
  }
  
  @Override
  public XPArrayList Transform(String sMarkup, String sSourceURL, String sUniqueID, String sStartFunction, boolean bPageletMode, int iPageletID, boolean bAJAXLinkRewriteMode, boolean bDHTMLMode, boolean bAsyncProcessing, IUrl requestUrl)
  {
    // Forwards to the five-argument form; none of the flags reach it.
    return Transform(sMarkup, sSourceURL, sUniqueID, sStartFunction, requestUrl);
  }
  
  public XPArrayList Transform(String sMarkup, String sSourceURL, String sUniqueID, String sStartFunction, IUrl requestUrl)
  {
    XPArrayList arChunks = new XPArrayList();

    int lBufferIn = sMarkup.length();

    String sBaseURLPath = URIComparator.GetPathFromURL(sSourceURL, true);

    // Start of the text not yet emitted as a chunk.
    int lStartPos = 0;
    FSMState state = s0;
    int lChar;
    for (lChar = 0; lChar < lBufferIn; lChar++)
    {
      char chThis = XPStringUtility.CharAt(sMarkup, lChar);

      state = state.NextStateCaseInsensitive(chThis);

      switch (state.getID())
      {
      // Entered on the first URL character: the text before it becomes a plain chunk, and
      // lStartPos now marks where the URL begins.
      case S_URL_BEGIN:
        arChunks.Add(new MarkupFragment(sMarkup, lStartPos, lChar));
        lStartPos = lChar;
        break;
      case S_URL_END:
        // The closing character at lChar is excluded, and surrounding spaces of an unquoted URL
        // are trimmed off.
        String sURL = XPStringUtility.Trim(XPStringUtility.Substring(sMarkup, lStartPos, lChar));
        MarkupFragment frag = TurboParser.GetInstance(this.m_application).ProcessURL(sURL, sBaseURLPath, requestUrl);
        // When ProcessURL returns null, lStartPos stays at the URL start, so the original URL text
        // goes out unchanged in the next plain chunk.
        if (null != frag)
        {
          arChunks.Add(frag);
          lStartPos = lChar;
        }

        break;
      }
    }
    // Emits the remaining text; empty markup yields an empty list.
    if (lChar > lStartPos) {
      arChunks.Add(new MarkupFragment(sMarkup, lStartPos, lChar));
    }
    return arChunks;
  }
  
  @Override
  public TransformerTypes GetType()
  {
    return TransformerTypes.CSS;
  }
}
