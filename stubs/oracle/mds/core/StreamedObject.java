// Stand-in for the vendor's metadata store library (not served by any registry): only the members this program calls.
package oracle.mds.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import oracle.mds.exception.MDSException;
import oracle.mds.persistence.MDSIOException;

/** A document of raw bytes. */
public class StreamedObject extends MetadataObject {
    byte[] content;

    public static StreamedObject getStreamedObject(MDSSession session, String name) throws MDSException {
        return (StreamedObject) session.getMDSInstance().read(MOReference.create(name).getName(), true);
    }

    /** Queues the stream's bytes as a new document of the session, stored by its next flush. */
    public static StreamedObject createStreamedObject(MDSSession session, String name, InputStream in) throws MDSException {
        StreamedObject so = new StreamedObject();
        try {
            so.content = in.readAllBytes();
        } catch (IOException e) {
            throw new MDSIOException("Cannot read content of " + name, e);
        }
        session.create(MOReference.create(name).getName(), so);
        return so;
    }

    public InputStream getContents() { return new ByteArrayInputStream(content); }

    @Override
    protected byte[] toBytes() { return content; }
}
