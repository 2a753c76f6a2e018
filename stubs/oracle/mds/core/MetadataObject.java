// Stand-in for the vendor's metadata store library (not served by any registry): only the members this program calls.
package oracle.mds.core;

import java.io.ByteArrayOutputStream;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;

/**
 * A document of the store, read at one version of its file. Plain documents hold a namespace-aware
 * DOM; subclasses bind other content. Edits reach the store only through the session that handed
 * out an editable copy, when it flushes.
 */
public class MetadataObject {
    String name;
    MDSInstance instance;
    /** Version of the file this object was read from ("absent" for a new document). */
    String stamp;
    /** Content as read, to tell an edited copy from an untouched one. */
    byte[] baseline;
    protected Document document;

    /** True once the stored document was written, replaced or deleted after this object was read. */
    public boolean isStale() { return !instance.stamp(name).equals(stamp); }

    public MOReference getReference() {
        try { return MOReference.create(name); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** Takes the parsed content. */
    protected void load(Document doc) throws Exception { document = doc; }

    /** The content to store. */
    protected byte[] toBytes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
        return out.toByteArray();
    }
}
