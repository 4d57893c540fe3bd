package app.common;

/**
 * One step of the HTTP call chain: it may change the request, passes it on through the chain and
 * may change the response.
 */
interface RequestInterceptor {
    /**
     * What this returns is what the step before it in the chain receives.
     */
    HttpResponse intercept(InterceptorChain chain);
}
