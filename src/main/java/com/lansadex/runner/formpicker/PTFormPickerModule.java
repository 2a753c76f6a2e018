/*
 * Reacts to proxied HTML responses that match a configured remote login, logout or error page. It
 * either submits the login form automatically or lets the user log in by hand and captures the
 * credentials posted back. onTransformContent inspects each response with the detector built in
 * init; when the form auto-login utility produces a login request, it sends processing back to
 * content retrieval. onRetrieveContent then sees the outgoing request, saves any submitted
 * credential fields and rebuilds the POST body. The two phases share state through the login form
 * last forwarded to the browser, kept in the HTTP session for the browser's next POST, and through
 * a request attribute with the IDs of forms already auto-submitted, which stop the same form from
 * being submitted twice in one request.
 */
package com.lansadex.runner.formpicker;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.autologin.IAutoLoginFactory;
import com.lansadex.runner.autologin.IFormAutoLoginUtility;
import com.lansadex.runner.autologin.ILoginFormDetector;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.impl.core.PTProcessingModule;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLoggingComponent;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.modules.PTRunnerProcessingStageID;
import com.lansadex.runner.resource.ILoginInputField;
import com.lansadex.runner.resource.IResourceRemoteLoginInfo;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.retriever.IPTWrappedRequest;
import com.lansadex.runner.sso.IProxyUserSession;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.webcenter.pageletproducer.core.httputil.HttpRequestHeaderUtility;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

public class PTFormPickerModule extends PTProcessingModule
{
	/**
	 * Session attribute key for the login form last sent to the browser for a manual login; it is
	 * set to null whenever an auto-submit is attempted or credentials have been captured.
	 */
	public final static String LAST_ACCESSED_FORM = "logininfo";
	/**
	 * Request attribute key for the lazily created list of login form IDs already auto-submitted
	 * during this request.
	 */
	public final static String ALL_ACCESSED_FORMS = "alllogininfo";
	
	/**
	 * These collaborators are assigned only in init, so init must run before any of the content
	 * handlers.
	 */
	ILoginFormDetector m_detector;
	IFormAutoLoginUtility m_formAutoLogin;
    AutoLoginUtils m_autoLoginUtils;	

	@Override
	public boolean init(IRunnerApplication application)		
	{
		// The base init result is what gets returned, but the collaborators below are created even
		// when it is false.
		boolean bResult = super.init(application);
		
		IAutoLoginFactory factory = application.getAutoLoginFactory();
		
		m_detector = factory.createLoginFormDetector(application);		
		
		m_formAutoLogin = factory.createFormAutoLogin(application);
		m_autoLoginUtils = new AutoLoginUtils();
		
		return bResult;	
	}
	
	private boolean processLogoutPage(HttpServletRequest request,HttpServletResponse response,
			IOKHttpResponse okresponse,
			IProxyUserSession usersession,
			IResourceRemoteLoginInfo logininfo) throws Exception
	{
		m_logger.Info("Detected logout page at ({0})",request.getRequestURL());
		//The user may have logged out from inside the resource. If he did we are now holding a login form. 
		//We need to update the user credentials for the user name and password fields that the credential mapping
		//form has created.
		
		LoginFieldUtility util = new LoginFieldUtility(m_application);
		List<ILoginInputField> definedFields = logininfo.getLoginFormFields();
		
		// Only fields whose type is a credential-mapper type are passed to UpdateFieldValue, with
		// null as its first argument; all other defined fields are left alone.
		for (ILoginInputField field: definedFields){
			if(field.getType().IsCredentialMapperType()){
				util.UpdateFieldValue(null,field, usersession,request);
			}
		}		
		
		// Always returns true; onTransformContent ignores the result and goes on to test the same
		// form for error and login pages.
		return true;
	}
	
	private boolean processErrorPage(HttpServletRequest request,
			HttpServletResponse response,
			IOKHttpResponse okresponse,
			IProxyUserSession usersession, 
			IResourceRemoteLoginInfo logininfo)
		throws Exception{
		
		LoginFieldUtility util = new LoginFieldUtility(m_application);
		List<ILoginInputField> definedFields = logininfo.getLoginFormFields();
		

		// Same per-field update as processLogoutPage; the caller also marks the page as an error
		// page, which later stops processLoginPage from auto-submitting it.
		for (ILoginInputField field: definedFields){
			if(field.getType().IsCredentialMapperType()){
				util.UpdateFieldValue(null,field, usersession,request);
			}
		}
		return true;
	}
	
