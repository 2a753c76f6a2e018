// Stand-in for the vendor's metadata store library (not served by any registry): only the members this program calls.
package oracle.mds.naming;

public class DocumentName {
    private final String localName;

    public DocumentName(String localName) { this.localName = localName; }

    /** The last segment of the document's name. */
    public String getLocalName() { return localName; }
}
