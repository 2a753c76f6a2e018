package com.lansadex.runner.impl.retriever;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.retriever.IPTWrappedRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

public class PTWrappedRequest extends PTRunnerObject implements IPTWrappedRequest {


    //Header that identifies this client's IP address
    public static final String HTTP_HEADER_NAME_CLIENT_IP = "X-Client-IP";
    
    public static final String INTERNAL_REQUEST_WRAPPER = "com.lansadex.runner.request.internal_request_wrapper";
    
    //Attribute to hold on to the hashtable that'll be changed through 
    //SetHeader(String, String) and received through GetRequestHeaders()
    private static final String ADDITIONAL_REQUEST_HEADERS_KEY = "com.lansadex.runner.additional_request_headers";


    //Attribute holding an overridden HTTP method verb
    private static final String REQUEST_HTTP_METHOD = "com.lansadex.runner.request_http_method"; 
    
    //Attribute caching the request body bytes, so the input stream is read only once
    private static final String REQUEST_BODY = "com.lansadex.runner.request_body";
    
    //Attribute holding an overridden request URL
    private static final String REQUEST_URL = "com.lansadex.runner.request_url";

	private static final String PARSED_POSTDATA_FOR_PARAM_BOOLEAN = "com.lansadex.runner.request.parsedBoolean";

	private static final String PARSED_PARAMETERS_FROM_POSTDATA_AND_QUERYSTRING = "com.lansadex.runner.request.parsedParamsFromPostData";

	private static final String PARSED_QUERY_STRING_BOOLEAN = "com.lansadex.runner.request.parsedQueryStringBoolean";
	private static final String QUERY_STRING = "com.lansadex.runner.request.queryString";

	// Unwrapped request
    private HttpServletRequest m_servletRequest;
    
    private Hashtable<String,String> m_htAdditionalHeaders; 
    private String m_charEncoding;

    public PTWrappedRequest(IRunnerApplication application, HttpServletRequest servletRequest) {
        super(application);
        this.m_servletRequest = servletRequest;  

        m_htAdditionalHeaders = (Hashtable<String, String>)m_servletRequest.getAttribute(ADDITIONAL_REQUEST_HEADERS_KEY);
        
        //Initialize additional headers if it was not set
        if (null == m_htAdditionalHeaders){
	        m_htAdditionalHeaders = new Hashtable<String,String>();
	        m_servletRequest.setAttribute(ADDITIONAL_REQUEST_HEADERS_KEY, m_htAdditionalHeaders);
	        
	    	//Add this client's IP address the first time the headers are created for this request
	    	m_htAdditionalHeaders.put(HTTP_HEADER_NAME_CLIENT_IP, m_servletRequest.getRemoteAddr()); 
        }
    }
    
    /**
     * Reads the body, parses parameters from the body and the query string,
     * and stores this wrapper in the given request's attributes.
     */
    public void init(HttpServletRequest _originalRequest) throws IOException {
        
    	m_charEncoding = _originalRequest.getCharacterEncoding();

		GetBodyFromInputStream();
		parseInputStreamForParameters();//sets the PARSED_POSTDATA_FOR_PARAM_BOOLEAN attribute
		handleQueryParameters(); //sets the PARSED_QUERY_STRING_BOOLEAN attribute
		_originalRequest.setAttribute(INTERNAL_REQUEST_WRAPPER, this);
    }

    public Boolean haveParsedInputStreamForParameters() {
		boolean result = false;
		Object valueFromRequest = this.m_servletRequest.getAttribute(PARSED_POSTDATA_FOR_PARAM_BOOLEAN);
		if (null != valueFromRequest)
			result = (Boolean)valueFromRequest;
		return result;
	}

