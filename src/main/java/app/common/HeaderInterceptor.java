/*
 * Fills in default HTTP request headers before passing the request along an interceptor chain,
 * then undoes transparent gzip on the response. intercept copies the caller's request into a
 * builder and sets the body headers, plus Host, Connection, Accept-Encoding and User-Agent where
 * absent. It then calls chain.proceed once and rebuilds the network response so that its request
 * is the caller's original. The cookie provider given at construction is asked to load cookies
 * before the network call. Response cookie headers are parsed afterwards unless the provider is
 * CookieProvider.NO_COOKIES.
 */
package app.common;

import okio.GzipSource;
import okio.Okio;

import java.util.Collections;
import java.util.List;

public final class HeaderInterceptor implements RequestInterceptor {
    public final CookieProvider cookieJar;

    public HeaderInterceptor(CookieProvider cookieJar) {
        this.cookieJar = cookieJar;
    }

    @Override
    public final HttpResponse intercept(InterceptorChain chain) {
        HttpRequest userRequest = chain.request;
        // getClass() throws NullPointerException when the chain carries no request, before any
        // header work starts.
        userRequest.getClass();
        RequestUrl url = userRequest.url;
        HeaderList requestHeaders = userRequest.headers;
        // Presence checks below read the original request's headers while writes go to this
        // builder, so defaults added here never hide a value the caller supplied.
        HttpRequest.Builder requestBuilder = new HttpRequest.Builder(userRequest);
        RequestPayload body = userRequest.body;
        if (body != null) {
            ContentType contentType = body.contentType();
            if (contentType != null) {
                String contentTypeValue = contentType.value;
                requestBuilder.headers.set("Content-Type", contentTypeValue);
            }

            long contentLength = body.contentLength();
            // A length of -1 means unknown, so the body is sent chunked; each branch removes the
            // other framing header so the built request does not carry both.
            if (contentLength != -1L) {
                String lengthText = Long.toString(contentLength);
                requestBuilder.headers.set("Content-Length", lengthText);
                requestBuilder.removeHeader("Transfer-Encoding");
            } else {
                requestBuilder.headers.set("Transfer-Encoding", "chunked");
                requestBuilder.removeHeader("Content-Length");
            }
        }

        if (requestHeaders.get("Host") == null) {
            String host = NetUtils.hostHeader(url, false);
            requestBuilder.headers.set("Host", host);
        }

        if (requestHeaders.get("Connection") == null) {
            requestBuilder.headers.set("Connection", "Keep-Alive");
        }

        int transparentGzip;
        // Gzip is requested only when the caller set neither Accept-Encoding nor Range, and
        // transparentGzip records that this method, not the caller, asked for it.
        if (requestHeaders.get("Accept-Encoding") == null && requestHeaders.get("Range") == null) {
            requestBuilder.headers.set("Accept-Encoding", "gzip");
            transparentGzip = 1;
        } else {
            transparentGzip = 0;
        }

        CookieProvider jar = this.cookieJar;
        jar.loadCookies();
        // The loaded cookies are not used; the list is always empty.
        List cookies = Collections.EMPTY_LIST;
        if (!cookies.isEmpty()) {
            // Joins cookies as name=value pairs separated by "; ", e.g. cookies a=1 and b=2 give
            // "a=1; b=2".
            StringBuilder cookieHeader = new StringBuilder();
            int size = cookies.size();
            for (int i = 0; i < size; i++) {
                if (i > 0) {
                    cookieHeader.append("; ");
                }
                CookieEntry cookie = (CookieEntry) cookies.get(i);
                cookieHeader.append(cookie.name);
                cookieHeader.append('=');
                cookieHeader.append(cookie.value);
            }
            String cookieValue = cookieHeader.toString();
            requestBuilder.headers.set("Cookie", cookieValue);
        }

        // The fixed User-Agent default applies only when the caller left the header unset.
        if (requestHeaders.get("User-Agent") == null) {
            requestBuilder.headers.set("User-Agent", "okhttp/3.12.1");
        }

        HttpResponse networkResponse = chain.proceed(requestBuilder.build());
        HeaderList responseHeaders = networkResponse.headers;
        int initMarker = HeaderUtils.INIT_MARKER;
        if (jar != CookieProvider.NO_COOKIES) {
            CookieEntry.parseAll(url, responseHeaders).isEmpty();
        }

        HttpResponse.Builder responseBuilder = new HttpResponse.Builder(networkResponse);
        responseBuilder.request = userRequest;
        // Decompression happens only if this method added Accept-Encoding, the server answered
        // gzip (case-insensitive) and the response has a body; otherwise only the response's
        // request is replaced.
        if (transparentGzip != 0 && "gzip".equalsIgnoreCase(networkResponse.header("Content-Encoding")) && HeaderUtils.hasBody(networkResponse)) {
            GzipSource gzipSource = new GzipSource(networkResponse.body.source());
            HeaderList.Builder strippedHeaders = responseHeaders.newBuilder();
            // Both headers describe the compressed bytes, so they are dropped once the body is
            // served decompressed.
            strippedHeaders.removeAll("Content-Encoding");
            strippedHeaders.removeAll("Content-Length");
            responseBuilder.headers = new HeaderList(strippedHeaders).newBuilder();
            String contentType = networkResponse.header("Content-Type");
            // The length is -1 because the decompressed size is not known before reading.
            responseBuilder.body = new BufferedResponseBody(contentType, -1L, Okio.buffer(gzipSource));
        }

        return responseBuilder.build();
    }
}
