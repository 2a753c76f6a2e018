// The variables document (/ensemble/variables.xml): a <config><data>...</data></config> DOM, one child of <data> per entry.
package com.oracle.technology.products.webcenter.ensemble;

import oracle.mds.core.MetadataObject;
import org.w3c.dom.Document;

public class VarsMO extends MetadataObject {
    /** The live document; on an editable copy, changes are stored when the session flushes. */
    public Document getDocument() { return document; }
}
