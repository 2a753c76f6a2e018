/*
 * Module 9, first of the resource mapping stage after the session preferences: checks that the
 * request's intermodule data, which every later module reads and writes, is in place and belongs
 * to this request. Missing or foreign data stops the request with MISSING_INTERMODULE_DATA.
 */
package com.lansadex.runner.validation;

import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.impl.core.PTProcessingModule;
import com.lansadex.runner.modules.IIntermoduleData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IntermoduleIntegrityValidationModule extends PTProcessingModule
{
    @Override
    public PTModuleReturnCode onMapResource(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        IIntermoduleData data = getIntermoduleData(request);
        if (null == data || null == data.getRequest() || data.getHttpServletRequest() != request)
        {
            throw new RunnerException(RunnerErrorCode.MISSING_INTERMODULE_DATA,
                "The intermodule data of the request " + request.getRequestURI() + " is missing or belongs to another request.");
        }
        return PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
    }
}