	/**
	 * Returns true only when an automatic login request was generated, which tells
	 * onTransformContent to go back to content retrieval; false means the page goes to the browser
	 * and is remembered for a manual login.
	 */
	private boolean processLoginPage(HttpServletRequest request,
			IOKHttpResponse okresponse,			
			IProxyUserSession usersession,
			IResourceRemoteLoginInfo logininfo,
			boolean isErrorPage) throws Exception{
		
    	boolean bLoginFormDetected = false;
    	{ 
    		// The action URL can be null when the configured action URL is empty or its text
    		// pattern finds nothing; it is passed on unchanged.
    		String strLoginActionURL = m_detector.GetLoginPageActionURL(okresponse, logininfo);

    		IPTWrappedRequest wrappedRequest = this.wrapRequest(request);;
    		String requestURL = wrappedRequest.GetURL();
    		
    		m_logger.Info("Detected login form at ({0}) with Action URL ({1})", requestURL, strLoginActionURL);
			bLoginFormDetected = true;

    		//Clear the reference to the last accessed login form before trying the automatic login.

    		SetLastAccessedLoginForm(null,request);
    		
    		// Auto-submit is tried at most once per form ID per request, and never on a page that
    		// also matched the error pattern; meeting the same form again means the earlier
    		// automatic attempt ended on the login page.
    		if (!hasThisLoginPageBeenAccessedBefore(logininfo,request) && !isErrorPage)
    		{
    			
    			boolean bActionDataReady = m_formAutoLogin.GenerateLoginFormActionRequest(strLoginActionURL, usersession, logininfo, okresponse, wrappedRequest, request);
    			
    			if( bActionDataReady )
    			{
    				m_logger.Info("Processing login page ("+strLoginActionURL+") automatically.");
    				
    				//We continue without responding to the user.
    				//Save the requested URL, we may need to restore it later.
					IIntermoduleData data = getIntermoduleData(request);					
					// onRetrieveContent also matches this saved URL against the forms' action URLs
					// when the current request URL matches none of them.
					data.setInternalRequestURL(wrappedRequest.GetURL());
    				// Recording the form ID here makes the next detection of this form take the
    				// manual path instead of looping.
    				addAccessedLoginForm(logininfo,request);
    				return true;
    			}
    			else
    			{
    				m_logger.Info("Generating Form request did not succeed.");
    			}
    		}
    		else
    			m_logger.Info("Detected login form second time in a row."+
    					"Assume that automatic login has failed.");
    		m_logger.Info("Forwarding Login Form to the browser to give user a chance to login manually.");
    	}
    	
    	//If we are here the login page could not be submitted automatically and goes to the browser.
    	//Remember it as the last accessed login form so that the manual login can be handled later.
    	SetLastAccessedLoginForm(logininfo,request);
    	return false;

	}
	
