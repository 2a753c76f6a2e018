/*
 * Defines the fixed set of stage identifiers that drive the processing chain; each constant
 * carries a display name, a numeric code and the stage that follows it. Following NextStage from
 * RESOURCE_MAPPING visits codes 7, 6, 5, 4, 3 and 2, then ends at DONE (0). ERROR_REPORTING (1)
 * also leads to DONE, while ABORT (-1) and DONE have no successor. The constructors are private,
 * so these constants are the only instances and can be compared by reference.
 */
package com.lansadex.runner.modules;

/**
 * Processing stage is a series of codes which defines a chain of the Reverse Proxy processing stages
 * each registered Processing module will be called with specific PTRunnerProcessingStageID and needs to return
 * the next processing stage ID to be processed by Reverse Proxy
 *
 */

public class PTRunnerProcessingStageID {

    // terminal stages: they have no next stage
    public final static PTRunnerProcessingStageID ABORT = new PTRunnerProcessingStageID ("Aborted",-1);
    public final static PTRunnerProcessingStageID DONE = new PTRunnerProcessingStageID ("Finished",0);
    
    public final static PTRunnerProcessingStageID ERROR_REPORTING = new PTRunnerProcessingStageID ("ReportingError",1, DONE);
    public final static PTRunnerProcessingStageID POST_PROCESSING_CONTENT = new PTRunnerProcessingStageID ("PostProcessingContent",2, DONE);
    
    /**
     * Each stage is declared after its successor because static initialisers run from top to
     * bottom; a successor declared further down could not be referenced here.
     */
    public final static PTRunnerProcessingStageID CONTENT_TRANSFORMATION = new PTRunnerProcessingStageID ("TransformingContent",3, POST_PROCESSING_CONTENT);
    public final static PTRunnerProcessingStageID CONTENT_RETRIEVAL = new PTRunnerProcessingStageID ("RetrievingContent",4, CONTENT_TRANSFORMATION);
    public final static PTRunnerProcessingStageID SECURITY_CHECK = new PTRunnerProcessingStageID ("CheckingSecurity",5, CONTENT_RETRIEVAL);
    public final static PTRunnerProcessingStageID USER_AUTHENTICATION = new PTRunnerProcessingStageID ("AuthenticatingUser",6, SECURITY_CHECK);    
    public final static PTRunnerProcessingStageID RESOURCE_MAPPING = new PTRunnerProcessingStageID ("MappingResource",7, USER_AUTHENTICATION);
    
    private String m_strName = null;
    private int m_iCode = -1;
    private PTRunnerProcessingStageID m_nextStage =null;

    // private ctors -> the IDs are to be enlisted above only and are not to be created by calling code
    // because these IDs define chain's logic, they need to be enlisted in a strict order only
    private PTRunnerProcessingStageID(String strStageName, int code)
    {
        this(strStageName,code,null);
    }

    private PTRunnerProcessingStageID(String strStageName, int code,
            PTRunnerProcessingStageID nextStage)
    {
        this.m_strName = strStageName;
        this.m_iCode = code;
        this.m_nextStage = nextStage;
    }

    @Override
    public String toString() {
        // Every listed constant has a name, so each prints as its name and code, e.g.
        // "CheckingSecurity - 5".
        if (null != m_strName)
        {
            return m_strName + " - " + m_iCode;
        }
        else
        {
            return "[NOT SET]";
        }
    }

    public String Name()
    {
        return m_strName;
    }

    public int ID()
    {
        return m_iCode;
    }

    public PTRunnerProcessingStageID NextStage()
    {
        return m_nextStage;
    }

    /**
     * True only for ABORT and DONE, the two constants built without a successor.
     */
    public boolean IsFinalStage()
    {
        return (m_nextStage == null);
    }
}
