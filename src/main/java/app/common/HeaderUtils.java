package app.common;

/**
 * Header checks used by the call chain.
 */
final class HeaderUtils {
    public static final int INIT_MARKER = 0;

    private HeaderUtils() {
    }

    /**
     * False when there is no body or the response says its length is zero.
     */
    public static boolean hasBody(HttpResponse response) {
        // Only the literal "0" counts as empty; a missing Content-Length still counts as a body.
        return response.body != null && !"0".equals(response.header("Content-Length"));
    }
}