	/**
	 * Forms are tried in the order getRemoteLoginInfos returns them; the first one that is a login
	 * page and gets auto-submitted ends the loop, otherwise every form is tried and the base
	 * handler runs.
	 */
	@Override
	public PTModuleReturnCode onTransformContent(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		IOKHttpResponse okresponse = getIntermoduleData(request).getResponse();
     	IRunnerResource mappedresource = getIntermoduleData(request).getCurrentRequestedResource();
        IProxyUserSession usersession = getIntermoduleData(request).getProxyUserSession(request);
    	
    	List<IResourceRemoteLoginInfo> list_logininfo = mappedresource.getRemoteLoginInfos();
    	
    	// A resource with no remote login infos, or with auto-login disabled in its authentication
    	// info, skips detection entirely.
    	if(list_logininfo.size()==0 || mappedresource.getAuthenticationInfo().getIsAutoLoginDisabled()){
    		return super.onTransformContent(request, response);
    	}
    	
    	// This gate runs once per response, so non-HTML or non-200 responses never reach the
    	// per-form pattern tests.
    	if(!m_detector.CanBeLoginPage(okresponse)){
    		return super.onTransformContent(request, response);
    	} 
    	
    	for(IResourceRemoteLoginInfo logininfo: list_logininfo){

	    	//Check for logout & error page before trying to handle the page as login
	    	if (m_detector.IsLogoutPage(okresponse,logininfo))
	    	{
	    		// The checks are not exclusive: the same page may also match the error and login
	    		// tests below for this form.
	    		processLogoutPage(request,response,okresponse,usersession,logininfo);
	    	}
	    				
	    	boolean isErrorPage = false;
	    	if (m_detector.IsErrorPage(okresponse,logininfo))
	    	{
	    		processErrorPage(request,response,okresponse,usersession, logininfo);
	    		isErrorPage = true;
	    	}
	    	
	        // A page that matched both the error and login patterns still reaches
	        // processLoginPage, but with isErrorPage true, so it is forwarded to the browser.
	        if(m_detector.IsLoginPage(okresponse,logininfo)){
	        	if(processLoginPage(request,okresponse,usersession,logininfo,isErrorPage)){
	        		// Returning to CONTENT_RETRIEVAL re-runs retrieval for this request after the
	        		// automatic login request was generated.
	        		return PTModuleReturnCode.goToStage(PTRunnerProcessingStageID.CONTENT_RETRIEVAL);
	        	}
	        }
    	}
    	
    	return super.onTransformContent(request, response);
	}

	@Override
	public PTModuleReturnCode onRetrieveContent(HttpServletRequest request, HttpServletResponse response) throws Exception {
		IResourceRemoteLoginInfo logininfo = GetLastAccessedLoginForm(request);
		IIntermoduleData intermoduledata = getIntermoduleData(request); 			
 		
		// Runner1 behavior: a form was remembered for manual login and the browser is now posting,
		// so the posted parameters are read as that form's credentials.
		boolean runner1Behavior = (null != logininfo && request.getMethod().equalsIgnoreCase("POST"));
 			
		//The reference to the login form is nullified at the end. That saves from endless loop in case 
		//we decided to do automatic login based on the old login form.
		
		AutoLoginUtils util = new AutoLoginUtils();
		HttpRequestHeaderUtility headerUtil = new HttpRequestHeaderUtility();
		
		
		List<IResourceRemoteLoginInfo> allLoginForms = intermoduledata.getCurrentRequestedResource().getRemoteLoginInfos();
		
		// Runner2 behavior: the full request URL, or failing that the internal URL saved by
		// processLoginPage, matches a configured login action URL; this needs no remembered form
		// and works for any method.
		IResourceRemoteLoginInfo remoteLoginInfoMatch = 
			util.IsLoginFormActionUrl(headerUtil.getFullRequestURL(request),
										allLoginForms);
		
		if(remoteLoginInfoMatch == null){
			String internalReqUrl = intermoduledata.getInternalRequestURL().toString();
			
			remoteLoginInfoMatch = 
				util.IsLoginFormActionUrl(internalReqUrl,
											allLoginForms);
		}
				
		boolean runner2Behavior = remoteLoginInfoMatch != null;
		
		//If both behaviors apply, the login form matched by the action URL is used.
		if (runner1Behavior || runner2Behavior){
			
			// For example, if form A is remembered but the request URL matches form B's action
			// URL, form B's fields are used.
			if( runner2Behavior){
				logininfo = remoteLoginInfoMatch;
			}
			
			LoginFieldUtility loginFieldUtil = new LoginFieldUtility(m_application);
			
    		IPTWrappedRequest wrappedRequest = this.wrapRequest(request);
    		Map parameters = wrappedRequest.GetRequestParameterMap();
			
    		//Only continue if credentials were submitted to the login page
			int iFieldsUpdated = util.UpdateCredVaultFromPostData(
							parameters,
							logininfo,
							intermoduledata.getProxyUserSession(request),
							loginFieldUtil,
							request);

			// Zero updated fields means the request carried none of the form's credential fields;
			// it is forwarded unchanged and the remembered form is kept.
			if ( iFieldsUpdated == 0){
				return super.onRetrieveContent(request, response);
			} else{			
				m_logger.Debug("Updated {0} fields in the login form "+logininfo.getName(), iFieldsUpdated);
			}
				
   	
		   	//Rebuild post body (reconstruct a POST body)
			if (request.getMethod().equalsIgnoreCase("POST")){
				
				        		
				Enumeration paramNames = wrappedRequest.GetRequestParameterNames();	       									
				
				// The body is rebuilt from the parameter map and names, and Content-Length is
				// reset to the new byte count; a 42-byte body gets "42".
				byte[] arrBody = m_autoLoginUtils.ReconstructPostBodyToForwardParameters(parameters, paramNames);
				wrappedRequest.SetMethod("POST",arrBody);
				wrappedRequest.SetHeader("Content-Length", "" + arrBody.length);						
			}
			
			// Clearing only after a successful capture keeps the runner1 path from firing again on
			// the same remembered form.
			SetLastAccessedLoginForm(null,request);
		}
		
		return super.onRetrieveContent(request, response);
	}	
	
