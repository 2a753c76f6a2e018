/*
 * Drives one HTTP request through a chain of processing stages by offering the current stage to
 * each registered module in registration order. The first module that returns a different stage
 * decides the next stage; when none does, the stage's own NextStage follows. The loop ends at a
 * final stage or after the configured number of transitions, and the stage reached is returned.
 */
package com.lansadex.runner.impl.core;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.logging.DebugUtils;
import com.lansadex.runner.modules.IPTProcessingModule;
import com.lansadex.runner.modules.PTRunnerProcessingStageID;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.webcenter.pageletproducer.core.httputil.HttpRequestHeaderUtility;

public class PTDispatcher
	extends PTRunnerObject
{
	/**
	 * Caps the number of stage changes per request, so modules that keep handing back earlier
	 * stages cannot loop forever.
	 */
	private int m_iMaxStageTransitions = 50;
	private List< IPTProcessingModule > m_listModules = new LinkedList< IPTProcessingModule >();

	public PTDispatcher( IRunnerApplication app )
	{
		super(app);
	}
	
	public void SetMaxStateTransitions( int iMax )
	{
		m_iMaxStageTransitions = iMax;
	}
	public int GetMaxStageTransitions()
	{
		return m_iMaxStageTransitions;
	}
	public int RegisterProcessingModule( IPTProcessingModule mod)
	{
		m_listModules.add( mod );
		return m_listModules.size();
	}
	public List< IPTProcessingModule > GetRegisteredProcessingModules()
	{
		// Returns the internal list itself, so changes made through it alter later dispatches.
		return m_listModules;
	}
	
	public PTRunnerProcessingStageID DispatchRequest( HttpServletRequest request, HttpServletResponse response, PTRunnerProcessingStageID initialStage )
	{
		HttpRequestHeaderUtility headerUtil = new HttpRequestHeaderUtility();
		
		if( m_logger.IsDebugEnabled() )
		{
			m_logger.Debug("Dispatching request: {0} {1}", request.getMethod(), headerUtil.getFullRequestURL(request));
		}
		//Log the incoming request for debugging.
		DebugUtils.logHttpRequest(request);

		//Wrap the response for debugging.
		response = DebugUtils.wrapResponse(request, response);
			
		PTRunnerProcessingStageID stageCurrent = initialStage;
		PTRunnerProcessingStageID stageNext = initialStage;
		
		int iIterations = 0;
		
		while( ! stageCurrent.IsFinalStage() && iIterations < m_iMaxStageTransitions )
		{
			Iterator itModules = m_listModules.iterator();
			// the first module that changes the stage ends this round
			while( itModules.hasNext() && stageNext == stageCurrent )
			{
				IPTProcessingModule module = (IPTProcessingModule )itModules.next();
				stageNext = module.invokeProcessingStage(stageCurrent, request, response);
			}
				
			// Stages are compared by identity, not by equals, so a module must return the very
			// same object to leave the stage unchanged.
			if( stageNext == stageCurrent )
			{
				stageNext = stageCurrent.NextStage();
			}
			stageCurrent = stageNext;
			iIterations++;
		}
		
		if( m_logger.IsDebugEnabled() )
		{
			m_logger.Debug( "Finished dispatching request");
		}
		
		// When the cap is reached first, the returned stage need not be final.
		return stageCurrent;
	}
}
