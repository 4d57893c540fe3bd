package com.valmetec.nintyfive;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Utility class to detect SSL/TLS and certificate errors
 * Provides user-friendly error messages for them
 */
public class SSLErrorHandler {
    
    private static final String TAG = "SSLErrorHandler";
    
    /**
     * Check if an exception is related to SSL/TLS or certificates
     * 
     * @param throwable The throwable to check
     * @return true if it's an SSL error, false otherwise
     */
    public static boolean isSSLError(Throwable throwable) {
        // A null throwable is never an SSL error, so the other helpers tolerate null.
        if (throwable == null) {
            return false;
        }
        
        String message = throwable.getMessage();
        String className = throwable.getClass().getName();
        
        // Check for common SSL error indicators
        return message != null && (
            message.contains("SSL") ||
            message.contains("TLS") ||
            message.contains("Certificate") ||
            message.contains("Trust anchor") ||
            message.contains("CertPathValidator") ||
            className.contains("SSL") ||
            className.contains("Certificate")
        );
    }
    
    /**
     * Get user-friendly error message for SSL errors
     * 
     * @param context Android context
     * @param throwable The throwable (should be SSL related)
     * @return User-friendly error message
     */
    public static String getSSLErrorMessage(Context context, Throwable throwable) {
        // Returns null for non-SSL throwables; callers must check for that. The context is not
        // used.
        if (!isSSLError(throwable)) {
            return null;
        }
        
        return "Connection security error. Please check your internet connection and try again.\n\n" +
               "If problem persists, contact support.";
    }
    
    /**
     * Show SSL error toast
     * 
     * @param context Android context
     * @param throwable The throwable
     */
    public static void showSSLError(Context context, Throwable throwable) {
        // Nothing is shown for non-SSL errors. A null context only skips the toast, after the log
        // line.
        if (isSSLError(throwable)) {
            Log.e(TAG, "SSL Error detected: " + throwable.getMessage());
            
            String message = getSSLErrorMessage(context, throwable);
            if (message != null && context != null) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * Check if SSL error handling is supported
     * 
     * @return always true
     */
    public static boolean isSupported() {
        return true;
    }
    
    /**
     * Extract detailed error message from an ApiError
     * 
     * @param apiError ApiError exception
     * @return Detailed error message
     */
    public static String extractErrorMessage(VolleyError apiError) {
        if (apiError == null) {
            return "Unknown error occurred";
        }
        
        Throwable cause = apiError.getCause();
        if (cause != null && isSSLError(cause)) {
            return "Connection security error. Please try again.";
        }
        
        NetworkResponse errorBody = apiError.networkResponse;
        if (errorBody != null) {
            try {
                // Decodes with the platform default charset. Any failure while decoding is
                // swallowed so that the message checks below still run.
                String errorMessage = new String(errorBody.data);
                
                // Check for SSL errors in response
                if (errorMessage.contains("SSL") || errorMessage.contains("Certificate")) {
                    return "Connection security error. Please try again.";
                }
            } catch (Exception e) {
                // Ignore
            }
        }
        
        // Check exception message
        String message = apiError.getMessage();
        if (message != null && isSSLError(apiError)) {
            return "Connection security error. Please try again.";
        }
        
        return message != null ? message : "Network error occurred";
    }
}
