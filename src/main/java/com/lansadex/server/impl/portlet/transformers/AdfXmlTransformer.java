/*
 * Rewrites an ADF XML response into a list of markup chunks so that its embedded URLs and code
 * point through the portal. The first content action URL and every script-library URL go through
 * TurboParser.ProcessURL, each CDATA HTML fragment goes to the HTML transformer, and each CDATA
 * script goes to the JS transformer. The untouched text between them is kept as MarkupFragment
 * spans of the input. A single cursor, start, moves forward through the markup, so the four kinds
 * of element are found only in that order. One instance is shared through GetInstance.
 */
package com.lansadex.server.impl.portlet.transformers;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.transformers.ITransformer;
import com.lansadex.runner.transformers.TransformerTypes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;

public class AdfXmlTransformer
  implements ITransformer
{
  private static final String ADF_ACTION_URL_PATTERN = "<content action=\"(.*?)\">";
  private static final String ADF_HTML_FRAGMENT_PATTERN = "<fragment><!\\[CDATA\\[(.*?)\\]\\]></fragment>";
  private static final String ADF_SCRIPT_LIBRARY_PATTERN = "<script-library>(.*?)</script-library>";
  private static final String ADF_SCRIPT_PATTERN = "<script><!\\[CDATA\\[(.*?)\\]\\]></script>";
  /**
   * Created on the first GetInstance call; the application passed on any later call has no effect.
   */
  private static volatile AdfXmlTransformer m_parser = null;
  IRunnerApplication m_application;
  IAppLogger m_logger;
  
  public static AdfXmlTransformer GetInstance(IRunnerApplication app)
  {
    if (null == m_parser) {
      synchronized (AdfXmlTransformer.class)
      {
        if (null == m_parser) {
          m_parser = new AdfXmlTransformer(app);
        }
      }
    }
    return m_parser;
  }
  
  private AdfXmlTransformer(IRunnerApplication application)
  {
    this.m_application = application;
    this.m_logger = this.m_application.getLogger(TransformerMap.LOG_COMPONENT_NAME, getClass());
  }
  
  @Override
  public TransformerTypes GetType()
  {
    return TransformerTypes.ADF_XML;
  }
  
  public XPArrayList Transform(String sMarkup, String sSourceURL, String sUniqueID, String sStartFunction, IUrl requestUrl)
  {
    return null;
  }
  
  @Override
  public XPArrayList Transform(String sMarkup, String sSourceURL, String sUniqueID, String sStartFunction, boolean pageletRefreshMode, int iPageletId, boolean bRewriteAjax, boolean bRewriteDHTML, boolean bRewriteAsync, IUrl requestUrl)
  {
    XPArrayList arChunks = new XPArrayList();

    // Base path of the source URL, passed to every ProcessURL call along with the request URL.
    String sBaseURLPath = URIComparator.GetPathFromURL(sSourceURL, true);

    // Pattern.DOTALL lets the lazy group span line breaks; the three later patterns use the same
    // flag.
    Pattern pattern = Pattern.compile("<content action=\"(.*?)\">", 
      Pattern.DOTALL);
    Matcher matcher = pattern.matcher(sMarkup);
    // Index up to which the input has already been emitted as chunks; each later search resumes
    // from it.
    int start = 0;
    if (matcher.find())
    {
      String origUrl = matcher.group(1);
      int prevStart = 0;
      // Only the first action is handled. For input starting with <content action="/a">, group 1
      // starts at 17, so the chunk [0,17) is kept and the cursor moves to 19, just past /a, which
      // leaves the closing quote for a later chunk.
      start = matcher.start(1);
      arChunks.Add(new MarkupFragment(sMarkup, prevStart, start));
      MarkupFragment urlFragment = TurboParser.GetInstance(this.m_application).ProcessURL(
        origUrl, sBaseURLPath, requestUrl);
      this.m_logger.Info("rewriting action URL: " + origUrl + "-->" + urlFragment.GetFragment());
      arChunks.Add(urlFragment);
      start += origUrl.length();
    }

    Pattern fragmentPattern = Pattern.compile("<fragment><!\\[CDATA\\[(.*?)\\]\\]></fragment>",
      Pattern.DOTALL);
    Matcher fragmentMatcher = fragmentPattern.matcher(sMarkup);
    // find(start) restarts the search at the cursor, so a fragment lying before the end of the
    // action URL is never matched; each later loop works the same way.
    while (fragmentMatcher.find(start))
    {
      this.m_logger.Info("rewriting HTML fragment");

      String fragment = fragmentMatcher.group(1);
      int prevStart = start;
      start = fragmentMatcher.start(1);

      ITransformer htmlTransformer = 
        this.m_application.getTransformerService().GetTransformer(TransformerTypes.HTML);
      XPArrayList htmlChunks = htmlTransformer.Transform(fragment, sSourceURL, sUniqueID, sStartFunction, 
        pageletRefreshMode, iPageletId, bRewriteAjax, bRewriteDHTML, bRewriteAsync, requestUrl);

      // Text from the cursor to the start of the CDATA body, tags included, is kept verbatim, and
      // the transformed body follows it.
      arChunks.Add(new MarkupFragment(sMarkup, prevStart, start));
      arChunks.AddRange(htmlChunks);

      // Skipping the body's length puts the cursor on the closing ]]></fragment>, which then lands
      // in the next plain chunk.
      start += fragment.length();
    }

    Pattern jsLibraryPattern = Pattern.compile("<script-library>(.*?)</script-library>", 
      Pattern.DOTALL);
    Matcher jsLibraryMatcher = jsLibraryPattern.matcher(sMarkup);
    // Script libraries are searched only after the last fragment, so one placed earlier in the
    // markup stays unrewritten inside a plain chunk.
    while (jsLibraryMatcher.find(start))
    {
      String origUrl = jsLibraryMatcher.group(1);
      int prevStart = start;
      start = jsLibraryMatcher.start(1);

      arChunks.Add(new MarkupFragment(sMarkup, prevStart, start));

      MarkupFragment urlFragment = TurboParser.GetInstance(this.m_application).ProcessURL(
        origUrl, sBaseURLPath, requestUrl);

      this.m_logger.Info("rewriting script library URL: " + origUrl + "-->" + urlFragment.GetFragment());

      arChunks.Add(urlFragment);

      start += origUrl.length();
    }

    Pattern scriptPattern = Pattern.compile("<script><!\\[CDATA\\[(.*?)\\]\\]></script>",
      Pattern.DOTALL);
    Matcher scriptMatcher = scriptPattern.matcher(sMarkup);
    while (scriptMatcher.find(start))
    {
      this.m_logger.Info("rewriting script fragment");

      String script = scriptMatcher.group(1);
      int prevStart = start;
      start = scriptMatcher.start(1);

      ITransformer htmlTransformer = 
        this.m_application.getTransformerService().GetTransformer(TransformerTypes.JS);
      XPArrayList scriptChunks = htmlTransformer.Transform(script, sSourceURL, sUniqueID, sStartFunction, 
        pageletRefreshMode, iPageletId, bRewriteAjax, bRewriteDHTML, bRewriteAsync, requestUrl);

      arChunks.Add(new MarkupFragment(sMarkup, prevStart, start));
      arChunks.AddRange(scriptChunks);

      start += script.length();
    }

    // The tail from the cursor to the end is always added; with no matches at all it is the whole
    // markup.
    arChunks.Add(new MarkupFragment(sMarkup, start, sMarkup.length()));

    return arChunks;
  }
}
