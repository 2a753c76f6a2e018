/*
 * Serves the JS transformer type as a thin singleton wrapper: all three Transform forms hand the
 * work to the shared TurboParser instance and differ only in which flags they fill in.
 */
package com.lansadex.server.impl.portlet.transformers;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.transformers.ITransformer;
import com.lansadex.runner.transformers.TransformerTypes;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;

public class JSTurboParser extends PTRunnerObject
  implements ITransformer
{
  private JSTurboParser(IRunnerApplication application)
  {
    super(application, TransformerMap.LOG_COMPONENT_NAME);
  }
  
  private static volatile JSTurboParser m_parser = null;
  
  /**
   * The application from the first call is kept, and TurboParser is fetched through that stored
   * application on every Transform.
   */
  public static JSTurboParser GetInstance(IRunnerApplication app)
  {
    if (null == m_parser) {
      synchronized (JSTurboParser.class)
      {
        if (null == m_parser) {
          m_parser = new JSTurboParser(app);
        }
      }
    }
    return m_parser;
  }
  
  @Override
  public XPArrayList Transform(String sMarkup, String sSourceURL, String sUniqueID, String sStartFunction, boolean bPageletMode, int iPageletID, boolean bAJAXLinkRewriteMode, boolean bDHTMLMode, boolean bAsyncProcessing, IUrl requestUrl)
  {
    // The interface form marks the input as a JS file and passes the caller's flags through
    // unchanged.
    return Transform(sMarkup, sSourceURL, sUniqueID, sStartFunction, true, bPageletMode, iPageletID, bAJAXLinkRewriteMode, bDHTMLMode, bAsyncProcessing, requestUrl);
  }
  
  public XPArrayList Transform(String sMarkup, String sSourceURL, String sUniqueID, String sStartFunction, IUrl requestUrl)
  {
    // With only a request URL, every flag is set to true and the pagelet ID is NOT_A_PAGELET.
    return TurboParser.GetInstance(this.m_application).Transform(
      sMarkup, sSourceURL, sUniqueID, sStartFunction, true, true, NOT_A_PAGELET, true, true, true, requestUrl);
  }
  
  public XPArrayList Transform(String sMarkup, String sSourceURL, String sUniqueID, String sStartFunction, boolean bJSFile, boolean bPageletMode, int iPageletID, boolean bAJAXLinkRewriteMode, boolean bDHTMLMode, boolean bAsyncProcessing, IUrl requestUrl)
  {
    // The caller chooses bJSFile here; the other two forms fix it to true.
    return TurboParser.GetInstance(this.m_application).Transform(
      sMarkup, sSourceURL, sUniqueID, sStartFunction, bJSFile, bPageletMode, iPageletID, bAJAXLinkRewriteMode, bDHTMLMode, bAsyncProcessing, requestUrl);
  }
  
  @Override
  public TransformerTypes GetType()
  {
    return TransformerTypes.JS;
  }
}
