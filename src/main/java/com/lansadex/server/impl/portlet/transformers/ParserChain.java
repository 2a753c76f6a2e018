/*
 * GetInstance hands out shared chains from a static set, found by list equality, so callers with
 * the same ordered transformers get the same object. Transform starts from one fragment holding
 * the whole markup and replaces the fragment list on each pass, so each transformer sees only what
 * the previous ones produced. hasType lets callers ask whether any member has a given type, since
 * the chain itself always reports CUSTOM.
 */
package com.lansadex.server.impl.portlet.transformers;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.runner.transformers.ITransformer;
import com.lansadex.runner.transformers.TransformerTypes;
import com.lansadex.transformer.xml.PTMarkupFragmentTypes;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;

/**
 * One instance is kept per distinct list of parsers.
 * Parser chain is a chain of parser/transformer instances. This chain object transforms
 * content by feeding some content into some transformer and the output of transformer
 * is given as input to next transformer in the chain. In essence this class does chaining
 * of multiple transformer/parsers. And the order of chaining is the order of parsers in the
 * array given as input.
 *
 */
public class ParserChain extends PTRunnerObject implements ITransformer {

	/**
	 * Entries are added and found by a linear scan; this class never removes any.
	 */
	private static Set<ParserChain> sm_instanceSet = new HashSet<ParserChain>();
	  
	/**
	 * Instance of parsers list
	 */
	private List<ITransformer> m_parserChain = new Vector<ITransformer>();
	
	private ParserChain(IRunnerApplication app,List<ITransformer> parserChain) {
		super(app, TransformerMap.LOG_COMPONENT_NAME);
		// The elements are copied into the chain's own Vector, so later changes to the caller's
		// list do not alter this chain.
		m_parserChain.addAll(parserChain);
	}
	
	/**
	 * Static method to get the instance of this parser chain object.
	 * 
	 * @param application
	 * @param parserChain list of parser objects.
	 * @return the chain for the given parsers, or null unless there are at least 2 items in the list.
	 */
	public static synchronized ParserChain GetInstance(IRunnerApplication application,List<ITransformer> parserChain){
    	if(parserChain == null || parserChain.size() < 2){
    		return null;
    	}
    	
    	for(ParserChain parser : sm_instanceSet){
    		// List.equals compares elements in order, so the same transformers in a different
    		// order make a separate chain.
    		if(parser.m_parserChain.equals(parserChain)){
    			return parser;
    		}
    	}
    	
    	ParserChain parser = new ParserChain(application, parserChain);
    	sm_instanceSet.add(parser);
		return parser;
	}

	@Override
	/**
	 * Transform method will execute each parser in the order and feed the output of one parser into another.
	 */
	public XPArrayList Transform(String sMarkup, String sSourceURL, String sUniqueID, String sStartFunction,
			boolean bPageletRefreshMode, int iPageletId, boolean bRewriteAjax,
			boolean bRewriteDHTML, boolean bRewriteAsync, IUrl url) {
		//Initialize input and return holders.
		XPArrayList inputFragments = new XPArrayList();
		// This is replaced on every pass and would stay null only for an empty chain, which
		// GetInstance prevents by requiring at least two parsers.
		XPArrayList outputFragments = null;
		
		inputFragments.Add(new MarkupFragment(sMarkup));
		
		for(ITransformer iParser : m_parserChain){
			//Initialize the output holder
			outputFragments = new XPArrayList();
			
			for(int i1 = 0; i1 < inputFragments.GetSize(); i1++) {
				MarkupFragment fragment = (MarkupFragment)inputFragments.GetElement(i1);
				// Only fragments of this type are handed to the parser; every other type is copied
				// through at the same position. If the first parser yields [A finished, B other, C
				// finished], the second transforms A and C and keeps B between their results.
				if(fragment.GetFragmentType() == PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_FINISHED) {
					//Process the markup fragment
					outputFragments.AddRange(	iParser.Transform(fragment.GetStringFragment(), sSourceURL, sUniqueID, sStartFunction, bPageletRefreshMode, iPageletId, bRewriteAjax, 
							bRewriteDHTML, bRewriteAsync, url));
				}
				else { 
					//Nothing to do, push back to the output holder
					outputFragments.Add(fragment);
				}
			}
			
			//transfer output fragments to input for next parser to process.
			inputFragments = outputFragments;
		}
			
		return outputFragments;
	}
	
	

	public XPArrayList Transform(String sMarkup, String sSourceURL, String sUniqueID, String sStartFunction,
			 IUrl requestUrl) {
		return null;
	}
	
	@Override
	public TransformerTypes GetType() {
		// This parser is a chaining parser so the type is CUSTOM.
		return TransformerTypes.CUSTOM;
	}

	/**
	 * method to check if parsers in chain has at least one of given type
	 * 
	 * @param type transformer type to look for
	 * @return true if a parser in the chain has the given type
	 */
	public boolean hasType(TransformerTypes type){
		for(ITransformer parser : m_parserChain){
			// Null entries are skipped rather than failing the check.
			if(parser != null && type == parser.GetType()){
				return true;
			}
		}
		
		return false;
	}
}
