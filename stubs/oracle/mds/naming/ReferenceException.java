// Stand-in for the vendor's metadata store library (not served by any registry): only the members this program calls.
package oracle.mds.naming;

public class ReferenceException extends oracle.mds.exception.MDSException {
    public ReferenceException(String message) { super(message); }
}
