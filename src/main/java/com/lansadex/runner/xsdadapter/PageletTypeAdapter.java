/*
 * Exposes a schema-bound PageletType through the IPersistentPagelet interface, reading and writing
 * most properties straight through to the wrapped object and to its identifier, parametrization
 * and pref-editor parts, which are captured once at construction. The constructor also builds a
 * clipper set from the pagelet's clipper entries, but only when the owning resource is CSP
 * compatible at that moment, and every clipper accessor repeats that check, so the owning resource
 * decides whether clipping exists at all. Shared and pagelet preferences are delegated to the
 * application's persistence service and keyed by the pagelet's library name and name, so those two
 * values decide which stored preferences a pagelet sees. Tag parameters are rebuilt from the
 * parametrization on every request.
 */
package com.lansadex.runner.xsdadapter;

import com.oracle.technology.products.webcenter.ensemble.ClipAttributeType;
import com.oracle.technology.products.webcenter.ensemble.ClipTagType;
import com.oracle.technology.products.webcenter.ensemble.ClipperType;
import com.oracle.technology.products.webcenter.ensemble.PageletIdentifierType;
import com.oracle.technology.products.webcenter.ensemble.PageletParameterType;
import com.oracle.technology.products.webcenter.ensemble.PageletParametrizationType;
import com.oracle.technology.products.webcenter.ensemble.PageletType;
import com.oracle.technology.products.webcenter.ensemble.PrefEditorType;
import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.pagelets.parameters.ITagPageletParameter;
import com.lansadex.runner.pagelets.parameters.PageletParametersTransportType;
import com.lansadex.runner.pagelets.parameters.TagPageletParameter;
import com.lansadex.runner.pagelets.preferences.IPageletPreference;
import com.lansadex.runner.pagelets.preferences.ISharedPreference;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.resourceclipper.IClipperRegion;
import com.lansadex.runner.resourceclipper.IClipperSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageletTypeAdapter 
	extends TypeAdapter
	implements IPersistentPagelet
{
	 // Fields 
	private PageletType pageletType;
	/**
	 * Identifier section cached at construction; it supplies the name and the library name that
	 * together key every preference call below.
	 */
	private PageletIdentifierType pageletIdentifierType;
	/**
	 * Null when the pagelet declares no parametrization, in which case getTagPageletParameters
	 * returns an empty collection.
	 */
	private PageletParametrizationType pageletParametrizationType;
	/**
	 * Raw clipper entries, assigned only when the owning resource was CSP compatible at
	 * construction; otherwise left null.
	 */
	private List<ClipperType> pageletClipperType;
	/**
	 * Built from the clipper entries at construction; stays null when the resource was missing or
	 * not CSP compatible then, until setClipperSet supplies one.
	 */
	private IClipperSet pageletClipperSet;
	/**
	 * Null when the pagelet has no pref-editor section, which makes the three editor URL getters
	 * return null and their setters do nothing.
	 */
	private PrefEditorType pageletPrefEditorType;

	// Parent reference.
	// The logical parent of a pagelet is a resource.
	// The resource basically is the portion of the portal just "above" 
	// this pagelet in the logical hierarchy.  
	private IRunnerResource parentResource = null;
	
	/**
	 * 
	 * @param resource	the "owning" resource of this pagelet
	 * @param pagelet	The XSD PageletType object that this adapter wraps
	 */
	public PageletTypeAdapter(IRunnerResource resource, PageletType pagelet)
	{
		pageletType = pagelet;
		// The id comes from IdGenerator for the wrapped object and the name from its identifier,
		// so the pagelet must carry an identifier for construction to succeed.
		this.id = IdGenerator.getId(pageletType);
		pageletIdentifierType = pageletType.getIdentifier();
		this.name = pageletIdentifierType.getName();
		pageletParametrizationType = pageletType.getParametrization();

		parentResource = resource;
		
		// populate clipper data
		if( parentResource != null && parentResource.isCSPCompatible() == true) {
			pageletClipperType = pageletType.getClipper();
		
			// A fresh set from the application's clipper service collects one region per clipper
			// entry, added in the entries' order.
			pageletClipperSet = ApplicationService.getInstance().getClipperService().createClipperSet();
			for (ClipperType clipper : pageletClipperType) {
				
				IClipperRegion region = null;
				// An entry with a clip tag becomes a tag-attribute region; an entry without one
				// becomes a region built from its clip location instead.
				ClipTagType tagtype = clipper.getCliptag();
				if (null != tagtype) {
					Map<String, String> tagAttributes = new HashMap<String, String>();
					// The tag type goes in under a reserved key next to the tag's own attributes,
					// and later puts overwrite earlier ones, so a repeated attribute name keeps
					// its last value; e.g. tag type div with attribute id=main yields
					// {__tagtype_=div, id=main}.
					tagAttributes.put("__tagtype_", tagtype.getTagtype());
						
					List<ClipAttributeType> ats = tagtype.getAttribute();
					for (ClipAttributeType at:ats) {
						tagAttributes.put(at.getAttributename(), at.getAttributevalue());
					}
					region = ApplicationService.getInstance().getClipperService()
							.createClipperRegionTagAttributes(tagAttributes);
				}
				else
					region = ApplicationService.getInstance().getClipperService()
						.createClipperRegionStanPath(clipper.getCliplocation());
		
				pageletClipperSet.addClipperRegion(region);
			}
		} // if
		
		// pick up pref editor URLs, if any
		pageletPrefEditorType = pageletType.getPrefeditor();
	}
	
	
	/**
	 * Returns the resource that owns this pagelet.
	 */
	@Override
	public IRunnerResource getResource() {
		return parentResource;
	}
	@Override
	public void setResource(IRunnerResource _parent) {
		// Replacing the parent does not rebuild the clipper set; only the CSP checks in the
		// clipper accessors see the new resource.
		parentResource = _parent;
	}
	
	@Override
	public boolean getAddInlineRefreshToAllUrls() {
		// Always false; the matching setter ignores its argument.
		return false;
	}
	@Override
	public void setAddInlineRefreshToAllUrls(boolean _val) {
	}

	@Override
	public Integer getRefreshInterval() {
		// Fixed at 30 whatever is passed to the setter, which stores nothing.
		return new Integer(30);	// DEBUG: may derive this implementation from pagelet mixin
	}
	@Override
	public void setRefreshInterval(Integer _val) {
		// DEBUG: may derive this implementation from pagelet mixin
	}
	

	@Override
	public String getDescription() {
		if (pageletType != null) {
			return pageletType.getDescription();
		} // if pageletType is non-null
		else {
			return null;
		}
	}


	@Override
	public void setDescription(String _strDescription) {
		if (pageletType != null) {
			pageletType.setDescription(_strDescription);
		} // if pageletType is non-null

	}

	@Override
	public String getLibraryName() {
		// The library name, together with the pagelet name, keys every shared and pagelet
		// preference stored for this pagelet.
		if (pageletIdentifierType != null) {
			return pageletIdentifierType.getLibrary();
		} // if pageletIdentifierType is non-null
		else {
			return null;
		}
	}

	@Override
	public void setLibraryName(String strLibraryName) {
		if (pageletIdentifierType != null) {
			pageletIdentifierType.setLibrary(strLibraryName);
		} // if pageletIdentifierType is non-null
	}
	
	/**
	 * Always null.
	 */
	public String getCodeSample() {
		return null;
	}

	@Override
	public void setPageletURL(String _strURL) {
		if (pageletType != null) {
			// The pagelet URL is stored as the wrapped pagelet's URL suffix, the same value
			// getWSRPPortletID returns for CCF portlets.
			pageletType.setUrlsuffix(_strURL);
		} // if pageletType is non-null
	}

	@Override
	public String getPageletURL() {
		if (pageletType != null) {
			return pageletType.getUrlsuffix();
		} // if pageletType is non-null
		else {
			return null;
		}
	}


	/**
	 * Shared preferences are scoped by library name, pagelet name and context but not by user, and
	 * the value is passed on unencoded.
	 */
	@Override
	public ISharedPreference createSharedPreference(String prefName, String context, String nonEncodedPrefValue) {
		//TBD: figure out where store context - Perhaps store it as a User Preference
		return ApplicationService.getInstance().getPersistenceService().createSharedPreference(
			prefName, 
			this.getLibraryName(), 
			this.getName(),
			context, 
			nonEncodedPrefValue);
	}


	@Override
	public ISharedPreference getSharedPreference(String prefName, String context) {
		return ApplicationService.getInstance().getPersistenceService().getSharedPreference(
			prefName, 
			this.getLibraryName(), 
			this.getName(),
			context);
	}


	@Override
	public Collection<ISharedPreference> getSharedPreferences(String context) {
		return ApplicationService.getInstance().getPersistenceService().getSharedPreferences(
			this.getLibraryName(), 
			this.getName(),
			context);
	}

	/**
	 * Removal goes straight to the persistence service for the given object, without checking that
	 * it belongs to this pagelet.
	 */
	@Override
	public void removeSharedPreference(ISharedPreference _preference) {
		ApplicationService.getInstance().getPersistenceService().removeSharedPreference(_preference);
	}


	@Override
	public void setSharedPreference(ISharedPreference _preference) {
		// noop, these objects are intrinsicly persistent
	} // setSharedPreference

	/**
	 * Pagelet preferences add the user name to the library, pagelet name and context key used for
	 * shared preferences.
	 */
	@Override
	public IPageletPreference createPageletPreference(String prefName, String userName, String context, String prefValue) {
		return ApplicationService.getInstance().getPersistenceService().createPageletPreference(
				prefName, 
				this.getLibraryName(), 
				this.getName(),
				userName,
				context, 
				prefValue);
	}


	@Override
	public IPageletPreference getPageletPreference(String prefName, String userName, String context) {
		return ApplicationService.getInstance().getPersistenceService().getPageletPreference(
				prefName, 
				this.getLibraryName(), 
				this.getName(),
				userName,
				context);
	}


	@Override
	public Collection<IPageletPreference> getPageletPreferences(String userName, String context) {
		return ApplicationService.getInstance().getPersistenceService().getPageletPreferences(
				this.getLibraryName(), 
				this.getName(),
				userName,
				context);
	}

	
	@Override
	public void removePageletPreference(IPageletPreference _preference) {
		ApplicationService.getInstance().getPersistenceService().removePageletPreference(_preference);
	}


	@Override
	public void setPageletPreference(IPageletPreference _preference) {
		// noop, these objects are intrinsicly persistent		
	} // setPageletPreference


	@Override
	public ITagPageletParameter getTagPageletParameter(String paramName) {
		// Matches names case-insensitively over a freshly built list, skipping parameters without
		// a name and returning the first match; e.g. asking for Color finds a parameter declared
		// as color.
		Collection<ITagPageletParameter> all = getTagPageletParameters();
		if (null == all) {
			return null;	// no param found
		}
		
		for (ITagPageletParameter param:all) {
			if (null != param.getName()
				&& param.getName().equalsIgnoreCase(paramName))
				return param;
		}
		
		return null;	// not found
	}

	@Override
	public Collection<ITagPageletParameter> getTagPageletParameters() {
		// New objects are built on every call, copied field by field from the declared parameters.
		Collection<ITagPageletParameter> ret = new ArrayList<ITagPageletParameter>();
		if (null == this.pageletParametrizationType) {
			return ret;	// no parameter declared
		}

		List params = pageletParametrizationType.getParameter();

		for (Object obj:params) {
			// The parameter list is untyped, so each entry is cast; an entry of another type would
			// throw ClassCastException.
			PageletParameterType param = (PageletParameterType)obj;
			TagPageletParameter rparam = new TagPageletParameter();
			rparam.setName(param.getName());
			rparam.setDescription(param.getDescription());
			rparam.setType(param.getDatatype());
			// Every parameter is given the request query-string transport, whatever the declared
			// parameter says.
			rparam.setTransportType(PageletParametersTransportType.REQUEST_QS_PARAM.GetTypeID());
			rparam.setIsMandatory(param.isRequired());
			((Collection) ret).add(rparam);
		}
		
		return ret;
	}


	@Override
	public boolean isClippingIncludeHead() {
		if(parentResource == null || parentResource.isCSPCompatible() == false) {
			return false; // CSP not supported
		} else {
			for (ClipperType clipper : pageletType.getClipper()) if (clipper.isIncludehead()) return true;
			return false;
		}
	}

	/**
	 * Returns the clipper set of this pagelet, or null if the owning
	 * resource is not CSP compatible.
	 **/
	@Override
	public IClipperSet getClipperSet() {
		if(parentResource == null || parentResource.isCSPCompatible() == false) {
			return null; // CSP not supported
		} else {
			return pageletClipperSet;
		} // cspcompatible true 
	} // getClipperSet

	
	@Override
	public void setClipperSet(IClipperSet clipperset) {
		
		// Null is rejected with a RuntimeException even when CSP is unsupported, while a non-null
		// set is silently dropped when the resource is missing or not CSP compatible.
		if(clipperset == null) {
			throw new RuntimeException("setClipperSet() cannot take "
					+ "null as a ClipperSet. Pagelet must have a ClipperSet object."); 
		} else {
			
			if(parentResource == null || parentResource.isCSPCompatible() == false) {
				return; // CSP not supported
			} else {
				pageletClipperSet = clipperset;
			} // cspcompatible true 
		} // else
	} // setClipperSet(IClipperSet clipperset)

	
	/**
	 * The pref-editor section's admin URL serves the shared-preferences editor, its community URL
	 * the user-preferences editor and its pagelet URL the pagelet-preferences editor.
	 */
	@Override
	public void setSharedPreferencesEditorPageURL(
			String prefEditorPageURL) {
		if (pageletPrefEditorType != null) {
			pageletPrefEditorType.setAdmin(prefEditorPageURL);
		} // if
	} // setSharedPreferencesEditorPageURL


	@Override
	public String getSharedPreferencesEditorPageURL() {
		if (pageletPrefEditorType != null) {
			return pageletPrefEditorType.getAdmin();
		} else {
			return null;
		}
	} // getSharedPreferencesEditorPageURL


	@Override
	public void setUserPreferencesEditorPageURL(String prefEditorPageURL) {
		if (pageletPrefEditorType != null) {
			pageletPrefEditorType.setCommunity(prefEditorPageURL);
		} // if		
	} // setUserPreferencesEditorPageURL


	@Override
	public String getUserPreferencesEditorPageURL() {
		if (pageletPrefEditorType != null) {
			return pageletPrefEditorType.getCommunity();
		} else {
			return null;
		}
	} // getUserPreferencesEditorPageURL


	@Override
	public void setPageletPreferencesEditorPageURL(String prefEditorPageURL) {
		if (pageletPrefEditorType != null) {
			pageletPrefEditorType.setPagelet(prefEditorPageURL);
		} // if		
	} // setPageletPreferencesEditorPageURL


	@Override
	public String getPageletPreferencesEditorPageURL() {
		if (pageletPrefEditorType != null) {
			return pageletPrefEditorType.getPagelet();
		} else {
			return null;
		}
	} // getPageletPreferencesEditorPageURL

	@Override
	public boolean isCCFPortlet() {
		// A pagelet with no owning resource is never a CCF portlet, which also makes both WSRP ID
		// getters return null.
		if (parentResource == null) return false;
		return parentResource.isCCFProducer();
	} // isCCFPortlet

	@Override
	public String getWSRPPortletID() {
		if (!isCCFPortlet()) return null;
		return pageletType.getUrlsuffix();
	} // getWSRPPortletID

	@Override
	public String getWSRPProducerID() {
		if (!isCCFPortlet()) return null;
		
		// The internal url prefix of the owning resource serves as the producer id.
		
		if (parentResource == null) return null;		
		return parentResource.getInternalURLPrefix();
	} // getWSRPProducerID
	
	@Override
	public String getDefaultView() {
		// A missing or empty default view falls back to "default"; e.g. an empty string gives
		// "default", while "summary" is returned as is.
		String persisted = pageletType.getDefaultview();
		if (null != persisted && !persisted.isEmpty()) {
			return persisted;
		
		}
		
		return "default";
	} // getDefaultView
}
