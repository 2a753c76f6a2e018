/*
 * Builds and splits the string identifiers of CCF producers and offered portlets. A full
 * identifier has the form MDS_PREFIX + producer + "/" + OFFERED_PORTLET_PREFIX + portlet, and the
 * static methods add or strip these parts. convertNameToId turns a display name into an identifier
 * that is a valid XML name, falling back to a given id.
 */
package com.lansadex.runner.shared.ccf;

import oracle.xml.util.XMLUtil;

import org.w3c.dom.DOMException;

public abstract class CCFUtil {
	public static final String MDS_PREFIX = "/oracle/adf/portlet/";
	public static final String OFFERED_PORTLET_PREFIX = "offeredPortlets/";

	/**
	 * Simple helper method to determine if the identifier requires special
	 * handling for it to be saved in the ensemble directory. This method does
	 * not handle the retrieval side.
	 * 
	 * @param id
	 */
	public static boolean isCCFId(String id) {
		if (id == null)
			return false;
		return id.startsWith(CCFUtil.MDS_PREFIX);
	}

	/**
	 * Given a portlet identifier return the CCF producer. Returns null if the
	 * id is null or does not start with {@link #MDS_PREFIX}. If the id does not
	 * contain an offered portlet part it is assumed to be the producer
	 * identifier itself and is returned as is.
	 * 
	 * @param portletId
	 */
	public static String getProducerId(String portletId) {
		if(portletId == null)
			return null;
		if(!portletId.startsWith(MDS_PREFIX))
			return null;

		int portletIdx = portletId.indexOf(OFFERED_PORTLET_PREFIX);
		// The id starts with MDS_PREFIX, so the index is never 0; -1 means there is no offered
		// portlet part. E.g. "/oracle/adf/portlet/prod1/offeredPortlets/p1" gives
		// "/oracle/adf/portlet/prod1/", trailing slash included.
		if (portletIdx <= 0) {
			return portletId;
		}
		return portletId.substring(0, portletIdx);
	}

	/**
	 * Given a fully qualified identifier for an Offered Portlet, return the
	 * short identifier only. If the identifier is already short the
	 * original input string is returned. If the string is not recoverable
	 * the string is returned.
	 * <p>
	 * Returns null only if the input string itself was null.
	 * 
	 * @param fullId
	 */
	public static String getOfferedPortletShortId(String fullId) {
		if(fullId == null)
			return null;

		int prefixIdx = fullId.indexOf(OFFERED_PORTLET_PREFIX);
		if (prefixIdx < 0) {
			return fullId;
		}
		// The prefix is kept: the example above becomes "offeredPortlets/p1".
		return fullId.substring(prefixIdx);
	}
	
	/**
	 * Given a producer Id and offered portlet id generate an offered portlet's full identifier. If 
	 * any of the inputs is already what it's supposed to be, it is added once. Returns null
	 * if either input is null.
	 * 
	 * @param producerId
	 * @param portletId
	 */
	public static String getOfferedPortletFullId(String producerId, String portletId) {
		if(producerId == null || portletId == null)
			return null;
		
		// An id that is already full wins, and producerId is ignored.
		if(portletId.startsWith(MDS_PREFIX)) {
			return portletId;
		}
		StringBuilder fullPortletId = new StringBuilder();
		if(!producerId.startsWith(MDS_PREFIX)) {
			fullPortletId.append(MDS_PREFIX);
		}
		fullPortletId.append(producerId);
		if(!producerId.endsWith("/"))
			fullPortletId.append("/");
		if(!portletId.startsWith(OFFERED_PORTLET_PREFIX))
			fullPortletId.append(OFFERED_PORTLET_PREFIX);
		// E.g. ("prod1", "p1") and ("/oracle/adf/portlet/prod1/", "offeredPortlets/p1") both give
		// "/oracle/adf/portlet/prod1/offeredPortlets/p1".
		fullPortletId.append(portletId);
		return fullPortletId.toString();
	}
	
	/**
	 * Returns the part of the identifier following {@link #OFFERED_PORTLET_PREFIX},
	 * or the identifier as is if it does not contain that prefix.
	 * @param fullId
	 */
	public static String getOfferedPortletCoreId(String fullId) {
		// Has no null check, so fullId must be non-null.
		// "/oracle/adf/portlet/prod1/offeredPortlets/p1" gives "p1".
		int prefixIdx = fullId.indexOf(OFFERED_PORTLET_PREFIX);
		if (prefixIdx < 0) {
			return fullId;
		}
		return fullId.substring(prefixIdx + OFFERED_PORTLET_PREFIX.length());
	}

	/**
	 * Given a fully qualified identifier for a Producer, return the short
	 * identifier only. This string may already not be qualified. If the string
	 * starts with {@link #MDS_PREFIX} then we cut off that prefix and return.
	 * Otherwise it's returned as is.
	 * <p>
	 * 
	 * @param producerId
	 */
	public static String getProducerShortId(String producerId) {
		if(producerId == null)
			return null;

		if (!producerId.startsWith(MDS_PREFIX)) {
			return producerId;
		}
		// E.g. "/oracle/adf/portlet/prod1/" gives "prod1/".
		return producerId.substring(MDS_PREFIX.length());
	}

	/**
	 * Given a name we attempt to make it a proper name. We return the cleaned up name
	 * if it is a valid XML name made of name characters only, or the given ccfId otherwise.
	 *  
	 * @param name
	 * @param ccfId
	 */
	public static String convertNameToId(String name, String ccfId) {
		//a quick and dirty cleanup, only primary characters we remove are inter word spaces 
		name = cleanUpName(name);
		//are we generally valid?
		try {
			// XML naming rules apply, so a cleaned name that starts with a digit, e.g.
			// "1st_Portlet", fails here and ccfId is returned.
			XMLUtil.validateName(name);
		} catch(DOMException ex) {
			//no then pass back portlet id
			return ccfId;
		}
		//every character must also be a valid name token character
		for (char c : name.toCharArray()) {
			if (!XMLUtil.isNmtokenChar(c)) {
				return ccfId;
			}
		}
		//if we made it here we should be fairly safe in using the name as is.
		return name;
	}

	/**
	 * Clean up the name by replacing runs of whitespace, ':' and the 0x30fb
	 * character with '_'.
	 * @param name name to clean
	 * 
	 * @return the cleaned name
	 */
	public static String cleanUpName(String name) {
		// A whole run becomes one underscore, so "My : Portlet" becomes "My_Portlet". A null name
		// throws NullPointerException, and convertNameToId passes that on.
		return name.replaceAll("[\\s:\\u30fb]+", "_");
	}
}
