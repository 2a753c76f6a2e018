// Stand-in for the vendor's metadata store library (not served by any registry): only the members this program calls.
package oracle.mds.exception;

public class ReadOnlyStoreException extends MDSException {
    public ReadOnlyStoreException(String message) { super(message); }
}
