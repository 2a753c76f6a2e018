/*
 * Stores pagelet, shared and user preferences as lists inside one preferences metadata document
 * per path, where the path is built from the preference's pagelet, context and user. Reads go
 * through the thread's PersistenceSession cache and return empty lists when the document cannot be
 * loaded. Writes open the document for editing, creating it on demand; they find an entry by name
 * plus library or user with lookupPref, update, append or remove it, and then flush. Flushing goes
 * through PersistenceSession, so inside an open transaction changes are written only at commit.
 * Failures on the write path are printed, not rethrown.
 */
package com.lansadex.runner.persistence.mds;

import com.oracle.technology.products.webcenter.ensemble.BasePreferenceType;
import com.oracle.technology.products.webcenter.ensemble.ObjectFactory;
import com.oracle.technology.products.webcenter.ensemble.PageletPreferenceListType;
import com.oracle.technology.products.webcenter.ensemble.PageletPreferenceType;
import com.oracle.technology.products.webcenter.ensemble.Preferences;
import com.oracle.technology.products.webcenter.ensemble.PreferencesMO;
import com.oracle.technology.products.webcenter.ensemble.SharedPreferenceListType;
import com.oracle.technology.products.webcenter.ensemble.SharedPreferenceType;
import com.oracle.technology.products.webcenter.ensemble.UserPreferenceListType;
import com.oracle.technology.products.webcenter.ensemble.UserPreferenceType;
import com.lansadex.runner.persistence.IPreferenceHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.mds.core.ConcurrentMOChangeException;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataExistsException;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.ValidationException;
import oracle.mds.exception.ReadOnlyStoreException;
import oracle.mds.exception.UnsupportedUpdateException;
import oracle.mds.naming.ReferenceException;
import oracle.mds.persistence.MDSIOException;

public class PreferenceHelper implements IPreferenceHelper {
  /**
   * Version stamped on a Preferences root when setPreference has to create one.
   */
  public static final String ENSEMBLE_SCHEMA_VERSION = "coyote";
  /**
   * Filled with pagelet, then user; the context variant puts the context between them, so pagelet
   * "p1", context "c1" and user "u1" give /ensemble/prefs/pagelet/p1/c1/u1.xml.
   */
  public static final String PAGELET_PREFERENCES_PATH = "/ensemble/prefs/pagelet/%s/%s.xml";
  public static final String PAGELET_PREFERENCES_CONTEXT_PATH = "/ensemble/prefs/pagelet/%s/%s/%s.xml";
  public static final String SHARED_PREFERENCES_PATH = "/ensemble/prefs/shared/%s.xml";
  /**
   * Filled with context, then pagelet, e.g. context "c1" and pagelet "p1" give
   * /ensemble/prefs/shared/c1/p1.xml.
   */
  public static final String SHARED_PREFERENCES_CONTEXT_PATH = "/ensemble/prefs/shared/%s/%s.xml";
  public static final String USER_PREFERENCES_PATH = "/ensemble/prefs/user/%s.xml";
  public static final String PATH_SEPERATOR = "/";

  protected MDSStore mdsStore;

  public PreferenceHelper(MDSStore mdsStore) {
    this.mdsStore = mdsStore;
  }

  @Override
  public Collection<PageletPreferenceType> getPageletPreferences(String user, String library, String pagelet, String context) {
    // The library is not part of the path; it is used only to filter the entries below.
    String moPath = getPageletPrefsPath(user, pagelet, context);
    PreferencesMO prefsMO = getReadOnlyMO(moPath);

    if (null == prefsMO) {
      return new ArrayList<PageletPreferenceType>();
    }

    PageletPreferenceListType pageletPrefs = prefsMO.getPreferences().getPageletprefs();
    List<PageletPreferenceType> storedList = pageletPrefs.getPagelet();
    
    Map<String, PageletPreferenceType> filteredPrefs = new HashMap<String, PageletPreferenceType>();
    // Results are keyed by name: a library-matching entry always replaces what is stored for that
    // name, while an entry with no library is kept only if that name has none yet. For entry "a"
    // with no library and entry "a" with library X, asking for X returns the X entry whichever
    // comes first. Entries with another library are dropped, and a null library keeps only entries
    // that have no library.
    for (PageletPreferenceType pref: storedList) {
      // If the library was set then make sure it matches otherwise skip it.
      // Also, skip any that don't match the specified library.
      if (null == pref.getLibrary()) {
        if (null == filteredPrefs.get(pref.getName())) {
          filteredPrefs.put(pref.getName(), pref);
        } 
      } else if (pref.getLibrary().equals(library)) {
        filteredPrefs.put(pref.getName(), pref);
      }
    }

    return filteredPrefs.values();
  }

