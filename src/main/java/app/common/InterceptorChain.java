package app.common;

/**
 * The rest of the call chain as one interceptor sees it: the request so far and the way on.
 */
abstract class InterceptorChain {
    public final HttpRequest request;

    public InterceptorChain(HttpRequest request) {
        this.request = request;
    }

    /**
     * May get a different request than the field, e.g. one with a header removed.
     */
    public abstract HttpResponse proceed(HttpRequest request);
}
