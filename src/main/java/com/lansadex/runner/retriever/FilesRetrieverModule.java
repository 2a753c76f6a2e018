/*
 * Processing module that serves a resource's stored files during the retrieve-content step. It
 * lets the next module run when there is no requested resource, no path relative to it, or no file
 * matching that path. Otherwise FileRetriever sets a FileResponse on the intermodule data, and the
 * module returns SKIP_TO_NEXT_STAGE.
 */
package com.lansadex.runner.retriever;

import com.oracle.technology.products.webcenter.ensemble.FileType;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.impl.core.PTProcessingModule;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.webcenter.pageletproducer.core.httputil.IUrlPath;

public class FilesRetrieverModule
    extends PTProcessingModule
{
    @Override
    public PTModuleReturnCode onRetrieveContent(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // All request state, including the matched resource and relative path, comes from the
        // intermodule data tied to this servlet request.
        IIntermoduleData intermoduleData = this.getIntermoduleData(request);
        //get the requested resource
        IRunnerResource resource =
            intermoduleData.getCurrentRequestedResource();
        if (resource == null) {
            return PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
        }
        IUrlPath path =
            intermoduleData.getPathRelativeToResource();
        if (path == null) {
            return PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
        }
        FileRetriever retriever = new FileRetriever();
        FileType requestedFile = retriever.findFile(resource, path);
        if (requestedFile == null) {
            return PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
        } else {
            retriever.retrieve(intermoduleData, resource, path, requestedFile);
        }
        
        // Reached only after a response was set, so further modules of this stage are skipped.
        return PTModuleReturnCode.SKIP_TO_NEXT_STAGE;
    }
}
