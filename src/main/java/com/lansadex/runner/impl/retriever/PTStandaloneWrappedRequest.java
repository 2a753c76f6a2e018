/*
 * Holds a fixed snapshot of a request's headers, URL, method and body, all set once by the
 * constructor. PTWrappedRemoteRequest.Backup builds one to save its state, and its Restore reads
 * the state back. The setters and ClearState leave the fields untouched. That is why Backup can
 * hand back the same object.
 */
package com.lansadex.runner.impl.retriever;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.retriever.IPTWrappedRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class PTStandaloneWrappedRequest extends PTRunnerObject implements IPTWrappedRequest{
	private Map<String,String> m_htHeaders;
	private String m_strURL;
	private String m_strMethod;
	private byte[] m_arrBody;

	public PTStandaloneWrappedRequest(IRunnerApplication application, Map<String,String> htHeaders,String strURL,String strMethod,byte[] arrBody){
		super(application);
		m_strURL = strURL;
		m_strMethod = strMethod;
		// The headers map is kept by reference, not copied. Backup in the remote request passes in
		// a fresh copy, so later header changes there do not reach this snapshot.
		m_htHeaders = htHeaders;
		// A null body becomes an empty array, so GetRequestLength returns 0 and GetRequestBody
		// yields an empty stream instead of failing.
		if (null == arrBody){
			arrBody = new byte[0];
		}
		m_arrBody = arrBody;
	}

	
	@Override
	public void ClearState() {
		return;
	}

	@Override
	public void SetHeader(String strName, String strValue) {
		return;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String,String> GetRequestHeaders()
	{
		// The cast to Hashtable picks the Map overload, so every header getter ends at the one
		// that returns the stored map.
		return GetRequestHeaders((Hashtable<String,String>)null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String,String> GetRequestHeaders(String[] arrExcludedHeaders) {
		
		return GetRequestHeaders((Hashtable<String,String>)null);
	}

	@Override
	public Map<String,String> GetRequestHeaders(Map htExcludedHeaders) {
		// Returns the stored map itself, which may be null, so a caller that changes it changes
		// this snapshot; Restore copies it first.
		return m_htHeaders;
	}

	@Override
	public String GetMethod() {
		return m_strMethod;
	}

	@Override
	public void SetMethod(String strMethod, byte[] arrBody) {
		throw new RunnerException(RunnerErrorCode.ILLEGAL_STATE, "Method not impl");
	}

	@Override
	public InputStream GetRequestBody() throws IOException {
		return new ByteArrayInputStream(m_arrBody);
	}

	/**
	 * Hands out the same array, not a copy. Restore needs this to recover the body as bytes,
	 * because the interface gives the body only as a stream.
	 */
	public byte[] GetRequestBodyAsBytearray() throws IOException {
			return m_arrBody;
	}

	@Override
	public void SetURL(String strURL) {
		throw new RunnerException(RunnerErrorCode.ILLEGAL_STATE, "Method not impl");
	}

	@Override
	public String GetURL() {
		return m_strURL;
	}

	@Override
	public int GetRequestLength() {
		return m_arrBody.length;
	}

	@Override
	public IPTWrappedRequest Backup() {
		// Returning this is enough because no field is reassigned after construction.
		return this;
	}

	@Override
	public void init(HttpServletRequest request) throws IOException {
	}

	@Override
	public boolean Restore(IPTWrappedRequest backup) {
		// does nothing
		return false;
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

}
