// Stand-in for the vendor's application context library (not served by any registry): only the members this program calls.
package oracle.adf.share;

import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import javax.servlet.ServletContext;
import oracle.mds.core.MDSInstance;

/**
 * Gives access to the metadata store. The store root is the system property or servlet context
 * parameter "ensemble.mds.root" (the property wins); without either it is the seed store shipped on
 * the classpath under "mds-seed". A thread without a context of its own gets the process-wide one,
 * so getCurrent() never returns null.
 */
public class ADFContext {
    public static final String STORE_ROOT = "ensemble.mds.root";
    public static final String SEED_STORE = "/mds-seed";
    private static final ThreadLocal<ADFContext> CURRENT = new ThreadLocal<ADFContext>();
    /** Root named by the servlet context, kept for the request threads. */
    private static volatile String contextRoot;
    private final MDSInstance mds;

    private ADFContext(MDSInstance mds) { this.mds = mds; }

    public static ADFContext getCurrent() {
        ADFContext ctx = CURRENT.get();
        return ctx != null ? ctx : new ADFContext(MDSInstance.get(storeRoot()));
    }

    /** A new session on the store, as an Object like the vendor's API. */
    public Object getMDSSessionAsObject() { return mds.createSession(null, null); }

    /** Makes a context for the servlet context current on this thread; returns the one it replaces. */
    public static ADFContext initADFContext(ServletContext servletContext, Object session, Object request, Object response) {
        ADFContext old = CURRENT.get();
        if (servletContext != null && servletContext.getInitParameter(STORE_ROOT) != null)
            contextRoot = servletContext.getInitParameter(STORE_ROOT);
        CURRENT.set(new ADFContext(MDSInstance.get(storeRoot())));
        return old;
    }

    public static void resetADFContext(ADFContext previous) {
        if (previous == null) CURRENT.remove();
        else CURRENT.set(previous);
    }

    private static Path storeRoot() {
        String root = System.getProperty(STORE_ROOT, contextRoot);
        if (root != null) return Paths.get(root);
        URL seed = ADFContext.class.getResource(SEED_STORE);
        try {
            return Paths.get(seed.toURI());
        } catch (Exception e) {
            throw new IllegalStateException("No metadata store root: set " + STORE_ROOT + " (seed " + SEED_STORE + " is not a folder: " + seed + ")", e);
        }
    }
}
