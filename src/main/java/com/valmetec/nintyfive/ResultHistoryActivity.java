/*
 * Shows the market results for one date and one game type, fetched from the server with the
 * session token stored in "user_session". The type comes from the "type" intent extra; for
 * "starline" and "jackpot" a remote config flag must equal "1" or the activity closes before
 * inflating its layout, while any other type, including none, is passed through unchecked.
 * dateOpen holds the selected date as yyyy-MM-dd, starting at today; the date picker reads it to
 * preselect a day and rewrites it on selection, and every change calls loadResultHistory, which
 * rebuilds the list from the response or switches to the empty state.
 */
package com.valmetec.nintyfive;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultHistoryActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private static final String TAG = "ResultHistory";

    private ImageView backButton;
    private TextView dateText;
    private RecyclerView recyclerView;
    private LinearLayout emptyStateContainer;

    private ApiService apiService;
    private LoadingOverlay loadingHelper;
    private String sessionToken;
    private String dateOpen = "";
    /**
     * Sent unchanged as the type parameter of the history request; stays empty when no extra was
     * given.
     */
    private String type = ""; // "starline" or "jackpot"

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is replaced before super, so the activity's resources are resolved
        // through the context LocaleHelper returns.
        Context updatedContext = LocaleHelper.setLocale(newBase);
        super.attachBaseContext(updatedContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get type from Intent
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }

        // Check if service is enabled
        AppConfig appConfig = AppConfig.getInstance(this);
        Log.d(TAG, "=== ResultHistoryActivity onCreate ===");
        Log.d(TAG, "type: " + type);

        if ("starline".equals(type)) {
            String starlineEnable = appConfig.getStarlineEnable();
            Log.d(TAG, "starline_enable: " + starlineEnable);
            // Comparing against the literal "1" means a null or any other value, such as "0" or
            // "true", counts as disabled.
            if (!"1".equals(starlineEnable)) {
                Log.w(TAG, "⚠ Starline is disabled - redirecting back");
                Toast.makeText(this, "Starline is currently unavailable", Toast.LENGTH_SHORT).show();
                // Finishing before setContentView leaves the views unbound and loadingHelper null;
                // onDestroy still runs and relies on its null check.
                finish();
                return;
            }
        } else if ("jackpot".equals(type)) {
            String delhiEnable = appConfig.getDelhiEnable();
            Log.d(TAG, "delhi_enable: " + delhiEnable);
            if (!"1".equals(delhiEnable)) {
                Log.w(TAG, "⚠ Jackpot is disabled - redirecting back");
                Toast.makeText(this, "Jackpot is currently unavailable", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_result_history);

        apiService = ApiService.getInstance(this);
        loadingHelper = new LoadingOverlay(this);

        // Initialize views
        initViews();

        // Setup click listeners
        setupClickListeners();

        // Initialize date with current date
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        dateOpen = sdf.format(new Date());
        // The same string that is displayed is the one sent as the date parameter.
        dateText.setText(dateOpen);

        // Load result history
        loadResultHistory();
    }

    private void initViews() {
        backButton = findViewById(R.id.back);
        dateText = findViewById(R.id.date);
        recyclerView = findViewById(R.id.recyclerview);
        emptyStateContainer = findViewById(R.id.empty_state_container);

        // Setup RecyclerView with GridLayoutManager (1 column)
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
    }

    private void setupClickListeners() {
        backButton.setOnClickListener(this::goBack);
        dateText.setOnClickListener(this::openDatePicker);
    }

    private void goBack(View view) {
        finish();
    }

    private void openDatePicker(View view) {
        showDatePicker();
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();

        // Parse current date if available
        if (!dateOpen.isEmpty()) {
            try {
                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // Parsing dateOpen back lets the picker open on the last chosen date; if parsing
                // fails the calendar stays at the current time.
                Date date = sdf.parse(dateOpen);
                if (date != null) {
                    calendar.setTime(date);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error parsing date: " + dateOpen, e);
            }
        }

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as is DatePickerDialog's month argument, so no adjustment
        // is needed here; the plus one happens only when formatting in onDateSet.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(ResultHistoryActivity.this, this, year, month, day);
        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar selected = Calendar.getInstance();
        selected.set(year, monthOfYear, dayOfMonth);

        // Format date as yyyy-MM-dd
        dateOpen = year + "-" +
                String.format(Locale.getDefault(), "%02d", monthOfYear + 1) + "-" +
                String.format(Locale.getDefault(), "%02d", dayOfMonth);

        // The string built above adds one to the zero-based month and pads month and day to two
        // digits, so a pick of 5 March arrives as monthOfYear 2 and dayOfMonth 5 and becomes
        // year-03-05.
        dateText.setText(dateOpen);
        Log.d(TAG, "Selected date: " + dateOpen);

        // Reload results with new date
        loadResultHistory();
    }

    private void loadResultHistory() {
        SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
        // The token is read again on every load, so a token stored elsewhere since the last call
        // is used on the next date change.
        sessionToken = prefs.getString("session_token", "");

        // An empty or null token stops the load before any request; AuthFlowHelper handles the
        // expired session.
        if (sessionToken == null || sessionToken.isEmpty()) {
            AuthFlowHelper.handleSessionExpired(this);
            return;
        }

        // Show loading
        loadingHelper.showOverlayOnUi("Loading Result History...", true);

        // Call API with the selected date and type
        apiService.getResultHistory(sessionToken, dateOpen, type, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The overlay is closed before parsing so it also goes away when the response
                // turns out empty or malformed.
                loadingHelper.dismissIfVisible();
                parseResponse(response);
            }

            @Override
            public void onError(String error) {
                loadingHelper.dismissIfVisible();
                Log.e(TAG, "API Error: " + error);
                Toast.makeText(ResultHistoryActivity.this, "Failed to load results: " + error, Toast.LENGTH_SHORT).show();
                showEmptyState();
            }
        });
    }

    private void parseResponse(JSONObject response) {
        try {
            ArrayList<String> markets = new ArrayList<>();
            ArrayList<String> results = new ArrayList<>();

            // Parse results array from API
            if (response.has("results")) {
                // A missing "results" key yields an empty list and the empty state rather than an
                // error; a "results" value that is not an array throws and reaches the catch
                // below.
                JSONArray resultsArray = response.getJSONArray("results");

                for (int i = 0; i < resultsArray.length(); i++) {
                    JSONObject item = resultsArray.getJSONObject(i);

                    // Missing fields become empty strings, which keeps markets and results the
                    // same length and aligned by index for the adapter.
                    String market = item.optString("market", "");
                    String result = item.optString("result", "");

                    markets.add(market);
                    results.add(result);
                }
            }

            // Check if empty
            if (markets.isEmpty()) {
                showEmptyState();
            } else {
                hideEmptyState();
            }

            // Setup adapter
            ResultHistoryAdapter adapter = new ResultHistoryAdapter(this, markets, results);
            // A new adapter is set even for an empty list, so rows from the previously selected
            // date never remain.
            recyclerView.setAdapter(adapter);

        } catch (JSONException e) {
            Log.e(TAG, "Error parsing response", e);
            Toast.makeText(this, "Error parsing response", Toast.LENGTH_SHORT).show();
            showEmptyState();
        }
    }

    private void showEmptyState() {
        emptyStateContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void hideEmptyState() {
        emptyStateContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // loadingHelper is null when onCreate finished early because the selected game type was
        // disabled.
        if (loadingHelper != null) {
            loadingHelper.release();
        }
    }
}
