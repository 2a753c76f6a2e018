// A preferences document (/ensemble/prefs/...): null preferences until the first one is stored.
package com.oracle.technology.products.webcenter.ensemble;

import com.oracle.technology.products.webcenter.ensemble.impl.PreferencesImpl;
import javax.xml.parsers.DocumentBuilderFactory;
import oracle.mds.core.BeanMetadataObject;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataExistsException;
import oracle.mds.exception.ReadOnlyStoreException;
import oracle.mds.exception.UnsupportedUpdateException;
import oracle.mds.naming.ReferenceException;

public class PreferencesMO extends BeanMetadataObject {
    public PreferencesMO() { super(PreferencesImpl.class); }

    public Preferences getPreferences() { return (Preferences) bean; }

    public void setPreferences(Preferences preferences) { bean = preferences; }

    /** An empty new document in the session, stored by its next flush once it holds preferences. */
    public static PreferencesMO createInstance(MDSSession session, String name)
            throws ReadOnlyStoreException, MetadataExistsException, ReferenceException, UnsupportedUpdateException {
        try {
            return (PreferencesMO) session.createMetadataObject(name, DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new UnsupportedUpdateException("Cannot create " + name, e);
        }
    }
}
