package com.valmetec.nintyfive;

import com.android.volley.AuthFailureError;
import app.common.CrashHandler;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import app.common.StringUtils;
import com.android.volley.TimeoutError;
import app.common.ViewUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API Service class to handle all API calls
 */
public class ApiService {
    /**
     * Read once, when the class loads, from the system property nintyfive.base_url, with the
     * literal as the default. Every endpoint URL is this value plus a bare path, so it must end in
     * a slash: appending "login" to a base ending in /api2/ yields .../api2/login. getHostRoot,
     * createGatewayPayment and startGatewayPayment also rely on the base ending in /api2/ when
     * they strip that segment.
     */
    private static final String BASE_URL = System.getProperty("nintyfive.base_url", "https://app-server.example/api2/"); // Base URL for API
    
    /**
     * Get the API domain (extracted from BASE_URL)
     * @return The host without scheme and /api2/ path
     */
    public static String getDomain() {
        try {
            String withoutProtocol = BASE_URL.substring(8); // Remove "https://"
            // Find the domain part (up to first "/")
            if (withoutProtocol.contains("/")) {
                // Keeps everything before the first slash, so HOST/api2/ becomes HOST, and any
                // port after the host stays attached to it.
                return withoutProtocol.substring(0, withoutProtocol.indexOf("/"));
            }
            // A base with nothing after the host has no slash left, so the remainder is already
            // the domain.
            return withoutProtocol;
        } catch (Exception e) {
            // Reached only when BASE_URL is shorter than eight characters and substring throws.
            // The fixed host returned next does not depend on the configured property.
            Log.e(TAG, "Error extracting domain from BASE_URL", e);
            return "app-server.example"; // Fallback
        }
    }
    /**
     * Log tag for most messages in this class. Because it is a compile-time constant, getDomain
     * can use it even though it is declared further down.
     */
    private static final String TAG = "ApiService";
    // WhatsApp number, stored encrypted
    private static final String ENCRYPTED_WHATSAPP_NUMBER = CrashHandler.getEncodedWhatsAppNumber();
    /**
     * Lazily created singleton, set only inside the synchronized getInstance and never cleared, so
     * it lives as long as the process.
     */
    private static ApiService instance;
    /**
     * The one queue that every request method adds to. It is created once in the constructor and
     * reused for all calls.
     */
    private RequestQueue requestQueue;
    /**
     * Application context kept for the connectivity check, AuthManager lookups and AppConfig
     * updates. It is never an Activity.
     */
    private Context context;

    /**
     * Get the API host root (scheme + host[:port], no path), derived from BASE_URL.
     * Example: https://example.com
     */
    public static String getHostRoot() {
        try {
            // BASE_URL without its trailing slash
            String root = BASE_URL.substring(0, BASE_URL.length() - 1);
            // Remove any trailing path like /api2 if present
            if (root.toLowerCase().endsWith("/api2")) {
                root = root.substring(0, root.length() - "/api2".length());
            }
            return root;
        } catch (Exception e) {
            // Only reached when BASE_URL is empty, because substring(0, -1) then throws. The raw
            // base comes back unchanged.
            return BASE_URL;
        }
    }
    /**
     * Separate log tags let the jackpot and starline request logs be filtered apart from the
     * general TAG output.
     */
    private static final String TAG_JACKPOT = "JackpotAPI";

    private static final String TAG_STARLINE = "StarlineAPI";
    private ApiService(Context context) {
        // The application context is stored instead of the one passed in, because this object
        // lives in a static field and would otherwise keep an Activity alive after it is
        // destroyed. The queue is built over VolleySSLHelper's HTTP stack, so every request in the
        // class goes through that stack.
        this.context = context.getApplicationContext();
        // Create Volley queue with an SSL-enabled HTTP stack
        requestQueue = Volley.newRequestQueue(this.context, VolleySSLHelper.createSSLHurlStack());
        Log.d(TAG, "ApiService initialized with SSL support for API 24+");
    }

    public static synchronized ApiService getInstance(Context context) {
        // Only the first caller's context is used. Later calls return the same object and ignore
        // their argument. The synchronized modifier stops two threads from both seeing null and
        // building two queues.
        if (instance == null) {
            instance = new ApiService(context);
        }
        return instance;
    }
    
    /**
     * Check network connectivity before making API calls
     * Shows NoInternetDialog if no connection
     * @param callback Optional callback to notify if no connection
     * @return true if connected, false otherwise
     */
    private boolean checkNetworkAndShowDialog(ApiCallback callback) {
        // Connectivity is decided entirely by NetworkConnectivityHelper. When it reports a
        // connection, the method returns true with no side effects.
        if (!NetworkConnectivityHelper.isConnected(context)) {
            Log.e(TAG, "✗✗✗ NO INTERNET CONNECTION - API call blocked ✗✗✗");
            // Try to get current activity and show no internet dialog
            Activity currentActivity = getCurrentActivity();
            // runOnUiThread is used because callers may run off the main thread, and a dialog must
            // be shown on the UI thread. If the caller is already on the UI thread, the dialog is
            // shown immediately.
            if (currentActivity != null) {
                currentActivity.runOnUiThread(() -> {
                    showNoInternetDialogOn(currentActivity);
                });
            } else {
                // If no activity available, look it up again on the main thread
                new Handler(Looper.getMainLooper()).post(this::showNoInternetDialogForCurrent);
            }
            
            // The callback is told synchronously, before the posted dialog has necessarily
            // appeared. A null callback is allowed here, even though most callers later use theirs
            // without a null check.
            if (callback != null) {
                callback.onError("No internet connection. Please check your network settings.");
            }
            // False makes every caller return straight away, so no request is queued while offline
            // and the caller's callback has already had its single onError.
            return false;
        }
        return true;
    }
    
    /**
     * Get current activity from MyApplication
     */
    public static Activity getCurrentActivityOf(ApiService service) {
        // Static bridge to the private lookup. It returns null when the application object is
        // missing or the lookup throws.
        return service.getCurrentActivity();
    }

    public static void showNoInternetDialogOn(ApiService service, Activity activity) {
        // Static bridge so other classes can show the same no-internet dialog with this service's
        // retry listener.
        service.showNoInternetDialogOn(activity);
    }

    private Activity getCurrentActivity() {
        try {
            // MyApplication.getInstance can be null before the application object exists. Any
            // exception is logged and turned into a null result, so callers only need to check for
            // null.
            MyApplication app = MyApplication.getInstance();
            if (app != null) {
                return app.getCurrentActivity();
            }
        } catch (Exception e) {
            ViewUtils.logException(e, new StringBuilder("Error getting current activity: "), "ApiService");
        }
        return null;
    }
    /**
     * Show no internet dialog on specific activity
     */
    private void showNoInternetDialogOn(Activity activity) {
        // The retry listener only writes a log line. It does not re-queue the request that was
        // blocked, so the caller has to start it again.
        NoInternetDialog.show(activity, new NoInternetDialog.RetryListener() {
            @Override
            public void onRetry() {
                Log.d(TAG, "User clicked retry in no internet dialog");
            }
        });
    }
    
    /**
     * Show no internet dialog for current activity
     */
    private void showNoInternetDialogForCurrent() {
        try {
            // Runs later on the main looper, so the current activity is looked up again at that
            // moment. If there is still none, nothing is shown, and exceptions from showing the
            // dialog are logged instead of propagating.
            Activity activity = getCurrentActivity();
            if (activity != null) {
                NoInternetDialog.show(activity);
            }
        } catch (Exception e) {
            ViewUtils.logException(e, new StringBuilder("Error showing no internet dialog: "), "ApiService");
        }
    }
    /**
     * Extract field name from error message like "Field 'missing_field' doesn't have a default value"
     */
    private String extractMissingFieldName(String errorMessage) {
        // Null or empty input returns null without compiling the pattern.
        if (errorMessage == null || errorMessage.isEmpty()) {
            return null;
        }
        
        try {
            // Pattern: "Field 'missing_field' doesn't have a default value"
            Pattern pattern = Pattern.compile("Field\\s+['`](\\w+)['`]\\s+doesn't\\s+have\\s+a\\s+default\\s+value", Pattern.CASE_INSENSITIVE);
            // The pattern accepts either a straight quote or a backtick around the name, allows
            // any amount of whitespace between words, and ignores case. Example: "Field 'acno'
            // doesn't have a default value" matches with the name acno.
            Matcher matcher = pattern.matcher(errorMessage);
            if (matcher.find()) {
                // Group 1 holds the word characters between the quotes (letters, digits and
                // underscore), so a name containing a hyphen or dot would not match.
                return matcher.group(1);
            }
        } catch (Exception e) {
            Log.w(TAG, "Error extracting field name from error message", e);
        }
        
        // Null means the text did not contain the phrase, or the regex step threw and was logged.
        return null;
    }

    /**
     * Copy of a request body with the given keys masked, for logging
     */
    private static String maskedForLog(JSONObject body, String... keys) {
        try {
            // Serialising and re-parsing builds an independent copy, so replacing values here
            // never changes the body that is actually sent.
            JSONObject safe = new JSONObject(body.toString());
            for (String key : keys) {
                // Only keys already present are masked, and absent keys are not added. Example:
                // {"session":"s","mpin":"4821"} masked on mpin logs as
                // {"session":"s","mpin":"****"}.
                if (safe.has(key)) {
                    safe.put(key, "****");
                }
            }
            return safe.toString();
        } catch (JSONException e) {
            // A copy that fails to parse is logged as an empty object instead of falling back to
            // the unmasked body.
            return "{}";
        }
    }
    
    /**
     * Handle API error with SSL error detection
     * Checks for SSL errors and returns an appropriate message
     */
    private String handleApiError(VolleyError error, String defaultMessage) {
        // A null error never reaches the Volley-specific checks. It gets the caller's default, or
        // a generic text when that default is null too.
        if (error == null) {
            return defaultMessage != null ? defaultMessage : "Network error occurred";
        }
        
        // Check if this is an SSL error
        if (SSLErrorHandler.isSSLError(error)) {
            // The SSL check runs before message extraction, so TLS failures always get this fixed
            // user-facing text rather than whatever the low-level exception says.
            ViewUtils.logRequestError(error, new StringBuilder("SSL/TLS error detected: "), TAG);
            return "Connection security error. Please check your internet connection and try again.";
        }
        
        // Try to extract error message
        String errorMsg = SSLErrorHandler.extractErrorMessage(error);
        // Whatever SSLErrorHandler pulls out of the error, such as a server message, takes
        // priority over the caller's default.
        if (errorMsg != null) {
            return errorMsg;
        }
        
        // If nothing could be extracted, the caller's default is returned as given, which can be
        // null when error itself is not null.
        return defaultMessage;
    }
    /**
     * Callback interface for API responses
     */
    public interface ApiCallback {
        /**
         * Receives the reply parsed as a JSONObject. It is called for any reply Volley accepted,
         * so application-level failure flags inside the JSON must still be checked by the caller.
         */
        void onSuccess(JSONObject response);

        /**
         * Receives a readable message whose wording and source (fixed text, exception message or
         * server body) depend on the method that reports it.
         */
        void onError(String error);
    }

    /**
     * Get base URL for API
     */
    public static String getBaseUrl() {
        // Returns the configured base with its trailing slash, ready for a path to be appended.
        return BASE_URL;
    }

    public void register(String name, String email, String mobile, String password, String referralCode, String deviceId, String deviceInfo, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Registration needs no session, so this request has no header override and relies on the
        // default JsonObjectRequest headers.
        String url = BASE_URL + "register";

        JSONObject jsonParams = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null, so a null email,
            // referral code or device info is simply absent from the body rather than sent as JSON
            // null.
            jsonParams.put("name", name);
            jsonParams.put("email", email);
            jsonParams.put("mobile", mobile);
            jsonParams.put("password", password);
            jsonParams.put("referral_code", referralCode);
            jsonParams.put("deviceid", deviceId);
            jsonParams.put("device_info", deviceInfo);
        } catch (JSONException e) {
            Log.e(TAG, "Error creating register JSON body", e);
            callback.onError("Error creating register request");
            return;
        }

