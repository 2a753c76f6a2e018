/*
 * Lazily reads an HTTP response body once and caches it as bytes and as a decoded string;
 * subclasses supply the headers and the raw stream. GetBodyAsString chooses an encoding: a meta
 * http-equiv charset wins over a Content-Type header charset, which wins over UTF-8. Finding that
 * encoding already decodes the body to search for the meta tag, so a body read always comes before
 * the final decode. The string cache remembers which encoding produced it and re-decodes when
 * asked for another. The remaining interface methods are empty stubs.
 */
package com.lansadex.runner.impl.httputil;

import HTTPClient.ModuleException;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.retriever.EnsembleHttpClientException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.webcenter.pageletproducer.core.httputil.HttpUtils;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpHeaders;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpInputStream;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

/**
 * An implementation of {@link IOKHttpResponse} for
 *  retrieving response info.
 */
public abstract class BaseResponse extends PTRunnerObject implements IOKHttpResponse {

	/**
	 * Built on first use by GetResponseHeaders through createHeaders, then reused for the object's
	 * lifetime.
	 */
	private IOKHttpHeaders m_responseHeaders;
	
	/**
	 * Once filled, the stream is never read again; a stream can be consumed only once.
	 */
	private byte[] m_bytes = null;
	
	private String m_sBody = null;

	/**
	 * Encoding that m_sBody was decoded with; null means the platform default was used.
	 */
	private String m_encoding = null;
	
	public BaseResponse() {
		super(ApplicationService.getInstance(),AppLoggingComponent.LOGGER_HTTP);
	}

	protected abstract IOKHttpHeaders createHeaders();
	
	public IOKHttpHeaders GetResponseHeaders() {

		if (this.m_responseHeaders==null) {
			this.m_responseHeaders = createHeaders();
		}
		
		return m_responseHeaders;
	}

	public String GetRawResponseHeaders() {
		return null;
	}

	public IOKHttpInputStream GetResponseStream() {
		return null;
	}
	/**
	 * May return null, which readBytes treats as an empty body.
	 */
	protected abstract InputStream getResponseStream() throws EnsembleHttpClientException;

	public byte[] GetBodyAsBinary() {
		//cache - shouldn't read the stream
		if (m_bytes!=null) return m_bytes;
		
		try {
			m_bytes = readBytes();
		} catch (Exception e) {
			m_logger.Error(e, "Error reading remote response stream");
			// Any failure becomes an unchecked RunnerException; m_bytes stays null, so a later
			// call tries the read again.
			throw new RunnerException(RunnerErrorCode.PAGELET_HTTP_ERROR,"Error reading remote response stream",e);
		} 
		
		return m_bytes;
	}

	private byte[] readBytes() throws EnsembleHttpClientException, IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		InputStream responseStream = null;
	    try{
	    	responseStream = getResponseStream();
	    	final int responseBufSize=1024;
	        byte[] byteBuf = new byte[responseBufSize];
	        int bytesRead = -1;
	        // 1024-byte chunks are appended until read returns -1; a null stream skips the loop
	        // and yields an empty array.
	        while((responseStream!=null) && (bytesRead = responseStream.read(byteBuf)) != -1)
	        {
	        	byteStream.write(byteBuf, 0, bytesRead);
	        } 
	    	
	    }catch(EnsembleHttpClientException e){
	        // Rethrown unchanged; the finally block closes the stream on every path, including
	        // IOException.
	        throw e;
	    }finally {
	    	if (responseStream!=null) responseStream.close();
	    }
	    
