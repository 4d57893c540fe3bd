/*
 * Hosts a gateway payment page in a WebView and turns its outcome into an activity result for the
 * caller. onCreate builds the WebView, registers PaymentBridge and loads EXTRA_URL. The
 * WebViewClient sends every non-http link through openOutside, which sets leftForPaymentApp so
 * that onResume later runs verifyPayment. verifyPayment calls ApiService.verifyImbPayment and,
 * back on the UI thread, either finishes through finishWithResult or shows a toast. The static
 * pendingPayment is set in onCreate and cleared in finishWithResult and onDestroy, in both only
 * while it still points at the same instance.
 */
package com.valmetec.nintyfive;

import app.common.ActivityErrorTask;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * Web payment gateway page (DepositActivity, for result). It loads the URL that /gateway/{type}
 * returned, hands UPI and app links to the device's apps, and checks the order
 * (payment/callback/imb) when the user comes back from such an app, when a push reports the
 * wallet credit (bringToFrontIfPaymentPending) and on back. It finishes with RESULT_OK once the
 * order is completed, RESULT_CANCELED otherwise; the result carries the server's "message".
 */
public class PaymentWebViewActivity extends AppCompatActivity {
    /**
     * Intent extra keys; finishWithResult writes EXTRA_ORDER_ID back into the result Intent, so
     * the caller reads the order id under the same key.
     */
    public static final String EXTRA_URL = "payment_url";
    public static final String EXTRA_ORDER_ID = "order_id";
    private static final String TAG = "PaymentWebView";

    /** The gateway screen whose payment is still open, or null. */
    private static PaymentWebViewActivity pendingPayment;

    private WebView webView;
    private LoadingOverlay loadingHelper;
    private ApiService apiService;
    /**
     * Read once in onCreate, and every verifyPayment call reuses this value.
     */
    private String sessionToken;
    /**
     * May be null when the caller passed no EXTRA_ORDER_ID, and verifyPayment then skips the
     * server check.
     */
    private String orderId;
    /** Set when a link went to another app; the order is checked when the page shows again. */
    private boolean leftForPaymentApp;

    /** JavaScript bridge of the gateway page, named "Android": share the payment or its QR code. */
    public static class PaymentBridge {
        private final PaymentWebViewActivity activity;

        PaymentBridge(PaymentWebViewActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void share(String text, String title, String url) {
            activity.runOnUiThread(new ActionRunnable(activity, text, title, url));
        }

        @JavascriptInterface
        public void shareQr(String image, String text, String title, String fileName) {
            activity.runOnUiThread(new DispatchRunnable2(activity, image, text, title, fileName, 1));
        }

        /**
         * The shared text is text alone when url is null or empty; otherwise text T and url U give
         * "T\nU". With no title, EXTRA_SUBJECT is left out and the chooser falls back to "Share".
         */
        static void webShare(PaymentWebViewActivity activity, String text, String title, String url) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, url == null || url.isEmpty() ? text : text + "\n" + url);
            if (title != null && !title.isEmpty()) intent.putExtra(Intent.EXTRA_SUBJECT, title);
            activity.startActivity(Intent.createChooser(intent, title == null || title.isEmpty() ? "Share" : title));
        }

        /**
         * image is a data URL or an image URL. It is read off the UI thread, saved to
         * Pictures/QRCode and shared from there; a failure in either step gets its own toast.
         */
        static void webShareQr(PaymentWebViewActivity activity, String image, String text, String title, String fileName) {
            // A plain Thread is used because readImage may open a network stream, which Android
            // forbids on the main thread; every UI call made from here goes back through
            // runOnUiThread.
            new Thread(() -> {
                byte[] bytes;
                try {
                    bytes = readImage(image);
                } catch (Exception e) {
                    // A read failure stops here with code 0, so saving is never tried without
                    // bytes; a save or share failure below uses code 1.
                    activity.runOnUiThread(new ActivityErrorTask(activity, e, 0));
                    return;
                }
                try {
                    // saveImage also runs on this worker thread, which keeps the MediaStore insert
                    // and write off the main thread.
                    Uri uri = activity.saveImage(bytes, fileName);
                    activity.runOnUiThread(() -> {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/png");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text);
                        // Without this flag, the receiving app could not open the content Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(Intent.createChooser(intent, title == null || title.isEmpty() ? "Share QR" : title));
                    });
                } catch (Exception e) {
                    activity.runOnUiThread(new ActivityErrorTask(activity, e, 1));
                }
            }).start();
        }

