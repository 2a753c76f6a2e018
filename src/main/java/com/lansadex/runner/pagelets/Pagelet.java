/*
 * Wraps an IPersistentPagelet and passes nearly every query and preference call straight to it. It
 * adds three things of its own. It builds absolute URLs, it picks an editor URL by editor type,
 * and it keeps inline-refresh and refresh-interval settings in memory without writing them to the
 * persistent object. An absolute URL is the parent resource's internal prefix for a given ensemble
 * URL plus a stored relative suffix. Building one fails with a RunnerException when the resource
 * or the prefix is missing. The wrapped object is set once in the constructor, so preference and
 * clipper changes made through this class land on it directly.
 */
package com.lansadex.runner.pagelets;

import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.pagelets.parameters.ITagPageletParameter;
import com.lansadex.runner.pagelets.parameters.PageletParameterEditorTypes;
import com.lansadex.runner.pagelets.preferences.IPageletPreference;
import com.lansadex.runner.pagelets.preferences.ISharedPreference;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.resourceclipper.IClipperSet;

import java.util.Collection;

public class Pagelet implements IPagelet
{
	/**
	 * Backing object for all delegating methods; none of them checks it for null, so a null passed
	 * to the constructor only fails on first use.
	 */
	protected IPersistentPagelet m_pagelet;
	/**
	 * Held only in this wrapper and off by default; it is never read from or written to m_pagelet.
	 */
	protected boolean m_bInlineRefresh = false;
	/**
	 * Primitive int starting at 0, so the getter never returns null even though it is typed
	 * Integer.
	 */
	protected int m_nRefreshInterval = 0;
	protected int m_nTimeout = -1;
	
	public Pagelet(IPersistentPagelet _persistentPagelet)
	{
		m_pagelet = _persistentPagelet;
	}
	
	public String getPageletFullURL(String ensembleUrl)
	{
		// Passes the raw stored URL, so a null or empty pagelet URL yields the bare resource
		// prefix rather than an error.
		return getFullURLToSuffix(m_pagelet.getPageletURL(), ensembleUrl);
	}

	/**
	 * Returns null both for a null editor type and for any type other than the three handled, so
	 * the result alone cannot tell the two cases apart.
	 */
	public String getPrefEditorFullURL(PageletParameterEditorTypes editorType, String ensembleUrl) 
	{
		if(editorType == null)
		{
			return null;			
		}
		else
		if(editorType.equals(PageletParameterEditorTypes.SHARED_PREF_EDITOR))
		{
			return getFullURLToSuffix(m_pagelet.getSharedPreferencesEditorPageURL(), ensembleUrl);
		}
		else
		if(editorType.equals(PageletParameterEditorTypes.USER_PREF_EDITOR))
		{
			return getFullURLToSuffix(m_pagelet.getUserPreferencesEditorPageURL(), ensembleUrl);
		}
		else
		if(editorType.equals(PageletParameterEditorTypes.PAGELET_PREF_EDITOR))
		{
			return getFullURLToSuffix(m_pagelet.getPageletPreferencesEditorPageURL(), ensembleUrl);
		}
		else
		{
			return null;
		}
	}
	
	private String getFullURLToSuffix(String suffix, String ensembleUrl)
	{
		// Checked first because the next step reads the prefix from this resource.
		if(null == m_pagelet.getResource())
		{
			throw new RunnerException(RunnerErrorCode.PAGELET_CANNOT_CREATE_URL, "Can't create pagelet URL, pagelet's parent resource is null.");
		}

        String strURL = m_pagelet.getResource().getInternalURLPrefix(ensembleUrl);

		// A null prefix is a hard failure rather than being treated as an empty string.
		if(strURL == null)
		{
			throw new RunnerException(RunnerErrorCode.PAGELET_CANNOT_CREATE_URL, "Both internal prefix and internal secure prefix are null on the parent resource.");
		}
		
		if (suffix != null && !suffix.equalsIgnoreCase(""))
		{
			if (!strURL.endsWith("/"))
				strURL = strURL + "/";
			strURL = strURL + suffix;
		}

		return strURL;
	}

	public String getName() 
	{
		return m_pagelet.getName();
	}
	
	public String getDescription()
	{
		return m_pagelet.getDescription();
	}
	
	public boolean getAddInlineRefreshToAllUrls()
	{
		return m_bInlineRefresh;
	}

	public void setAddInlineRefreshToAllUrls(boolean _val)
	{
		m_bInlineRefresh = _val;
	}
	
	public Integer getRefreshInterval()
	{
		return m_nRefreshInterval;
	}

