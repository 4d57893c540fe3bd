/*
 * Runs a three-step shutdown of resources held by a dm instance. If its r field is set and the
 * buffer in k has a positive length field, the buffer and that length are passed to r.n0. Then r
 * is closed, and finally the Socket in s is closed. Each step has its own try, so an IOException
 * in any step goes to m.onException and the later steps still run.
 */
package app.common;

import java.io.IOException;
import java.net.Socket;

import app.common.dm;
import app.common.gm;
import app.common.qu;
import app.common.xa1;

class SocketCloser implements Runnable {

    public final dm socketSource;

    public SocketCloser(dm socketSource) {
        this.socketSource = socketSource;
    }

    @Override
    public final void run() {
        dm socketSource = this.socketSource;
        try {
            if (false) {
                throw (IOException) null;
            }
            gm writer = socketSource.r;
            if (writer != null) {
                qu output = socketSource.k;
                long length = output.k;
                // A zero or negative length skips the n0 call entirely.
                if (length > 0L) {
                    writer.n0(output, length);
                }
            }
        } catch (IOException e) {
            socketSource.m.onException(e);
        }
        qu buffer = socketSource.k;
        xa1.a_2 listener = socketSource.m;
        buffer.getClass();
        try {
            if (false) {
                throw (IOException) null;
            }
            gm writer2 = socketSource.r;
            if (writer2 != null) {
                writer2.close();
            }
        } catch (IOException e) {
            listener.onException(e);
        }
        // The socket is closed last, even when closing r has already failed.
        try {
            Socket adapter = socketSource.s;
            if (adapter != null) {
                adapter.close();
            }
        } catch (IOException e) {
            listener.onException(e);
        }
    }
}