  @Override
  public Collection<SharedPreferenceType> getSharedPreferences(String library, String pagelet, String context) {
    String moPath = getSharedPrefsPath(pagelet, context);
    PreferencesMO prefsMO = getReadOnlyMO(moPath);

    if (null == prefsMO) {
      return new ArrayList<SharedPreferenceType>();
    }

    SharedPreferenceListType sharedPrefs = prefsMO.getPreferences().getSharedprefs();
    List<SharedPreferenceType> storedList = sharedPrefs.getShared();
    Map<String, SharedPreferenceType> filteredPrefs = new HashMap<String, SharedPreferenceType>();
    // Same filtering rule as for pagelet preferences.
    for (SharedPreferenceType pref: storedList) {
      // If the library was set then make sure it matches otherwise skip it.
      // Also, skip any that don't match the specified library.
      if (null == pref.getLibrary()) {
        if (null == filteredPrefs.get(pref.getName())) {
          filteredPrefs.put(pref.getName(), pref);
        } 
      } else if (pref.getLibrary().equals(library)) {
        filteredPrefs.put(pref.getName(), pref);
      }
    }

    return filteredPrefs.values();
  }

  @Override
  public Collection<UserPreferenceType> getUserPreferences(String user) {
    String moPath = getUserPrefsPath(user);
    PreferencesMO prefsMO = getReadOnlyMO(moPath);

    if (null == prefsMO) {
      return new ArrayList<UserPreferenceType>();
    }

    UserPreferenceListType userPrefs = prefsMO.getPreferences().getUserprefs();

    // Returned without filtering, as stored in the document.
    return userPrefs.getUser();
  }

  @Override
  public void setPreference(BasePreferenceType pref) {
    // Passing true makes the document get created when it is missing; getMutableMO returns null
    // for a preference of none of the three types.
    PreferencesMO prefsMO = getMutableMO(pref, true);
    if (null == prefsMO) {
      return;
    }
    ObjectFactory factory = ObjectFactory.create(prefsMO);

    Preferences prefs = prefsMO.getPreferences();
    // A newly created document has no root yet, so one is added and stamped with the schema
    // version.
    if (null == prefs) {
      prefs = factory.createPreferences();
      prefs.setVersion(ENSEMBLE_SCHEMA_VERSION);
      prefsMO.setPreferences(prefs);
    }

    if (pref instanceof PageletPreferenceType) {
      PageletPreferenceType pageletPref = (PageletPreferenceType) pref;

      PageletPreferenceListType pageletPrefs = prefs.getPageletprefs();
      if (null == pageletPrefs) {
        pageletPrefs = factory.createPageletPreferenceListType();
        prefs.setPageletprefs(pageletPrefs);

      }
      List prefsList = pageletPrefs.getPagelet();
      // A match has the same name and library; without one, a new entry is appended and filled in
      // below.
      PageletPreferenceType oldPref = (PageletPreferenceType) lookupPref(pageletPref, prefsList);
      // If not found then we need to create one
      if (null == oldPref) {
        oldPref = factory.createPageletPreferenceType();
        prefsList.add(oldPref);
      }

      // Setting all fields for now even though all but the value should have not changed
      oldPref.setName(pageletPref.getName());
      oldPref.setContext(pageletPref.getContext());
      oldPref.setLibrary(pageletPref.getLibrary());
      oldPref.setPagelet(pageletPref.getPagelet());
      oldPref.setUser(pageletPref.getUser());
      // Every field is copied so that a freshly appended entry is complete, not just its value.
      oldPref.setValue(pageletPref.getValue());

    } else if (pref instanceof SharedPreferenceType) {
      SharedPreferenceType sharedPref = (SharedPreferenceType) pref;

      SharedPreferenceListType sharedPrefs = prefs.getSharedprefs();
      if (null == sharedPrefs) {
        sharedPrefs = factory.createSharedPreferenceListType();
        prefs.setSharedprefs(sharedPrefs);

      }
      List prefsList = sharedPrefs.getShared();
      SharedPreferenceType oldPref = (SharedPreferenceType) lookupPref(sharedPref, prefsList);
      // If not found then we need to create one
      if (null == oldPref) {
        oldPref = factory.createSharedPreferenceType();
        prefsList.add(oldPref);
      }

      // Setting all fields for now even though all but the value should have not changed
      oldPref.setName(sharedPref.getName());
      oldPref.setContext(sharedPref.getContext());
      oldPref.setLibrary(sharedPref.getLibrary());
      oldPref.setPagelet(sharedPref.getPagelet());
      oldPref.setValue(sharedPref.getValue());
    } else if (pref instanceof UserPreferenceType) {
      UserPreferenceType userPref = (UserPreferenceType) pref;

      UserPreferenceListType userPrefs = prefs.getUserprefs();
      if (null == userPrefs) {
        userPrefs = factory.createUserPreferenceListType();
        prefs.setUserprefs(userPrefs);

      }
      List prefsList = userPrefs.getUser();
      // User entries match on name and user instead of library.
      UserPreferenceType oldPref = (UserPreferenceType) lookupPref(userPref, prefsList);
      // If not found then we need to create one
      if (null == oldPref) {
        oldPref = factory.createUserPreferenceType();
        prefsList.add(oldPref);
      }

      // Setting all fields for now even though all but the value should have not changed
      oldPref.setName(userPref.getName());
      oldPref.setUser(userPref.getUser());
      oldPref.setValue(userPref.getValue());
    }


    // Written only if no transaction is open on this thread's session; otherwise the change is
    // kept until commit.
    flushChanges();
  }

