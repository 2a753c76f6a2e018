// Stand-in for the vendor's metadata store library (not served by any registry): only the members this program calls.
package oracle.mds.core;

import oracle.mds.naming.ReferenceException;

/** Names a document, present or not: an absolute path of "/"-separated segments, none of them "." or "..". */
public class MOReference {
    private final String name;

    private MOReference(String name) { this.name = name; }

    public static MOReference create(String name) throws ReferenceException {
        if (name == null || !name.startsWith("/") || name.endsWith("/") || ("/" + name + "/").matches(".*/\\.{1,2}/.*") || name.contains("//") || name.contains("\\"))
            throw new ReferenceException("Invalid document name: " + name);
        return new MOReference(name);
    }

    public String getName() { return name; }
}
