/*
 * Headers for file responses that always report status 200 and content length 0, whatever headers
 * are set on them.
 */
package com.lansadex.runner.retriever;

import com.lansadex.runner.impl.httputil.BaseHttpHeaders;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpHeaders;

public class FileResponseHeaders
    extends BaseHttpHeaders
    implements IOKHttpHeaders
{
    public FileResponseHeaders() {
        super(false);
    }
    @Override
    public int GetStatusCode() {
        return 200;
    }
    @Override
    public int GetContentLength() {
        return 0;
    }

}
