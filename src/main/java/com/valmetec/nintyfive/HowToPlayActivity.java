/*
 * Shows the configured how-to-play video inside a WebView. onCreate trims the link and picks one
 * of two paths. If YOUTUBE_ID finds a video ID, it loads an embed URL built from that ID.
 * Otherwise it loads the link itself. The WebViewClient installed for that path drives the
 * progress bar and, when the main page fails, passes a URL to openOutside, which sends an
 * ACTION_VIEW intent. GenericVideoChromeClient is shared by both paths: it moves the player's
 * full-screen view into fullscreenContainer, and onBackPressed asks it to leave full screen before
 * doing anything else.
 */
package com.valmetec.nintyfive;

import app.common.HowToPlayClickListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the "how to play" video from the config (AppConfig.getHowToPlayVideoLink) in a WebView: a
 * YouTube link through its embed player, any other link as it is. Without a link it shows a
 * message and a back button. A page that cannot load is handed to the YouTube app or the browser.
 */
public class HowToPlayActivity extends AppCompatActivity {
    private static final String TAG = "HowToPlayActivity";
    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|shorts/|live/)|youtu\\.be/)([A-Za-z0-9_-]{6,})");

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Holds the player's full-screen view while customView is set; hidden the rest of the time.
     */
    private FrameLayout fullscreenContainer;

    /** Lets the video go full screen and brings it back. */
    public class GenericVideoChromeClient extends WebChromeClient {
        /**
         * Non-null only while full screen is shown; onHideCustomView and exitFullscreen check it.
         */
        private View customView;
        private CustomViewCallback customViewCallback;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Any value below 100 keeps the bar visible; the WebViewClients also show and hide it
            // at page start and finish.
            progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second full-screen request is declined at once by reporting it hidden, so the
            // container never holds more than one view.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            customViewCallback = callback;
            fullscreenContainer.addView(view);
            fullscreenContainer.setVisibility(View.VISIBLE);
            // The WebView is hidden while the container is shown; onHideCustomView restores both
            // visibilities.
            webView.setVisibility(View.GONE);
        }

        @Override
        public void onHideCustomView() {
            if (customView == null) {
                return;
            }
            // Views are restored before the callback is told, and both fields are cleared, so a
            // later onShowCustomView is accepted again.
            fullscreenContainer.removeView(customView);
            fullscreenContainer.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            customView = null;
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
            // Posted to run in a later pass of the UI queue, after the hide handling has returned
            // and the WebView is visible again.
            webView.post(this::resumePlaybackBridge);
        }

        /**
         * Returns true only when it actually left full screen, which makes onBackPressed consume
         * that back press.
         */
        boolean exitFullscreen() {
            if (customView == null) {
                return false;
            }
            onHideCustomView();
            return true;
        }

        /** Playback goes on in the page after leaving full screen. */
        public void resumePlaybackBridge() {
            // Plays the first video element of the top-level document, if there is one; the
            // script's result is ignored because no callback is given.
            webView.evaluateJavascript(
                    "(function(){var v=document.querySelector('video');if(v){v.play();}})();", null);
        }
    }

    /** Plays a non-YouTube video page; a page that fails to load is opened in the browser. */
    public class GenericVideoWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only a failed main page is handed elsewhere; failed subresources are ignored.
            if (request.isForMainFrame()) {
                Log.e(TAG, "Video page failed: " + error.getDescription());
                String url = request.getUrl().toString();
                runOnUiThread(() -> invokeBrowserFallback(this, url));
            }
        }

        static void invokeBrowserFallback(GenericVideoWebViewClient client, String url) {
            client.openExternally(url);
        }

        void openExternally(String url) {
            openOutside(url);
        }
    }

    /** Plays a YouTube video through the embed player; if it fails, the YouTube app takes over. */
    public class YouTubeWebViewClient extends WebViewClient {
        /**
         * The watch?v= URL built in onCreate from the same ID as the embed URL.
         */
        private final String watchUrl;

        public YouTubeWebViewClient(String watchUrl) {
            this.watchUrl = watchUrl;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Links out of the player (title, logo, "watch on YouTube") go to the YouTube app.
            String url = request.getUrl().toString();
            // Navigations whose URL lacks "/embed/" are cancelled by returning true and opened
            // outside; embed URLs keep loading in the WebView.
            if (!url.contains("/embed/")) {
                runOnUiThread(() -> invokeYouTubeFallback(this, url));
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                Log.e(TAG, "YouTube player failed: " + error.getDescription());
                // Opens the watch URL rather than the embed URL that failed, so whichever app
                // handles watch links receives a normal video page.
                runOnUiThread(() -> invokeYouTubeFallback(this, watchUrl));
            }
        }

        static void invokeYouTubeFallback(YouTubeWebViewClient client, String url) {
            client.openInYouTube(url);
        }

        void openInYouTube(String url) {
            openOutside(url);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_play);

        webView = findViewById(R.id.how_to_play_web_view);
        progressBar = findViewById(R.id.how_to_play_progress);
        fullscreenContainer = findViewById(R.id.how_to_play_fullscreen_container);
        // Both buttons are wired before the link check, so each one works whichever view ends up
        // showing.
        findViewById(R.id.btn_back).setOnClickListener(new HowToPlayClickListener(this, 1));
        findViewById(R.id.no_url_back_button).setOnClickListener(new HowToPlayClickListener(this, 0));

        String videoUrl = AppConfig.getInstance(this).getHowToPlayVideoLink();
        // A null, empty or whitespace-only link shows the no-URL panel and returns before any
        // client is set. In that case onBackPressed finds no GenericVideoChromeClient and falls
        // through to the default back behaviour.
        if (videoUrl == null || videoUrl.trim().isEmpty()) {
            Log.d(TAG, "No how-to-play video link configured");
            webView.setVisibility(View.GONE);
            findViewById(R.id.how_to_play_no_url_container).setVisibility(View.VISIBLE);
            return;
        }
        // Trimmed so that neither the pattern nor loadUrl sees surrounding spaces.
        videoUrl = videoUrl.trim();

        WebSettings settings = webView.getSettings();
        // JavaScript is needed by the embed player and by resumePlaybackBridge. Dropping the
        // gesture requirement lets autoplay=1 start playback without a tap.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Set before either branch, so full screen and progress work for both kinds of link.
        webView.setWebChromeClient(new GenericVideoChromeClient());

        Matcher matcher = YOUTUBE_ID.matcher(videoUrl);
        if (matcher.find()) {
            String videoId = matcher.group(1);
            webView.setWebViewClient(new YouTubeWebViewClient("https://www.youtube.com/watch?v=" + videoId));
            webView.loadUrl("https://www.youtube.com/embed/" + videoId + "?autoplay=1&playsinline=1");
        } else {
            webView.setWebViewClient(new GenericVideoWebViewClient());
            webView.loadUrl(videoUrl);
        }
    }

    private void openOutside(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK starts the receiving app in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "No app can open " + url, e);
            Toast.makeText(this, "No app found to open this video", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        WebChromeClient chromeClient = webView.getWebChromeClient();
        // A back press first leaves full screen; only when nothing is full screen does it close
        // the screen.
        if (chromeClient instanceof GenericVideoChromeClient
                && ((GenericVideoChromeClient) chromeClient).exitFullscreen()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        // Destroyed before super.onDestroy, while the activity still owns the WebView.
        webView.destroy();
        super.onDestroy();
    }

    // Back buttons (HowToPlayClickListener): the one on the "no video" panel and the header one.

    public static void onNoUrlBackClick(HowToPlayActivity activity, View view) {
        activity.finish();
    }

    public static void onBtnBackClick(HowToPlayActivity activity, View view) {
        // Routed through onBackPressed, so the header button also leaves full screen before
        // closing.
        activity.onBackPressed();
    }
}
