package app.common;

/**
 * Network helpers for request headers.
 */
final class NetUtils {
    private NetUtils() {
    }

    /**
     * The Host header for the URL: the host (in brackets when it is an IPv6 address), followed by
     * ":port" when the port is not the scheme's default or includeDefaultPort is set.
     */
    public static String hostHeader(RequestUrl url, boolean includeDefaultPort) {
        // Only an IPv6 literal contains a colon, so ::1 becomes [::1].
        String host = url.host.contains(":") ? "[" + url.host + "]" : url.host;
        // Other schemes get -1, so their port is always appended; for example, http on 8080 gives
        // host:8080.
        int defaultPort = "https".equals(url.scheme) ? 443 : "http".equals(url.scheme) ? 80 : -1;
        return includeDefaultPort || url.port != defaultPort ? host + ":" + url.port : host;
    }
}