    /*
     * Parses parameters from the request body unless it is multipart form data.
     */
    public boolean parseInputStreamForParameters() throws IOException {
		boolean isSuccess = true;
    	//return early if input was already parsed.
    	Object isParsedAlready = this.m_servletRequest.getAttribute(PARSED_POSTDATA_FOR_PARAM_BOOLEAN);
		if (isParsedAlready != null && (Boolean)this.m_servletRequest.getAttribute(PARSED_POSTDATA_FOR_PARAM_BOOLEAN) == true) 
    		return true;

	    String contentType = m_servletRequest.getContentType();
	    
	    if (
	    		contentType != null &&
	    		contentType.startsWith("multipart/form-data")
	    	)  {
	        //We ignore all form-data only processing
	    } else {
	    	byte[] postData = GetRequestBodyAsByteArray();
	    	int postDataLen = postData.length;
            try {
            	parsePostDataParameters(postData, 0, postDataLen);
            } catch (Exception ex) {
            	isSuccess = false;
            	GetLogger().Debug(ex, "parsing post data params failed.");
            }
	    }
        
        if (isSuccess) {
            this.m_servletRequest.setAttribute(PARSED_POSTDATA_FOR_PARAM_BOOLEAN, Boolean.valueOf("True"));
        }
        return isSuccess;
	}
    
    public void parsePostDataParameters(byte[] bytes, int start, int len) {

		String enc = m_charEncoding;

        parseParametersAndStore(bytes, start, len, enc);
    }
    
    /**
	 * Parse the parameters of a GET or POST request.
	 */
	public void parseParametersAndStore(byte bytes[], int start, int len,
			String enc) {
		byte[] clonedBytes = bytes.clone();
		ByteChunk tmpName = new ByteChunk();
		ByteChunk tmpValue = new ByteChunk();
		int end = start + len;
		int pos = start;

		do {
			boolean noEq = false;
			int valStart = -1;
			int valEnd = -1;

			int nameStart = pos;
			int nameEnd = ByteChunk.indexOf(clonedBytes, nameStart, end, '=');
			int nameEnd2 = ByteChunk.indexOf(clonedBytes, nameStart, end, '&');
			if ((nameEnd2 != -1) && ((nameEnd == -1) || (nameEnd > nameEnd2))) {
				nameEnd = nameEnd2;
				
				noEq = true;
				valStart = nameEnd;
				valEnd = nameEnd;
				GetLogger().Debug("no equal " + nameStart +" " + nameEnd + " " + new String(bytes, nameStart, nameEnd-nameStart));
			}
			if (nameEnd == -1)
				nameEnd = end;

			if (!noEq) {
				valStart = (nameEnd < end) ? nameEnd + 1 : end;
				valEnd = ByteChunk.indexOf(clonedBytes, valStart, end, '&');
				if (valEnd == -1)
					valEnd = (valStart < end) ? end : valStart;
			}

			pos = valEnd + 1;

			if (nameEnd <= nameStart) {
				// No name eg ...&=xx&... will trigger this
				continue;
			}
			tmpName.setBytes(clonedBytes, nameStart, nameEnd - nameStart);
			tmpValue.setBytes(clonedBytes, valStart, valEnd - valStart);

			try {
				addParam(urlDecode(tmpName, enc), urlDecode(tmpValue, enc));
			} catch (IOException e) {
				// Exception during character decoding: skip parameter.
			}

			tmpName.recycle();
			tmpValue.recycle();

		} while (pos < end);
	} 
	
    // -------------------------------------------------------- Private Methods

    /**
     * URL Decode a String.
     */
    private String urlDecode(ByteChunk bc, String enc)
            throws IOException {
        CharChunk tmpNameC = new CharChunk(1024);
        UDecoder urlDec = new UDecoder();
        urlDec.convert( bc );
        String result = null;

        if( enc != null ) {
        	bc.setEncoding(enc);
        	result = bc.toString();
        } else {
        	//No encoding given: map each byte directly to a char
            CharChunk cc = tmpNameC;
            cc.allocate( bc.getLength(), -1 );
            // Default encoding: fast conversion
            byte[] bbuf=bc.getBuffer();
            char[] cbuf=cc.getBuffer();
            int start=bc.getStart();
            for( int i=0; i<bc.getLength(); i++ ) {
                cbuf[i]=(char)(bbuf[i+start]&0xff);
            }
            cc.setChars(cbuf, 0, bc.getLength());
            result = cc.toString();
            cc.recycle();
        }

        return result;
    }

