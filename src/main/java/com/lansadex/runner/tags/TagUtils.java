/*
 * Fetches the tag application by the fixed name in TAG_APPLICATION from the shared
 * ApplicationManager instance, with the runner base object set up for the tags logging component.
 */
package com.lansadex.runner.tags;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.uiinfrastructure.web.ApplicationManager;
import com.lansadex.uiinfrastructure.web.IApplication;

public class TagUtils extends PTRunnerObject
{
    public static final String TAG_APPLICATION = "pt";

    public TagUtils(IRunnerApplication application)
    {
        super(application, AppLoggingComponent.LOGGER_TAGS);
    }

    public IApplication GetTagApplication()
    {
        try
        {
            return ApplicationManager.GetInstance().GetApplication(TAG_APPLICATION, null, null);
        }
        catch (Throwable t)
        {
            // Any Throwable from the lookup, including Errors, is rethrown as a RunnerException
            // carrying the tag pagelet transformation code, with the original as its cause.
            // Because the method declares no throws clause, RunnerException must be unchecked.
            throw new RunnerException(RunnerErrorCode.TAG_PAGELET_TRANSFORMATION_ERROR,
                    "Exception occurred while fetching tag application through ApplicationManager", t);
        }
    }
}