	    return byteStream.toByteArray();
	}
	
	public String GetBodyAsString() {
		String encoding = null;
		// check for cached result
		if ((m_sBody!=null) && (m_encoding!=null)) 
			return m_sBody;
		
		//determine encoding
		
		try {
			// This call decodes the body itself, with m_encoding or UTF-8, to scan for the meta
			// tag, so m_sBody and m_encoding may already be set before the final decode.
			encoding = this.readCharacterEncoding();
		} catch (Exception e) {
			m_logger.Warn(e, "Error deducing response content type, returning string as default encoding");
			return GetBodyAsString((String)null);
		}
		
		return GetBodyAsString(encoding);
	}

	private String GetBodyAsString(String encoding) {
		//check to see if we need to re-decode - encodings not the same
		if ((m_sBody!=null) && (m_encoding!=null) && (m_encoding.equals(encoding))) return m_sBody;
		// Recorded before decoding, so after the UnsupportedEncodingException fallback m_encoding
		// still names the requested encoding, not the default actually used.
		m_encoding = encoding;
		byte[] body_bytes = GetBodyAsBinary();
		if (body_bytes == null) return null;
		
		
		//return string as default if we have no encoding
		if (encoding==null) {
			m_sBody = new String(body_bytes);
			return m_sBody;	
		}

		//decode body bytes
		try {
			m_sBody = new String(body_bytes,encoding);
			return m_sBody;
		} catch (UnsupportedEncodingException e) {
			m_logger.Warn(e, "Error decoding binary body data as encoding: " + encoding  + ", returning string as default encoding");
			
			//if the decoding fails, return the string with the default encoding
			m_sBody = new String(body_bytes);
			return m_sBody;
		}
		
	}

	
	
	private String readResponseHeader(String headerName) {
		
		IOKHttpHeaders headers = this.GetResponseHeaders();
		
		return headers.GetHeader(headerName);
	}

	private Map<String, String> parseResponseHeader(String headerName) throws IOException, ModuleException {
	
		String header = this.readResponseHeader(headerName);
		
		// With no such header, an empty map is returned rather than null.
		if (header!=null)
			return HttpUtils.parseHttpHeader(headerName,header);
	
		return new HashMap<String, String>();
	
	}
	
	private String readResponseMetaHTTPEquivTag(String headerName) throws IOException, ModuleException {
		
		String sBody = null;
		if (this.m_encoding!=null)
			sBody = GetBodyAsString(m_encoding);
		else 
			sBody = GetBodyAsString("UTF-8");

		String r = null;
		
		if (sBody!=null) {
			// For "Content-Type" this matches, ignoring case, a tag like <meta
			// http-equiv="content-type" content="text/html; charset=UTF-8" />; it needs exactly
			// this spacing and the closing " />".
			String metaTagPattern = "<meta http-equiv=\"" + headerName.toLowerCase() + "\" content=\".*\" />";
			Pattern ptrn = Pattern.compile(metaTagPattern,Pattern.CASE_INSENSITIVE);
			Matcher mchr = ptrn.matcher(sBody);
			if (mchr.find()) {
				String s = mchr.group();
				if (s!=null){
					// Lowercasing makes the extracted value lowercase too, e.g. "text/html;
					// charset=utf-8".
					s = s.toLowerCase();
					String rContent = s.substring(s.indexOf("content="));
					if ((rContent!=null) && (rContent.length() >= 8)){
						// Drops the 8 characters of "content=" and keeps the text between the
						// first two double quotes that follow.
						String content = rContent.substring(8);
						if (content!=null) {
							int bQuote = -1;
							bQuote = content.indexOf("\"");
							int eQuote = -1;
							if (bQuote >= 0)
							{
								eQuote = content.indexOf("\"", bQuote+1);
							} 
							if (bQuote >= 0 && eQuote > bQuote) {
								r = content.substring(bQuote+1, eQuote);
							}
									
						}
					}
				}
				
			}
		}
		
		return r;
	}

	private Map<String, String> parseResponseMetaHTTPEquivTag(String tagName) throws IOException, ModuleException {
		
		HashMap<String,String> rMap = new HashMap<String,String>();
		
		String header = this.readResponseMetaHTTPEquivTag(tagName);
		
		if (header!=null) {
			
			//some values will come back in the form charset=UTF-8, so we will split it up..
			StringTokenizer st = new StringTokenizer(header,"; ");
			while (st.hasMoreTokens()) {
				String sTok = st.nextToken();
				if (sTok!=null) {
					StringTokenizer stt = new StringTokenizer(sTok,"=");
					
					if (stt.hasMoreElements()) {
					
						if (stt.countTokens()==2) {
							//two tokens? ok - add param-value pair
							rMap.put(stt.nextToken(),stt.nextToken());
						} else {
							//not expected format, just add entire value with tagName key
							rMap.put(tagName,sTok);
						}
					}
				}
			}
		}

		return rMap;
	}

	private String readCharacterEncoding() throws IOException, ModuleException {
		
		// Used when neither source yields a non-empty charset.
		String cEncoding = "UTF-8";
		
		//check header first
		Map<String, String> contentTypeHeader = this.parseResponseHeader("Content-Type");
		
		//check http-equiv
		Map<String, String> contentTypeMetaHTTPEquiv = this.parseResponseMetaHTTPEquivTag("Content-Type");
		
		//use info from header if tag not found
		String encodingFromHeader = null;
		if ((contentTypeHeader!=null) && 
				contentTypeHeader.containsKey("charset")) {
			encodingFromHeader = contentTypeHeader.get("charset");
		}
		
		String encodingFromMetaTag = null;
		if ((contentTypeMetaHTTPEquiv!=null) 
				&& contentTypeMetaHTTPEquiv.containsKey("charset")) {
			encodingFromMetaTag = contentTypeMetaHTTPEquiv.get("charset");
		}
		
		if ((encodingFromMetaTag!=null) && (encodingFromMetaTag.length() > 0)) {
			cEncoding = encodingFromMetaTag;
		} else 
		if ((encodingFromHeader!=null) && (encodingFromHeader.length() > 0)) {
			cEncoding = encodingFromHeader;
		}
		
		return cEncoding;
	}
	
	

	public void WriteBodyToFile(String fileName) {
	}

	public void SetAttachment(Object key, Object value) {
	}

	public void SetAttachment(Object key, Object value, int flags) {
	}

	public Object GetAttachment(Object key) {
		return null;
	}

	/**
	 * Returns null rather than the encoding chosen by readCharacterEncoding.
	 */
	public String GetCharset() {
		return null;
	}
	
}