	private void addParam(String key, String value) {

		Hashtable<String, String[]> paramHashStringArray;
		// fetch the map from the attribute
		if(null != this.m_servletRequest.getAttribute(PARSED_PARAMETERS_FROM_POSTDATA_AND_QUERYSTRING))
			paramHashStringArray = (Hashtable<String, String[]>)this.m_servletRequest.getAttribute(PARSED_PARAMETERS_FROM_POSTDATA_AND_QUERYSTRING);
		else
			paramHashStringArray = new Hashtable<String, String[]>();
		
		if (key == null) {
			return;
		}

		String[] values;
		if (paramHashStringArray.containsKey(key)) {
			String[] oldValues = paramHashStringArray.get(key);
			values = new String[oldValues.length + 1];
			for (int i = 0; i < oldValues.length; i++) {
				values[i] = oldValues[i];
			}
			values[oldValues.length] = value;
		} else {
			values = new String[1];
			values[0] = value;
		}
		
		paramHashStringArray.put(key, values);
		
		// save the map back to the attribute
		this.m_servletRequest.setAttribute(PARSED_PARAMETERS_FROM_POSTDATA_AND_QUERYSTRING, paramHashStringArray);
	}
	
    
    /*
	 * Parses the query string parameters once and stores them with the other parameters.
	 */
	public void handleQueryParameters() {
		Object isParsedAlready = this.m_servletRequest.getAttribute(PARSED_QUERY_STRING_BOOLEAN);
		if (isParsedAlready != null && (Boolean)this.m_servletRequest.getAttribute(PARSED_QUERY_STRING_BOOLEAN) == true) {
			return;
		}		
		
		String queryStringEncoding = m_charEncoding;
		
		String queryString = m_servletRequest.getQueryString();
		if(queryString == null) {
			GetLogger().Debug("No Query String to parse.");
			return;
		}
		
		this.m_servletRequest.setAttribute(QUERY_STRING, queryString);
		
		byte[] qsBytes = null;
		try {
			if (m_charEncoding == null){
				qsBytes = m_servletRequest.getQueryString().getBytes();
			} else {
				qsBytes = m_servletRequest.getQueryString().getBytes(m_charEncoding);
			}
		} catch (UnsupportedEncodingException ex) {
			GetLogger().Warn(ex, "could not decode the query string");
			return;
		}
		parseParametersAndStore(qsBytes, 0, qsBytes.length, queryStringEncoding);
		this.m_servletRequest.setAttribute(PARSED_QUERY_STRING_BOOLEAN, Boolean.valueOf("True"));
	}
	
	public String getQueryString(){
		String result = (String)this.m_servletRequest.getAttribute(QUERY_STRING);
		
		return result;
	}

    /**
     * This method inspects the request to see if its
     * parameters have been parsed already; if not, the method
     * executes the parsing first.
     * Returns null if the parameters could not be parsed.
     */
	public HttpServletRequest getUnderlyingServletRequest() throws IOException {
		if (haveParsedInputStreamForParameters())
			return m_servletRequest;
		else {
			parseInputStreamForParameters();
			if (haveParsedInputStreamForParameters())
				return m_servletRequest;
		}
		GetLogger().Warn("Could not parse parameters from request's inputStream");
		return null;
	}
	
	public void ClearState() {
		m_htAdditionalHeaders.clear();

		this.SetURL(null);
		this.SetMethod(null, null);
	}

	public void SetHeader(String strName, String strValue) {
		m_htAdditionalHeaders.put(strName, strValue);		
	}
	
