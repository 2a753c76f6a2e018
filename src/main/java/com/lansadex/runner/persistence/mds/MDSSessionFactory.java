/*
 * Takes the MDS session from the current ADF context, casting it because the context hands it out
 * as a plain Object.
 */
package com.lansadex.runner.persistence.mds;

import oracle.adf.share.ADFContext;
import oracle.mds.core.MDSSession;
import oracle.mds.exception.MDSException;

public class MDSSessionFactory implements IMDSSessionFactory {
    public MDSSessionFactory() {
    }

    public MDSSession getMDSSession() throws MDSException {
        return (MDSSession)ADFContext.getCurrent().getMDSSessionAsObject();
    }
}
