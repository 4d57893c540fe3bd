/*
 * Base gRPC ClientCall that passes halfClose, request, cancel, compression, readiness and
 * attributes through to whatever delegate() returns at each call. Subclasses supply delegate(),
 * and also start and sendMessage, which ClientCall leaves abstract.
 */
package app.common;

import io.grpc.Attributes;
import io.grpc.ClientCall;

abstract class ForwardingCall<ReqT, RespT> extends ClientCall<ReqT, RespT> {
    public ForwardingCall() {}

    /**
     * Called afresh by every forwarded method, so the target may change between calls. It must not
     * return null, since each forward calls a method on the result.
     */
    public abstract ClientCall delegate();

    @Override 
    public void halfClose() {
        delegate().halfClose();
    }

    @Override 
    public void setMessageCompression(boolean enabled) {
        delegate().setMessageCompression(enabled);
    }

    @Override 
    public boolean isReady() {
        return delegate().isReady();
    }

    @Override 
    public void request(int numMessages) {
        delegate().request(numMessages);
    }

    @Override 
    public void cancel(String s, Throwable throwable) {
        delegate().cancel(s, throwable);
    }

    @Override 
    public Attributes getAttributes() {
        return delegate().getAttributes();
    }

    @Override 
    public String toString() {
        ObjectStrings.Helper helper = ObjectStrings.toStringHelper(this);
        helper.add(delegate(), "delegate");
        return helper.toString();
    }
}