	public Map<String, String> GetRequestHeaders() {
		return GetRequestHeaders((Map<String,String>)null);		
	}

	
	private String GetCombinedHeaderValue(String strHeaderName){
		Enumeration enumHeaderValues = m_servletRequest.getHeaders(strHeaderName);
    	String strCombinedHeaderValue = "";
		while (enumHeaderValues.hasMoreElements()) {
			String strHeaderValue = (String) enumHeaderValues.nextElement();
	    	if (strCombinedHeaderValue.length() > 0) {
	    		strCombinedHeaderValue += ",";
	    	}
	    	strCombinedHeaderValue += strHeaderValue;	        				
		}
		return strCombinedHeaderValue;
	}

	/**
	 * Returns the request headers, leaving out the given header names (case-insensitive).
	 */
	public Map<String,String> GetRequestHeaders(String[] arrExcludedHeaders) {
		if (null == arrExcludedHeaders || arrExcludedHeaders.length < 1)
			return GetRequestHeaders((Hashtable)null);
		Hashtable<String,String> htExcludedHeaders = new Hashtable<String,String>();
		for(int i = 0; i < arrExcludedHeaders.length; i++) {
			String strNormalizedHeader = arrExcludedHeaders[i].toLowerCase();
			htExcludedHeaders.put(strNormalizedHeader, strNormalizedHeader);
		}
		return GetRequestHeaders(htExcludedHeaders);
	}
	
	/**
	 * Combines the headers of the underlying request with the runner's custom
	 * headers. Custom headers override browser headers of the same name, and
	 * headers named in htExcludedHeaders are left out.
	 * 
	 * @param htExcludedHeaders
	 * @return
	 */
	public Map<String, String> GetRequestHeaders(Map<String,String> htExcludedHeaders) {
        Hashtable<String, String> headersToReturn = new Hashtable<String, String>(); 
        
        List<String> runnerHeadersToExclude = new LinkedList<String>();
		List<String> runnerHeadersToFilter = new LinkedList<String>();
		
		if (null != htExcludedHeaders) {
			for (String key : htExcludedHeaders.keySet()) {
				runnerHeadersToExclude.add(key.toLowerCase());
			}
		}
		Enumeration<String> enumRunnerHeaderFilterNames = m_htAdditionalHeaders.keys();
		while(enumRunnerHeaderFilterNames.hasMoreElements()) {
			runnerHeadersToFilter.add(enumRunnerHeaderFilterNames.nextElement().toLowerCase());
		}
		if (runnerHeadersToFilter.size() == 0) {
			runnerHeadersToFilter = null;
		}
		
        //Get headers from underlying HttpServletRequest
		Enumeration enumHeadernamesFromBrowser = this.m_servletRequest.getHeaderNames();
		
		m_logger.Debug("Going through the browser request headers.");
		while (enumHeadernamesFromBrowser.hasMoreElements()) {
			String strHeaderName = (String) enumHeadernamesFromBrowser.nextElement();
			if (null != runnerHeadersToExclude && runnerHeadersToExclude.contains(strHeaderName.toLowerCase())) {
				m_logger.Debug("Filtering out request header [{0}]", strHeaderName);
				continue;
			}
			if (null != runnerHeadersToFilter && runnerHeadersToFilter.contains(strHeaderName.toLowerCase())) {
				m_logger.Debug("Overwriting browser request header [{0}] with a proxy header. ", strHeaderName);
				continue;
			}
			//Gather all headers with the same name, and combine them into a comma separated string
			String strCombinedHeaderValue = GetCombinedHeaderValue(strHeaderName);
			
			m_logger.Debug("Passing through request header [{0}: {1}]", strHeaderName, strCombinedHeaderValue);
			headersToReturn.put(strHeaderName, strCombinedHeaderValue);
		}	
		m_logger.Debug("Finished going through the browser request headers.");
		
		m_logger.Debug("Going through the runner request headers.");
		// Get runner request headers
		Enumeration<String> enumRunnerHeaderNames = m_htAdditionalHeaders.keys();
		while(enumRunnerHeaderNames.hasMoreElements()) {
			String strHeaderName = enumRunnerHeaderNames.nextElement();
			String strHeaderValue =  m_htAdditionalHeaders.get(strHeaderName);
			if (null != runnerHeadersToExclude && runnerHeadersToExclude.contains(strHeaderName.toLowerCase())) {
				m_logger.Debug("Filtering out request header [{0}]", strHeaderName);
				continue;
			}
			m_logger.Debug("Adding custom header [{0}: {1}]", strHeaderName, strHeaderValue);
			headersToReturn.put(strHeaderName, strHeaderValue);
		}
		m_logger.Debug("Finished going through the runner request headers.");
		
		return headersToReturn;
	}

