/*
 * Immutable host and port pair with value equality, whose string form brackets any host that
 * contains a colon so the port separator stays unambiguous.
 */
package app.common;

import java.io.Serializable;
import java.util.Arrays;

@CompatMarker
@ImmutableMarker
@NonNullDefaults
public final class HostAndPort implements Serializable {
    private static final long serialVersionUID = 0;

    public final String host;
    public final int port;

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof HostAndPort) {
            HostAndPort that = (HostAndPort) other;
            // Host is compared with Checks.equal and port numerically, and hashCode hashes the
            // same two fields, so equal pairs hash alike.
            return Checks.equal(this.host, that.host) && this.port == that.port;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{host, port});
    }

    /**
     * Rebuild the host:port string, including brackets if necessary.
     */
    @Override
    public String toString() {
        // "[]:12345" requires 8 extra bytes.
        StringBuilder builder = new StringBuilder(host.length() + 8);
        // A colon in the host means an IPv6-style literal; for example, host ::1 with port 80
        // gives [::1]:80.
        if (host.indexOf(':') >= 0) {
            builder.append('[').append(host).append(']');
        } else {
            builder.append(host);
        }
        // A negative port prints only the host, with no colon suffix.
        if (port >= 0) {
            builder.append(':').append(port);
        }
        return builder.toString();
    }

    private HostAndPort(String host, int port, boolean hasBracketlessColons) {
        this.host = host;
        this.port = port;
    }
}