        /**
         * A data URL is decoded from the part after the first comma; with no comma, indexOf gives
         * -1, so +1 makes the whole string the Base64 input. Anything else is fetched with
         * URL.openStream and copied in 8192-byte chunks until read returns -1.
         */
        private static byte[] readImage(String image) throws Exception {
            if (image.startsWith("data:")) {
                return Base64.decode(image.substring(image.indexOf(',') + 1), Base64.DEFAULT);
            }
            try (InputStream in = new URL(image).openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toByteArray();
            }
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // attachBaseContext is the point where the activity's base context can be replaced, so the
        // LocaleHelper context must be applied here, before onCreate.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is built in code: a FrameLayout holding a WebView that fills it.
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        root.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        loadingHelper = new LoadingOverlay(this);
        apiService = ApiService.getInstance(this);
        sessionToken = AuthManager.getInstance(this).getSessionToken();
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        // Registered before the URL check below, so even an early finish goes through
        // finishWithResult, which clears it again.
        pendingPayment = this;

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        // The bridge object is visible to page script as window.Android.
        webView.addJavascriptInterface(new PaymentBridge(this), "Android");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every navigation, including redirects inside the gateway, shows the overlay
                // again; onPageFinished dismisses it.
                loadingHelper.showOverlayOnUi("Loading payment page...", true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingHelper.dismissIfVisible();
            }

            // Both overloads are kept because older API levels call the String one and newer ones
            // the WebResourceRequest one. Returning true means the WebView does not load the URL.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openOutside(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return openOutside(request.getUrl().toString());
            }
        });

        String url = getIntent().getStringExtra(EXTRA_URL);
        // A null URL or one not starting with "http" never reaches the WebView; the screen
        // finishes at once with RESULT_CANCELED.
        if (url == null || !url.startsWith("http")) {
            finishWithResult(RESULT_CANCELED, "Payment page not available");
            return;
        }
        webView.loadUrl(url);
    }

    /** Web pages stay in the WebView; upi:, intent: and other app links go to the device's apps. */
    private boolean openOutside(String url) {
        // Returning false lets the WebView load http and https itself. Every other scheme returns
        // true below, even when no app opened it, so the WebView never tries to render it.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) return false;
        try {
            Intent intent = url.startsWith("intent://")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // With CATEGORY_BROWSABLE added and component and selector cleared, the parsed intent
            // reaches only apps that accept browsable links, not a component named in the link.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
            // Set only after startActivity returns, so a missing app leaves the flag false and
            // onResume runs no check.
            leftForPaymentApp = true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app found to complete the payment", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, "Error opening " + url, e);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset before the check, so further resumes after one app visit do not verify
        // again.
        if (leftForPaymentApp) {
            leftForPaymentApp = false;
            verifyPayment(false);
        }
    }

    /**
     * Asks the server about the order. Completed finishes with RESULT_OK; otherwise the message is
     * shown, or, when leaving, the screen finishes with RESULT_CANCELED.
     */
    private void verifyPayment(boolean leaving) {
        // Without an order id nothing can be checked: a back press still finishes with
        // RESULT_CANCELED, while a resume or a push just returns.
        if (orderId == null || orderId.isEmpty()) {
            if (leaving) finishWithResult(RESULT_CANCELED, "Payment not completed");
            return;
        }
        loadingHelper.showOverlayOnUi("Checking payment...", true);
        apiService.verifyImbPayment(sessionToken, orderId, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> {
                    loadingHelper.dismissIfVisible();
                    // The server's message wins, and the defaults apply only when it is empty; for
                    // example, success with no message gives "Payment successful".
                    String message = response.optString("message", "");
                    if (response.optBoolean("success", false)) {
                        finishWithResult(RESULT_OK, message.isEmpty() ? "Payment successful" : message);
                    } else if (leaving) {
                        finishWithResult(RESULT_CANCELED, message.isEmpty() ? "Payment not completed" : message);
                    } else if (!message.isEmpty()) {
                        Toast.makeText(PaymentWebViewActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    loadingHelper.dismissIfVisible();
                    if (leaving) {
                        finishWithResult(RESULT_CANCELED, error);
                    } else {
                        Toast.makeText(PaymentWebViewActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void finishWithResult(int resultCode, String message) {
        // Cleared only if it still points here, so a newer gateway screen's registration survives
        // an older one finishing.
        if (pendingPayment == this) pendingPayment = null;
        Intent data = new Intent();
        data.putExtra("message", message);
        data.putExtra(EXTRA_ORDER_ID, orderId);
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the screen closes only from verifyPayment, or at once when
        // there is no order id.
        verifyPayment(true);
    }

    /** Called when a push reports a wallet credit: the open gateway screen comes forward. */
    public static void bringToFrontIfPaymentPending(Context context) {
        PaymentWebViewActivity activity = pendingPayment;
        // isFinishing skips an instance that is already closing but whose onDestroy has not yet
        // cleared the field.
        if (activity == null || activity.isFinishing()) return;
        // Posting to the main looper lets a caller on any thread use this method. The instance is
        // read once above, so a later change to pendingPayment does not affect the post.
        new Handler(Looper.getMainLooper()).post(() -> bringToFrontNow(activity, context));
    }

    public static void bringToFrontNow(PaymentWebViewActivity activity, Context context) {
        Intent intent = new Intent(context, PaymentWebViewActivity.class);
        // REORDER_TO_FRONT brings the existing instance forward instead of creating a new one;
        // NEW_TASK is needed because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The check runs with leaving false, so an order that is still pending only produces a
        // toast and the page stays open.
        activity.verifyPayment(false);
    }

    /** Writes a PNG to Pictures/QRCode through MediaStore and returns its content Uri. */
    private Uri saveImage(byte[] bytes, String fileName) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME,
                fileName == null || fileName.isEmpty() ? "payment_qr_" + System.currentTimeMillis() + ".png" : fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // RELATIVE_PATH exists only from Android Q; below that, the row is inserted without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/QRCode");
        }
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A rejected insert and a null stream both become exceptions, so webShareQr reports them
        // through its save-failure path.
        if (uri == null) throw new IllegalStateException("MediaStore refused the image");
        try (OutputStream out = getContentResolver().openOutputStream(uri)) {
            if (out == null) throw new IllegalStateException("Cannot write " + uri);
            out.write(bytes);
        }
        return uri;
    }

    /**
     * Both toasts append the exception message, which shows as "null" when the exception has none.
     */
    public static void showDownloadFailureToast(PaymentWebViewActivity activity, Exception e) {
        Toast.makeText(activity, "Failed to download QR code: " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public static void toastSaveImageFailure(PaymentWebViewActivity activity, Exception e) {
        Toast.makeText(activity, "Failed to save QR code: " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        // The same guard as in finishWithResult. The WebView and the overlay are released here, so
        // this cleanup runs whether the system or finishWithResult closed the screen.
        if (pendingPayment == this) pendingPayment = null;
        if (webView != null) webView.destroy();
        if (loadingHelper != null) loadingHelper.release();
        super.onDestroy();
    }
}
