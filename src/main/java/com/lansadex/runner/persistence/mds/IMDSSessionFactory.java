/*
 * Declares a single source of MDS sessions; MDSSessionFactory takes its session from the current
 * ADF context.
 */
package com.lansadex.runner.persistence.mds;

import oracle.mds.core.MDSSession;
import oracle.mds.exception.MDSException;

public interface IMDSSessionFactory {
    public MDSSession getMDSSession() throws MDSException;
}