	public void setRefreshInterval(Integer _val)
	{
		// Unboxes into the int field, so passing null throws a NullPointerException.
		m_nRefreshInterval = _val;
	}
	
	public String getLibraryName()
	{
		return m_pagelet.getLibraryName();		
	}	
	
	public String getCodeSample()
	{
		return m_pagelet.getCodeSample();
	}

	public String getPageletURL()
	{
		// Turns a null stored URL into an empty string; getPageletFullURL reads the stored URL
		// directly and handles null through its own suffix check.
		return m_pagelet.getPageletURL() != null ? m_pagelet.getPageletURL() : "";
	}
	
	public IRunnerResource getResource()
	{
		return m_pagelet.getResource();
	}
	
	public int getId() 
	{
		return m_pagelet.getId();
	}
	public IPersistentPagelet getPersistentPagelet()
	{
		return m_pagelet;
	}

	public IClipperSet getClipperSet() 
	{
		return m_pagelet.getClipperSet();
	}

	public void setClipperSet(IClipperSet clipperset) 
	{	
		// Writes through to the backing object; this wrapper keeps no copy of its own.
		m_pagelet.setClipperSet(clipperset);
	}

	public boolean isClippingIncludeHead() 
	{
		return m_pagelet.isClippingIncludeHead();
	}

	public IPageletPreference createPageletPreference(String prefName,
			String userName, String context, String prefValue) {
		return m_pagelet.createPageletPreference(prefName, userName, context, prefValue);
	}

	public ISharedPreference createSharedPreference(String prefName,
			String context, String prefValue) {
		return m_pagelet.createSharedPreference(prefName, context, prefValue);
	}

	public IPageletPreference getPageletPreference(String prefName,
			String userName, String context) {
		return m_pagelet.getPageletPreference(prefName, userName, context);
	}

	public Collection<IPageletPreference> getPageletPreferences(
			String userName, String context) {
		return m_pagelet.getPageletPreferences(userName, context);
	}

	public String getPageletPreferencesEditorPageURL() {
		return m_pagelet.getPageletPreferencesEditorPageURL();
	}

	public ISharedPreference getSharedPreference(String prefName, String context) {
		return m_pagelet.getSharedPreference(prefName, context);
	}

	public Collection<ISharedPreference> getSharedPreferences(String context) {
		return m_pagelet.getSharedPreferences(context);
	}

	public String getSharedPreferencesEditorPageURL() {
		return m_pagelet.getSharedPreferencesEditorPageURL();
	}

	public ITagPageletParameter getTagPageletParameter(String paramName) {
		return m_pagelet.getTagPageletParameter(paramName);
	}

	public Collection<ITagPageletParameter> getTagPageletParameters() {
		return m_pagelet.getTagPageletParameters();
	}

	public String getUserPreferencesEditorPageURL() {
		return m_pagelet.getUserPreferencesEditorPageURL();
	}

	public void removePageletPreference(IPageletPreference pref) {
		m_pagelet.removePageletPreference(pref);
	}

	public void removeSharedPreference(ISharedPreference pref) {
		m_pagelet.removeSharedPreference(pref);	
	}

	public void setPageletPreference(IPageletPreference pref) {
		m_pagelet.setPageletPreference(pref);	
	}

	public void setSharedPreference(ISharedPreference pref) {
		m_pagelet.setSharedPreference(pref);
	}

	public void setPageletPreferencesEditorPageURL(String prefEditorPageURL) {
		m_pagelet.setPageletPreferencesEditorPageURL(prefEditorPageURL);
	}

	public void setSharedPreferencesEditorPageURL(String prefEditorPageURL) {
		m_pagelet.setSharedPreferencesEditorPageURL(prefEditorPageURL);
	}

	public void setUserPreferencesEditorPageURL(String prefEditorPageURL) {
		m_pagelet.setUserPreferencesEditorPageURL(prefEditorPageURL);	
	}

	public boolean isCCFPortlet() {
		return m_pagelet.isCCFPortlet();
	}

	public String getWSRPPortletID() {
		return m_pagelet.getWSRPPortletID();
	}

	public String getWSRPProducerID() {
		return m_pagelet.getWSRPProducerID();
	}

	public String getDefaultView() {
		return m_pagelet.getDefaultView();
	}

	public void setResource(IRunnerResource resource) { m_pagelet.setResource(resource); }
	public void setDescription(String description) { m_pagelet.setDescription(description); }
	public void setLibraryName(String libraryName) { m_pagelet.setLibraryName(libraryName); }
	public void setPageletURL(String url) { m_pagelet.setPageletURL(url); }
}
