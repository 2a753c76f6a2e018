/*
 * Loads the application's resources, settings and variables documents from fixed MDS paths under
 * /ensemble/, and builds the paths of stored and exported files. Loaded metadata objects are kept
 * in fields so that the isStale checks can tell whether a reload is needed.
 */
package com.lansadex.runner.persistence.mds;

import com.oracle.technology.products.webcenter.ensemble.ConfigMO;
import com.oracle.technology.products.webcenter.ensemble.ResourceType;
import com.oracle.technology.products.webcenter.ensemble.ResourcesMO;
import com.oracle.technology.products.webcenter.ensemble.VarsMO;
import com.lansadex.runner.shared.Variables;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import oracle.mds.core.MetadataObject;
import oracle.mds.exception.MDSException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class MDSStore {

    public MDSStore() {
    }

    public List<ResourceType> loadResources() throws PersistenceSessionException {
        PersistenceSession ps = PersistenceSession.getSession();
        m_resourcemo = ps.getMutableMO(RESOURCES_MO_PATH);

        // The cast goes through Object, so the compiler does not check it against MetadataObject;
        // a wrong object type surfaces only as a ClassCastException at run time.
        ResourcesMO resourcesMO = (ResourcesMO)(Object)m_resourcemo;
        List<ResourceType> resourceList = resourcesMO.getResources().getResource();

        return resourceList;
    }

    public Document loadConfig() throws PersistenceSessionException {
        PersistenceSession ps = PersistenceSession.getSession();
        m_configmo = ps.getMutableMO(CONFIG_MO_PATH);

        ConfigMO configMO = (ConfigMO)(Object)m_configmo;
        return configMO.getDocument();
    }

    public Document loadVariables(boolean apply) throws MDSException, ParserConfigurationException, SAXException, IOException, PersistenceSessionException {
        PersistenceSession ps = PersistenceSession.getSession();

        try {
            // Any failure to fetch the variables object is treated as its absence. An empty
            // variables file is created at that path and fetched again, so a first run starts with
            // no variables.
            m_variablesmo = ps.getImmutableMO(VARIABLES_MO_PATH);
        } catch (Exception ex){
            ps.createMO(VARIABLES_MO_PATH, Variables.readEmptyVariablesFile());
            m_variablesmo = ps.getImmutableMO(VARIABLES_MO_PATH);
        }
        // With apply set, swaps in a mutable copy of the same object, found by its reference, so
        // the returned document can be changed.
        if (apply) {
            m_variablesmo = ps.getMDSSession().getMutableMO(m_variablesmo.getReference());
        }

        VarsMO varsMO = (VarsMO)(Object)m_variablesmo;
        return varsMO.getDocument();

    }

    /**
     * Also reports stale before the first load, so callers can use it to decide when to load.
     */
    public boolean isResourcesStale() {
        if(m_resourcemo == null || m_resourcemo.isStale())
            return true;

        return false;
    }

    public boolean isConfigStale() {
        if(m_configmo == null || m_configmo.isStale())
            return true;

        return false;
    }
    
    public static final String ENSEMBLE_MDS_PREFIX = "/ensemble/";
    
    private static final String RESOURCES_MO_PATH = ENSEMBLE_MDS_PREFIX + "resources.xml";
    private static final String CONFIG_MO_PATH = ENSEMBLE_MDS_PREFIX + "settings.xml";
    private static final String VARIABLES_MO_PATH = ENSEMBLE_MDS_PREFIX + "variables.xml";

    private MetadataObject m_resourcemo;
    private MetadataObject m_configmo;
    private MetadataObject m_variablesmo;
    
    protected static final String MDS_FILES = ENSEMBLE_MDS_PREFIX + "files";
    protected static final String MDS_EXPORT_FILES = ENSEMBLE_MDS_PREFIX + "export";

    public static String getFilesLocation() {
        return MDS_FILES;
    }
    
    public static String getExportFilesLocation() {
        return MDS_EXPORT_FILES;
    }

    /**
     * Builds <files location>/<id>, e.g. /ensemble/files/abc for id abc; MDSFileHelper uses this
     * path for every file object.
     */
    public static String getFilePath(String fileId) {
        return getFilesLocation() + "/" + fileId;
    }
    
    public static String getExportFilePath(String fileId) {
        return getExportFilesLocation() + "/" + fileId;
    }
}