	public String GetMethod() {
		String strMethod = (String)this.m_servletRequest.getAttribute(REQUEST_HTTP_METHOD);
		if (null != strMethod)
			return strMethod;
		return this.m_servletRequest.getMethod();
	}
	
	public void SetMethod(String strMethod, byte[] arrBody) {
		this.m_servletRequest.setAttribute(REQUEST_HTTP_METHOD, strMethod);
		
		//Without an explicit body, the content length and type are reset and the body is emptied
		if(null != arrBody && arrBody.length > 0) { 
			this.m_servletRequest.setAttribute(REQUEST_BODY, arrBody);
		} else {
			SetHeader("Content-Length", "0");
			SetHeader("Content-Type", "");
			this.m_servletRequest.setAttribute(REQUEST_BODY, new byte[0]);
		}
	}
	
	public Map GetRequestParameterMap() {
		Map parameterMap = null;
		
		if(this.m_servletRequest.getAttribute(PARSED_PARAMETERS_FROM_POSTDATA_AND_QUERYSTRING) == null) {
			return new Hashtable<String, String[]>();
		}
		parameterMap = (Map)this.m_servletRequest.getAttribute(PARSED_PARAMETERS_FROM_POSTDATA_AND_QUERYSTRING);
		return parameterMap;
	}

	public Enumeration GetRequestParameterNames() {
		Enumeration parameterNames = null;
		
		if(this.m_servletRequest.getAttribute(PARSED_PARAMETERS_FROM_POSTDATA_AND_QUERYSTRING) == null) {
			return new Vector<String>().elements();
		}
		parameterNames = ((Hashtable)this.m_servletRequest.getAttribute(PARSED_PARAMETERS_FROM_POSTDATA_AND_QUERYSTRING)).keys();
		return parameterNames;
	}

	public String[] getParameterValues(String name) {
		String[] result = null;

		if (this.m_servletRequest.getAttribute(PARSED_PARAMETERS_FROM_POSTDATA_AND_QUERYSTRING) == null)
			return null;
		result = (String[]) ((Hashtable<String, Object>) this.m_servletRequest
				.getAttribute(PARSED_PARAMETERS_FROM_POSTDATA_AND_QUERYSTRING)).get(name);
		return result;
	}

	public String getParameter(String name) {
		String[] values = getParameterValues(name);
		if (values != null) {
			if (values.length == 0)
				return "";
			return values[0];
		} else
			return null;
	}

	/**
	 * Returns the request body as a new stream over the cached body bytes,
	 * reading the input stream first if the body was not cached yet.
	 * 
	 * @return
	 * @throws IOException
	 */
	public InputStream GetRequestBody() throws IOException {
        byte[] arrBody = (byte[])this.m_servletRequest.getAttribute(REQUEST_BODY);
        if (null != arrBody)
            return new ByteArrayInputStream(arrBody);
        return new ByteArrayInputStream(GetBodyFromInputStream());
	}
	
	public byte[] GetRequestBodyAsByteArray() throws IOException {
		byte[] arrBody = (byte[])this.m_servletRequest.getAttribute(REQUEST_BODY);
	
		if (null != arrBody) {
			return arrBody;
		}
		
        arrBody = GetBodyFromInputStream();
        return arrBody; 
	}

