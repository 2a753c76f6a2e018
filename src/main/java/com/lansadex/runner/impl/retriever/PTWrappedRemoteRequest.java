/*
 * Collects the URL, method, body and headers of an outgoing request through setters, then
 * GetRequest turns them into an IRemoteRequest. That request runs over a new connection from the
 * application's HTTP service, using the cookie store and context passed to the constructor.
 * ClearState resets all four values so the object can be reused. Backup saves them into a
 * PTStandaloneWrappedRequest and Restore copies them back, so a caller can clear and rebuild the
 * request and later return to the earlier one. SetURL must come before GetRequest, because a
 * malformed URL fails there as an IOException.
 */
package com.lansadex.runner.impl.retriever;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.retriever.EnsembleHttpClientException;
import com.lansadex.runner.retriever.IEnsembleHttpService;
import com.lansadex.runner.retriever.IHttpConnection;
import com.lansadex.runner.retriever.IPTWrappedRequest;
import com.lansadex.runner.retriever.IRemoteRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class PTWrappedRemoteRequest implements IPTWrappedRequest  {

	protected String urlInCanonicalForm;
	protected String m_method = null;
	Map<String,String> m_headers = new HashMap<String,String>();
	protected byte[] m_arrBody = null;
	protected Map m_cookieStore;
	protected Object m_context;
	
	public PTWrappedRemoteRequest(Map _cookieStore, Object context) {
		m_cookieStore = _cookieStore;
		m_context = context;
	}

	// Builds a remote request from the stored URL, method, body and headers.
	public IRemoteRequest GetRequest() throws IOException, EnsembleHttpClientException {
		// A new connection is created on each call, so calling this twice yields two independent
		// requests.
		final IEnsembleHttpService httpSvc = ApplicationService.getInstance().getHttpService();
		
		final IHttpConnection httpConn = httpSvc.createConnection(new URL(urlInCanonicalForm), m_cookieStore, m_context);
		final IRemoteRequest request = new RemoteRequest(httpConn, new URL(urlInCanonicalForm));
		// With no method set, the request keeps whatever default RemoteRequest has; a null body
		// sets no body at all.
		if (m_method != null) {
			request.setRequestMethod(m_method);
		}
		if (m_arrBody != null) {
			request.setBody(m_arrBody);
		}
		// Every stored header is applied. A name set twice with SetHeader keeps only its last
		// value, since the map holds one value per name.
		final Set<String> keys = m_headers.keySet();
		for (final String strKey : keys) {
			request.setRequestProperty(strKey, m_headers.get(strKey));
		}
		return request;
	}

	@Override
	public void SetHeader(String strName, String strValue) {
		m_headers.put(strName, strValue);
	}

	@Override
	public String GetMethod() {
		return m_method;
	}

	@Override
	public InputStream GetRequestBody() throws IOException {
		throw new RunnerException(RunnerErrorCode.NO_SUCH_METHOD, "This method has not been implemented.");
	}

	@Override
	public int GetRequestLength() {
		throw new RunnerException(RunnerErrorCode.NO_SUCH_METHOD, "This method has not been implemented.");
	}

	@Override
	public void SetMethod(String strMethod, byte[] arrBody) {
		m_method = strMethod;
		// The body is replaced together with the method, so passing a null body drops any earlier
		// one.
		m_arrBody = arrBody;
	}

	@Override
	public String GetURL() {
		return urlInCanonicalForm;
	}

	@Override
	public void ClearState() {
		m_arrBody = null;
		// Headers are cleared in place, which also empties any map already returned by
		// GetRequestHeaders. This is the reason Backup copies the map.
		m_headers.clear();
		m_method = null;
		urlInCanonicalForm = null;
	}

	@Override
	public void SetURL(String okURL) {
		urlInCanonicalForm = okURL;
	}

	@Override
	public Map<String,String> GetRequestHeaders() {
		return m_headers;
	}

	@Override
	public Map<String,String> GetRequestHeaders(String[] arrExcludedHeaders) {
		throw new RunnerException(RunnerErrorCode.NO_SUCH_METHOD, "This method has not been implemented.");
	}

	@Override
	public Map<String,String> GetRequestHeaders(Map<String, String> htExcludedHeaders) {
		throw new RunnerException(RunnerErrorCode.NO_SUCH_METHOD, "This method has not been implemented.");
	}

	@Override
	public IPTWrappedRequest Backup() {
		// copy the headers so that a later ClearState does not empty the backup
		Map<String,String> headers = GetRequestHeaders();
		if (headers != null) {
			headers = new HashMap<String,String>(headers);
		}
		// The body array is passed without copying. ClearState only nulls this field and never
		// writes into the array, so the backup's body stays intact.
		final IPTWrappedRequest backup = (IPTWrappedRequest) new PTStandaloneWrappedRequest(ApplicationService.getInstance(),headers, GetURL(), GetMethod(),
				m_arrBody);


		return backup;
	}

	@Override
	public boolean Restore(IPTWrappedRequest backup) {
		try {
			// State is cleared first, so any values the backup lacks end up null. The headers are
			// copied so that this object and the backup never share one map.
			ClearState();
			SetURL(backup.GetURL());
			
			m_headers = backup.GetRequestHeaders();
			if (m_headers != null) {
				m_headers = new HashMap<String,String>(m_headers);
			}
			// Method and body come back only from a standalone snapshot, the one type that gives
			// the body as bytes. For any other backup they stay null after ClearState.
			if (backup instanceof PTStandaloneWrappedRequest) {
				PTStandaloneWrappedRequest standaloneBackup = (PTStandaloneWrappedRequest) backup;
				SetMethod(backup.GetMethod(), standaloneBackup.GetRequestBodyAsBytearray());
				
			}
			return true;

		} catch (final Exception e) {
			// Any failure returns false, with state already cleared and possibly only partly
			// restored.
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map GetRequestParameterMap() {
		return null;
	}

	@Override
	public Enumeration GetRequestParameterNames() {
		return null;
	}
	
	@Override
	public void init(HttpServletRequest request) throws IOException {
	}
}
