/*
 * Two callbacks for an HttpCall: onFailure receives an IOException, and onResponse receives the
 * HttpResponse.
 */
package app.common;

import java.io.IOException;

public interface ResponseCallback {
    void onFailure(HttpCall call, IOException exception);

    void onResponse(HttpCall call, HttpResponse response);
}
