/*
 * The tag environment of a proxied request: adds the request's intermodule data and the runner
 * application to what tags see of the environment.
 */
package com.lansadex.runner.tags;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.tags.IEnvironment;

public interface IRunnerTagEnvironment extends IEnvironment
{
    IIntermoduleData GetIntermoduleData();

    IRunnerApplication GetApplication();
}
