/*
 * Shows a chart page in a full-screen WebView and hands payment, messaging, phone and intent links
 * off to other installed apps. onCreate builds the view, configures it and loads the URL from the
 * launching Intent. The WebViewClient shows a loading overlay while each page loads, and passes
 * each navigation to handleUrl to decide whether an external app takes it. onDestroy destroys the
 * WebView and releases the overlay.
 */
package com.valmetec.nintyfive;

import androidx.annotation.Nullable;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ChartWebViewActivity extends AppCompatActivity {
    /**
     * Only values starting with "http" are loaded, so a missing or other value leaves the screen
     * blank.
     */
    public static final String EXTRA_URL = "url";
    private static final String TAG = "ChartWebView";

    private WebView webView;
    private LoadingOverlay loadingHelper;

    @Override
    public void attachBaseContext(Context newBase) {
        // The locale is applied before the base context is attached, so every resource this
        // activity reads uses the chosen locale.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(webView, lp);
        setContentView(root);

        loadingHelper = new LoadingOverlay(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setLoadsImagesAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // This fires again on every redirect or new page, so the overlay reappears for
                // each load until onPageFinished dismisses it.
                if (loadingHelper != null) loadingHelper.showOverlayOnUi("Loading chart...", true);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadingHelper != null) loadingHelper.dismissIfVisible();
            }

            // Both overloads go through handleUrl; returning true stops the WebView from loading
            // the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return handleUrl(view, url);
            }
        });

        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null && url.startsWith("http")) {
            // The overlay is shown before loadUrl so it is visible before the first onPageStarted
            // callback.
            if (loadingHelper != null) loadingHelper.showOverlayOnUi("Loading chart...", true);
            webView.loadUrl(url);
        }
    }

    /**
     * Prefixes are matched against the lowercased URL in order; "tel:" has no slashes because
     * phone links take none.
     */
    private final String[] predefinedSchemes = new String[]{
            "upi://",
            "phonepe://",
            "paytmmp://",
            "paytm://",
            "tez://",
            "gpay://",
            "amazonpay://",
            "bhim://",
            "whatsapp://",
            "tel:",
            "intent://"
    };

    private boolean handleUrl(WebView view, String url) {
        if (url == null) return false;
        try {
            // Only the match uses the lowercased copy; the original url is parsed, so case in
            // paths and query values is kept.
            String lower = url.toLowerCase();
            if (lower.startsWith("intent://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // With BROWSABLE added and component and selector cleared, the link can reach
                    // only browsable activities chosen by intent resolution, never a named class.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                        return true;
                    }
                    // Try fallback if provided
                    String fallback = intent.getStringExtra("browser_fallback_url");
                    if (fallback != null && !fallback.isEmpty()) {
                        Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallback));
                        if (fallbackIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(fallbackIntent);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error handling intent URL", e);
                    Toast.makeText(this, "Failed to handle intent URL", Toast.LENGTH_SHORT).show();
                }
            }

            for (String scheme : predefinedSchemes) {
                if (lower.startsWith(scheme)) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK starts the external app in its own task rather than on top of this
                    // activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (i.resolveActivity(getPackageManager()) != null) {
                        startActivity(i);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error handling URL: " + url, e);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are freed while the
        // activity still exists.
        if (webView != null) {
            webView.destroy();
        }
        if (loadingHelper != null) loadingHelper.release();
        super.onDestroy();
    }
}
