/*
 * An HTTP response that serves a stored file. setFile records the URL and file and sets
 * Content-Type from the file's MIME type. The body stream is read from the application's
 * persistence service by the file's MDS id, and headers come from FileResponseHeaders. setFile has
 * to be called before the stream or URL is read.
 */
package com.lansadex.runner.retriever;

import com.oracle.technology.products.webcenter.ensemble.FileType;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.httputil.BaseResponse;
import com.lansadex.runner.impl.httputil.URLNormalizer;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.persistence.IPersistenceService;

import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpHeaders;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

public class FileResponse
    extends BaseResponse
    implements IOKHttpResponse
{
    IUrl url = null;
    FileType requestedFile = null;
    /**
     * 500 until getResponseStream has fetched the file stream, then 200; GetResponseCode reads
     * the body first.
     */
    int responseCode = 500;
    public void setFile(IUrl url, FileType requestedFile) {
        this.url = url;
        this.requestedFile = requestedFile;
        
        IOKHttpHeaders headers = this.GetResponseHeaders();
        headers.SetHeader("Content-Type", requestedFile.getMimetype());
    }
    
    @Override
    public int GetResponseCode() {
        GetBodyAsBinary();
        return this.responseCode;
    }

    @Override
    public URL GetUrl() {
        try {
            // Rebuilds a java.net.URL from the IUrl text; if that text is malformed, the error is
            // logged at SEVERE and null is returned.
            return new URL(this.url.toString());
        }
        catch (Exception e) {
            Logger logger = Logger.getLogger(AppLoggingComponent.LOGGER_RETRIEVER.getComponentName());
            logger.log(Level.SEVERE, "Error parsing url " + this.url.toString(), e);
        }
        return null;
    }

    public String getCanonicalUrl() {
        return URLNormalizer.canonicalizeUrl(GetUrl().toString());
    }
    

    @Override
    protected IOKHttpHeaders createHeaders() {
        return new FileResponseHeaders();
    }

    @Override
    protected InputStream getResponseStream() {
        IRunnerApplication app = this.GetApplication();
        IPersistenceService persistenceService = app.getPersistenceService();
        // The file is looked up by its MDS id; getting here marks the response as 200 whatever the
        // persistence service returns.
        InputStream is = persistenceService.getFileStream(this.requestedFile.getMdsid());
        this.responseCode = 200;
        return is;
    }
}
