/*
 * Keeps one metadata session per thread, along with per-path caches of read-only objects, editable
 * objects and object factories built from the editable ones, plus a flag that defers writes.
 * Callers get the thread's instance through getSession, read through getImmutableMO or
 * getMutableMO, and persist through flush. Outside a transaction every flush writes at once;
 * between startTransaction and commitTransaction flushes are skipped, so all edits are written by
 * the commit or discarded by rollbackTransaction. Each successful flush clears every cache and
 * drops the session, so later reads start from a fresh session.
 */
package com.lansadex.runner.persistence.mds;

import com.oracle.technology.products.webcenter.ensemble.ObjectFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import oracle.mds.core.BeanMetadataObject;
import oracle.mds.core.ConcurrentMOChangeException;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataExistsException;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;
import oracle.mds.core.ValidationException;
import oracle.mds.exception.MDSException;
import oracle.mds.exception.ReadOnlyStoreException;
import oracle.mds.exception.UnsupportedUpdateException;
import oracle.mds.naming.ReferenceException;
import oracle.mds.persistence.MDSIOException;

import org.w3c.dom.Document;

/**
 * The PersistenceSession class allows access to the underlying MDSSession instance used by the various
 * persisters (Contributor, Library, Layout, State, Preference).  It also handles the transactional behavior
 * of MDS (including the caching and flushing of the MutableMOs).
 * MDS Transaction.  By default, ensemble will perform all operations in a single transaction.  To handle
 * multiple transactions per session, the code will need to manage them by enclosing the commit and rollback
 * commands around the block of code using the MDS transaction.
 */
public class PersistenceSession
{

  // The MDS transaction instance
  private MDSSession mdsSession = null;

  // if we are in a transaction or not
  private boolean inTransaction = false;

  private Logger logger = null;

  // The MDS Session Factory instance
  private IMDSSessionFactory mds = new MDSSessionFactory();

  /**
   * A cache of MutableMO objects that have been queried using this session.
   */
  private Map<String, MetadataObject> mutableObjects;

  /**
   * A cache of ImmutableMO objects that have been queried using this session.
   */
  private Map<String, MetadataObject> immutableObjects;

  /**
   * Object factories keyed by path, each built from the editable object cached under that path, so
   * a factory is dropped whenever that object is replaced.
   */
  private Map<String, ObjectFactory> factories;

  /**
   * Gives each thread its own instance, created lazily on the first getSession call in that
   * thread, so caches and transaction state belong to that thread.
   */
  private static ThreadLocal<PersistenceSession> threadLocal = new ThreadLocal<PersistenceSession>() {
    @Override
    protected PersistenceSession initialValue() {
      return new PersistenceSession();
    }
  };

  // Prevent creation of instances except through the static accessor
  // since it should be once instance per thread.
  private PersistenceSession() {
    logger = Logger.getLogger("Persistence");
    logger.fine("Fetching session from ADFShare");
    this.mdsSession = null;
    this.inTransaction = false;
    mutableObjects = new HashMap<String, MetadataObject>();
    immutableObjects = new HashMap<String, MetadataObject>();
    factories = new HashMap<String, ObjectFactory>();

    }

  /**
   * Obtains the session lazily from the factory and reuses it until resetCache clears it; a
   * factory failure becomes an unchecked RuntimeException, so callers need not declare
   * MDSException.
   */
  public MDSSession getMDSSession() {
    if (mdsSession != null) {
      return mdsSession;
    }
    try {
      mdsSession = mds.getMDSSession();
    } catch (MDSException e) {
      throw new RuntimeException("Cannot obtain MDS session", e);
    }

    return mdsSession;
  }
  
  
  /**
   * Affects only sessions obtained later: a session already held stays in use until resetCache
   * runs.
   */
  public void setMDSSessionFactory(IMDSSessionFactory mdsSessionFactory) {
    this.mds = mdsSessionFactory;
  }
  
  public static PersistenceSession getSession() {
    return threadLocal.get();
  }
  
  
  
  /**
   * flush mds and if success reset session 
   * @return true if session was flushed 
   * @throws MDSIOException
   * @throws ConcurrentMOChangeException
   * @throws ValidationException
   */
  public boolean flush() throws MDSIOException, ConcurrentMOChangeException, ValidationException { 
    // Inside a transaction nothing is written and false is returned, leaving the edits pending for
    // commitTransaction.
    if(!inTransaction) {
      getMDSSession().flushChanges();
      // After a successful write the cached objects and the session itself are discarded, so the
      // next read fetches current copies from a new session; if flushChanges throws, the caches
      // are kept.
      resetCache();
      logger.fine("MDS Session is flushed");
      return true;
    }
    return false;  
  }
  
  public void cancel() {
    resetCache();
    getMDSSession().cancelChanges();
  }
  
  public void startTransaction() throws PersistenceSessionException {
    logger.fine("Start transaction");
    // Transactions do not nest: a second start without a commit or rollback fails.
    if (inTransaction)
      throw new PersistenceSessionException("Transaction is already started");
    inTransaction = true;

  }