  @Override
  public void removePreference(BasePreferenceType pref) {

    // Passing false means a missing document is not created and null comes back, since there is
    // nothing to remove.
    PreferencesMO prefsMO = getMutableMO(pref, false);

    // Also reached for a preference of an unknown type, because getMutableMO returns null then;
    // this ensures prefsList is set whenever lookupPref runs below.
    if (null == prefsMO) {
      return;
    }

    ObjectFactory.create(prefsMO);

    Preferences prefs = prefsMO.getPreferences();
    // A missing level means the preference is absent, so the method returns without flushing.
    if (null == prefs) {
      return;
    }

    List prefsList = null;
    if (pref instanceof PageletPreferenceType) {

      PageletPreferenceListType pageletPrefs = prefs.getPageletprefs();
      if (null == pageletPrefs) {
        return;
      }
      prefsList = pageletPrefs.getPagelet();
    } else if (pref instanceof SharedPreferenceType) {
      SharedPreferenceListType sharedPrefs = prefs.getSharedprefs();
      if (null == sharedPrefs) {
        return;
      }
      prefsList = sharedPrefs.getShared();
    } else if (pref instanceof UserPreferenceType) {
      UserPreferenceListType userPrefs = prefs.getUserprefs();
      if (null == userPrefs) {
        return;
      }
      prefsList = userPrefs.getUser();
    }

    BasePreferenceType oldPref = lookupPref(pref, prefsList);
    // Flushes only when an entry was actually removed.
    if (null != oldPref) {
      prefsList.remove(oldPref);
      flushChanges();
    }
  }

  @Override
  public PageletPreferenceType createPageletPreference() {
    // Returns an in-memory value object; nothing is stored until it is passed to setPreference.
    return new PageletPreference();
  }

  @Override
  public SharedPreferenceType createSharedPreference() {
    return new SharedPreference();
  }

  @Override
  public UserPreferenceType createUserPreference() {
    return new UserPreference();
  }

  protected String getPageletPrefsPath(String user, String pagelet, String context) {
    // A null context selects the shorter path, e.g. pagelet "p1" and user "u1" give
    // /ensemble/prefs/pagelet/p1/u1.xml.
    if (null == context) {
      return String.format(PAGELET_PREFERENCES_PATH, pagelet, user);
    } else {
      return String.format(PAGELET_PREFERENCES_CONTEXT_PATH, pagelet, context, user);
    }
  }

  protected String getSharedPrefsPath(String pagelet, String context) {
    if (null == context) {
      return String.format(SHARED_PREFERENCES_PATH, pagelet);
    } else {
      return String.format(SHARED_PREFERENCES_CONTEXT_PATH, context, pagelet);
    }
  }

  protected String getUserPrefsPath(String user) {
    return String.format(USER_PREFERENCES_PATH, user);
  }

  protected PreferencesMO getReadOnlyMO(String moPath) {
    PreferencesMO prefsMO = null;
    try {
      // Reads through the thread's session cache, which returns the editable copy when one is
      // cached for this path.
      prefsMO = (PreferencesMO) (Object) PersistenceSession.getSession().getImmutableMO(moPath);
    } catch (MetadataNotFoundException e) {
      return null;
    } catch (PersistenceSessionException e) {
      // A session failure also yields null, so callers return empty lists; the stack trace is
      // printed only when the failure wraps a cause.
      if (e.getCause() != null) {
        e.printStackTrace();
      }
    }
    return prefsMO;
  }

