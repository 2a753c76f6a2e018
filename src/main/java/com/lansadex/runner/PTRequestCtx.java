/*
 * Keeps the HttpServletRequest being served on each thread in a per-thread holder, so code without
 * a request parameter can reach it through getRequest. Callers set the request when handling
 * starts and clear it when it ends, because container threads are pooled and a request left in
 * place stays visible to whatever that thread runs next.
 */
package com.lansadex.runner;

import javax.servlet.http.HttpServletRequest;

/**
 * PTRequestCtx maintains a {@link ThreadLocal} reference to the
 * {@link HttpServletRequest} for the currently executing request.
 * <p>
 * This can be correctly used without locking because the
 * <em>HttpServletRequest</em> is considered to be associated with a single
 * thread for the duration of it's lifetime.
 * </p>
 */
public class PTRequestCtx
{
    /**
     * initialValue gives each thread its own holder on its first get, so a thread always finds a
     * holder to read or write.
     */
    private static ThreadLocal<PTRequestCtx> threadLocal = new ThreadLocal<PTRequestCtx>()
    {  
        @Override
        protected PTRequestCtx initialValue()
        {  
            return new PTRequestCtx(); 
        }
    };

    
    /** Clear the httprequest object from the thread local */
    public static void clear()
    {
        // Nulls the field rather than removing the holder, so the per-thread object stays for
        // reuse by the next request.
        PTRequestCtx ctx = threadLocal.get();
        ctx._setRequest(null);
    }
    
    
    /** The request of the current thread, initially null */
    private HttpServletRequest request = null;

    private PTRequestCtx()
    {
    }

    private void _setRequest(HttpServletRequest request)
    {
        this.request = request;
    }
    
    private HttpServletRequest _getRequest()
    {
        return this.request;
    }

    
    public static void setRequest(HttpServletRequest request)
    {
        PTRequestCtx ctx = threadLocal.get();
        if (null != ctx)
        {
            ctx._setRequest(request);
        }
    }
    
    public static HttpServletRequest getRequest()
    {
        PTRequestCtx ctx = threadLocal.get();
        if (null == ctx)
        {
            return null;
        }
        return ctx._getRequest();
    }
}
