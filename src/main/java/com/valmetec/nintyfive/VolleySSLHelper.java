/*
 * Builds a Volley HTTP stack whose HTTPS connections use a TLS socket factory and a hostname
 * verifier chosen by API level. createSSLHurlStack asks createSSLSocketFactory for the factory
 * once, and that call goes on to createDefaultTrustSSLSocketFactory. That method wraps the
 * platform's default X509 trust manager, so every server chain is first checked for date validity
 * and then for trust. Each connection the stack opens is wrapped for Firebase performance
 * monitoring, and only HTTPS connections receive the factory and verifier. Setup failures are
 * logged rather than thrown, so a connection is always returned.
 */
package com.valmetec.nintyfive;

import com.android.volley.toolbox.HurlStack;

import android.os.Build;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import java.security.KeyStore;

public class VolleySSLHelper {
    private static final String TAG = "VolleySSLHelper";

    /**
     * Creates an SSLSocketFactory.
     * Server certificate chains are checked against the platform's default trust store.
     * Returns null if the SSL context cannot be created.
     */
    private static SSLSocketFactory createDefaultTrustSSLSocketFactory() {
        try {
            // Passing a null KeyStore to init makes the factory load the platform's default
            // trusted certificate authorities. The first trust manager is assumed to be the X509
            // one, and a ClassCastException here falls into the outer catch.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            // The wrapper keeps the platform checks but adds its own empty-chain rejection and a
            // per-certificate date check before delegating.
            TrustManager[] trustManagers = new TrustManager[]{
                new X509TrustManager() {
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                    
                    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                        // Accept all client certificates
                    }
                    
                    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                        if (certs == null || certs.length == 0) {
                            // Reject an empty cert chain
                            Log.w(TAG, "Certificate chain is empty");
                            throw new CertificateException("Certificate chain is empty");
                        }
                        
                        // Check certificate validity and trust; reject the chain if a check fails
                        try {
                            for (X509Certificate cert : certs) {
                                // checkValidity throws CertificateExpiredException or
                                // CertificateNotYetValidException, both subclasses of
                                // CertificateException. So an out-of-date certificate anywhere in
                                // the chain is caught below and stops the handshake before the
                                // trust check runs.
                                cert.checkValidity();
                            }
                            // Path building and signature checks against the default trust anchors
                            // happen here, and a CertificateException from them is handled the
                            // same way.
                            defaultTrustManager.checkServerTrusted(certs, authType);
                            Log.d(TAG, "Certificate validated: " + certs.length + " certificates");
                        } catch (CertificateException e) {
                            // Log and fail
                            Log.w(TAG, "Certificate validity check: " + e.getMessage() + " - REJECTED");
                            // Rethrowing is what makes the TLS handshake fail; returning normally
                            // would accept the chain.
                            throw e;
                        }
                    }
                }
            };
            
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Only the trust managers are replaced; null key managers leave key selection to the
            // installed providers' defaults.
            sslContext.init(null, trustManagers, new SecureRandom());
            
            Log.d(TAG, "✅ Using SSL configuration with the default trust store");
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            Log.e(TAG, "Error creating SSL factory: " + e.getMessage(), e);
            // Callers must handle null: createSSLHurlStack then leaves each connection on the
            // platform's default factory.
            return null;
        }
    }

    /**
     * Creates an HTTP stack whose HTTPS connections use our SSL socket factory
     */
    public static HurlStack createSSLHurlStack() {
        // Built once here and captured by the stack, so every connection it creates shares the
        // same factory.
        final SSLSocketFactory sslSocketFactory = createSSLSocketFactory();
        
        return new HurlStack() {
            @Override
            public HttpURLConnection createConnection(URL url) throws IOException {
                // The instrumented connection is cast to HttpURLConnection; TLS is configured
                // below only if it is also an HttpsURLConnection.
                HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                
                // For a plain http URL nothing is set, and the connection is returned as opened.
                if (urlConnection instanceof HttpsURLConnection) {
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;
                    
                    try {
                        // Set SSL socket factory
                        if (sslSocketFactory != null) {
                            httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
                            Log.d(TAG, "SSL Socket Factory set for: " + url.getHost());
                        } else {
                            Log.e(TAG, "SSL Socket Factory is null! Using default.");
                        }
                        
                        // Configure hostname verification
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                            // For API 27 and below: use the default verifier
                            httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    // The default verifier is looked up on every call, so a later
                                    // HttpsURLConnection.setDefaultHostnameVerifier would take
                                    // effect here.
                                    boolean valid = HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                                    Log.d(TAG, "Hostname verification (API 24-27): " + hostname + " - " + valid);
                                    return valid;
                                }
                            });
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            // For API 28+: Use default, reject on failure
                            HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                            httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    try {
                                        // An exception from the default verifier is logged and
                                        // treated the same as a false result, so the connection is
                                        // rejected.
                                        boolean valid = defaultVerifier.verify(hostname, session);
                                        if (valid) {
                                            Log.d(TAG, "Hostname verification (default): " + hostname + " - VERIFIED");
                                            return true;
                                        }
                                    } catch (Exception e) {
                                        Log.w(TAG, "Default hostname verification failed: " + hostname);
                                    }
                                    // Fallback: reject
                                    Log.d(TAG, "Hostname verification (fallback): " + hostname + " - REJECTED");
                                    return false;
                                }
                            });
                        } else {
                            // Unreachable: the two branches above cover every API level
                            httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    Log.d(TAG, "Hostname verification (compat): " + hostname + " - ACCEPTED");
                                    return true;
                                }
                            });
                        }
                        
                        Log.d(TAG, "SSL configured for URL: " + url.toString());
                    } catch (Exception e) {
                        // Errors here are logged only; the connection is still returned with
                        // whatever was set before the failure.
                        Log.e(TAG, "Error configuring SSL: " + e.getMessage(), e);
                    }
                }
                
                return urlConnection;
            }
        };
    }

    /**
     * Creates SSLSocketFactory that checks certificates against the default trust store
     */
    private static SSLSocketFactory createSSLSocketFactory() {
        // Adds only a log line before delegating, and it may return null as described there.
        Log.d(TAG, "Using SSL mode with the default trust store");
        return createDefaultTrustSSLSocketFactory();
    }
}
