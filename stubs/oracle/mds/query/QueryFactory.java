// Stand-in for the vendor's metadata store library (not served by any registry): only the members this program calls.
package oracle.mds.query;

import oracle.mds.core.MDSSession;

public class QueryFactory {
    public static DocumentQuery createDocumentQuery(MDSSession session, NameCondition condition) { return new DocumentQuery(session, condition); }
}
