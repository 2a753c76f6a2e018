// Stand-in for the vendor's metadata store library (not served by any registry): only the members this program calls.
package oracle.mds.persistence;

public class MDSIOException extends oracle.mds.exception.MDSException {
    public MDSIOException(String message, Throwable cause) { super(message, cause); }
}
