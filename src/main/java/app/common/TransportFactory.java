/*
 * Contract for a Closeable source of client transports. It exposes a scheduler and addresses,
 * opens a ConnectionClientTransport for an address with connection parameters and a logger, and
 * resolves channel credentials into a TransportSpec. ConnectParams is a mutable value object
 * compared by all four of its fields, and TransportSpec pairs a factory with optional call
 * credentials.
 */
package app.common;

import androidx.annotation.Nullable;

import com.google.common.base.Objects;
import io.grpc.Attributes;
import io.grpc.CallCredentials;
import io.grpc.ChannelCredentials;
import io.grpc.ChannelLogger;
import io.grpc.HttpConnectProxiedSocketAddress;
import io.grpc.internal.ConnectionClientTransport;

import java.io.Closeable;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.ScheduledExecutorService;

public interface TransportFactory extends Closeable {
    ScheduledExecutorService getScheduler();

    ConnectionClientTransport newStream(SocketAddress addr, ConnectParams connectParams, ChannelLogger transportLogId);

    TransportSpec resolve(ChannelCredentials x8g8b8a8Encoding);

    Collection getAddresses();

    final class ConnectParams {
        public String authority;
        public Attributes attributes;
        public String userAgent;
        public HttpConnectProxiedSocketAddress proxy;

        /**
         * The defaults keep authority and attributes non-null, which equals relies on; userAgent
         * and proxy start null.
         */
        public ConnectParams() {
            authority = "unknown-authority";
            attributes = Attributes.EMPTY;
        }

        public final boolean equals(Object o) {
            if (!(o instanceof ConnectParams)) {
                return false;
            }
            ConnectParams that = (ConnectParams) o;
            // authority and attributes must stay non-null because they are compared directly,
            // while userAgent and proxy are compared null-safely.
            return this.authority.equals(that.authority)
                    && this.attributes.equals(that.attributes)
                    && Objects.equal(this.userAgent, that.userAgent)
                    && Objects.equal(this.proxy, that.proxy);
        }

        public final int hashCode() {
            // Hashes the same four fields that equals compares, so equal instances hash alike. The
            // fields are public and mutable, so a changed instance hashes differently afterwards.
            return Arrays.hashCode(new Object[]{
                this.authority, this.attributes, this.userAgent, this.proxy
            });
        }
    }

    final class TransportSpec {
        public final CallCredentials config;
        public final TransportFactory transportFactory;

        public TransportSpec(TransportFactory transportFactory, @Nullable CallCredentials config) {
            // transportFactory goes through Checks.checkNotNull before it is stored, while config
            // may be null as its annotation allows.
            Checks.checkNotNull(transportFactory, "transportFactory");
            this.transportFactory = transportFactory;
            this.config = config;
        }
    }
}
