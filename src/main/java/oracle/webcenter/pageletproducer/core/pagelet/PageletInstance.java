/*
 * Holds a pagelet's library, name and optional context, the parts that OpenSocialUtils joins into
 * and splits from an application id; they are never changed after construction.
 */
package oracle.webcenter.pageletproducer.core.pagelet;

/**
 * Class for storing internal details of a pagelet instance
 */
public class PageletInstance {
    private String m_library;
    private String m_name;
    private String m_context;

    public PageletInstance(String library, String name) {
        // Context stays null, so an id built from this instance has only two parts.
        this(library, name, null);
    }

    public PageletInstance(String library, String name, String context) {
        m_library = library;
        m_name = name;
        m_context = context;
    }

    public String getLibrary() {
        return m_library;
    }

    public String getName() {
        return m_name;
    }

    public String getContext() {
        return m_context;
    }
}
