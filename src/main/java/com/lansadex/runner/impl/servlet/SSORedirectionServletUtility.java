package com.lansadex.runner.impl.servlet;

import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.logging.IAppLogger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SSORedirectionServletUtility implements ISSORedirectionServletUtility {

	public String makeEnsembleRedirectURL(String url, String urlOnQS, String remainingLeftoverQS) {
		if (null == url) {
			return null;
		}
		//If there is no originalURL on QS we won't make anything.
		if (null == urlOnQS) {
			return url;
		}
		
		if (null == remainingLeftoverQS) {
			return url;
		}
		
		int urlqsidx = url.indexOf('?');
		if (urlqsidx != -1) {
			String urlpart1 = url.substring(0, urlqsidx);
			String urlpart2 = url.substring(urlqsidx + 1);
			String rebuild = urlpart1;
			if (urlpart2 != null) {
				rebuild = rebuild + "?";

				StringTokenizer strtok1 = new StringTokenizer(urlpart2, "&");
				while (strtok1.hasMoreElements()) {
					String param = strtok1.nextElement().toString();
					int paramsplit = param.indexOf('=');
					if (paramsplit != -1) {
						String parampart1 = param.substring(0, paramsplit);
						String parampart2 = param.substring(paramsplit + 1);
						
						if ('?' !=  rebuild.charAt(rebuild.length() - 1)) {
							//if the last char isn't ? we have already many tokens 
							//so we need separator
							rebuild = rebuild + "&";
						}
						
						try {
							rebuild = rebuild + parampart1 + "=" + URLEncoder.encode(parampart2, "UTF-8"); 
						}catch(UnsupportedEncodingException e){
							rebuild = rebuild + parampart1 + "=" + parampart2; 
						}
					}
				}
			}
			url = rebuild;
		}

		//find the redirect_url parameter in the leftover query string.
		int index = remainingLeftoverQS.indexOf(urlOnQS);
		if (-1 != index) {
			int possibleAmpersandIndex = index + urlOnQS.length();
			if (possibleAmpersandIndex < remainingLeftoverQS.length() && 
					remainingLeftoverQS.charAt(possibleAmpersandIndex) == '&')
			{
				remainingLeftoverQS = remainingLeftoverQS.replace(urlOnQS + "&", "");
			}
			//if the redirect_url parameter is the last on the QS, remove it.
			remainingLeftoverQS = remainingLeftoverQS.replace(urlOnQS, "");
		}
		StringBuffer newURL = new StringBuffer(url);
		if (null != remainingLeftoverQS && remainingLeftoverQS.length() > 0) {
			boolean hasQuestionMark = url.contains("?");
			if (!hasQuestionMark) {
				newURL.append('?');
			}
			else {
				if ('&' != newURL.charAt(newURL.length() - 1)) {
					newURL.append('&');
				}
			}					
			newURL.append(remainingLeftoverQS);
		}
		return newURL.toString();
	}

	
	@Override
	public String getEnsembleRedirectURL(HttpServletRequest request, boolean includeOriginalQSParams) {
		String url = request.getParameter("redirect_url");
		
		if (null == url) {
			return null;
		}
		if (!includeOriginalQSParams) {
			return url;
		}
		String urlOnQS = "redirect_url" + "=" + url;
		String remainingLeftoverQS = request.getQueryString();
		if (null != remainingLeftoverQS) {
			for (String qsParam : remainingLeftoverQS.split("&")) {
				if (qsParam.startsWith("redirect_url=")) {
					urlOnQS = qsParam;
					break;
				}
			}
		}
		
		return makeEnsembleRedirectURL(url, urlOnQS, remainingLeftoverQS);
	}

	/** Constructs the request url from an http servlet request.  This request url includes 
	 * any query string parameters.
	 * 
	 * @param request The request
	 * @return the request url with its query string, if any
	 */
	public String constructRequestUrl(HttpServletRequest request) {


		String qs = request.getQueryString();
		if(!"".equals(qs) && null != qs)
			return request.getRequestURL().append('?').append(request.getQueryString()).toString();
		else
			return request.getRequestURL().toString();
	}

	/**
	 * Append a query string parameter to a url String.  The url is assumed to be
	 * encoded properly to be a url.
	 * <p>
	 * <em>This call assumes your paramValue and paramName parameters are already
	 * encoded, especially for special CSP URI characters.</em>
	 * @param url The URL as a string.
	 * @param paramName The name of the parameter to append to the url
	 * @param paramValue The value of the parameter to append to the url
	 * @return The url with the new query string parameter
	 */
	public String appendQSParam(String url, String paramName, String paramValue)
	{
		if(null == url)
			return null;
		
		StringBuffer newURL = new StringBuffer(url);
		boolean hasQuestionMark = url.contains("?");
		if(!hasQuestionMark)
			newURL.append('?');
		else
			if('&' != newURL.charAt(newURL.length() - 1))
				newURL.append('&');
		newURL.append(paramName);
		newURL.append('=');
		newURL.append(paramValue);
		
		return newURL.toString();
	}

	public void writeResponseNonFatalDoNothing(HttpServletResponse response) throws IOException {
		PrintWriter writer = response.getWriter();			
		response.setContentType("text/html");
		writer.write("<html><body><!-- Nothing to do. Don't access this url directly. --></body></html>");

		writer.flush();
		writer.close();
		response.setStatus(HttpServletResponse.SC_OK);
	}
	
	public void writeResponseFatalSSOError(HttpServletResponse response, 
			String errorMessage, IAppLogger logger) 
	{
		logger.Warn("Error code {0}. The following error happened in the Pagelet Producer container-protected authentication page: {1}", RunnerErrorCode.ILLEGAL_STATE_SSO.getErrorCodeID(), errorMessage);
		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		try {
		
			PrintWriter writer = response.getWriter();			
			response.setContentType("text/html");
			writer.println("An error occurred, please see administrative logs. Error code (" + RunnerErrorCode.ILLEGAL_STATE_SSO.getErrorCodeID() + ").");

			writer.flush();
			writer.close();
		} catch (IOException e) {
			logger.Warn("Unable to write message back to the browser because of io exception: {0}", e);
		}
	}
	 
	public void writeResponseRedirect(HttpServletResponse response, String redirectURL) throws IOException {
		response.sendRedirect(response.encodeRedirectURL(redirectURL));
		response.setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
	}

	public String generateProperRedirectLoginURL(
			String redirectURL,
			String responseStatus,
			String loginTokenValue)
	{
		redirectURL = appendQSParam(redirectURL, "sso_status", responseStatus);
		redirectURL = appendQSParam(redirectURL, "login_token", loginTokenValue);		
		return redirectURL;
	}

}