	/*
	 * Records the ID of the login form as accessed in the context of this request.
	 */
	public void addAccessedLoginForm(IResourceRemoteLoginInfo info,HttpServletRequest request)
	{
		// A null form or request is silently ignored.
		if( null == info || null == request)
		{
			return;
		}
		List<Integer> infos = getAccessedLoginForms(request);
		if( null != infos)
		{
			// Forms are stored by ID, so hasThisLoginPageBeenAccessedBefore compares IDs, not
			// object identity; duplicates are not filtered.
			infos.add( new Integer(info.getId()) );
		}
	}
	
	/**
	 * Retrieves List containing the all login pages which hit the proxy in 
	 * the context of this request. The IDs of the forms are saved. 
	 * @return the list of accessed login form IDs, or null if there is no request
	 */
	public List<Integer> getAccessedLoginForms(HttpServletRequest request)
	{
		if( null == request)
		{
			return null;
		}
		// The list is created once per request and stored as an attribute, so later calls return
		// and change that same list.
		List<Integer> infos = (List<Integer>)request.getAttribute(ALL_ACCESSED_FORMS);
		if( null == infos)
		{
			infos = new LinkedList<Integer>();
			request.setAttribute( ALL_ACCESSED_FORMS, infos);
		}
		return infos;
	}
	
	/**
	 * Empties the shared list in place rather than removing the attribute; going through
	 * getAccessedLoginForms creates an empty list if none existed.
	 */
	public void clearAccessedLoginForms(HttpServletRequest request)
	{		
		if( null == request)
		{
			return;
		}
		List<Integer> infos = getAccessedLoginForms(request);
		if( null != infos)
		{
			infos.clear();
		}
	}
	
	/**
	 * Checks whether the login form has already been accessed in the context of this request.
	 */
	protected boolean hasThisLoginPageBeenAccessedBefore(IResourceRemoteLoginInfo info,HttpServletRequest request)
	{
		if( null == info)
		{
			return false;
		}
		
		// Linear scan of the stored IDs; null entries are skipped.
		for( Integer loginInfoID: getAccessedLoginForms(request) )
		{
			if(null != loginInfoID)
			{
				if( loginInfoID.intValue() == info.getId())
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
		
	/**
	 * Saves the reference to the login form in the HTTP session, where the browser's next POST finds it.
	 */
	protected boolean SetLastAccessedLoginForm(IResourceRemoteLoginInfo logininfo, HttpServletRequest request)
	{
		// Under the Servlet API, setting an attribute to null removes it, so passing null clears
		// the remembered form; the result is always true.
		request.getSession().setAttribute(LAST_ACCESSED_FORM,logininfo);
		return true;
	}
	
	/**
	 * Returns the last accessed login info saved in the HTTP session.
	 */
	protected IResourceRemoteLoginInfo GetLastAccessedLoginForm(HttpServletRequest request)
	{
		// Returns null when no form is remembered for this session.
		return (IResourceRemoteLoginInfo)request.getSession().getAttribute(LAST_ACCESSED_FORM);
	}
		
	@Override
	public IAppLoggingComponent getLogComponent() {
		return AppLoggingComponent.LOGGER_AUTOLOGIN;
	}
}
