/*
 * Implements CacheStore.Callback and keeps only the constructor's last argument, in cacheListener.
 */
package app.common;

class CacheResponseListener implements CacheStore.Callback {
    public final com.android.volley.c.a_2 cacheListener;

    public CacheResponseListener(CacheOwner cacheOwner, com.android.volley.q nRequest, long time, com.android.volley.c.a_2 cacheRequestBase) {
        cacheListener = cacheRequestBase;
    }
}
