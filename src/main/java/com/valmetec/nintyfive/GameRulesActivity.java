/*
 * Fetches the game rules from the server with the stored session token and shows them as formatted
 * text. loadGameRules skips the request when no token exists; otherwise it shows a loading
 * overlay, and the callback dismisses it and posts either handleResponse or showLoadError to the
 * UI thread. parseGameRulesResponse renders the HTML content with clickable links. Any parse
 * failure falls back to an error message in the same text view. Back, system back and most bottom
 * tabs start another screen with FLAG_ACTIVITY_REORDER_TO_FRONT and finish this one.
 */
package com.valmetec.nintyfive;

import app.common.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GameRulesActivity extends AppCompatActivity {
    /** Callback of the rules request, reached by the dispatchers as GameRulesActivity.GameRulesCallback. */
    abstract static class GameRulesCallback implements ApiService.ApiCallback {
        static void dispatchSuccess(GameRulesCallback callback, JSONObject response) { callback.onSuccess(response); }
        static void dispatchError(GameRulesCallback callback, String error) { callback.onError(error); }
    }

    private static final String TAG = "GameRulesActivity";
    private ImageView backButton;
    private TextView gameRulesContentText;

    private ApiService apiService;
    private AuthManager authManager;
    private LoadingOverlay loadingHelper;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_rules);

        apiService = ApiService.getInstance(this);
        authManager = AuthManager.getInstance(this);
        loadingHelper = new LoadingOverlay(this);

        initializeViews();
        setClickListeners();
        setupBottomNavigation();
        // Runs last so the text view field is already set when the token check or the callback
        // writes into it.
        loadGameRules();
    }

    private void initializeViews() {
        backButton = findViewById(R.id.back_button);
        gameRulesContentText = findViewById(R.id.game_rules_content_text);
    }

    private void loadGameRules() {
        String sessionToken = authManager.getSessionToken();
        // Without a token, no request is sent and no overlay is shown; the prompt replaces the
        // rules text.
        if (sessionToken == null || sessionToken.isEmpty()) {
            Log.w(TAG, "Session token is null or empty");
            gameRulesContentText.setText("Please login to view game rules.");
            return;
        }

        loadingHelper.showOverlayOnUi("Loading game rules...", false);
        apiService.getGameRules(sessionToken, new GameRulesCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The overlay is dismissed before switching threads; runOnUiThread runs the
                // handler at once if already on the UI thread and otherwise posts it.
                loadingHelper.dismissIfVisible();
                runOnUiThread(() -> handleResponse(response));
            }

            @Override
            public void onError(String error) {
                loadingHelper.dismissIfVisible();
                runOnUiThread(() -> showLoadError(error));
            }
        });
    }

    /**
     * Catches any exception from parsing, not only JSONException, so malformed data ends in the
     * error text rather than a crash.
     */
    private void handleResponse(JSONObject response) {
        try {
            parseGameRulesResponse(response);
        } catch (Exception e) {
            Log.e(TAG, "Error parsing game rules response", e);
            gameRulesContentText.setText("Error loading game rules. Please try again.");
        }
    }

    private void showLoadError(String error) {
        StringUtils.logError("Game rules API error: ", error, TAG);
        gameRulesContentText.setText("Failed to load game rules. Please try again.");
    }

    private void parseGameRulesResponse(JSONObject response) throws JSONException {
        Log.d(TAG, "Parsing game rules response: " + response.toString());
        
        // A missing or non-boolean success field counts as false.
        boolean success = response.optBoolean("success", false);
        if (!success) {
            Log.w(TAG, "Game rules returned success: false");
            gameRulesContentText.setText("Game rules not available.");
            return;
        }

        // Example: {"success":true,"content":"<b>Rules</b>"} shows a bold "Rules";
        // {"success":true} or empty content yields the not-available text.
        String content = response.optString("content", "");
        if (content != null && !content.isEmpty()) {
            gameRulesContentText.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
            // LinkMovementMethod makes links in the rendered HTML respond to taps.
            gameRulesContentText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            gameRulesContentText.setText("Game rules content is not available.");
        }
    }

    private void setClickListeners() {
        backButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });
    }

    private void setupBottomNavigation() {
        View navMyBid = findViewById(R.id.nav_my_bid);
        View navFund = findViewById(R.id.nav_fund);
        View navPassbook = findViewById(R.id.nav_passbook);
        View navHome = findViewById(R.id.nav_home);
        View navMarketChart = findViewById(R.id.nav_chart);

        // On this screen the bid tab opens RateDataActivity, while the funds screen's bid tab
        // opens MyBidsActivity.
        navMyBid.setOnClickListener(v -> {
            Intent intent = new Intent(this, RateDataActivity.class);
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });

        navFund.setOnClickListener(v -> {
            Intent intent = new Intent(this, FundsActivity.class);
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });

        navPassbook.setOnClickListener(v -> {
            Intent intent = new Intent(this, PassbookActivity.class);
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });

        navHome.setOnClickListener(v -> {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });

        // The chart tab may be absent from the layout, hence the null guard; unlike the other tabs
        // it leaves this screen in the back stack.
        if (navMarketChart != null) {
            navMarketChart.setOnClickListener(v -> {
                Intent intent = new Intent(this, MarketChartActivity.class);
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            });
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }
}
