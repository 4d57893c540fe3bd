/*
 * Volley request that decodes the response body into a String and hands it to a listener. The
 * listener reference is guarded by a lock, so cancel can clear it while delivery runs on another
 * thread.
 */
package app.common;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request<String> {

    @NullAllowed
    @GuardedByLock
    private Response.Listener<String> mListener;
    private final Object mLock = new Object();


    public StringRequest(int method, String url, Response.Listener<String> listener,
                         @NullAllowed Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    public StringRequest(String url, Response.Listener<String> listener,
                         @NullAllowed Response.ErrorListener errorListener) {
        // Method 0 is Volley's GET, so this constructor makes a GET request.
        this(0, url, listener, errorListener);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Nulling the listener under the lock means a delivery that reads it after this point sees
        // null and skips the call.
        synchronized (mLock) {
            mListener = null;
        }
    }

    @Override
    public Response<String> parseNetworkResponse(HttpResponseData response) {
        String parsed;
        try {
            // The charset comes from the response headers, and "ISO-8859-1" is given as the
            // fallback name.
            parsed = new String(response.data, HeaderParser.parseCharset(response.headers, "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset, not to an error.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HeaderParser.parseCacheEntry(response));
    }

    @Override
    public void deliverResponse(String response) {
        Response.Listener<String> listener;
        synchronized (mLock) {
            // The listener is read under the lock but called outside it, so its code never runs
            // while mLock is held.
            listener = mListener;
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
