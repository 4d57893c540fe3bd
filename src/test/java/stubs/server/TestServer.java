package stubs.server;

/**
 * One replacement server per test JVM, shared by every Robolectric sandbox (AppTestRunner keeps the
 * stubs.server package out of the sandboxes), with the app pointed at it before any app class loads.
 */
public final class TestServer {
    private static ReplacementServer server;

    private TestServer() {}

    public static synchronized ReplacementServer get() {
        if (server == null) {
            try {
                server = new ReplacementServer(0).start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("nintyfive.base_url", server.baseUrl());
        }
        return server;
    }
}
