/*
 * Groups an internal request URL with the external prefix it matched and the rest of the path, as
 * package-private fields.
 */
package com.lansadex.runner.impl.core;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;

/**
 * This class represents an internal request URL together with the external
 * prefix it matched and the remaining unmatched path.
 */
public class PTInternalRequestURL 
	{
	IUrl url;
	IUrl matchedExternalPrefix;
	String unmatchedPath;
	}
