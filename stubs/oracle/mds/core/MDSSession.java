// Stand-in for the vendor's metadata store library (not served by any registry): only the members this program calls.
package oracle.mds.core;

import java.util.LinkedHashMap;
import java.util.Map;
import oracle.mds.exception.MDSException;
import oracle.mds.exception.ReadOnlyStoreException;
import oracle.mds.exception.UnsupportedUpdateException;
import oracle.mds.naming.ReferenceException;
import oracle.mds.persistence.MDSIOException;
import org.w3c.dom.Document;

/**
 * A unit of work on the store. Reads see the stored documents; editable copies, new documents and
 * deletions stay pending in the session until flushChanges stores them (or cancelChanges drops them).
 * The session stays usable after either.
 */
public class MDSSession {
    private final MDSInstance instance;
    private final Object sessionOptions;
    private final Object userStateHandler;
    /** Pending changes by document name; a null value deletes the document. */
    private final Map<String, MetadataObject> pending = new LinkedHashMap<String, MetadataObject>();

    MDSSession(MDSInstance instance, Object sessionOptions, Object userStateHandler) {
        this.instance = instance;
        this.sessionOptions = sessionOptions;
        this.userStateHandler = userStateHandler;
    }

    public MDSInstance getMDSInstance() { return instance; }
    public Object getSessionOptions() { return sessionOptions; }
    public Object getUserStateHandler() { return userStateHandler; }

    /** A read-only object of the stored document; its edits are never stored. */
    public MetadataObject getMetadataObject(String name) throws MetadataNotFoundException, ReferenceException {
        try {
            return instance.read(MOReference.create(name).getName(), false);
        } catch (MDSIOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** This session's editable copy of a document, stored by the next flush if it was changed. */
    public MetadataObject getMutableMO(MOReference ref) throws MetadataNotFoundException, ReferenceException, UnsupportedUpdateException {
        String name = ref.getName();
        MetadataObject mo = pending.get(name);
        if (mo != null && !outdated(mo)) return mo;
        if (mo == null && pending.containsKey(name)) throw new MetadataNotFoundException("Document deleted: " + name);
        try {
            mo = instance.read(name, false);
            mo.baseline = mo.toBytes();
        } catch (MetadataNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw new UnsupportedUpdateException("Cannot edit " + name, e);
        }
        pending.put(name, mo);
        return mo;
    }

    /** An unedited copy of a document that changed in the store since; it is read again. */
    private static boolean outdated(MetadataObject mo) {
        try {
            return mo.baseline != null && mo.isStale() && java.util.Arrays.equals(mo.baseline, mo.toBytes());
        } catch (Exception e) {
            return false;
        }
    }

    /** A new document with a copy of the given content, stored by the next flush. */
    public MetadataObject createMetadataObject(String name, Document doc)
            throws MetadataExistsException, ReferenceException, UnsupportedUpdateException, ReadOnlyStoreException {
        MetadataObject mo = new MetadataObject();
        mo.document = doc;
        try {
            mo = instance.newObject(name, MDSInstance.parse(doc.getDocumentElement() == null ? null
                    : new java.io.ByteArrayInputStream(mo.toBytes()), name));
        } catch (Exception e) {
            throw new UnsupportedUpdateException("Cannot create " + name, e);
        }
        create(MOReference.create(name).getName(), mo);
        return mo;
    }

    void create(String name, MetadataObject mo) throws MetadataExistsException {
        if (pending.get(name) != null || !pending.containsKey(name) && instance.exists(name))
            throw new MetadataExistsException("Document exists: " + name);
        pending.put(name, instance.bind(mo, name, "absent"));
    }

    /** The reference of a document that exists for this session, or null. */
    public MOReference getMOReference(String name) throws ReferenceException {
        MOReference ref = MOReference.create(name);
        boolean exists = pending.containsKey(name) ? pending.get(name) != null : instance.exists(name);
        return exists ? ref : null;
    }

    public void deleteMetadataObject(MOReference ref) { pending.put(ref.getName(), null); }

    public void flushChanges() throws MDSIOException, ConcurrentMOChangeException, ValidationException {
        try {
            instance.flush(pending);
        } finally {
            pending.clear();
        }
    }

    public void cancelChanges() { pending.clear(); }
}