  public void commitTransaction() throws MDSIOException, ConcurrentMOChangeException, ValidationException, 
      PersistenceSessionException {
    logger.fine("Commit transaction");
    if (!inTransaction)
      throw new PersistenceSessionException("Transaction was never started");
    // The flag must be cleared before flush, otherwise flush would see an open transaction and
    // write nothing.
    inTransaction = false;
    flush();
  }

  public void resetCache() {
    // Nulling the session makes the next getMDSSession call ask the factory for a new one.
    mdsSession = null;
    factories.clear();
    mutableObjects.clear();
    immutableObjects.clear();
  }
  
  public void rollbackTransaction() throws PersistenceSessionException {
    logger.fine("Rollback transaction");
    if (!inTransaction)
      throw new PersistenceSessionException("Transaction was never started");
    // Clearing the flag leaves the session ready for a new startTransaction.
    inTransaction = false;
    cancel();

  }

  /**
   * Retrieves a single MetadataObject instance from the metadata
   * repository.
   * @param path The location of the metadata
   */
  private MetadataObject getMO(String path) throws MetadataNotFoundException, ReferenceException {
    logger.fine("Fetching MO " + path);
    MetadataObject mo = null;
    String moName = path;
    try {
      mo = getMDSSession().getMetadataObject(moName);
      // A stale object is fetched once more, and the second result is returned even if it is also
      // stale.
      if (mo.isStale()) {
        mo = getMDSSession().getMetadataObject(moName);
      }
    } catch (MetadataNotFoundException e) {
      // Only a not-found caused by stale data is retried; any other not-found leaves mo null,
      // which createImmutableMO turns into a PersistenceSessionException.
      if (e.isStale()) {
        mo = getMDSSession().getMetadataObject(moName);
      }
    }
    return mo;
  }

  /**
   * Creates a single MetadataObject in the metadata repository.
   * @param path The location of the metadata
   */
  public void createMO(String path, Document doc) throws MetadataExistsException, ReferenceException, UnsupportedUpdateException,
      ReadOnlyStoreException, MDSIOException, ConcurrentMOChangeException, ValidationException {
    getMDSSession().createMetadataObject(path, doc);
    // Writes at once unless a transaction is open, in which case the new object is written at
    // commit.
    flush();
  }

  /**
   * Retrieves a single MetadataObject instance from the metadata repository.
   * @param path The location of the metadata
   */
  public MetadataObject getMutableMO(String path) throws PersistenceSessionException {
    MetadataObject object = this.mutableObjects.get(path);
    // A missing or stale entry is replaced, and the path's cached factory is dropped because it
    // was built from the old object.
    if (object == null || object.isStale()) {
      object = createMutableMO(path);
      this.mutableObjects.put(path, object);
      factories.remove(path);
    }

    return object;
  }

  private MetadataObject createMutableMO(String path) throws PersistenceSessionException {
    // The mutable version is obtained through the reference of the
    // immutable version.
    MetadataObject mo;
    try {
      // Failures of any kind, checked or unchecked, are wrapped in PersistenceSessionException
      // with the cause attached.
      mo = getMDSSession().getMutableMO(getImmutableMO(path).getReference());
    } catch (Exception e) {
      throw new PersistenceSessionException("Unable to get mutable MDS reference", e);
    }
    if (mo == null)
      throw new PersistenceSessionException("Unable to get mutable MDS reference");

    return mo;
  }

  public MetadataObject getImmutableMO(String path) throws PersistenceSessionException, MetadataNotFoundException {
    // If we have a mutable object this is the true, most up-to-date version
    // of the object.
    MetadataObject object = this.mutableObjects.get(path);
    // The editable copy wins over the read-only one because it carries edits not yet flushed.
    if (object != null) {
      return object;
    }

    object = this.immutableObjects.get(path);
    // A missing or stale read-only copy is fetched again through getMO and cached under the same
    // path.
    if (object == null || object.isStale()) {
      object = createImmutableMO(path);
      this.immutableObjects.put(path, object);
      mutableObjects.remove(path);
      factories.remove(path);
    }

    return object;
  }

  private MetadataObject createImmutableMO(String path) throws PersistenceSessionException, MetadataNotFoundException {
    MetadataObject mo;
    try {
      mo = getMO(path);
    } catch (ReferenceException e) {
      throw new PersistenceSessionException("Unable to get immutable MDS reference", e);
    }
    // getMO returns null when the object is not found and staleness was not the reason, which ends
    // up here.
    if (mo == null)
      throw new PersistenceSessionException("Unable to get immutable MDS reference");

    return mo;
  }

  /**
   * Gets an object factory for the MO at the given path.
   * 
   * @param path The location of the metadata
   * @return the object factory
   * @throws PersistenceSessionException
   */
  public ObjectFactory getObjectFactory(String path) throws PersistenceSessionException {
    ObjectFactory factory = factories.get(path);
    if (factory == null) {
      // The factory is built over the editable copy, so getMutableMO may fetch or refresh that
      // copy first; the cast throws ClassCastException if the object is not a BeanMetadataObject.
      factory = ObjectFactory.create((BeanMetadataObject) (Object) getMutableMO(path));
      // Reused until getMutableMO replaces the object or resetCache clears all factories.
      factories.put(path, factory);
    }
    return factory;
  }

}
