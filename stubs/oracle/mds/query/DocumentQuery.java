// Stand-in for the vendor's metadata store library (not served by any registry): only the members this program calls.
package oracle.mds.query;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.exception.MDSException;
import oracle.mds.naming.DocumentName;

public class DocumentQuery {
    private final MDSSession session;
    private final NameCondition condition;

    DocumentQuery(MDSSession session, NameCondition condition) {
        this.session = session;
        this.condition = condition;
    }

    /** The stored documents that meet the condition, in name order. */
    public Iterator<DocumentResult> execute() throws MDSException {
        List<DocumentResult> results = new ArrayList<DocumentResult>();
        String folder = MOReference.create(condition.folder).getName();
        for (String name : session.getMDSInstance().list(folder, condition.pattern))
            results.add(new DocumentResult(new DocumentName(name)));
        return results.iterator();
    }
}
