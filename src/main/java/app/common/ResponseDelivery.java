/*
 * Contract for handing Volley request outcomes back: an error, a response, or a response together
 * with a runnable.
 */
package app.common;

import com.android.volley.VolleyError;

public interface ResponseDelivery {
    void postError(com.android.volley.Request<?> request, VolleyError volleyError);

    void postResponse(com.android.volley.Request<?> request, com.android.volley.Response<?> response);

    void postResponse(com.android.volley.Request<?> request, com.android.volley.Response<?> response, Runnable runnable);
}
