// Stand-in for the vendor's metadata store library (not served by any registry): only the members this program calls.
package oracle.mds.core;

public class MetadataExistsException extends oracle.mds.exception.MDSException {
    public MetadataExistsException(String message) { super(message); }
}
