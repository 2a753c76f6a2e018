/*
 * Supplies one shared transformer that does no parsing: every Transform call wraps the markup,
 * unchanged, in a single MarkupFragment, and the type reported is TEXT. The ten-argument Transform
 * from ITransformer forwards to the five-argument one, which ignores everything except the markup.
 */
package com.lansadex.server.impl.portlet.transformers;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.runner.transformers.ITransformer;
import com.lansadex.runner.transformers.TransformerTypes;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;

/**
 * PlainTextParser handles plain text content; it returns the content
 * unchanged as a single markup fragment.
 *
 */
public class PlainTextParser extends PTRunnerObject implements ITransformer
{


	private PlainTextParser (IRunnerApplication app)
	{
		super(app,TransformerMap.LOG_COMPONENT_NAME);
	}
	
	/*-------------------------------------
     * private data
     */
    private static volatile PlainTextParser m_parser = null;
	
	/*-------------------------------------
     * public methods
     */
	 
    /*-------------------------------------
     * GetInstance
     */ 
    public static PlainTextParser GetInstance(IRunnerApplication application)
    {
    	// Double-checked creation: the unlocked test skips the lock once the instance exists, and
    	// the second test under the lock stops two racing first callers from each building one.
    	// Only the first caller's application is used; the argument is ignored on later calls.
    	if(null == m_parser)
    	{
    		synchronized (PlainTextParser.class)
            {
    			if(null == m_parser)
    			{
    				m_parser = new PlainTextParser(application);
    			}
            }
    	}
    	return m_parser;
    }
    
    
    /*-------------------------------------
     * Transform
     */
	@Override
	public XPArrayList Transform(String sMarkup,String sSourceURL,String sUniqueID,String sStartFunction,boolean pageletRefreshMode,int iPageletId,boolean bRewriteAjax,boolean bRewriteDHTML,boolean bRewriteAsync,IUrl requestUrl)
	{
		return this.Transform(sMarkup, sSourceURL, sUniqueID, sStartFunction, requestUrl);
	}

	/*-------------------------------------
     * Transform
     */
	public XPArrayList Transform(String sMarkup,String sSourceURL,String sUniqueID,String sStartFunction,IUrl requestUrl)
	{

		// Capacity 1, because exactly one fragment is returned whatever sMarkup holds.
		XPArrayList arChunks = new XPArrayList(1);
		arChunks.Add(new MarkupFragment(sMarkup));
		return arChunks;

	}

	 /*-------------------------------------
     * GetType
     */
	@Override
	public TransformerTypes GetType()
	{
		return TransformerTypes.TEXT;
	}
}
