/*
 * Lists market names fetched from the server, lets the user filter them by typed text, and opens a
 * jodi or panel chart page for a tapped market in a web-view screen. onCreate finds the views and
 * builds the adapter. The adapter's click listener composes the chart URL from the API host root
 * plus the encoded name. onCreate then starts loadMarkets. The fetched names are kept in
 * allMarkets as the unfiltered source. The initial load and each filter pass hand the adapter a
 * new list rather than allMarkets itself, so later changes to the master list do not reach the
 * adapter directly.
 */
package com.valmetec.nintyfive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketChartActivity extends AppCompatActivity {
    /** Callback of the market-list request, reached by RunnableDispatcher as MarketChartActivity.MarketsCallback. */
    abstract static class MarketsCallback implements ApiService.ApiCallback {
        /**
         * These static helpers only forward to the given callback's own onSuccess or onError.
         */
        static void handleSuccess(MarketsCallback callback, JSONObject response) { callback.onSuccess(response); }
        static void handleError(MarketsCallback callback, String error) { callback.onError(error); }
    }


    private static final String TAG = "MarketChartActivity";

    private RecyclerView recyclerView;
    private MarketAdapter2 adapter;
    private EditText searchEditText;
    /**
     * Master list of every fetched market name. filter only reads it, and only loadMarkets
     * rewrites it.
     */
    private final List<String> allMarkets = new ArrayList<>();
    private ApiService apiService;
    private AuthManager authManager;
    private LoadingOverlay loadingHelper;

    @Override
    public void attachBaseContext(Context newBase) {
        Context wrapped = LocaleHelper.setLocale(newBase);
        super.attachBaseContext(wrapped);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_chart);

        recyclerView = findViewById(R.id.list_markets);
        try {
            // The search field and back button are looked up by name at run time. If the layout
            // lacks either id, getIdentifier returns 0 and that feature is skipped. Any exception
            // during the lookup is ignored.
            int searchId = getResources().getIdentifier("input_search", "id", getPackageName());
            if (searchId != 0) searchEditText = findViewById(searchId);
            int backId = getResources().getIdentifier("btn_back", "id", getPackageName());
            if (backId != 0) {
                View backView = findViewById(backId);
                if (backView != null) backView.setOnClickListener(v -> onBackClicked(v));
            }
        } catch (Exception ignored) {}

        apiService = ApiService.getInstance(this);
        authManager = AuthManager.getInstance(this);
        loadingHelper = new LoadingOverlay(this);
        String hostRoot = ApiService.getHostRoot();
        // hostRoot is captured once here. For example, a jodi tap on "Day Market" opens hostRoot +
        // "/results/jodi/Day%20Market".
        adapter = new MarketAdapter2(new ArrayList<>(), new MarketAdapter2.MarketClickListener() {
            @Override
            public void onJodiClick(String marketName) {
                String url = hostRoot + "/results/jodi/" + encodeForUrl(marketName);
                openChartUrl(url);
            }
            @Override
            public void onPanelClick(String marketName) {
                String url = hostRoot + "/results/panel/" + encodeForUrl(marketName);
                openChartUrl(url);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Filtering is wired only when the search field was found.
        if (searchEditText != null) {
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override public void afterTextChanged(Editable s) { filter(s.toString()); }
            });
        }
        loadMarkets();
    }

    private void filter(String text) {
        // Blank or whitespace-only text restores the full list.
        if (text == null || text.trim().isEmpty()) {
            adapter.setItems(new ArrayList<>(allMarkets));
            return;
        }
        // The query is lower-cased but not trimmed, so "day " with a trailing space only matches
        // names that contain "day " including the space.
        String q = text.toLowerCase();
        ArrayList<String> filtered = new ArrayList<>();
        for (String m : allMarkets) if (m.toLowerCase().contains(q)) filtered.add(m);
        adapter.setItems(filtered);
    }

    private void loadMarkets() {
        String token = authManager.getSessionToken();
        // Without a token the screen closes at once and no request is made.
        if (token == null || token.isEmpty()) {
            Toast.makeText(this, "Login required", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (loadingHelper != null) loadingHelper.showOverlayOnUi("Loading markets...", true);
        apiService.getMarketList(token, new MarketsCallback() {
            @Override public void onSuccess(JSONObject response) {
                // Both handlers post their work with runOnUiThread because they change the
                // adapter, the overlay and toasts.
                runOnUiThread(() -> {
                    try {
                        allMarkets.clear();
                        // A missing "markets" key throws here and leads to the parse-error toast.
                        // In that case the adapter keeps its earlier items, because setItems is
                        // never reached.
                        JSONArray arr = response.getJSONArray("markets");
                        for (int i=0;i<arr.length();i++) allMarkets.add(arr.getString(i));
                        adapter.setItems(new ArrayList<>(allMarkets));
                    } catch (Exception e) {
                        Log.e(TAG, "Parse error", e);
                        Toast.makeText(MarketChartActivity.this, "Parse error", Toast.LENGTH_SHORT).show();
                    }
                    // Placed after the try block so the overlay closes on both a good parse and a
                    // failed one.
                    if (loadingHelper != null) loadingHelper.dismissIfVisible();
                });
            }
            @Override public void onError(String error) {
                runOnUiThread(() -> {
                    if (loadingHelper != null) loadingHelper.dismissIfVisible();
                    Toast.makeText(MarketChartActivity.this, "Failed: " + error, Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    private void onBackClicked(View v) { finish(); }

    public static String encodeForUrl(String s) { return urlEncode(s); }

    /**
     * Used for the market name that becomes the last path segment of the chart URL.
     */
    private static String urlEncode(String s) {
        // URLEncoder uses form encoding, so spaces become "+", which is then rewritten as "%20"
        // for a path segment (for example, "A B" becomes "A%20B").
        // If encoding throws, the raw name is returned.
        try { return URLEncoder.encode(s, StandardCharsets.UTF_8.name()).replace("+", "%20"); } catch (Exception e) { return s; }
    }

    private void openChartUrl(String url) {
        // ChartWebViewActivity receives the composed address under the "url" extra.
        startActivity(new Intent(this, ChartWebViewActivity.class).putExtra("url", url));
    }
}
