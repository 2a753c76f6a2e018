// Stand-in for the vendor's metadata store library (not served by any registry): only the members this program calls.
package oracle.mds.query;

import oracle.mds.naming.DocumentName;

public class DocumentResult {
    private final DocumentName name;

    DocumentResult(DocumentName name) { this.name = name; }

    public DocumentName getDocumentName() { return name; }
}
