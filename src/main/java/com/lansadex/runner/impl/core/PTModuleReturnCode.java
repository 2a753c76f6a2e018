/*
 * What a processing module answers for a stage: go on with the next module, skip to the next
 * stage, skip to the end, or go to a given stage. The three fixed answers are singletons that
 * PTProcessingModule compares with ==; goToStage answers a new code carrying its stage.
 */
package com.lansadex.runner.impl.core;

import com.lansadex.runner.modules.PTRunnerProcessingStageID;

public class PTModuleReturnCode
{
    public static final PTModuleReturnCode CONTINUE_TO_NEXT_MODULE = new PTModuleReturnCode("CONTINUE_TO_NEXT_MODULE", null);
    public static final PTModuleReturnCode SKIP_TO_NEXT_STAGE = new PTModuleReturnCode("SKIP_TO_NEXT_STAGE", null);
    public static final PTModuleReturnCode SKIP_TO_DONE = new PTModuleReturnCode("SKIP_TO_DONE", null);

    private final String m_name;
    private final PTRunnerProcessingStageID m_nextStage;

    private PTModuleReturnCode(String name, PTRunnerProcessingStageID nextStage)
    {
        m_name = name;
        m_nextStage = nextStage;
    }

    public static PTModuleReturnCode goToStage(PTRunnerProcessingStageID stage)
    {
        return new PTModuleReturnCode("GO_TO_STAGE", stage);
    }

    public PTRunnerProcessingStageID getNextStage()
    {
        return m_nextStage;
    }

    public String toString()
    {
        return (null == m_nextStage) ? m_name : m_name + " " + m_nextStage;
    }
}
