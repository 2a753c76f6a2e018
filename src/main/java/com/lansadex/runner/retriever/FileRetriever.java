/*
 * Maps a path under a runner resource to one of that resource's files and serves it as a
 * FileResponse. findFile matches the request path against each file path after giving the file
 * path a leading slash. retrieve builds the file's internal URL from the resource's internal
 * prefix and the path, then stores the response on the intermodule data.
 */
package com.lansadex.runner.retriever;

import com.oracle.technology.products.webcenter.ensemble.FileType;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;

import java.net.MalformedURLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;
import oracle.webcenter.pageletproducer.core.httputil.IUrlPath;
import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

public class FileRetriever {
    /**
     * Finds the file of the resource whose path matches the given path.
     */
    public FileType findFile(IRunnerResource resource, IUrlPath path) {
        // A null resource yields null, which callers treat as "no file".
        if (resource == null) {
            return null;
        }
        List<FileType> files = resource.getFiles();
        
        FileType requestedFile = null;
        for (FileType file : files) {
            String strPath = file.getPath();
            // File paths may be stored without a leading slash; e.g. "img/a.png" matches request
            // path "/img/a.png". The first match in list order wins.
            if (!strPath.startsWith("/")) {
                strPath = "/" + strPath;
            }
            if (strPath.equals(path.toString())) {
                requestedFile = file;
                break;
            }
        }
        return requestedFile;
    }
    /**
     * Creates a file response for the requested file and sets it on the intermodule data.
     */
    public IOKHttpResponse retrieve(IIntermoduleData intermoduleData, IRunnerResource resource, IUrlPath path,FileType requestedFile) {
        // The internal prefix is computed against the application's base URL.
        String okUrl = resource.getInternalURLPrefix(intermoduleData.getRequest().getAppBaseURL());
        IUrl url = intermoduleData.getRequest();
        try {
            // If the combined URL is malformed, a warning is logged and the request's own URL is
            // kept for the response.
            url = new PTEnsUrl(okUrl + path.toString(false));
        } catch (MalformedURLException e) {
            Logger logger = Logger.getLogger(AppLoggingComponent.LOGGER_RETRIEVER.getComponentName());
            logger.log(Level.WARNING, "Error parsing url " + okUrl, e);
        }
        
        FileResponse resp = new FileResponse();
        resp.setFile(url, requestedFile);
        // Setting the response on the intermodule data is what hands the file to later processing;
        // the return value is the same object.
        intermoduleData.setResponse(resp);
        return resp;
    }
}
