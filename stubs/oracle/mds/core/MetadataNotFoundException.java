// Stand-in for the vendor's metadata store library (not served by any registry): only the members this program calls.
package oracle.mds.core;

import oracle.mds.exception.MDSException;

public class MetadataNotFoundException extends MDSException {
    public MetadataNotFoundException(String message) { super(message); }

    /** True when the miss came from an outdated view of the store; this store reads the disk on every lookup, so never. */
    public boolean isStale() { return false; }
}
