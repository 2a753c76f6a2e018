/*
 * Picks the ITransformer to apply to retrieved content. The choice can come from a servlet request
 * and remote response, from a remote request with its response and intermodule data, or directly
 * from a TransformerTypes value. hasTransformerType lets callers ask whether a transformer is a
 * given type or is built from it, as a chained transformer would be.
 */
package com.lansadex.runner.transformers;

import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.retriever.IRemoteRequest;

import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

/**
 * The request-based lookups may throw Exception, while the TransformerTypes lookup and
 * hasTransformerType declare no checked exceptions.
 */
public interface ITransformerService
{
    /**
     * Given a mime type it will return the correct transformer
     * @param request
     * @param remoteResponse
     * @return
     */
	ITransformer GetTransformer(HttpServletRequest request, IOKHttpResponse remoteResponse) throws Exception;

    /**
     * Returns the transformer required for the transformation of content that matches the search criteria
     * passed via remoteRequest
     * @param remoteRequest - the originating request
     * @param remoteResponse - the response to the originating request
     * @param moduleInfo - the {@link IIntermoduleData} containing additional parameters to the request
     * @return the correct transformer
     * @throws Exception
     */
    public ITransformer GetTransformer(IRemoteRequest remoteRequest, IOKHttpResponse remoteResponse, IIntermoduleData moduleInfo) throws Exception;

    /**
     * Given a content type, return the correct transformer
     *
     * @param contentType the type of content that needs the correct transformer
     * @return the correct transformer
     */
    ITransformer GetTransformer(TransformerTypes contentType);

    /**
     * Determines if the provided transformer is of the provided type or composed of the provided type (e.g., chained transformers)
     * @param transformer
     * @param type
     * @return
     */
    boolean hasTransformerType(ITransformer transformer, TransformerTypes type);
}