  /**
   * Returns the first entry with the same name and type that also has the same library (for user
   * preferences, the same user), or null if none matches; list items that are not preference
   * objects are skipped.
   */
  protected BasePreferenceType lookupPref(BasePreferenceType pref, List prefsList) {
    Iterator iter = prefsList.iterator();
    BasePreferenceType oldPref = null;
    while (iter.hasNext()) {
      // Reset on each turn so that null is returned when the loop ends without a match.
      oldPref = null;
      Object item = iter.next();
      if (item instanceof BasePreferenceType) {
        BasePreferenceType candidate = (BasePreferenceType) item;

        if (candidate.getName().equals(pref.getName())) {
          if (pref instanceof PageletPreferenceType && candidate instanceof PageletPreferenceType) {
            PageletPreferenceType ppPref = (PageletPreferenceType) pref;
            PageletPreferenceType ppCandidate = (PageletPreferenceType) candidate;
            if (null == ppPref.getLibrary() ? null == ppCandidate.getLibrary() : ppPref.getLibrary().equals(ppCandidate.getLibrary())) {
              oldPref = ppCandidate;
              break;
            }
          } else if (pref instanceof SharedPreferenceType && candidate instanceof SharedPreferenceType) {
            SharedPreferenceType spPref = (SharedPreferenceType) pref;
            SharedPreferenceType spCandidate = (SharedPreferenceType) candidate;
            if (null == spPref.getLibrary() ? null == spCandidate.getLibrary() : spPref.getLibrary().equals(spCandidate.getLibrary())) {
              oldPref = spCandidate;
              break;
            }
          } else if (pref instanceof UserPreferenceType && candidate instanceof UserPreferenceType) {
            UserPreferenceType upPref = (UserPreferenceType) pref;
            UserPreferenceType upCandidate = (UserPreferenceType) candidate;
            if (upPref.getUser().equals(upCandidate.getUser())) {
              oldPref = upCandidate;
              break;
            }
          }
        }
      }
    }
    return oldPref;
  }

  /**
   * Flush errors are printed and swallowed, so setPreference and removePreference return normally
   * even when nothing was written.
   */
  protected void flushChanges() {
    try {
      PersistenceSession.getSession().flush();
    } catch (ValidationException e) {
      e.printStackTrace();
    } catch (MDSIOException e) {
      e.printStackTrace();
    } catch (ConcurrentMOChangeException e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates a new PreferencesMO instance if the shouldCreate
   * argument is set to true and the instance isn't found under 
   * the expected path.  
   */
  protected PreferencesMO getMutableMO(BasePreferenceType pref, boolean shouldCreate) {
    // The path is built the same way as for reads, so writes land in the document the getters
    // read.
    String moPath = null;
    if (pref instanceof PageletPreferenceType) {
      PageletPreferenceType pageletPref = (PageletPreferenceType) pref;
      moPath = getPageletPrefsPath(pageletPref.getUser(), pageletPref.getPagelet(), pageletPref.getContext());
    } else if (pref instanceof SharedPreferenceType) {
      SharedPreferenceType sharedPref = (SharedPreferenceType) pref;
      moPath = getSharedPrefsPath(sharedPref.getPagelet(), sharedPref.getContext());
    } else if (pref instanceof UserPreferenceType) {
      UserPreferenceType userPref = (UserPreferenceType) pref;
      moPath = getUserPrefsPath(userPref.getUser());
    } else {
      return null;
    }

    PersistenceSession session = PersistenceSession.getSession();
    PreferencesMO prefsMO = null;

    try {
      // Goes to the session directly with a fresh reference, bypassing PersistenceSession's object
      // caches.
      prefsMO = (PreferencesMO) (Object) session.getMDSSession().getMutableMO(MOReference.create(moPath));

    } catch (MetadataNotFoundException e) {
      // Only a not-found document is created; creation errors are printed and leave null to be
      // returned.
      if (shouldCreate) {
        try {
          prefsMO = PreferencesMO.createInstance(session.getMDSSession(), moPath);
        } catch (ReadOnlyStoreException e1) {
          e1.printStackTrace();
        } catch (MetadataExistsException e1) {
          e1.printStackTrace();
        } catch (ReferenceException e1) {
          e1.printStackTrace();
        } catch (UnsupportedUpdateException e1) {
          e1.printStackTrace();
        }
      } else {
        return null;
      }
    } catch (ReferenceException e) {
      // Other lookup failures print a trace and return null.
      e.printStackTrace();
    } catch (UnsupportedUpdateException e) {
      e.printStackTrace();
    }
    return prefsMO;
  }

}
