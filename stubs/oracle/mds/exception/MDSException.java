// Stand-in for the vendor's metadata store library (not served by any registry): only the members this program calls.
package oracle.mds.exception;

public class MDSException extends Exception {
    public MDSException(String message) { super(message); }
    public MDSException(String message, Throwable cause) { super(message, cause); }
}
