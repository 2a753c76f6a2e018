package com.lansadex.runner.impl.core;

import static com.lansadex.runner.pagelets.PageletFakes.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.modules.PTRunnerProcessingStageID;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PTDispatcherTest
{
    private IRunnerApplication app;
    private final List<String> calls = new ArrayList<String>();

    /** A module as the dispatcher registers it, with the stage handlers a test gives it. */
    class Module extends PTProcessingModule
    {
        final String name;
        final PTModuleReturnCode onMap, onAuth, onError;

        Module(String name, PTModuleReturnCode onMap, PTModuleReturnCode onAuth, PTModuleReturnCode onError)
        {
            this.name = name; this.onMap = onMap; this.onAuth = onAuth; this.onError = onError;
            m_application = app;
            m_logger = app.getLogger(getLogComponent(), this);
            applicationLogger = Logger.getLogger("PTDispatcherTest");
        }

        public PTModuleReturnCode onMapResource(HttpServletRequest q, HttpServletResponse r) { calls.add(name + ":map"); return onMap; }
        public PTModuleReturnCode onAuthenticateUser(HttpServletRequest q, HttpServletResponse r)
        {
            calls.add(name + ":auth");
            if (null == onAuth) throw new IllegalStateException("backend down");
            return onAuth;
        }
        public PTModuleReturnCode onError(HttpServletRequest q, HttpServletResponse r) { calls.add(name + ":error"); return onError; }
    }

    @Before
    public void setUp()
    {
        app = fake(IRunnerApplication.class);
        ApplicationService.setTestInstance(app);
    }

    @After
    public void tearDown()
    {
        ApplicationService.setTestInstance(null);
    }

    private PTRunnerProcessingStageID dispatch(PTDispatcher dispatcher)
    {
        return dispatcher.DispatchRequest(fake(HttpServletRequest.class), fake(HttpServletResponse.class), PTRunnerProcessingStageID.RESOURCE_MAPPING);
    }

    @Test
    public void skipToNextStageLeavesTheLaterModulesOfThatStageOut()
    {
        PTDispatcher dispatcher = new PTDispatcher(app);
        PTModuleReturnCode go = PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
        dispatcher.RegisterProcessingModule(new Module("a", PTModuleReturnCode.SKIP_TO_NEXT_STAGE, go, go));
        dispatcher.RegisterProcessingModule(new Module("b", go, PTModuleReturnCode.SKIP_TO_DONE, go));

        assertSame(PTRunnerProcessingStageID.DONE, dispatch(dispatcher));
        assertEquals("[a:map, a:auth, b:auth]", calls.toString());
    }

    @Test
    public void aThrowingModuleLandsInErrorReporting()
    {
        PTDispatcher dispatcher = new PTDispatcher(app);
        PTModuleReturnCode go = PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
        dispatcher.RegisterProcessingModule(new Module("a", go, null, PTModuleReturnCode.SKIP_TO_DONE));
        dispatcher.RegisterProcessingModule(new Module("b", go, go, go));

        assertSame(PTRunnerProcessingStageID.DONE, dispatch(dispatcher));
        assertEquals("[a:map, b:map, a:auth, a:error]", calls.toString());
    }

    @Test
    public void endlessStageChangesStopAtTheTransitionCap()
    {
        PTDispatcher dispatcher = new PTDispatcher(app);
        PTModuleReturnCode back = PTModuleReturnCode.goToStage(PTRunnerProcessingStageID.RESOURCE_MAPPING);
        dispatcher.RegisterProcessingModule(new Module("a", PTModuleReturnCode.SKIP_TO_NEXT_STAGE, back, back));

        assertSame(PTRunnerProcessingStageID.RESOURCE_MAPPING, dispatch(dispatcher));
        assertEquals(50, calls.size());
    }
}