	protected byte[] GetBodyFromInputStream() throws IOException {
		// Read the body once and cache it in a request attribute

    	byte[] arrBody = (byte[])this.m_servletRequest.getAttribute(REQUEST_BODY);
    	if (null != arrBody) {
    		return arrBody;
    	}

		ServletInputStream inputStream = this.m_servletRequest.getInputStream();
		int contentLength = m_servletRequest.getContentLength();
		if (-1 == contentLength) {
			contentLength = 0;
		}
		byte[] result;
		if (contentLength > 0) {
			// Grow the buffer with the bytes actually received, up to the declared length
			int chunkSize = Math.min(contentLength, 8192);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
			byte[] chunk = new byte[chunkSize];
			int remaining = contentLength;
			while (remaining > 0) {
				int read = inputStream.read(chunk, 0, Math.min(chunk.length, remaining));
				if (read < 0) {
					break;
				}
				buffer.write(chunk, 0, read);
				remaining -= read;
			}
			if (buffer.size() == 0) { //No bytes read
				m_logger.Error("Failed to read request input stream.");
			}
			result = buffer.toByteArray();
		} else {
			result = new byte[0];
		}
		m_servletRequest.setAttribute(REQUEST_BODY, result);
		return result;
	}
	
	// returns -1 if nothing was read
	protected int readInputStream(InputStream streamBody, byte[] bytesRead)
			throws IOException {
		int idx = 0;
		while (idx < bytesRead.length) {
			int read = streamBody.read(bytesRead, idx, bytesRead.length - idx);
			if (read < 0) {
				break;
			} else {
				idx += read;
			}
		}
		return idx == 0 ? -1 : idx;

	}

	/**
	 * Overrides the request URL; null clears the override.
	 */
	public void SetURL(String requestURL) {
		this.m_servletRequest.setAttribute(REQUEST_URL, requestURL);
	}
	
	@Override
	public String GetURL() {
		String rval = (String)this.m_servletRequest.getAttribute(REQUEST_URL);
		if(null != rval) {
			return rval;
		}
		String urlStr = m_servletRequest.getRequestURL().toString();
		String qs = getQueryString();
		if(null != qs) {
			urlStr += "?" + qs;
		}	
		return urlStr;
	}
	
	/**
	 * Provide POST body length for retrievers
	 */
	public int GetRequestLength()
	{
	    byte[] arrBody = (byte[])this.m_servletRequest.getAttribute(REQUEST_BODY);
	    if (null != arrBody)
	    {
	        return arrBody.length;
	    }
	    return m_servletRequest.getContentLength();
	}
	
	@Override
	public IPTWrappedRequest Backup() {
		//Transform this into a Standalone request for backup purposes
		try {
			return new PTStandaloneWrappedRequest(m_application, this.GetRequestHeaders(), this.GetURL(), this.GetMethod(), this.GetRequestBodyAsByteArray());
		} catch (Exception e) {
			GetLogger().Warn(e, "could not back up the request");
			return null;
		}
	}
	
	public boolean Restore(IPTWrappedRequest backup) {
		try {
			ClearState();
			//First the URL
			SetURL(backup.GetURL());
			//Then update headers
			m_servletRequest.setAttribute(ADDITIONAL_REQUEST_HEADERS_KEY, backup.GetRequestHeaders());
			m_htAdditionalHeaders = (Hashtable<String, String>)m_servletRequest.getAttribute(ADDITIONAL_REQUEST_HEADERS_KEY);
			if (backup instanceof PTStandaloneWrappedRequest) {
				PTStandaloneWrappedRequest standaloneBackup = (PTStandaloneWrappedRequest)backup;
				//Method and body
				SetMethod(backup.GetMethod(), standaloneBackup.GetRequestBodyAsBytearray());
			}
			
			return true;
		} catch (Exception e) {
			return false;
		}
	}



}