        // Volley's JsonObjectRequest serialises jsonParams as the POST body and parses the reply
        // into a JSONObject before either listener runs.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Register Response: "), TAG);
                    // Success is passed through without a session check, because there is no
                    // session yet at this point.
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Register Error: "), TAG);
                    // ViewUtils.reportRequestError builds the onError text, with "Registration
                    // failed: " as its prefix.
                    ViewUtils.reportRequestError(error, new StringBuilder("Registration failed: "), callback);
                });

        // Adding to the queue is the last step, so any early return above means nothing goes over
        // the network.
        requestQueue.add(request);
    }

    public void login(String mobile, String password, String deviceId, String deviceInfo, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Login takes mobile and password in the body and, like register, sends no session header.
        String url = BASE_URL + "login";

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("mobile", mobile);
            jsonParams.put("password", password);
            jsonParams.put("deviceid", deviceId);
            jsonParams.put("device_info", deviceInfo);
        } catch (JSONException e) {
            Log.e(TAG, "Error creating login JSON body", e);
            callback.onError("Error creating login request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Login Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Login Error: "), TAG);
                    // Routing the error through handleApiError means TLS failures get the fixed
                    // connection-security text, and anything else falls back to "Login failed"
                    // when no message can be extracted.
                    String errorMessage = handleApiError(error, "Login failed");
                    callback.onError(errorMessage);
                });

        requestQueue.add(request);
    }

    public void getStarline(String sessionToken, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // The starline list is fetched with the session only in the body, with no X-Session-Token
        // header.
        String url = BASE_URL + "starline";

        Log.d(TAG_STARLINE, "API URL: " + url);
        Log.d(TAG_STARLINE, "Method: POST");
        // The token is logged only in shortened form through ViewUtils.appendTruncated, with a
        // cut-off of 10. A null token is logged as the word null.
        Log.d(TAG_STARLINE, "Session Token: " + (sessionToken != null ? ViewUtils.appendTruncated(sessionToken, 10, 0, new StringBuilder(), "...") : "null"));

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", sessionToken);

            // The full body, including the unshortened session, is written to the log here.
            Log.d(TAG_STARLINE, "Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG_STARLINE, "Error creating request body", e);
            callback.onError("Error creating request");
            return;
        }

        // wrapWithSessionCheck sits between Volley and the callback, so a reply that
        // SessionValidator flags never reaches onSuccess.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                wrapWithSessionCheck(callback),
                error -> {
                    Log.e(TAG_STARLINE, "Volley Error: " + error.getMessage());
                    Log.e(TAG_STARLINE, "Error Details: " + error.toString());
                    // networkResponse is present when the server actually answered, for example
                    // with a 4xx or 5xx status, and absent for failures such as timeouts.
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG_STARLINE, "Network Response Code: " + networkResponse.statusCode);
                        Log.e(TAG_STARLINE, "Network Response Data: " + new String(networkResponse.data));
                    }
                    // The response body, when present, wins over the error message
                    String errorMessage = error.getMessage();
                    // The raw response body replaces the exception message. A server that answers
                    // 500 with an HTML page therefore hands that whole page text to onError.
                    if (networkResponse != null && networkResponse.data != null) {
                        errorMessage = new String(networkResponse.data);
                    }
                    // "Network error" is used only when there is neither a body nor an exception
                    // message.
                    callback.onError(errorMessage != null ? errorMessage : "Network error");
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // This override replaces the default headers, so only these two are sent, and the
                // session is not among them.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                Log.d(TAG_STARLINE, "Headers: " + headers.toString());
                return headers;
            }
        };

        Log.d(TAG_STARLINE, "Adding request to queue");
        requestQueue.add(request);
    }
    
    public void getJackpotData(String sessionToken, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Same request shape as getStarline, but the success reply goes straight to the callback
        // without a SessionValidator check.
        String url = BASE_URL + "jackpot";

        Log.d(TAG_JACKPOT, "API URL: " + url);
        Log.d(TAG_JACKPOT, "Method: POST");
        Log.d(TAG_JACKPOT, "Session Token: " + (sessionToken != null ? ViewUtils.appendTruncated(sessionToken, 10, 0, new StringBuilder(), "...") : "null"));

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", sessionToken);

            Log.d(TAG_JACKPOT, "Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG_JACKPOT, "Error creating request body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    // The entire reply is logged before being forwarded unchanged.
                    Log.d(TAG_JACKPOT, "Response: " + response.toString());
                    callback.onSuccess(response);
                },
                error -> {
                    Log.e(TAG_JACKPOT, "Volley Error: " + error.getMessage());
                    Log.e(TAG_JACKPOT, "Error Details: " + error.toString());
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG_JACKPOT, "Network Response Code: " + networkResponse.statusCode);
                        Log.e(TAG_JACKPOT, "Network Response Data: " + new String(networkResponse.data));
                    }
                    // The response body, when present, wins over the error message
                    String errorMessage = error.getMessage();
                    if (networkResponse != null && networkResponse.data != null) {
                        // As in getStarline, the raw body wins over Volley's message when the
                        // server answered.
                        errorMessage = new String(networkResponse.data);
                    }
                    callback.onError(errorMessage != null ? errorMessage : "Network error");
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // The session again goes only in the body, because these headers carry only
                // content negotiation.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                Log.d(TAG_JACKPOT, "Headers: " + headers.toString());
                return headers;
            }
        };

        Log.d(TAG_JACKPOT, "Adding request to queue");
        requestQueue.add(request);
    }

    public void getBetHistory(String session, int userId, int page, int perPage, String type, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Paged bet history: current_page and per_page go out as JSON numbers, and the session
        // goes both in the body and in the X-Session-Token header.
        String url = BASE_URL + "bet-history";
        Log.d(TAG, "Bet History API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            jsonParams.put("user", userId);
            jsonParams.put("current_page", page);
            jsonParams.put("per_page", perPage);
            // An empty or null type leaves the key out entirely, so the server applies its own
            // default filter.
            if (type != null && !type.isEmpty()) {
                jsonParams.put("type", type);
            }
            Log.d(TAG, "Bet History Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating bet-history JSON body", e);
            callback.onError("Error creating bet-history request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    // ViewUtils.logResponse writes the labelled reply before it is handed to the
                    // callback unchanged.
                    ViewUtils.logResponse(response, new StringBuilder("Bet History Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Bet History Volley Error: "), TAG);
                    // The status code and raw body are logged for diagnosis only. The message the
                    // caller sees still comes from reportRequestError below.
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Bet History Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Bet History Network Response Data: " + errorData);
                    }
                    // The prefix identifies which screen's request failed in the text handed to
                    // onError.
                    ViewUtils.reportRequestError(error, new StringBuilder("Bet History data failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // The session header is built from the method argument captured by this anonymous
                // subclass, so it always matches the session in the body.
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getDepositHistory(String session, int userId, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Deposit history for one user, addressed by numeric user id plus session.
        String url = BASE_URL + "deposit-history";
        Log.d(TAG, "Deposit History API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            // The user id is an int here, so it goes out as a JSON number, whereas
            // getManualPaymentDetailsForUser and getPaymentRequests send it as a string.
            jsonParams.put("session", session);
            jsonParams.put("user", userId);
            Log.d(TAG, "Deposit History Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating deposit history JSON body", e);
            callback.onError("Error creating deposit history request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Deposit History Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Deposit History Volley Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Deposit History Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Deposit History Network Response Data: " + errorData);
                    }
                    // Status code and body are only logged. onError gets the reportRequestError
                    // text with the "Deposit history failed: " prefix.
                    ViewUtils.reportRequestError(error, new StringBuilder("Deposit history failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Same two-header set as the other history calls, with the session repeated from
                // the body.
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getDepositHistory2(String session, int userId, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Same request as getDepositHistory aimed at the deposit-history2 path, with its own log
        // labels and error prefix.
        String url = BASE_URL + "deposit-history2";
        Log.d(TAG, "Deposit History2 API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            jsonParams.put("user", userId);
            Log.d(TAG, "Deposit History2 Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating deposit history2 JSON body", e);
            callback.onError("Error creating deposit history2 request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Deposit History2 Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Deposit History2 Volley Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Deposit History2 Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Deposit History2 Network Response Data: " + errorData);
                    }
                    // The error prefix is the only thing in the callback text that tells this call
                    // apart from getDepositHistory.
                    ViewUtils.reportRequestError(error, new StringBuilder("Deposit history2 failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getDepositHistory3(String session, int userId, String type, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Third deposit-history variant, which adds an optional type filter.
        String url = BASE_URL + "deposit-history3";
        Log.d(TAG, "Deposit History3 API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            jsonParams.put("user", userId);
            // The type key is sent only when it holds text, so an empty filter and a null filter
            // produce the same body.
            if (type != null && !type.isEmpty()) {
                jsonParams.put("type", type);
            }
            Log.d(TAG, "Deposit History3 Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating deposit history3 JSON body", e);
            callback.onError("Error creating deposit history3 request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Deposit History3 Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Deposit History3 Volley Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Deposit History3 Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Deposit History3 Network Response Data: " + errorData);
                    }
                    ViewUtils.reportRequestError(error, new StringBuilder("Deposit history3 failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Get deposit information
     */
    public void getDepositInfo(String session, int userId, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Deposit info has no header override, so the session and user id travel only in the body.
        String url = BASE_URL + "deposit-info";

        Log.d(TAG, "Deposit Info API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            jsonParams.put("user", userId);

            Log.d(TAG, "Deposit Info Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating deposit info JSON body", e);
            callback.onError("Error creating deposit info request");
            return;
        }

        // No connection check happens between building the body and queuing it beyond the one at
        // the top, so a connection lost after that check surfaces through the error listener.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Deposit Info Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    // handleApiError supplies "Error loading deposit info" when no message can be
                    // extracted, and StringUtils.logError records the final text before it goes to
                    // the caller.
                    String errorMsg = handleApiError(error, "Error loading deposit info");
                    StringUtils.logError("Deposit Info API Error: ", errorMsg, TAG);
                    callback.onError(errorMsg);
                });

        requestQueue.add(request);
    }

    /**
     * Get game rules from the server
     */
    public void getGameRules(String session, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Game rules need only the session, sent in the body.
        String url = BASE_URL + "game-rules";

        Log.d(TAG, "Game Rules API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);

            Log.d(TAG, "Game Rules Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating game rules JSON body", e);
            callback.onError("Error creating game rules request");
            return;
        }

        // The reply is forwarded as is. Parsing the rules is left entirely to the caller.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Game Rules Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    // Uses the same handleApiError path as getDepositInfo, so TLS problems get the
                    // connection-security text.
                    String errorMsg = handleApiError(error, "Error loading game rules");
                    StringUtils.logError("Game Rules API Error: ", errorMsg, TAG);
                    callback.onError(errorMsg);
                });

        requestQueue.add(request);
    }
    public void fetchGatewayLimit(String session, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Lightweight variant of getGatewayLimits with no logging. Both methods post to the same
        // gateway-limit path.
        String url = BASE_URL + "gateway-limit";

        JSONObject jsonParams = new JSONObject();
        // A JSONException here is ignored and the request still goes out, possibly with an empty
        // body. Only the header would then carry the session.
        try {
            jsonParams.put("session", session);
        } catch (JSONException e) {
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> callback.onSuccess(response),
                error -> {
                    // The callback gets Volley's exception message, or "Network error" when that
                    // message is null. The server body is not inspected.
                    callback.onError(error.getMessage() != null ? error.getMessage() : "Network error");
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // The session header lets the server identify the user even if the body lacks the
                // key.
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Get gateway limit information
     */
    public void getGatewayLimits(String session, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Fuller variant of fetchGatewayLimit: it logs each step and aborts if the body cannot be
        // built.
        String url = BASE_URL + "gateway-limit";

        Log.d(TAG, "Get Gateway Limits URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);

            Log.d(TAG, "Gateway Limits Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating gateway limits JSON body", e);
            callback.onError("Error creating request");
            return;
        }

        // The success path logs through ViewUtils before forwarding, while fetchGatewayLimit
        // forwards silently.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Gateway Limits Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Gateway Limits Error: "), TAG);
                    // The message comes only from the exception. When it is null the caller sees
                    // "Network error" even if the server sent a body.
                    String errorMsg = error.getMessage() != null ? error.getMessage() : "Network error";
                    callback.onError(errorMsg);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Unlike fetchGatewayLimit, this version also sends Accept: application/json.
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getHome(String session, String mpin, int newNotification, double wallet, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Home data with notification count and wallet value. getHomeData and
        // updateMpinWithNotification post to this same path with different bodies.
        String url = BASE_URL + "home";

        Log.d(TAG, "Home API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            // new_notification goes as a number here, while updateMpinWithNotification sends it as
            // a string.
            jsonParams.put("new_notification", newNotification);
            // put with a double throws JSONException for NaN or infinity, so a wallet of
            // Double.NaN ends in the "Error creating home request" callback.
            jsonParams.put("wallet", wallet);
            // Fall back to the stored MPIN when none is given
            String effectiveMpin = mpin;
            // A null or empty MPIN argument falls back to the one stored by AuthManager.
            if (effectiveMpin == null || effectiveMpin.isEmpty()) {
                try {
                    // Any exception from the stored-MPIN lookup is swallowed, so the request
                    // continues, and the key is simply left out if no MPIN turns up.
                    effectiveMpin = AuthManager.getInstance(context).getMpin();
                } catch (Exception ignored) {
                }
            }
            // The mpin key is omitted rather than sent empty when neither source has a value.
            if (effectiveMpin != null && !effectiveMpin.isEmpty()) {
                jsonParams.put("mpin", effectiveMpin);
            }

            // maskedForLog copies the body before masking, so the log shows **** while the real
            // MPIN still goes to the server.
            Log.d(TAG, "Home Request Body: " + maskedForLog(jsonParams, "mpin"));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating home JSON body", e);
            callback.onError("Error creating home request");
            return;
        }

        // The success reply is session-checked before reaching the callback, while error replies
        // go straight to reportRequestError.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                wrapWithSessionCheck(callback),
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Home Volley Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Home Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Home Network Response Data: " + errorData);
                    }
                    ViewUtils.reportRequestError(error, new StringBuilder("Home data failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }
    public void getJackpotBetHistory(String session, int userId, int currentPage, int perPage, String type, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Jackpot bet history, with the same paging keys and optional type as getBetHistory.
        String url = BASE_URL + "jackpot-bet-history";
        Log.d(TAG, "Jackpot Bet History API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            jsonParams.put("user", userId);
            jsonParams.put("current_page", currentPage);
            jsonParams.put("per_page", perPage);
            // As in getBetHistory, an empty type adds no key. getJackpotBidHistory posts to this
            // same path with a different set of filter flags.
            if (type != null && !type.isEmpty()) {
                jsonParams.put("type", type);
            }
            Log.d(TAG, "Jackpot Bet History Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating jackpot-bet-history JSON body", e);
            callback.onError("Error creating jackpot-bet-history request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Jackpot Bet History Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Jackpot Bet History Volley Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Jackpot Bet History Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Jackpot Bet History Network Response Data: " + errorData);
                    }
                    // The error text is prefixed "Jackpot Bet History data failed: " by
                    // reportRequestError.
                    ViewUtils.reportRequestError(error, new StringBuilder("Jackpot Bet History data failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getJackpotWinBetHistory(String session, int userId, int currentPage, int perPage, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Winning jackpot bets, paged with current_page and per_page, with no type filter
        // parameter.
        String url = BASE_URL + "jackpot-win-bet-history";
        Log.d(TAG, "Jackpot Win Bet History API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            jsonParams.put("user", userId);
            // The page numbers are ints and are not range-checked here, so a zero or negative page
            // reaches the server as is.
            jsonParams.put("current_page", currentPage);
            jsonParams.put("per_page", perPage);
            Log.d(TAG, "Jackpot Win Bet History Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating jackpot-win-bet-history JSON body", e);
            callback.onError("Error creating jackpot-win-bet-history request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Jackpot Win Bet History Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Jackpot Win Bet History Volley Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Jackpot Win Bet History Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Jackpot Win Bet History Network Response Data: " + errorData);
                    }
                    // Error handling matches the other history calls: log status and body, then
                    // hand off to reportRequestError.
                    ViewUtils.reportRequestError(error, new StringBuilder("Jackpot Win Bet History data failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getManualPaymentDetails(String session, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Bare manual-payment lookup with only the session, no logging and no user id. Compare
        // getManualPaymentDetailsForUser.
        String url = BASE_URL + "manual-payment-details";
        JSONObject jsonParams = new JSONObject();
        try {
            // A JSONException from put is ignored, so the request is still queued.
            jsonParams.put("session", session);
        } catch (JSONException e) {
            // Continue
        }
        // Errors reach the caller as Volley's message or "Network error". The server body is not
        // read.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> callback.onSuccess(response),
                error -> callback.onError(error.getMessage() != null ? error.getMessage() : "Network error")) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Get manual payment details for user (QR codes and VPAs)
     * @param session Session token from login
     * @param userId User ID from login response
     * @param callback API callback
     */
    public void getManualPaymentDetailsForUser(String session, String userId, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Same path as getManualPaymentDetails, but also sends the user id as a string and maps
        // failures to user-facing messages in stages.
        String url = BASE_URL + "manual-payment-details";
        
        Log.d(TAG, "[ManualPayment] Get Manual Payment Details URL: " + url);
        Log.d(TAG, "[ManualPayment] BASE_URL: " + BASE_URL);
        
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            // userId is a String here, so it goes out as a JSON string, and a null id removes the
            // key from the body.
            jsonParams.put("user", userId);
            
            Log.d(TAG, "[ManualPayment] Manual Payment Details Request Body: " + jsonParams.toString());
            Log.d(TAG, "[ManualPayment] Request method: POST");
            // Only the lengths of the session and user id are logged, though the full body was
            // logged just above.
            Log.d(TAG, "[ManualPayment] Session token length: " + (session != null ? session.length() : 0));
            Log.d(TAG, "[ManualPayment] User ID length: " + (userId != null ? userId.length() : 0));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating manual payment details JSON body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Manual Payment Details Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    // From here the message is built in stages. It starts from a generic default,
                    // can be replaced by text from the server's JSON body, and can finally be
                    // overwritten by a fixed text chosen from the Volley error class.
                    Log.e(TAG, "[ManualPayment] Manual Payment Details Volley Error: " + 
                            (error.getMessage() != null ? error.getMessage() : "Unknown error"));
                    
                    // The starting value matters: the ServerError branch further down compares
                    // against this exact string to tell whether the body gave anything better.
                    String errorMsg = "Network error occurred";
                    NetworkResponse networkResponse = error.networkResponse;
                    
                    if (networkResponse != null) {
                        Log.e(TAG, "[ManualPayment] Network Response Code: " + networkResponse.statusCode);
                        try {
                            // Decoding as UTF-8 can throw UnsupportedEncodingException, and a null
                            // data array throws too. Both are caught by the outer catch, which
                            // keeps the default message.
                            String errorData = new String(networkResponse.data, "UTF-8");
                            Log.e(TAG, "[ManualPayment] Network Response Data: " + errorData);
                            
                            // Try to parse error response as JSON
                            if (errorData.trim().startsWith("{")) {
                                // Only bodies whose trimmed text starts with "{" are parsed, so
                                // HTML error pages keep the default message.
                                try {
                                    JSONObject errorJson = new JSONObject(errorData);
                                    // The keys message, msg and error are tried in that order, and
                                    // only the first one present is used.
                                    if (errorJson.has("message")) {
                                        errorMsg = errorJson.getString("message");
                                        Log.e(TAG, "[ManualPayment] Extracted error message: " + errorMsg);

                                        // Check for server-side errors (like Undefined variable)
                                        if (errorMsg.contains("Undefined variable $user") || errorMsg.contains("Undefined variable")) {
                                            // A message mentioning an undefined variable is
                                            // replaced by a fixed support text, so the raw server
                                            // text never reaches the user.
                                            Log.e(TAG, "[ManualPayment] ⚠️ Server-side PHP error detected: Variable not defined");
                                            Log.e(TAG, "[ManualPayment] This indicates a server-side bug where PHP controller is not reading 'user' parameter");
                                            Log.e(TAG, "[ManualPayment] Android is correctly sending both 'session' and 'user' in POST body");
                                            // This fixed text also contains neither "Undefined
                                            // variable" nor "500", which affects the ServerError
                                            // check further down.
                                            errorMsg = "Server configuration error. Please contact support or try again later.";
                                        } else if (errorMsg.contains("500") || errorMsg.contains("Internal Server Error")) {
                                            Log.e(TAG, "[ManualPayment] Server 500 error detected");
                                            errorMsg = "Server error occurred. Please try again later or contact support.";
                                        }
                                    } else if (errorJson.has("msg")) {
                                        // msg and error are taken as sent, with none of the
                                        // rewriting applied to message.
                                        errorMsg = errorJson.getString("msg");
                                        Log.e(TAG, "[ManualPayment] Extracted error msg: " + errorMsg);
                                    } else if (errorJson.has("error")) {
                                        errorMsg = errorJson.getString("error");
                                        Log.e(TAG, "[ManualPayment] Extracted error: " + errorMsg);
                                    }
                                    
                                    // Check if it has "errors" array (validation errors)
                                    if (errorJson.has("errors")) {
                                        // errors must be an object whose values are arrays. Any
                                        // other shape throws JSONException, caught below, and
                                        // leaves the message chosen so far.
                                        JSONObject errors = errorJson.getJSONObject("errors");
                                        StringBuilder errorMessages = new StringBuilder();
                                        Iterator<String> keys = errors.keys();
                                        while (keys.hasNext()) {
                                            String key = keys.next();
                                            JSONArray messages = errors.getJSONArray(key);
                                            for (int i = 0; i < messages.length(); i++) {
                                                // All entries are joined with newlines. Example:
                                                // {"errors":{"amount":["Too low","Must be
                                                // numeric"]}} gives "Too low\nMust be numeric",
                                                // which replaces any message, msg or error text.
                                                if (errorMessages.length() > 0) {
                                                    errorMessages.append("\n");
                                                }
                                                errorMessages.append(messages.getString(i));
                                            }
                                        }
                                        // An errors object with only empty arrays leaves the
                                        // earlier message in place.
                                        if (errorMessages.length() > 0) {
                                            errorMsg = errorMessages.toString();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A malformed JSON body is only logged, so the message chosen
                                    // before the failure point is kept.
                                    Log.e(TAG, "[ManualPayment] Error parsing error response JSON", e);
                                }
                            }
                        } catch (Exception e) {
                            // Reached when the body bytes cannot be decoded. The default message
                            // stands.
                            Log.e(TAG, "[ManualPayment] Error reading network response data", e);
                        }
                    } else {
                        Log.e(TAG, "[ManualPayment] No network response (likely timeout or connection error)");
                    }
                    
                    // Check error type for better error messages
                    if (error instanceof TimeoutError) {
                        // The class checks come last, so they override anything taken from the
                        // body. A timeout always shows the fixed retry text.
                        Log.e(TAG, "[ManualPayment] Error type: TimeoutError");
                        errorMsg = "Request timeout. Please try again.";
                    } else if (error instanceof NoConnectionError) {
                        // NoConnectionError is a subclass of NetworkError in Volley, so it must be
                        // tested before NetworkError to get its own message.
                        Log.e(TAG, "[ManualPayment] Error type: NoConnectionError");
                        errorMsg = "No internet connection. Please check your network.";
                    } else if (error instanceof AuthFailureError) {
                        Log.e(TAG, "[ManualPayment] Error type: AuthFailureError");
                        errorMsg = "Authentication failed. Please login again.";
                    } else if (error instanceof ServerError) {
                        Log.e(TAG, "[ManualPayment] Error type: ServerError");
                        // Check if it's the known server-side PHP error
                        if (networkResponse != null && networkResponse.statusCode == 500) {
                            // For a 500, the fixed server-error text replaces the current message
                            // only when it is still the default or mentions "Undefined variable"
                            // or "500". A validation message from the body survives. Other
                            // ServerError statuses keep whatever the body gave.
                            if (errorMsg.contains("Undefined variable") || errorMsg.contains("500") || 
                                errorMsg.equals("Network error occurred")) {
                                Log.e(TAG, "[ManualPayment] ⚠️ Server 500 error - likely server-side configuration issue");
                                Log.e(TAG, "[ManualPayment] Server PHP code is not properly extracting 'user' parameter from request");
                                errorMsg = "Server error occurred. Please try again later or contact support.";
                            }
                        }
                    } else if (error instanceof NetworkError) {
                        // Covers network failures other than no-connection and timeout, which were
                        // matched earlier.
                        Log.e(TAG, "[ManualPayment] Error type: NetworkError");
                        errorMsg = "Network error. Please check your connection.";
                    } else if (error instanceof ParseError) {
                        Log.e(TAG, "[ManualPayment] Error type: ParseError");
                        errorMsg = "Error parsing server response.";
                    }
                    
                    Log.e(TAG, "[ManualPayment] Final error message: " + errorMsg);
                    Log.e(TAG, "[ManualPayment] ========== GET MANUAL PAYMENT DETAILS ERROR ==========");
                    // Exactly one onError call ends every path through this listener.
                    callback.onError(errorMsg);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Accept is set here too, asking for a JSON reply so the body parsing above has
                // something to read.
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }
    public void getMarketList(String sessionToken, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Market list with the session in both body and header, and no logging.
        String url = BASE_URL + "market-list";

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", sessionToken);
        } catch (JSONException e) {
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> callback.onSuccess(response),
                error -> {
                    // Only Volley's message is forwarded, and a null message becomes "Network
                    // error".
                    callback.onError(error.getMessage() != null ? error.getMessage() : "Network error");
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The header uses the same sessionToken argument as the body.
                headers.put("X-Session-Token", sessionToken);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        requestQueue.add(request);
    }

    public void getMpinStatus(String sessionToken, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // M-PIN status lookup, sending the session in both body and header.
        String url = BASE_URL + "mpin_status";

        Log.d(TAG, "M-PIN Status API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", sessionToken);

            Log.d(TAG, "M-PIN Status Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating M-PIN status JSON body", e);
            callback.onError("Error creating M-PIN status request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("M-PIN Status Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("M-PIN Status Volley Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "M-PIN Status Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "M-PIN Status Network Response Data: " + errorData);
                    }
                    // onError text is prefixed "M-PIN status failed: ".
                    ViewUtils.reportRequestError(error, new StringBuilder("M-PIN status failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", sessionToken);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getPassbook2(String session, int userId, int page, int perPage, String type, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Second passbook variant with explicit per_page and optional type. getPassbook posts to
        // another path and has no per_page.
        String url = BASE_URL + "passbook2";
        Log.d(TAG, "Passbook2 API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            jsonParams.put("user", userId);
            jsonParams.put("current_page", page);
            jsonParams.put("per_page", perPage);
            // The type key appears only for a non-empty filter.
            if (type != null && !type.isEmpty()) {
                jsonParams.put("type", type);
            }
            Log.d(TAG, "Passbook2 Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating passbook2 JSON body", e);
            callback.onError("Error creating passbook2 request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Passbook2 Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Passbook2 Volley Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Passbook2 Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Passbook2 Network Response Data: " + errorData);
                    }
                    ViewUtils.reportRequestError(error, new StringBuilder("Passbook2 data failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }
    public void fetchPaymentRequests(String session, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Lightweight variant of getPaymentRequests: same path, no user id, no logging and no
        // error mapping.
        String url = BASE_URL + "payment-requests";

        JSONObject jsonParams = new JSONObject();
        try {
            // A failed put is ignored and the request is queued anyway.
            jsonParams.put("session", session);
        } catch (JSONException e) {
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> callback.onSuccess(response),
                error -> {
                    callback.onError(error.getMessage() != null ? error.getMessage() : "Network error");
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Get payment requests for user (manual payments)
     * @param session Session token from login
     * @param userId User ID from login response
     * @param callback API callback
     */
    public void getPaymentRequests(String session, String userId, ApiCallback callback) {
        // Everything is logged before the connectivity check, so these lines appear even when the
        // call is then blocked.
        Log.d(TAG, "[ManualPayment] ========== GET PAYMENT REQUESTS START ==========");
        Log.d(TAG, "[ManualPayment] getPaymentRequests called");
        Log.d(TAG, "[ManualPayment] User ID: " + userId);
        Log.d(TAG, "[ManualPayment] Session token length: " + (session != null ? session.length() : 0));
        
        // When blocked, the caller has already had onError from the check, and this method only
        // adds a log line.
        if (!checkNetworkAndShowDialog(callback)) {
            Log.e(TAG, "[ManualPayment] Network check failed, cannot proceed");
            return;
        }
        
        String url = BASE_URL + "payment-requests";
        
        Log.d(TAG, "[ManualPayment] Get Payment Requests URL: " + url);
        Log.d(TAG, "[ManualPayment] BASE_URL: " + BASE_URL);
        
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            // A null userId removes the key, since put treats null as remove, so the body may hold
            // only the session.
            jsonParams.put("user", userId);
            
            Log.d(TAG, "[ManualPayment] Payment Requests Request Body: " + jsonParams.toString());
            Log.d(TAG, "[ManualPayment] Request method: POST");
        } catch (JSONException e) {
            Log.e(TAG, "[ManualPayment] Error creating payment requests JSON body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("[ManualPayment] Payment Requests Response: "), TAG);
                    
                    // Log response details
                    try {
                        // The whole inspection block below is logging only. The reply reaches
                        // onSuccess unchanged whatever it contains.
                        String status = response.optString("status", "");
                        Log.d(TAG, "[ManualPayment] Response status: " + status);
                        
                        if (response.has("data")) {
                            // optJSONArray returns null when data is not an array, so an
                            // object-shaped data falls through to the else branch instead of
                            // throwing.
                            JSONArray dataArray = response.optJSONArray("data");
                            if (dataArray != null) {
                                int count = dataArray.length();
                                Log.d(TAG, "[ManualPayment] Payment requests count: " + count);
                                
                                // Log first few requests for debugging
                                for (int i = 0; i < Math.min(5, count); i++) {
                                    // At most the first five entries are logged. With 12 requests,
                                    // indexes 0 to 4 are printed.
                                    try {
                                        JSONObject req = dataArray.getJSONObject(i);
                                        Log.d(TAG, "[ManualPayment] Request[" + i + "] - Amount: " + req.optString("amount", "N/A") + 
                                                ", Status: " + req.optString("status", "N/A") + 
                                                ", Date: " + req.optString("date", "N/A"));
                                    } catch (JSONException e) {
                                        Log.e(TAG, "[ManualPayment] Error parsing payment request[" + i + "]", e);
                                    }
                                }
                            } else {
                                // Check if it's an object instead of array
                                JSONObject dataObj = response.optJSONObject("data");
                                // An object-shaped data is only noted in the log, and its contents
                                // are not printed.
                                if (dataObj != null) {
                                    Log.d(TAG, "[ManualPayment] Response data is an object, not an array");
                                }
                            }
                        }
                        
                        // An absent msg becomes "" and is skipped rather than logged as empty.
                        String responseMsg = response.optString("msg", "");
                        if (!responseMsg.isEmpty()) {
                            Log.d(TAG, "[ManualPayment] Response message: " + responseMsg);
                        }
                    } catch (Exception e) {
                        // Any failure while inspecting is caught here, so onSuccess below is still
                        // reached.
                        Log.e(TAG, "[ManualPayment] Error parsing payment requests response", e);
                    }
                    
                    Log.d(TAG, "[ManualPayment] ========== GET PAYMENT REQUESTS SUCCESS ==========");
                    // Success is reported even when the reply's own status field signals failure.
                    // Interpreting that is the caller's job.
                    callback.onSuccess(response);
                },
                error -> {
                    Log.e(TAG, "[ManualPayment] Payment Requests Volley Error: " + 
                            (error.getMessage() != null ? error.getMessage() : "Unknown error"));
                    
                    // This mapping is narrower than in getManualPaymentDetailsForUser: only
                    // message and msg are read, there is no errors-array joining and no rewrite of
                    // server text.
                    String errorMsg = "Network error occurred";
                    NetworkResponse networkResponse = error.networkResponse;
                    
                    if (networkResponse != null) {
                        Log.e(TAG, "[ManualPayment] Network Response Code: " + networkResponse.statusCode);
                        try {
                            String errorData = new String(networkResponse.data, "UTF-8");
                            Log.e(TAG, "[ManualPayment] Network Response Data: " + errorData);
                            
                            // Try to parse error response as JSON
                            if (errorData.trim().startsWith("{")) {
                                try {
                                    JSONObject errorJson = new JSONObject(errorData);
                                    // message takes precedence over msg when both are present.
                                    if (errorJson.has("message")) {
                                        errorMsg = errorJson.getString("message");
                                        Log.e(TAG, "[ManualPayment] Extracted error message: " + errorMsg);
                                    } else if (errorJson.has("msg")) {
                                        errorMsg = errorJson.getString("msg");
                                        Log.e(TAG, "[ManualPayment] Extracted error msg: " + errorMsg);
                                    }
                                } catch (JSONException e) {
                                    Log.e(TAG, "[ManualPayment] Error parsing error response JSON", e);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "[ManualPayment] Error reading network response data", e);
                        }
                    } else {
                        Log.e(TAG, "[ManualPayment] No network response (likely timeout or connection error)");
                    }
                    
                    // Check error type for better error messages
                    if (error instanceof TimeoutError) {
                        // As before, the class checks run after body parsing and replace its
                        // result for timeouts, lost connections, auth failures and general network
                        // errors.
                        Log.e(TAG, "[ManualPayment] Error type: TimeoutError");
                        errorMsg = "Request timeout. Please try again.";
                    } else if (error instanceof NoConnectionError) {
                        Log.e(TAG, "[ManualPayment] Error type: NoConnectionError");
                        errorMsg = "No internet connection. Please check your network.";
                    } else if (error instanceof AuthFailureError) {
                        Log.e(TAG, "[ManualPayment] Error type: AuthFailureError");
                        errorMsg = "Authentication failed. Please login again.";
                    } else if (error instanceof ServerError) {
                        // A ServerError keeps whatever the body supplied, or the default text.
                        Log.e(TAG, "[ManualPayment] Error type: ServerError");
                    } else if (error instanceof NetworkError) {
                        Log.e(TAG, "[ManualPayment] Error type: NetworkError");
                        // There is no ParseError branch here, so a reply that fails JSON parsing
                        // keeps "Network error occurred" or the extracted body text.
                        errorMsg = "Network error. Please check your connection.";
                    }
                    
                    Log.e(TAG, "[ManualPayment] Final error message: " + errorMsg);
                    Log.e(TAG, "[ManualPayment] ========== GET PAYMENT REQUESTS ERROR ==========");
                    // One onError ends the listener on every path.
                    callback.onError(errorMsg);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                Log.d(TAG, "[ManualPayment] Request headers set");
                return headers;
            }
        };

        requestQueue.add(request);
        Log.d(TAG, "[ManualPayment] Get Payment Requests added to queue");
    }

    public void getRate(String sessionToken, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Rate lookup with the session in body and header, and a shortened token in the log.
        String url = BASE_URL + "rate";
        Log.d(TAG, "Rate API URL: " + url);
        Log.d(TAG, "Session Token: " + (sessionToken != null ? ViewUtils.appendTruncated(sessionToken, 10, 0, new StringBuilder(), "...") : "null"));

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", sessionToken);

            Log.d(TAG, "Rate Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating JSON body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Rate Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    Log.e(TAG, "Rate Volley Error: " + error.getMessage());
                    Log.e(TAG, "Rate Error Details: " + error.toString());
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Rate Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Rate Network Response Data: " + errorData);
                    }
                    // The error is handed to reportRequestError with the "Rate data failed: "
                    // prefix after status and body are logged.
                    ViewUtils.reportRequestError(error, new StringBuilder("Rate data failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The header map, including the full session token, is logged when Volley asks for
                // headers.
                headers.put("X-Session-Token", sessionToken);
                headers.put("Content-Type", "application/json");
                Log.d(TAG, "Rate Headers: " + headers.toString());
                return headers;
            }
        };

        Log.d(TAG, "Adding Rate request to queue");
        requestQueue.add(request);
    }

    public void getReferralStats(String sessionToken, ApiCallback callback) {
        // The network check runs before the null checks below, and it already tolerates a null
        // callback.
        if (!checkNetworkAndShowDialog(callback)) return;
        
        // Referral stats have no header override, so the session travels only in the body.
        String url = BASE_URL + "getReferralStats";
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", sessionToken);
        } catch (JSONException e) {
            Log.e(TAG, "Error creating referral stats request", e);
            if (callback != null) callback.onError("Error creating request");
            return;
        }
        
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Referral stats response: "), TAG);
                    if (callback != null) callback.onSuccess(response);
                },
                error -> {
                    // handleApiError supplies the fallback text "Failed to load referral
                    // statistics". Every callback use in this method is guarded, so a null
                    // callback is allowed throughout.
                    String errorMsg = handleApiError(error, "Failed to load referral statistics");
                    StringUtils.logError("Referral stats error: ", errorMsg, TAG);
                    if (callback != null) callback.onError(errorMsg);
                });
        requestQueue.add(request);
    }

    public void getStarlineBidHistory(String session, int userId, int currentPage, String selectedGames, boolean win, boolean loss, boolean pending, boolean freshData, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) return;
        
        // Starline bid history shares the generic "games" path with getStarlineWinHistory. The
        // type key selects starline.
        String url = BASE_URL + "games";
        Log.d(TAG, "Starline Bid History API URL: " + url);
        
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            jsonParams.put("user", userId);
            // The fixed type value is what routes the request to starline data on the shared path.
            jsonParams.put("type", "starline");
            // Paging uses the key page here, whereas most history calls use current_page.
            jsonParams.put("page", currentPage);
            
            // selected_games is trimmed before sending, and a value of only spaces is omitted.
            if (selectedGames != null && !selectedGames.trim().isEmpty()) {
                jsonParams.put("selected_games", selectedGames.trim());
            }
            // Each filter flag is sent as the string "1" only when true. A false flag adds no key,
            // so the server sees absence rather than "0".
            if (win) {
                jsonParams.put("win", "1");
            }
            if (loss) {
                jsonParams.put("loss", "1");
            }
            if (pending) {
                jsonParams.put("pending", "1");
            }
            // FRESH_DATA goes as the number 1, unlike the string flags above.
            if (freshData) {
                jsonParams.put("FRESH_DATA", 1);
            }
            
            Log.d(TAG, "Starline Bid History Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating Starline bid history JSON body", e);
            callback.onError("Error creating starline bid history request");
            return;
        }
        
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Starline Bid History Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Starline Bid History Volley Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Starline Bid History Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Starline Bid History Response Data: " + errorData);
                    }
                    ViewUtils.reportRequestError(error, new StringBuilder("Starline bid history failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The session is repeated in the header, as in the other history calls.
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        
        requestQueue.add(request);
    }

    public void getStarlineWinHistory(String session, int userId, int currentPage, String selectedGames, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) return;
        
        // Same "games" path as getStarlineBidHistory, with win fixed on.
        String url = BASE_URL + "games";
        Log.d(TAG, "Starline Win History API URL: " + url);
        
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            jsonParams.put("user", userId);
            jsonParams.put("type", "starline");
            // win is always the string "1" here, matching the flag format getStarlineBidHistory
            // uses.
            jsonParams.put("win", "1");
            jsonParams.put("page", currentPage);
            
            if (selectedGames != null && !selectedGames.trim().isEmpty()) {
                jsonParams.put("selected_games", selectedGames.trim());
            }
            
            Log.d(TAG, "Starline Win History Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating Starline win history JSON body", e);
            callback.onError("Error creating starline win history request");
            return;
        }
        
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Starline Win History Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Starline Win History Volley Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Starline Win History Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Starline Win History Response Data: " + errorData);
                    }
                    ViewUtils.reportRequestError(error, new StringBuilder("Starline win history failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        
        requestQueue.add(request);
    }

    public void getWinBetHistory(String session, int userId, int page, int perPage, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Winning bets from the main games, paged with current_page and per_page.
        String url = BASE_URL + "win-bet-history";
        Log.d(TAG, "Win Bet History API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            jsonParams.put("user", userId);
            jsonParams.put("current_page", page);
            jsonParams.put("per_page", perPage);
            Log.d(TAG, "Win Bet History Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating win-bet-history JSON body", e);
            callback.onError("Error creating win-bet-history request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Win Bet History Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Win Bet History Volley Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Win Bet History Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Win Bet History Network Response Data: " + errorData);
                    }
                    // onError gets the "Win Bet History data failed: " prefix from
                    // reportRequestError.
                    ViewUtils.reportRequestError(error, new StringBuilder("Win Bet History data failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getWithdrawDetails(String session, int userId, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Reads the stored withdrawal details for a user. Updates go through
        // updateWithdrawDetails.
        String url = BASE_URL + "withdraw-details-get";
        Log.d(TAG, "Withdraw Details API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            jsonParams.put("user", userId);
            Log.d(TAG, "Withdraw Details Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating withdraw details JSON body", e);
            callback.onError("Error creating withdraw details request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Withdraw Details Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Withdraw Details Volley Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Withdraw Details Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Withdraw Details Network Response Data: " + errorData);
                    }
                    // Status and body are logged, then the shared error reporter builds the
                    // callback text.
                    ViewUtils.reportRequestError(error, new StringBuilder("Withdraw details failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getWithdrawHistory(String session, int userId, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Withdrawal history lives under the withdraw-requests path, while new requests go to
        // withdraw through createWithdrawRequest.
        String url = BASE_URL + "withdraw-requests";
        Log.d(TAG, "Withdraw History API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            jsonParams.put("user", userId);
            Log.d(TAG, "Withdraw History Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating withdraw history JSON body", e);
            callback.onError("Error creating withdraw history request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Withdraw History Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Withdraw History Volley Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Withdraw History Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Withdraw History Network Response Data: " + errorData);
                    }
                    ViewUtils.reportRequestError(error, new StringBuilder("Withdraw history failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * POST /api2/home2 with session, mpin and an optional hash
     */
    public void getHome2Data(String session, String mpin, String hash, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Second home endpoint, sending a fixed notification count, an MPIN that falls back to the
        // stored value, and an optional hash.
        String url = BASE_URL + "home2";
        Log.d(TAG, "Home2 API URL: " + url);
        // Only a shortened form of the session is logged here, though the header map logged later
        // holds it in full.
        Log.d(TAG, "Session Token: " + (session != null ? ViewUtils.appendTruncated(session, 10, 0, new StringBuilder(), "...") : "null"));

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            // new_notification is always 0 for this call.
            jsonParams.put("new_notification", 0);
            // Use the given MPIN; if empty, fall back to the stored MPIN.
            String effectiveMpin = mpin;
            // Same fallback as getHome: the stored MPIN is used when the argument is null or
            // empty, and a lookup failure is ignored.
            if (effectiveMpin == null || effectiveMpin.isEmpty()) {
                try {
                    effectiveMpin = AuthManager.getInstance(context).getMpin();
                } catch (Exception ignored) {
                }
            }
            if (effectiveMpin != null && !effectiveMpin.isEmpty()) {
                jsonParams.put("mpin", effectiveMpin);
            }

            // Hash is sent only when present
            if (hash != null && !hash.isEmpty()) {
                // A null or empty hash leaves the key out rather than sending it empty.
                jsonParams.put("hash", hash);
            }

            // The MPIN is masked in the log copy only.
            Log.d(TAG, "Home2 Request Body: " + maskedForLog(jsonParams, "mpin"));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating JSON body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Home2 Response: "), TAG);
                    // Unlike getHome, this reply is not passed through SessionValidator.
                    callback.onSuccess(response);
                },
                error -> {
                    Log.e(TAG, "Home2 Volley Error: " + error.getMessage());
                    Log.e(TAG, "Home2 Error Details: " + error.toString());
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Home2 Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Home2 Network Response Data: " + errorData);
                    }
                    ViewUtils.reportRequestError(error, new StringBuilder("Home2 data failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The session header is logged with the rest of the map at 1800.
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                Log.d(TAG, "Home2 Headers: " + headers.toString());
                return headers;
            }
        };

        Log.d(TAG, "Adding Home2 request to queue");
        requestQueue.add(request);
    }
    
    public void getHomeData(String session, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Minimal home request on the same path as getHome, with only the session in the body.
        String url = BASE_URL + "home";
        JSONObject jsonParams = new JSONObject();
        try {
            // No mpin, wallet or notification count is sent, so the server gets just the session.
            jsonParams.put("session", session);
        } catch (JSONException e) {
            Log.e(TAG, "Error creating home JSON body", e);
            callback.onError("Error creating home request");
            return;
        }

        // The reply is session-checked, so a flagged session means the caller gets no callback at
        // all.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                wrapWithSessionCheck(callback),
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Home Error: "), TAG);
                    // There is no header override here, so the session travels only in the body.
                    ViewUtils.reportRequestError(error, new StringBuilder("Home data failed: "), callback);
                });
        requestQueue.add(request);
    }

    public void getJackpotBidHistory(String session, int userId, int page,
                                     String selectedGames,
                                     boolean isWin, boolean isLoss, boolean isPending,
                                     boolean isOpen, boolean isClose, boolean forceFresh,
                                     ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Bid history for jackpot games, on the same path as getJackpotBetHistory but with filter
        // flags in place of a type.
        String url = BASE_URL + "jackpot-bet-history";
        Log.d(TAG, "Jackpot Bid History API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            jsonParams.put("user", userId);
            jsonParams.put("current_page", page);
            // per_page is fixed at 20 here, whatever the caller's page size.
            jsonParams.put("per_page", 20);
            if (selectedGames != null && !selectedGames.trim().isEmpty()) {
                jsonParams.put("selected_games", selectedGames.trim());
            }
            // Flags follow the same string "1" scheme as the starline history call, with open and
            // close added.
            if (isWin) {
                jsonParams.put("win", "1");
            }
            if (isLoss) {
                jsonParams.put("loss", "1");
            }
            if (isPending) {
                jsonParams.put("pending", "1");
            }
            // open and close are independent, so both can be sent together.
            if (isOpen) {
                jsonParams.put("open", "1");
            }
            if (isClose) {
                jsonParams.put("close", "1");
            }
            // forceFresh adds FRESH_DATA as the number 1.
            if (forceFresh) {
                jsonParams.put("FRESH_DATA", 1);
            }

            Log.d(TAG, "Jackpot Bid History Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating Jackpot bid history JSON body", e);
            callback.onError("Error creating jackpot bid history request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Jackpot Bid History Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Jackpot Bid History Volley Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Jackpot Bid History Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Jackpot Bid History Response Data: " + errorData);
                    }
                    ViewUtils.reportRequestError(error, new StringBuilder("Jackpot bid history failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getPassbook(String session, int userId, int page, String filter, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Original passbook call: current_page and optional type, with no per_page.
        String url = BASE_URL + "passbook";
        Log.d(TAG, "Passbook API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            jsonParams.put("user", userId);
            jsonParams.put("current_page", page);
            // The filter argument is sent under the key type.
            if (filter != null && !filter.isEmpty()) {
                jsonParams.put("type", filter);
            }
            Log.d(TAG, "Passbook Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating passbook JSON body", e);
            callback.onError("Error creating passbook request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Passbook Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Passbook Volley Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Passbook Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Passbook Network Response Data: " + errorData);
                    }
                    ViewUtils.reportRequestError(error, new StringBuilder("Passbook data failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getReferral(String sessionToken, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Fetches the user's referral data, with the session in body and header.
        String url = BASE_URL + "getReferral";
        Log.d(TAG, "Referral API URL: " + url);
        Log.d(TAG, "Session Token: " + (sessionToken != null ? ViewUtils.appendTruncated(sessionToken, 10, 0, new StringBuilder(), "...") : "null"));

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", sessionToken);

            Log.d(TAG, "Referral Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating JSON body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Referral Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    Log.e(TAG, "Referral Volley Error: " + error.getMessage());
                    Log.e(TAG, "Referral Error Details: " + error.toString());
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Referral Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Referral Network Response Data: " + errorData);
                    }
                    // The error prefix reads "Referral code failed: ".
                    ViewUtils.reportRequestError(error, new StringBuilder("Referral code failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", sessionToken);
                headers.put("Content-Type", "application/json");
                Log.d(TAG, "Referral Headers: " + headers.toString());
                return headers;
            }
        };

        Log.d(TAG, "Adding Referral request to queue");
        requestQueue.add(request);
    }

    public void getResultHistory(String session, String datePicker, String type, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Result history for a date and a type, both passed through as given.
        String url = BASE_URL + "result-history";
        Log.d(TAG, "Result History API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            // There is no null check on date or type, so a null value drops the key because of
            // put's remove-on-null rule.
            jsonParams.put("date", datePicker);
            jsonParams.put("type", type);
            Log.d(TAG, "Result History Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating result-history JSON body", e);
            callback.onError("Error creating result-history request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Result History Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Result History Volley Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Result History Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Result History Network Response Data: " + errorData);
                    }
                    ViewUtils.reportRequestError(error, new StringBuilder("Result History failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getWithdrawInfo(String session, int userId, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Withdrawal info for a user, with the session in both body and header.
        String url = BASE_URL + "withdraw-info";
        Log.d(TAG, "Withdraw Info API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            jsonParams.put("user", userId);
            Log.d(TAG, "Withdraw Info Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating withdraw info JSON body", e);
            callback.onError("Error creating withdraw info request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Withdraw Info Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Withdraw Info Volley Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Withdraw Info Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Withdraw Info Network Response Data: " + errorData);
                    }
                    ViewUtils.reportRequestError(error, new StringBuilder("Withdraw info failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void sendForgotOtp(String mobile, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Starts the forgot-password OTP flow, identified only by mobile number and with no
        // session.
        String url = BASE_URL + "forgotOTP";
        Log.d(TAG, "Send Forgot OTP API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            // There is no header override, so the default JsonObjectRequest headers apply.
            jsonParams.put("mobile", mobile);
            Log.d(TAG, "Send Forgot OTP Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating forgotOTP JSON body", e);
            callback.onError("Error creating forgotOTP request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Send Forgot OTP Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    Log.e(TAG, "=== SEND FORGOT OTP API ERROR ===");
                    Log.e(TAG, "Error Message: " + (error.getMessage() != null ? error.getMessage() : "null"));
                    Log.e(TAG, "Error Class: " + error.getClass().getName());
                    // The full mobile number and the endpoint URL are written to the error log.
                    Log.e(TAG, "Mobile Number: " + mobile);
                    Log.e(TAG, "API URL: " + url);
                    
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Network Response Code: " + networkResponse.statusCode);
                        // Response headers are logged alongside the body and its byte length.
                        Log.e(TAG, "Network Response Headers: " + networkResponse.headers);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Network Response Data: " + errorData);
                        Log.e(TAG, "Network Response Data Length: " + networkResponse.data.length);
                    } else {
                        Log.e(TAG, "Network Response: null (No network response available)");
                    }
                    
                    // Check if there's a cause exception
                    if (error.getCause() != null) {
                        // The underlying cause, when Volley wrapped one, is logged with its own
                        // stack trace.
                        Log.e(TAG, "Error Cause: " + error.getCause().getMessage());
                        Log.e(TAG, "Error Cause Stack Trace:", error.getCause());
                    }
                    
                    // Log full stack trace
                    Log.e(TAG, "Full Error Stack Trace:", error);
                    Log.e(TAG, "==================================");
                    
                    // Only Volley's message is used for the caller, and the body is ignored.
                    // Example: a null message gives "Send forgot OTP failed: Network error
                    // occurred".
                    String errorMessage = error.getMessage();
                    if (errorMessage == null || errorMessage.isEmpty()) {
                        errorMessage = "Network error occurred";
                    }
                    
                    // The fixed prefix is added here directly rather than through
                    // reportRequestError.
                    callback.onError("Send forgot OTP failed: " + errorMessage);
                });

        requestQueue.add(request);
    }

    public void sendOtp(String mobile, String type, ApiCallback callback) {
        // Plain OTP send: delegates with no name or password. For the signup type that still sends
        // both keys as empty strings.
        sendOtpWithDetails(mobile, type, null, null, callback);
    }

    public void sendOtpWithDetails(String mobile, String type, String name, String password, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // sendOTP serves several flows, told apart by the type value.
        String url = BASE_URL + "sendOTP";
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("mobile", mobile);
            jsonParams.put("type", type);
            // Signup always sends name and password, empty when missing
            if ("signup".equals(type)) {
                // For signup, name (trimmed) and password are always present, with "" standing in
                // for null. A missing name is therefore sent as an empty key, not left out.
                jsonParams.put("name", name != null ? name.trim() : "");
                jsonParams.put("password", password != null ? password : "");
            } else {
                // For other types each field is sent only when it has content. The name is trimmed
                // and the password is not.
                if (name != null && !name.trim().isEmpty()) {
                    jsonParams.put("name", name.trim());
                }
                if (password != null && !password.isEmpty()) {
                    jsonParams.put("password", password);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error creating sendOTP JSON body", e);
            callback.onError("Error creating sendOTP request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("SendOTP Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("SendOTP Error: "), TAG);
                    // Errors are reported with the "Send OTP failed: " prefix.
                    ViewUtils.reportRequestError(error, new StringBuilder("Send OTP failed: "), callback);
                });
        requestQueue.add(request);
    }

    public void sendWithdrawDetailsOtp(String mobile, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Reuses the sendOTP path for the bank-details update flow.
        String url = BASE_URL + "sendOTP";
        Log.d(TAG, "sendWithdrawDetailsOTP URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("mobile", mobile);
            // The type is fixed to update_bank, which sets the purpose of this OTP request.
            jsonParams.put("type", "update_bank");
        } catch (JSONException e) {
            Log.e(TAG, "Error creating sendWithdrawDetailsOTP JSON body", e);
            callback.onError("Error creating sendOTP request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("sendWithdrawDetailsOTP Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("sendWithdrawDetailsOTP Error: "), TAG);
                    ViewUtils.reportRequestError(error, new StringBuilder("Send OTP failed: "), callback);
                });
        requestQueue.add(request);
    }

    public void setMpin(String session, String mpin, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Sets a new M-PIN for the logged-in session.
        String url = BASE_URL + "set_mpin";
        Log.d(TAG, "Set M-PIN API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            jsonParams.put("mpin", mpin);
            // The body is logged with mpin masked, while the real value is sent.
            Log.d(TAG, "Set M-PIN Request Body: " + maskedForLog(jsonParams, "mpin"));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating set M-PIN JSON body", e);
            callback.onError("Error creating set M-PIN request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Set M-PIN Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Set M-PIN Volley Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Set M-PIN Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Set M-PIN Network Response Data: " + errorData);
                    }
                    ViewUtils.reportRequestError(error, new StringBuilder("Set M-PIN failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // The session is sent in the header as well as the body.
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /* -------------------------
       /get_config
       ------------------------- */
    public void getConfig(int appVersion, String hash, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Fetches app configuration before any login, so no session is involved.
        String url = BASE_URL + "get_config";

        JSONObject jsonParams = new JSONObject();
        try {
            // The version code goes out as a number for the server to compare.
            jsonParams.put("app_version", appVersion);
            // put with a null hash removes the key, so a null hash means no hash field at all.
            jsonParams.put("hash", hash);
            
            // Debug logging for getConfig
            Log.d(TAG, "getConfig() - START");
            Log.d(TAG, "Method: POST");
            Log.d(TAG, "URL: " + url);
            Log.d(TAG, "VersionCode (param): " + appVersion);
            try {
                // Each BuildConfig read sits in its own catch, so a failure there cannot stop the
                // request.
                Log.d(TAG, "BuildConfig.VERSION_NAME: " + BuildConfig.VERSION_NAME);
            } catch (Throwable ignored) {}
            try {
                Log.d(TAG, "BuildConfig.VERSION_CODE: " + BuildConfig.VERSION_CODE);
            } catch (Throwable ignored) {}
            // Log hash masked
            String masked = (hash == null) ? "null" : (hash.length() <= 4 ? "****" : "****" + hash.substring(hash.length() - 4));
            // Masking keeps only the last four characters: "a1b2c3d4" logs as "****c3d4". A hash
            // of four or fewer characters logs as "****".
            Log.d(TAG, "Hash (masked): " + masked);
            Log.d(TAG, "Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating JSON body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    // ViewUtils.buildLabel combines the tag and two label parts into the prefix
                    // for the response log.
                    ViewUtils.logResponse(response, ViewUtils.buildLabel(TAG, "getConfig() - RESPONSE OK", "Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    // Detailed error logging
                    Log.e(TAG, "getConfig() - ERROR: " + error);
                    // The status and body are logged inside their own catch, so a body that cannot
                    // be turned into a string does not stop the callback.
                    NetworkResponse nr = error.networkResponse;
                    if (nr != null) {
                        Log.e(TAG, "HTTP Code: " + nr.statusCode);
                        try {
                            String body = new String(nr.data);
                            Log.e(TAG, "Error Body: " + body);
                        } catch (Throwable ignore) {}
                    }
                    String msg = error.getMessage();
                    // Here the body is used only when Volley's message is null, which is the
                    // reverse of getStarline, where the body wins.
                    if (msg == null && nr != null && nr.data != null) {
                        msg = new String(nr.data);
                    }
                    // The caller always gets the "Network error: " prefix, with "unknown" when
                    // nothing else is available.
                    callback.onError("Network error: " + (msg != null ? msg : "unknown"));
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // There is no session header, since configuration is requested before login.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                
                // Debug logging for headers
                Log.d(TAG, "Headers: " + headers.toString());
                
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Send FCM token to server for push notifications
     * @param sessionToken User session token
     * @param fcmToken FCM device token
     * @param callback API callback
     */
    public void registerFCMToken(String sessionToken, String fcmToken, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }

        // Registers the push token together with the session.
        String url = BASE_URL + "register-fcm-token";
        Log.d(TAG, "Register FCM Token URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", sessionToken);
            jsonParams.put("fcm_token", fcmToken);
            // device_type is fixed to android.
            jsonParams.put("device_type", "android");
            
            Log.d(TAG, "Register FCM Token Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating FCM token registration JSON body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Register FCM Token Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    // A 404 is checked first so that it returns before any message is built.
                    NetworkResponse networkResponse = error.networkResponse;
                    
                    // A 404 is ignored silently, without calling back
                    if (networkResponse != null && networkResponse.statusCode == 404) {
                        // After a 404 the callback gets neither onSuccess nor onError, so a caller
                        // waiting on it sees no reply at all.
                        Log.d(TAG, "FCM token registration endpoint not found (404) - this is optional, continuing silently");
                        return;
                    }
                    
                    Log.w(TAG, "Register FCM Token Error: " + error.getMessage());
                    // This fixed text stays when there is no response body or the body is empty.
                    String errorMsg = "Failed to register FCM token";
                    if (networkResponse != null && networkResponse.data != null) {
                        try {
                            String errorData = new String(networkResponse.data);
                            // An empty body is not parsed, so the default message is kept.
                            if (!errorData.isEmpty()) {
                                JSONObject errorJson = new JSONObject(errorData);
                                // The server's message field wins, with Volley's message as the
                                // fallback when the key is absent.
                                errorMsg = errorJson.optString("message", error.getMessage());
                            }
                        } catch (Exception e) {
                            // A body that is not valid JSON falls back to Volley's message, which
                            // can be null.
                            errorMsg = error.getMessage();
                        }
                    }
                    
                    if (networkResponse != null && networkResponse.statusCode == 404) {
                        Log.d(TAG, "FCM token endpoint not available - notifications will work via topics");
                    } else {
                        // Every non-404 failure reaches onError with the message chosen above.
                        callback.onError(errorMsg);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The session token is in both the body and this header.
                headers.put("X-Session-Token", sessionToken);
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }


    public void submitIdea(String sessionToken, String idea, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Sends a free-text idea, with the session only in the header.
        String url = BASE_URL + "submit-idea";
        JSONObject jsonParams = new JSONObject();
        try {
            // The body holds just the idea. A JSONException is ignored and the request still goes
            // out.
            jsonParams.put("idea", idea);
        } catch (JSONException e) { }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> callback.onSuccess(response),
                error -> callback.onError(error.getMessage() != null ? error.getMessage() : "Network error")) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The header is the only place this call carries the session.
                headers.put("X-Session-Token", sessionToken);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Verify M-PIN
     */
    public void verifyMpin(String session, String mpin, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Checks an M-PIN for the current session.
        String url = BASE_URL + "verify_mpin";
        Log.d(TAG, "Verify M-PIN API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            jsonParams.put("mpin", mpin);
            // The M-PIN is masked in the log and sent in clear in the body.
            Log.d(TAG, "Verify M-PIN Request Body: " + maskedForLog(jsonParams, "mpin"));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating verify M-PIN JSON body", e);
            callback.onError("Error creating verify M-PIN request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Verify M-PIN Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Verify M-PIN Volley Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Verify M-PIN Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Verify M-PIN Network Response Data: " + errorData);
                    }
                    ViewUtils.reportRequestError(error, new StringBuilder("Verify M-PIN failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void createGatewayPayment(String session, String method, double amountInPaise, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        String base = BASE_URL.replace("/api2/", "/");
        // The method argument becomes the last path segment, so "gateway/" plus the method picks
        // the gateway.
        String endpoint = base + "gateway/" + method;
        
        Log.d(TAG, "Gateway API URL: " + endpoint);
        
        JSONObject jsonParams = new JSONObject();
        try {
            // The value is sent exactly as passed, with no unit conversion, and as a JSON number.
            // NaN or infinity fails the put and ends in onError.
            jsonParams.put("amount", amountInPaise);
        } catch (JSONException e) {
            callback.onError("Error creating gateway request");
            return;
        }
        
        // Only the amount is in the body, so the server relies on the X-Session-Token header to
        // know the user.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, endpoint, jsonParams,
                response -> callback.onSuccess(response),
                error -> callback.onError(error.getMessage() != null ? error.getMessage() : "Network error")) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        
        requestQueue.add(request);
    }

    /**
     * Verify IMB Payment
     */
    public void verifyImbPayment(String session, String orderId, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // The order id is appended to the query string as is, with no URL encoding, and is
        // repeated in the body.
        String url = BASE_URL + "payment/callback/imb?order_id=" + orderId;
        Log.d(TAG, "Verify IMB Payment URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            // The body copy of order_id reaches the server even if the query string is altered by
            // characters in the id.
            jsonParams.put("order_id", orderId);
            Log.d(TAG, "IMB Payment Verification Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating IMB verification JSON body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("IMB Payment Verification Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("IMB Payment Verification Error: "), TAG);
                    // Only Volley's message is passed on, falling back to "Verification failed"
                    // rather than "Network error".
                    callback.onError(error.getMessage() != null ? error.getMessage() : "Verification failed");
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Update M-PIN (Change M-PIN)
     */
    public void updateMpin(String session, String currentMpin, String newMpin, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Changes the M-PIN by sending the current and the new value.
        String url = BASE_URL + "update_mpin";
        Log.d(TAG, "Update M-PIN API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            jsonParams.put("current_mpin", currentMpin);
            jsonParams.put("new_mpin", newMpin);
            // maskedForLog masks both PIN fields in the log, and the session stays visible.
            Log.d(TAG, "Update M-PIN Request Body: " + maskedForLog(jsonParams, "current_mpin", "new_mpin"));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating update M-PIN JSON body", e);
            callback.onError("Error creating update M-PIN request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Update M-PIN Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Update M-PIN Volley Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Update M-PIN Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Update M-PIN Network Response Data: " + errorData);
                    }
                    ViewUtils.reportRequestError(error, new StringBuilder("Update M-PIN failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void updateMpinWithNotification(String sessionToken, String mpin, String newNotification, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // This "update MPIN" call posts to the home path, not to update_mpin, and sends the MPIN
        // with a notification value.
        String url = BASE_URL + "home";
        Log.d(TAG, "Update MPIN API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", sessionToken);
            jsonParams.put("mpin", mpin);
            // A null or empty notification value is sent as the string "0". A given value is sent
            // as its string.
            jsonParams.put("new_notification", newNotification != null && !newNotification.isEmpty() ? newNotification : "0");
        } catch (JSONException e) {
            Log.e(TAG, "Error creating updateMPIN JSON body", e);
            callback.onError("Error creating MPIN update request");
            return;
        }

        // Mask the MPIN before logging the body
        try {
            // Same masking approach as maskedForLog, done inline: the copy is masked and the real
            // body is sent.
            JSONObject safe = new JSONObject(jsonParams.toString());
            if (safe.has("mpin")) safe.put("mpin", "****");
            Log.d(TAG, "Update MPIN Request Body: " + safe.toString());
        } catch (Exception ignored) {
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    Log.d(TAG, "Update MPIN Response: " + response.toString());
                    try {
                        // Update wallet amount in AppConfig if present
                        if (response.has("wallet")) {
                            // When the reply carries a wallet, it is stored in AppConfig before
                            // the caller hears of success. A wallet that is not numeric throws and
                            // is ignored.
                            double wallet = response.getDouble("wallet");
                            AppConfig.getInstance(context).setWallet(wallet);
                        }
                    } catch (Exception e) {
                        // ignore parse error
                    }
                    // The reply is forwarded without a SessionValidator check, whether or not the
                    // wallet was stored.
                    callback.onSuccess(response);
                },
                error -> {
                    Log.e(TAG, "Update MPIN Volley Error: " + error);
                    NetworkResponse networkResponse = error.networkResponse;
                    String msg = error.getMessage();
                    // As in getStarline, a response body replaces the exception message.
                    if (networkResponse != null && networkResponse.data != null) {
                        msg = new String(networkResponse.data);
                    }
                    callback.onError(msg != null ? msg : "Network error");
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", sessionToken);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void updateProfile(String session, String name, String email, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Updates name and email, with the session only in the header.
        String url = BASE_URL + "update-profile";
        JSONObject body = new JSONObject();
        try {
            // Null name or email removes the key, so the body can end up empty.
            body.put("name", name);
            body.put("email", email);
        } catch (JSONException e) { callback.onError("Error creating update profile body"); return; }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                response -> callback.onSuccess(response),
                error -> callback.onError(error.getMessage() != null ? error.getMessage() : "Network error")) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The header is the only source of the session for this call.
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        requestQueue.add(request);
    }

    public void updateWithdrawDetails(String session, int userId, String otp, String upi,
                                    String accountNo, String name, String branch,
                                    String ifsc, String bank, String phonepe,
                                    String paytm, String gpay, ApiCallback callback) {
        // Public form without QR handling: no QR data and removeQr false, so neither qr key is
        // sent.
        updateWithdrawDetailsInternal(session, userId, otp, upi, accountNo, name, branch, ifsc, bank, phonepe, paytm, gpay, null, false, callback);
    }

    public void updateWithdrawDetailsInternal(String session, int userId, String otp, String upi,
                                    String accountNo, String name, String branch,
                                    String ifsc, String bank, String phonepe,
                                    String paytm, String gpay, String qrCodeBase64, boolean removeQr, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Replaces all stored withdrawal details in one request. The text fields are always sent,
        // so leaving one blank clears it on the server side.
        String url = BASE_URL + "withdraw-details-update";
        Log.d(TAG, "Update Withdraw Details API URL: " + url);
        
        Log.d(TAG, "=== updateWithdrawDetails Input Parameters ===");
        Log.d(TAG, "userId: " + userId);
        // The OTP is logged only by its length, while the bank and wallet fields below are logged
        // in full.
        Log.d(TAG, "otp: " + (otp != null && !otp.isEmpty() ? otp.length() + " chars" : "null/empty"));
        Log.d(TAG, "upi: " + (upi != null && !upi.isEmpty() ? upi : "null/empty"));
        Log.d(TAG, "acno: " + (accountNo != null && !accountNo.isEmpty() ? accountNo : "null/empty"));
        Log.d(TAG, "name: " + (name != null && !name.isEmpty() ? name : "null/empty"));
        Log.d(TAG, "branch: " + (branch != null && !branch.isEmpty() ? branch : "null/empty"));
        Log.d(TAG, "ifsc: " + (ifsc != null && !ifsc.isEmpty() ? ifsc : "null/empty"));
        Log.d(TAG, "bank: " + (bank != null && !bank.isEmpty() ? bank : "null/empty"));
        Log.d(TAG, "phonepe: " + (phonepe != null && !phonepe.isEmpty() ? phonepe : "null/empty"));
        Log.d(TAG, "paytm: " + (paytm != null && !paytm.isEmpty() ? paytm : "null/empty"));
        Log.d(TAG, "gpay: " + (gpay != null && !gpay.isEmpty() ? gpay : "null/empty"));
        Log.d(TAG, "qr_code: " + (qrCodeBase64 != null && !qrCodeBase64.isEmpty() ? "base64 present" : "null/empty"));
        
        // The body comes from ViewUtils.createLoggedJson, labelled with the removeQr value. Keys
        // are then added to it as for a plain JSONObject.
        JSONObject body = ViewUtils.createLoggedJson("ApiService", "remove_qr: " + removeQr);
        try {
            body.put("session", session);
            body.put("user", userId);
            // The OTP key is sent only when an OTP was given.
            if (otp != null && !otp.isEmpty()) body.put("otp", otp);
            // Every detail field is sent even when blank, as "" in place of null or empty.
            // Example: upi null becomes "upi":"".
            body.put("upi", upi != null && !upi.isEmpty() ? upi : "");
            body.put("acno", accountNo != null && !accountNo.isEmpty() ? accountNo : "");
            body.put("name", name != null && !name.isEmpty() ? name : "");
            body.put("branch", branch != null && !branch.isEmpty() ? branch : "");
            body.put("ifsc", ifsc != null && !ifsc.isEmpty() ? ifsc : "");
            body.put("bank", bank != null && !bank.isEmpty() ? bank : "");
            body.put("phonepe", phonepe != null && !phonepe.isEmpty() ? phonepe : "");
            body.put("paytm", paytm != null && !paytm.isEmpty() ? paytm : "");
            body.put("gpay", gpay != null && !gpay.isEmpty() ? gpay : "");
            // removeQr takes precedence: when true, remove_qr is sent as 1 and any QR data passed
            // in is ignored.
            if (removeQr) {
                body.put("remove_qr", 1);
            } else if (qrCodeBase64 != null && !qrCodeBase64.isEmpty()) {
                body.put("qr_code", qrCodeBase64);
            }
            Log.d(TAG, "=== Final Request Body ===");
            Log.d(TAG, "Update Withdraw Details Request Body keys prepared (qr may be large)");
            // Only the key names are logged, because a base64 QR value can be very large.
            Iterator<String> ri = body.keys();
            List<String> keys = new ArrayList<>();
            while (ri.hasNext()) {
                keys.add(ri.next());
            }
            Log.d(TAG, "Fields in request body: " + keys.toString());
            
        } catch (JSONException e) { 
            Log.e(TAG, "Error creating withdraw details update body", e);
            callback.onError("Error creating withdraw details update body"); 
            return; 
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                response -> {
                    ViewUtils.logResponse(response, ViewUtils.buildLabel(TAG, "=== Update Withdraw Details Success ===", "Update Withdraw Details Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    Log.e(TAG, "=== Update Withdraw Details Error ===");
                    ViewUtils.logRequestError(error, new StringBuilder("Volley Error Message: "), TAG);
                    
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Network Response Code: " + networkResponse.statusCode);
                        String responseData = new String(networkResponse.data);
                        Log.e(TAG, "Network Response Data (Full): " + responseData);
                        
                        // Check if it's a database column error
                        if (responseData.contains("Field") && responseData.contains("doesn't have a default value")) {
                            // The field name is pulled out only when the body holds the database's
                            // missing-default phrase, and it is used for logging alone.
                            String missingField = extractMissingFieldName(responseData);
                            if (missingField != null) {
                                Log.e(TAG, "❌ SERVER ERROR: Field '" + missingField + "' doesn't have a default value");
                                Log.e(TAG, "⚠️ This is a SERVER-SIDE database schema issue");
                                Log.e(TAG, "⚠️ The field '" + missingField + "' is required by database but not sent in request");
                                Log.e(TAG, "⚠️ Check server database schema - field should have default value or be nullable");
                            }
                        }
                        
                        // Try to parse as JSON for more details
                        try {
                            // Parsing here only logs the JSON. The caller's message does not come
                            // from it.
                            if (responseData.trim().startsWith("{")) {
                                JSONObject errorJson = new JSONObject(responseData);
                                Log.e(TAG, "Server Error JSON: " + errorJson.toString());
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "Response is not JSON, likely HTML error page");
                        }
                    } else {
                        Log.e(TAG, "No network response - possible connection issue");
                    }
                    
                    // The caller sees Volley's message if any, else "Server error (Code: N)" when
                    // the server answered, else "Network error". Example: a 500 with a null
                    // message gives "Server error (Code: 500)".
                    String errorMessage = error.getMessage() != null ? error.getMessage() : 
                                        (networkResponse != null ? "Server error (Code: " + networkResponse.statusCode + ")" : "Network error");
                    callback.onError(errorMessage);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        requestQueue.add(request);
    }

    public void placeBet(String number, String amount, String market, String session, String types, String timing, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Places a bet. number, amount and market are all strings, sent exactly as given.
        String url = BASE_URL + "place-bet";
        
        Log.d(TAG, "========================================");
        Log.d(TAG, "PLACE BET API CALL");
        Log.d(TAG, "URL: " + url);
        Log.d(TAG, "Session Token: " + (session != null ? ViewUtils.appendTruncated(session, 10, 0, new StringBuilder(), "...") : "null"));
        Log.d(TAG, "Number: " + number);
        Log.d(TAG, "Amount: " + amount);
        Log.d(TAG, "Market: " + market);
        Log.d(TAG, "Types: " + (types != null ? types : "null"));
        Log.d(TAG, "Timing: " + (timing != null ? timing : "null"));
        Log.d(TAG, "========================================");

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("number", number);
            jsonParams.put("amount", amount);
            jsonParams.put("market", market);
            jsonParams.put("session", session);
            
            // Add types parameter - send null if not provided
            if (types != null && !types.isEmpty()) {
                // A non-empty types value is sent as text.
                jsonParams.put("types", types);
                Log.d(TAG, "Added types parameter: " + types);
            } else {
                // JSONObject.NULL keeps the key with a JSON null, unlike putting a Java null,
                // which would remove it. So the types key is always present.
                jsonParams.put("types", JSONObject.NULL);
                Log.d(TAG, "Types set to null (Starline bet)");
            }
            
            // Add timing parameter - send null if not provided
            if (timing != null && !timing.isEmpty()) {
                jsonParams.put("timing", timing);
                Log.d(TAG, "Added timing parameter: " + timing);
            } else {
                // timing gets the same treatment: an explicit JSON null when missing, so the body
                // always has both keys.
                jsonParams.put("timing", JSONObject.NULL);
                Log.d(TAG, "Timing set to null (Main/Jackpot bet)");
            }
            
            Log.d(TAG, "Final Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating place bet JSON body", e);
            e.printStackTrace();
            callback.onError("Error creating place bet request: " + e.getMessage());
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    Log.d(TAG, "========================================");
                    Log.d(TAG, "PLACE BET API RESPONSE");
                    Log.d(TAG, "Response: " + response.toString());
                    
                    // Log response details if available
                    if (response.has("error")) {
                        // These branches only log. An error key in a successful HTTP reply is
                        // still forwarded to the caller below.
                        String errorMsg = response.optString("error", "Unknown error");
                        Log.e(TAG, "API Error Message: " + errorMsg);
                    } else if (response.has("success")) {
                        // Missing success, message or wallet fields get defaults for logging only,
                        // and nothing is stored from them.
                        boolean success = response.optBoolean("success", false);
                        String message = response.optString("message", "");
                        double wallet = response.optDouble("wallet", 0.0);
                        Log.d(TAG, "Success: " + success);
                        Log.d(TAG, "Message: " + message);
                        Log.d(TAG, "Wallet: " + wallet);
                    }
                    Log.d(TAG, "========================================");
                    
                    // Check if session is invalid
                    if (SessionValidator.checkSessionValidity(response)) {
                        // A true result from SessionValidator drops the reply, so the caller gets
                        // no callback for this bet.
                        return;
                    }
                    // Any reply that passes the session check reaches onSuccess, including one
                    // carrying an error key.
                    callback.onSuccess(response);
                },
                error -> {
                    Log.e(TAG, "========================================");
                    Log.e(TAG, "PLACE BET API NETWORK ERROR");
                    Log.e(TAG, "Error Message: " + error.getMessage());
                    Log.e(TAG, "Error Details: " + error.toString());
                    
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Response Code: " + networkResponse.statusCode);
                        String responseData = new String(networkResponse.data);
                        Log.e(TAG, "Response Data: " + responseData);
                        
                        try {
                            JSONObject errorJson = new JSONObject(responseData);
                            Log.e(TAG, "Error JSON: " + errorJson.toString());
                        } catch (JSONException e) {
                            Log.e(TAG, "Could not parse error response as JSON");
                        }
                    } else {
                        Log.e(TAG, "No network response (network error or timeout)");
                    }
                    Log.e(TAG, "========================================");
                    
                    // Volley's message wins. Without it the text names the HTTP status, and with
                    // neither a plain "Place bet failed". Example: a 400 with a null message gives
                    // "Place bet failed (HTTP 400)".
                    String errorMessage = error.getMessage() != null ? "Place bet failed: " + error.getMessage() :
                                        (networkResponse != null ? "Place bet failed (HTTP " + networkResponse.statusCode + ")" : "Place bet failed");
                    callback.onError(errorMessage);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                Log.d(TAG, "Place Bet Headers: " + headers.toString());
                return headers;
            }
        };

        Log.d(TAG, "Adding Place Bet request to queue");
        requestQueue.add(request);
    }

    public void validateReferralCode(String referralCode, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) return;
        
        // Checks a referral code before signup, with no session.
        String url = BASE_URL + "validateReferralCode";
        JSONObject jsonParams = new JSONObject();
        try {
            // The code is upper-cased before sending, so a null referralCode throws before any
            // request is built.
            jsonParams.put("referral_code", referralCode.toUpperCase());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating referral validation request", e);
            if (callback != null) callback.onError("Error creating request");
            return;
        }
        
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Referral validation response: "), TAG);
                    if (callback != null) callback.onSuccess(response);
                },
                error -> {
                    // handleApiError falls back to "Failed to validate referral code", and every
                    // callback use is null-guarded.
                    String errorMsg = handleApiError(error, "Failed to validate referral code");
                    StringUtils.logError("Referral validation error: ", errorMsg, TAG);
                    if (callback != null) callback.onError(errorMsg);
                });
        requestQueue.add(request);
    }

    public void applyReferralCode(String sessionToken, String referralCode, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) return;

        // Applies a referral code to the logged-in account.
        String url = BASE_URL + "applyReferralCode";
        Log.d(TAG, "Apply Referral Code URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", sessionToken);
            // The session goes only in the body, since the header override below adds no
            // X-Session-Token.
            jsonParams.put("referral_code", referralCode.toUpperCase());
            Log.d(TAG, "Apply Referral Code Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating apply referral code request", e);
            if (callback != null) callback.onError("Failed to create request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Apply Referral Code response: "), TAG);
                    if (callback != null) callback.onSuccess(response);
                },
                error -> {
                    String errorMsg = handleApiError(error, "Failed to apply referral code");
                    StringUtils.logError("Apply Referral Code error: ", errorMsg, TAG);
                    if (callback != null) callback.onError(errorMsg);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Only content headers are set, so the server must read the session from the body.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        requestQueue.add(request);
    }

    public void verifyDirectUpi(String session, String hash, String refNo, String refId, String image, ApiCallback callback) {
        // No connectivity check runs here, so an offline device reaches the error listener instead
        // of the no-internet dialog.
        String url = BASE_URL + "verify_direct_upi";
        
        // ViewUtils.createLoggedJson supplies the starting body, labelled with the URL.
        JSONObject body = ViewUtils.createLoggedJson("ApiService", "Verify Direct UPI URL: " + url);
        try {
            body.put("session", session);
            body.put("hash", hash);
            // ref_no and ref_id are each sent only when non-empty.
            if (refNo != null && !refNo.isEmpty()) body.put("ref_no", refNo);
            if (refId != null && !refId.isEmpty()) body.put("ref_id", refId);
            if (image != null && !image.isEmpty()) {
                // Image should be base64 encoded, add data URI scheme if not present
                String imageData = image;
                // Raw base64 gets a PNG data-URI prefix. Data already starting with "data:image/"
                // is kept as is, whatever its image type.
                if (!imageData.startsWith("data:image/")) {
                    imageData = "data:image/png;base64," + imageData;
                }
                // Because the image is in the body, the full body logged at 3035 includes the
                // image data.
                body.put("image", imageData);
            }
            Log.d(TAG, "Verify Direct UPI Request Body: " + body.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating verify direct UPI JSON body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Verify Direct UPI Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Verify Direct UPI Error: "), TAG);
                    String errorMsg = "Payment verification failed";
                    NetworkResponse networkResponse = error.networkResponse;
                    // With a response body present, its message field replaces the fixed text when
                    // the body parses as JSON. Otherwise "Payment verification failed" stands.
                    if (networkResponse != null && networkResponse.data != null) {
                        try {
                            JSONObject errorObj = new JSONObject(new String(networkResponse.data));
                            errorMsg = errorObj.optString("message", errorMsg);
                        } catch (Exception ignored) {}
                    }
                    // Volley's own exception message is never used here, only the server's message
                    // or the fixed text.
                    callback.onError(errorMsg);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Verify Direct UPI Payment by Hash (with ref_no and ref_id support)
     * 
     * @param session Session token
     * @param hash Payment hash
     * @param refNo UPI reference number (optional)
     * @param refId UPI transaction ID (optional)
     * @param imageBase64 Base64 encoded image data (optional)
     * @param callback API callback
     */
    public void verifyDirectUpiSimple(String session, String hash, String refNo, String refId, String imageBase64, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Same path as verifyDirectUpi, but this version checks connectivity first and does not
        // put the session in the body.
        String url = BASE_URL + "verify_direct_upi";
        JSONObject jsonParams = new JSONObject();
        try {
            // hash is always sent, and a null hash removes the key.
            jsonParams.put("hash", hash);
            if (refNo != null && !refNo.isEmpty()) {
                jsonParams.put("ref_no", refNo);
            }
            if (refId != null && !refId.isEmpty()) {
                jsonParams.put("ref_id", refId);
            }
            if (imageBase64 != null && !imageBase64.isEmpty()) {
                // The image is sent exactly as given, with no data-URI prefix added, unlike
                // verifyDirectUpi.
                jsonParams.put("image", imageBase64);
            }
        } catch (JSONException e) {
            callback.onError("Error creating verify_direct_upi request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> callback.onSuccess(response),
                error -> callback.onError(error.getMessage() != null ? error.getMessage() : "Network error")) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The header is the only place this call sends the session.
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        requestQueue.add(request);
    }

    public void verifyForgotOtp(String mobile, String otp, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Completes the forgot-password OTP step for a mobile number.
        String url = BASE_URL + "verifyForgotOTP";
        Log.d(TAG, "Verify Forgot OTP API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("mobile", mobile);
            // A null or empty OTP leaves the key out, so the request can go out with only the
            // mobile number.
            if (otp != null && !otp.isEmpty()) {
                jsonParams.put("otp", otp);
            }
            // The OTP is masked in the log copy only.
            Log.d(TAG, "Verify Forgot OTP Request Body: " + maskedForLog(jsonParams, "otp"));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating verifyForgotOTP JSON body", e);
            callback.onError("Error creating verifyForgotOTP request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Verify Forgot OTP Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Verify Forgot OTP Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Verify Forgot OTP Network Response Code: " + networkResponse.statusCode);
                        String errorData = new String(networkResponse.data);
                        Log.e(TAG, "Verify Forgot OTP Network Response Data: " + errorData);
                    }
                    ViewUtils.reportRequestError(error, new StringBuilder("Verify forgot OTP failed: "), callback);
                });

        requestQueue.add(request);
    }

    public void verifyOtp(String mobile, String otp, String type, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // General OTP verification for a mobile number and flow type.
        String url = BASE_URL + "verifyOTP";
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("mobile", mobile);
            // otp and type are put without checks, so null values remove those keys.
            jsonParams.put("otp", otp);
            jsonParams.put("type", type);
        } catch (JSONException e) {
            Log.e(TAG, "Error creating verifyOTP JSON body", e);
            callback.onError("Error creating verifyOTP request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("VerifyOTP Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("VerifyOTP Error: "), TAG);
                    // Errors go through reportRequestError with the "Verify OTP failed: " prefix.
                    ViewUtils.reportRequestError(error, new StringBuilder("Verify OTP failed: "), callback);
                });
        requestQueue.add(request);
    }

    public void createPaymentRequest(String session, double amount, String depositMode, String transactionId, String imageDataUrl, String note, ApiCallback callback) {
        // The inputs are logged before the connectivity check, so these lines appear even for
        // blocked calls. The image preview goes through ViewUtils.appendTruncated with a cut-off
        // of 50.
        Log.d(TAG, "[ManualPayment] ========== CREATE PAYMENT REQUEST START ==========");
        Log.d(TAG, "[ManualPayment] createPaymentRequest called");
        Log.d(TAG, "[ManualPayment] Amount: " + amount);
        Log.d(TAG, "[ManualPayment] Deposit Mode: " + depositMode);
        Log.d(TAG, "[ManualPayment] Transaction ID: " + (transactionId != null && !transactionId.isEmpty() ? ViewUtils.appendTruncated(transactionId, 10, 0, new StringBuilder(), "...") : "null"));
        Log.d(TAG, "[ManualPayment] Has Image: " + (imageDataUrl != null && !imageDataUrl.isEmpty()));
        if (imageDataUrl != null && !imageDataUrl.isEmpty()) {
            Log.d(TAG, "[ManualPayment] Image Data URL length: " + imageDataUrl.length() + " chars");
            Log.d(TAG, "[ManualPayment] Image Data URL preview: " + ViewUtils.appendTruncated(imageDataUrl, 50, 0, new StringBuilder(), "..."));
        }
        Log.d(TAG, "[ManualPayment] Note: " + (note != null && !note.isEmpty() ? note : "null"));
        Log.d(TAG, "[ManualPayment] Session token length: " + (session != null ? session.length() : 0));
        
        // The check also triggers the no-internet dialog and onError, and this method only adds a
        // log line.
        if (!checkNetworkAndShowDialog(callback)) {
            Log.e(TAG, "[ManualPayment] Network check failed, cannot proceed");
            return;
        }
        
        String url = BASE_URL + "create-payment-request";
        
        Log.d(TAG, "[ManualPayment] Create Payment Request URL: " + url);
        Log.d(TAG, "[ManualPayment] BASE_URL: " + BASE_URL);
        
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("session", session);
            // Send the stored user id, or the session when none is stored
            String uid = AuthManager.getInstance(context).getUserId();
            // When no user id is stored, the session string is sent in its place as user.
            jsonParams.put("user", uid == null || uid.isEmpty() ? session : uid);
            Log.d(TAG, "[ManualPayment] Session and user added to request body");
            // amount is a double, so NaN or infinity fails the put and ends in "Error creating
            // payment request body".
            jsonParams.put("amount", amount);
            jsonParams.put("deposit_mode", depositMode);
            if (transactionId != null && !transactionId.isEmpty()) {
                jsonParams.put("transaction_id", transactionId);
                Log.d(TAG, "[ManualPayment] Transaction ID added to request body");
            }
            if (imageDataUrl != null && !imageDataUrl.isEmpty()) {
                jsonParams.put("image", imageDataUrl);
                Log.d(TAG, "[ManualPayment] Image data added to request body");
            }
            if (note != null && !note.isEmpty()) {
                jsonParams.put("note", note);
                Log.d(TAG, "[ManualPayment] Note added to request body");
            }
            
            Log.d(TAG, "[ManualPayment] Create Payment Request Body: " + jsonParams.toString());
            Log.d(TAG, "[ManualPayment] Request method: POST");
        } catch (JSONException e) {
            Log.e(TAG, "[ManualPayment] Error creating payment request JSON body", e);
            callback.onError("Error creating payment request body");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("[ManualPayment] Create Payment Request Response: "), TAG);
                    
                    // An expired session comes back as auth: false
                    try {
                        // A reply with auth set to false goes to onError with the server's error
                        // text, and onSuccess is never called for it.
                        if (response.has("auth") && !response.optBoolean("auth", true)) {
                            String errorMsg = response.optString("error", "Session expired. Please login again.");
                            Log.e(TAG, "[ManualPayment] ❌ AUTH FAILED: " + errorMsg);
                            Log.e(TAG, "[ManualPayment] Session expired - calling onError callback");
                            callback.onError(errorMsg);
                            return;
                        }
                        
                        // success and msg are read only for logging. A reply with success false
                        // still reaches onSuccess.
                        boolean success = response.optBoolean("success", false);
                        String msg = response.optString("msg", "");
                        Log.d(TAG, "[ManualPayment] Response success: " + success);
                        Log.d(TAG, "[ManualPayment] Response message: " + msg);
                        
                        if (response.has("data")) {
                            JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                Log.d(TAG, "[ManualPayment] Payment request ID: " + data.optString("id", "N/A"));
                                Log.d(TAG, "[ManualPayment] Payment request status: " + data.optString("status", "N/A"));
                            }
                        }
                        
                        // Check for validation errors in response
                        if (response.has("errors")) {
                            // Validation errors in a successful reply are only logged per field.
                            // The caller has to read them from the forwarded JSON.
                            JSONObject errors = response.optJSONObject("errors");
                            Log.w(TAG, "[ManualPayment] Validation errors found in response");
                            if (errors != null) {
                                Iterator<String> errorKeys = errors.keys();
                                while (errorKeys.hasNext()) {
                                    String key = errorKeys.next();
                                    JSONArray errorMessages = errors.optJSONArray(key);
                                    if (errorMessages != null) {
                                        for (int i = 0; i < errorMessages.length(); i++) {
                                            Log.w(TAG, "[ManualPayment] Validation error for field '" + key + "': " + errorMessages.optString(i, ""));
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "[ManualPayment] Error parsing create payment request response", e);
                    }
                    
                    Log.d(TAG, "[ManualPayment] ========== CREATE PAYMENT REQUEST SUCCESS ==========");
                    // Reached for every reply except the auth-false case, including replies whose
                    // inspection threw.
                    callback.onSuccess(response);
                },
                error -> {
                    Log.e(TAG, "[ManualPayment] Create Payment Request Volley Error: " + 
                            (error.getMessage() != null ? error.getMessage() : "Unknown error"));
                    
                    // The error mapping below matches getManualPaymentDetailsForUser's stages
                    // without its server-text rewrites: body message, msg or error first, then
                    // joined validation errors, then overrides by error class.
                    String errorMsg = "Network error occurred";
                    NetworkResponse networkResponse = error.networkResponse;
                    
                    if (networkResponse != null) {
                        Log.e(TAG, "[ManualPayment] Network Response Code: " + networkResponse.statusCode);
                        try {
                            String errorData = new String(networkResponse.data, "UTF-8");
                            Log.e(TAG, "[ManualPayment] Network Response Data: " + errorData);
                            
                            // Try to parse error response as JSON
                            if (errorData.trim().startsWith("{")) {
                                try {
                                    JSONObject errorJson = new JSONObject(errorData);
                                    // The first of message, msg and error present in the body
                                    // becomes the candidate text.
                                    if (errorJson.has("message")) {
                                        errorMsg = errorJson.getString("message");
                                        Log.e(TAG, "[ManualPayment] Extracted error message: " + errorMsg);
                                    } else if (errorJson.has("msg")) {
                                        errorMsg = errorJson.getString("msg");
                                        Log.e(TAG, "[ManualPayment] Extracted error msg: " + errorMsg);
                                    } else if (errorJson.has("error")) {
                                        errorMsg = errorJson.getString("error");
                                        Log.e(TAG, "[ManualPayment] Extracted error: " + errorMsg);
                                    }
                                    // Check if it has "errors" array (validation errors)
                                    if (errorJson.has("errors")) {
                                        // errors must be an object of arrays. Example:
                                        // {"errors":{"amount":["Minimum is 100"]}} yields "Minimum
                                        // is 100", which replaces the earlier message.
                                        JSONObject errors = errorJson.getJSONObject("errors");
                                        StringBuilder errorMessages = new StringBuilder();
                                        Iterator<String> keys = errors.keys();
                                        while (keys.hasNext()) {
                                            String key = keys.next();
                                            JSONArray messages = errors.getJSONArray(key);
                                            for (int i = 0; i < messages.length(); i++) {
                                                if (errorMessages.length() > 0) {
                                                    errorMessages.append("\n");
                                                }
                                                errorMessages.append(messages.getString(i));
                                                Log.w(TAG, "[ManualPayment] Validation error for field '" + key + "': " + messages.getString(i));
                                            }
                                        }
                                        if (errorMessages.length() > 0) {
                                            errorMsg = errorMessages.toString();
                                        }
                                    }
                                } catch (JSONException e) {
                                    Log.e(TAG, "[ManualPayment] Error parsing error response JSON", e);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "[ManualPayment] Error reading network response data", e);
                        }
                    } else {
                        Log.e(TAG, "[ManualPayment] No network response (likely timeout or connection error)");
                    }
                    
                    // Check error type for better error messages
                    if (error instanceof TimeoutError) {
                        // Timeouts get the fixed retry text, whatever the body said.
                        Log.e(TAG, "[ManualPayment] Error type: TimeoutError");
                        errorMsg = "Request timeout. Please try again.";
                    } else if (error instanceof NoConnectionError) {
                        Log.e(TAG, "[ManualPayment] Error type: NoConnectionError");
                        errorMsg = "No internet connection. Please check your network.";
                    } else if (error instanceof AuthFailureError) {
                        Log.e(TAG, "[ManualPayment] Error type: AuthFailureError");
                        errorMsg = "Authentication failed. Please login again.";
                    } else if (error instanceof ServerError) {
                        // ServerError keeps the body's message, or the default when the body gave
                        // none.
                        Log.e(TAG, "[ManualPayment] Error type: ServerError");
                    } else if (error instanceof NetworkError) {
                        Log.e(TAG, "[ManualPayment] Error type: NetworkError");
                        errorMsg = "Network error. Please check your connection.";
                    } else if (error instanceof ParseError) {
                        Log.e(TAG, "[ManualPayment] Error type: ParseError");
                        errorMsg = "Error parsing server response.";
                    }
                    
                    Log.e(TAG, "[ManualPayment] Final error message: " + errorMsg);
                    Log.e(TAG, "[ManualPayment] ========== CREATE PAYMENT REQUEST ERROR ==========");
                    // Every path through this listener ends in exactly one onError call.
                    callback.onError(errorMsg);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                Log.d(TAG, "[ManualPayment] Request headers set");
                return headers;
            }
        };

        requestQueue.add(request);
        Log.d(TAG, "[ManualPayment] Create Payment Request added to queue");
    }

    public void createWithdrawRequest(String session, int userId, double amount, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Creates a withdrawal for a user. Its history is read back through getWithdrawHistory.
        String url = BASE_URL + "withdraw";
        JSONObject jsonParams = ViewUtils.createLoggedJson("ApiService", "Create Withdraw Request API URL: " + url);
        try {
            jsonParams.put("session", session);
            jsonParams.put("user", userId);
            // The amount goes as a JSON number, and NaN or infinity aborts with "Error creating
            // withdraw request".
            jsonParams.put("amount", amount);
            Log.d(TAG, "Create Withdraw Request Body: " + jsonParams.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating withdraw request JSON body", e);
            callback.onError("Error creating withdraw request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Create Withdraw Request Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Create Withdraw Request Volley Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Create Withdraw Request Network Response Code: " + networkResponse.statusCode);
                        Log.e(TAG, "Create Withdraw Request Network Response Data: " + new String(networkResponse.data));
                    }
                    // The error text comes from reportRequestError with the "Create withdraw
                    // request failed: " prefix.
                    ViewUtils.reportRequestError(error, new StringBuilder("Create withdraw request failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getBellNotifications(String session, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) return;
        // Bell notifications: minimal call with no logging.
        String url = BASE_URL + "bell-notifications";
        JSONObject jsonParams = new JSONObject();
        // A JSONException is ignored, so the request is queued even if the body stayed empty.
        try { jsonParams.put("session", session); } catch (JSONException ignored) {}
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> callback.onSuccess(response),
                error -> callback.onError(error.getMessage() != null ? error.getMessage() : "Network error")) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        requestQueue.add(request);
    }

    public void cancelPayment(String session, String paymentId, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) return;
        
        // Cancels a payment, with only the payment id in the body and the session in the header.
        String url = BASE_URL + "update-payment/cancel";
        JSONObject jsonParams = new JSONObject();
        try {
            // A null paymentId removes the key, so the body can be empty.
            jsonParams.put("payment_id", paymentId);
        } catch (JSONException e) {
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> callback.onSuccess(response),
                error -> callback.onError(error.getMessage() != null ? error.getMessage() : "Network error")) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        requestQueue.add(request);
    }

    public void checkSessionStatus(String sessionToken, ApiCallback callback) {
        // No connectivity check runs here, so the no-internet dialog is never shown for this call.
        String url = BASE_URL + "session-status";
        JSONObject params = new JSONObject();
        try {
            params.put("session", sessionToken);
        } catch (JSONException e) {
            // A null callback is tolerated on every path of this method.
            if (callback != null) {
                callback.onError("request error");
            }
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params,
                response -> {
                    // This is the session check itself, so no SessionValidator here;
                    // every response goes to the success callback
                    if (callback != null) {
                        // Every parsed reply, valid session or not, goes to onSuccess, and
                        // deciding on it is left to the caller.
                        callback.onSuccess(response);
                    }
                },
                error -> {
                    if (callback != null) {
                        // Every failure, whatever its cause, becomes the same fixed "network
                        // error" text.
                        callback.onError("network error");
                    }
                });
        requestQueue.add(request);
    }

    public void checkReferralStatus(ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }

        // Checks referral status with no arguments beyond the callback.
        String url = BASE_URL + "checkReferralStatus";
        Log.d(TAG, "Check Referral Status URL: " + url);
        // The body is an empty JSON object, and no session is sent in the body or in headers.
        JSONObject jsonParams = new JSONObject();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Check Referral Status response: "), TAG);
                    if (callback != null) callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Check Referral Status error: "), TAG);
                    // The caller gets a fixed message, and Volley's details only go to the log.
                    if (callback != null) callback.onError("Failed to check referral status");
                });
        requestQueue.add(request);
    }
    
    /**
     * Start a Direct UPI payment with a hash key
     * @param session Session token from login
     * @param hashKey Hash key sent as hash_key
     * @param amount Amount to add to wallet
     * @param type Payment type
     * @param callback API callback
     */
    public void startDirectUpiByHash(String session, String hashKey, double amount, String type, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }

        // Direct UPI start keyed by hash_key, with connectivity checked first. startDirectUpi
        // posts to the same path.
        JSONObject req = new JSONObject();
        try { 
            req.put("hash_key", hashKey);
            req.put("session", session);
            // amount as a double fails the put for NaN or infinity and ends in onError.
            req.put("amount", amount);
            req.put("type", type);
        } catch (JSONException e) {
            callback.onError("Error creating start_direct_upi request");
            return;
        }
        
        // The URL is built after the body here, which makes no difference to the request sent.
        String url = BASE_URL + "start_direct_upi";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, req,
                response -> callback.onSuccess(response),
                error -> callback.onError(error.getMessage() != null ? error.getMessage() : "Network error")) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        requestQueue.add(request);
    }
    
    /**
     * Start a Direct UPI payment
     * @param session Session token from login
     * @param userId User ID from login
     * @param amount Amount to deposit
     * @param modes Deposit mode, sent as "type"
     * @param hashKey Payment hash key
     * @param callback API callback
     */
    public void startDirectUpi(String session, String userId, double amount, String modes, String hashKey, ApiCallback callback) {
        // Same start_direct_upi path as startDirectUpiByHash, but without a connectivity check and
        // with a user id added.
        String url = BASE_URL + "start_direct_upi";
        
        JSONObject body = ViewUtils.createLoggedJson("ApiService", "Start Direct UPI URL: " + url);
        try {
            body.put("session", session);
            // userId is a String here, so it goes out as a JSON string.
            body.put("user", userId);
            body.put("amount", amount);
            body.put("type", modes);
            body.put("hash_key", hashKey);
            Log.d(TAG, "Start Direct UPI Request Body: " + body.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating start direct UPI JSON body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Start Direct UPI Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Start Direct UPI Error: "), TAG);
                    String errorMsg = "Network error";
                    NetworkResponse networkResponse = error.networkResponse;
                    // A server body, when there is one, is parsed for its message field.
                    if (networkResponse != null && networkResponse.data != null) {
                        try {
                            JSONObject errorObj = new JSONObject(new String(networkResponse.data));
                            // A missing message key falls back to Volley's message, which can be
                            // null.
                            errorMsg = errorObj.optString("message", error.getMessage());
                        } catch (Exception e) {
                            // A body that is not valid JSON also falls back to Volley's message.
                            // With no response body at all, "Network error" stays.
                            errorMsg = error.getMessage();
                        }
                    }
                    callback.onError(errorMsg);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Start a payment through the gateway of the given type
     * @param session Session token from login
     * @param userId User ID from login
     * @param amount Amount to deposit
     * @param type Gateway type, appended to the gateway URL
     * @param callback API callback
     */
    public void startGatewayPayment(String session, String userId, double amount, String type, ApiCallback callback) {
        // Check network connectivity
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Build URL for the gateway type
        String base = BASE_URL.replace("/api2/", "/");
        // As in createGatewayPayment, "/api2/" in the base is replaced by "/" and the type becomes
        // the last path segment, so the type picks both the URL and the body's type value.
        String gatewayUrl = base + "gateway/" + type;
        
        Log.d(TAG, "Start Gateway Payment URL: " + gatewayUrl);
        
        JSONObject body = new JSONObject();
        try {
            body.put("session", session);
            body.put("user", userId);
            body.put("amount", amount);
            // type is repeated in the body as well as in the path.
            body.put("type", type);
            Log.d(TAG, "Gateway Payment Request Body: " + body.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating gateway payment JSON body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, gatewayUrl, body,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Gateway Payment Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Gateway Payment Error: "), TAG);
                    String errorMsg = "Network error";
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null && networkResponse.data != null) {
                        try {
                            JSONObject errorObj = new JSONObject(new String(networkResponse.data));
                            // The error text uses the same message-field-then-exception fallback
                            // as startDirectUpi.
                            errorMsg = errorObj.optString("message", error.getMessage());
                        } catch (Exception e) {
                            errorMsg = error.getMessage();
                        }
                    }
                    callback.onError(errorMsg);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        requestQueue.add(request);
    }

    public void updatePassword(String newPassword, String session, String otp, ApiCallback callback) {
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        // Sets a new password, authorised by the session and optionally by an OTP.
        String url = BASE_URL + "updatePassword";
        Log.d(TAG, "Update Password API URL: " + url);

        JSONObject jsonParams = new JSONObject();
        try {
            // The password is sent as given, with no trimming.
            jsonParams.put("password", newPassword);
            jsonParams.put("session", session);
            if (otp != null && !otp.isEmpty()) {
                jsonParams.put("otp", otp);
            }
            // Both password and otp are masked in the log, and the session is left visible.
            Log.d(TAG, "Update Password Request Body: " + maskedForLog(jsonParams, "password", "otp"));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating updatePassword JSON body", e);
            callback.onError("Error creating updatePassword request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                response -> {
                    ViewUtils.logResponse(response, new StringBuilder("Update Password Response: "), TAG);
                    callback.onSuccess(response);
                },
                error -> {
                    ViewUtils.logRequestError(error, new StringBuilder("Update Password Error: "), TAG);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e(TAG, "Update Password Network Response Code: " + networkResponse.statusCode);
                        Log.e(TAG, "Update Password Network Response Data: " + new String(networkResponse.data));
                    }
                    ViewUtils.reportRequestError(error, new StringBuilder("Update password failed: "), callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Only content headers are sent, so the session travels in the body alone.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Helper to wrap callback with session validation
     * Checks session validity before calling callback
     * @param callback Original callback
     * @return Listener that checks the session before forwarding
     */
    private Response.Listener<JSONObject> wrapWithSessionCheck(ApiCallback callback) {
        // Builds a success listener that runs SessionValidator before the callback. It is shared
        // by getStarline, getHome and getHomeData.
        return response -> {
            // Check if session is invalid before calling callback
            if (SessionValidator.checkSessionValidity(response)) {
                // A true result ends here with no callback at all, so the caller gets neither
                // onSuccess nor onError.
                return;
            }
            // Only replies that pass the session check reach onSuccess, and they are passed on
            // unchanged.
            callback.onSuccess(response);
        };
    }
}
