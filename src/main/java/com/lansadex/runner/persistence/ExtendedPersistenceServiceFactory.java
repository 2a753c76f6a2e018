/*
 * Creates ExtendedPersistenceService instances and initializes them in a separate step, turning
 * any failure during init into a RunnerException.
 */
package com.lansadex.runner.persistence;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;

public class ExtendedPersistenceServiceFactory implements IPersistenceFactory{

    /**
     * The parent application is not used; every call returns a new, uninitialized service.
     */
    public IPersistenceService createPersistenceService(IRunnerApplication parent) {
        return new ExtendedPersistenceService();
    }

    /**
     * @see com.lansadex.runner.persistence.IPersistenceFactory#initPersistenceService(com.lansadex.runner.persistence.IPersistenceService)
     */
    public void initPersistenceService(IPersistenceService persistence) {
        try {
            persistence.init();
        }
        catch (Exception e) {
            // Any exception from init is rethrown as an unchecked RunnerException with the
            // original as its cause.
            throw new RunnerException(RunnerErrorCode.UNEXPECTED_EXCEPTION, "Unable to initialize persistence service.", e);
        }
    }
}
