/*
 * Shows win-rate tables grouped into categories, fetched through ApiService for the logged-in
 * session. A fixed set of default tables is used when there is no session, the request fails, or
 * parsing throws. onCreate sets up the views, starts the load, then attaches the back button and
 * bottom navigation listeners. Both the API path and the fallback fill rateCategories and then
 * call setupRecyclerView, which binds an outer CategoryAdapter. Each category row holds its own
 * inner RecyclerView with a RateItemAdapter listing that category's name and rate pairs.
 */
package com.valmetec.nintyfive;

import app.common.ViewUtils;
import app.common.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RateDataActivity extends AppCompatActivity {
    /** Callback of the rates request, reached by RunnableDispatcher as RateDataActivity.RateApiCallback. */
    abstract static class RateApiCallback implements ApiService.ApiCallback {
        /**
         * Static forwarders that just call the callback's success or error method, with no logic
         * of their own.
         */
        static void dispatchSuccess(RateApiCallback callback, JSONObject response) { callback.onSuccess(response); }
        static void dispatchError(RateApiCallback callback, String error) { callback.onError(error); }
    }

    private static final String TAG = "RateDataActivity";


    private RecyclerView rateRecycler;
    private ImageView backButton;
    private ApiService apiService;

    private List<RateCategory> rateCategories;
    private CategoryAdapter rateDataAdapter;

    @Override
    public void attachBaseContext(Context newBase) {
        // The screen's resources are resolved through the context that LocaleHelper returns, not
        // the raw base context.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_data);
        
        // Initialize API service
        apiService = ApiService.getInstance(this);
        
        // initializeViews must run before loadRateDataFromAPI, because the fallback path fills the
        // RecyclerView right away inside that call.
        initializeViews();
        loadRateDataFromAPI();
        setClickListeners();
        setupBottomNavigation();
    }

    private void initializeViews() {
        backButton = findViewById(R.id.back_button);
        rateRecycler = findViewById(R.id.rate_recycler);
        
    }

    /**
     * With no login, or a null or empty token, the defaults are shown at once; otherwise the
     * request runs and its callbacks decide what to show. Both callbacks move to the UI thread
     * with runOnUiThread before touching views or rateCategories.
     */
    private void loadRateDataFromAPI() {
        Log.d(TAG, "Loading rate data from API");
        
        AuthManager authManager = AuthManager.getInstance(this);
        if (!authManager.isLoggedIn()) {
            Log.e(TAG, "User not logged in, showing default data");
            setupDefaultRateData();
            return;
        }
        
        String sessionToken = authManager.getSessionToken();
        if (sessionToken == null || sessionToken.isEmpty()) {
            Log.e(TAG, "Session token not available, showing default data");
            setupDefaultRateData();
            return;
        }
        
        // Make API call to get rate data
        apiService.getRate(sessionToken, new RateApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Any exception thrown while parsing here, not only a JSONException, falls back to
                // the defaults.
                runOnUiThread(() -> {
                    try {
                        Log.d(TAG, "Rate API response received");
                        parseRateDataFromAPI(response);
                    } catch (Exception e) {
                        Log.e(TAG, "Error parsing rate data from API", e);
                        setupDefaultRateData();
                    }
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    StringUtils.logError("Error loading rate data from API: ", error, TAG);
                    // The error text goes only to the log; the user sees a fixed message.
                    Toast.makeText(RateDataActivity.this, "Failed to load rate data. Showing default rates.", Toast.LENGTH_SHORT).show();
                    setupDefaultRateData();
                });
            }
        });
    }

    private void parseRateDataFromAPI(JSONObject response) {
        try {
            // Builds up to three categories from optional keys. Top-level keys make the main
            // group, and the star and delhi entries are read only when they hold JSON objects.
            // Each key present adds one row, in the fixed order of the checks, with its value read
            // as a string, and a group with no rows is left out. A response with none of these
            // keys gives an empty list and an empty screen, not the defaults. Each call assigns a
            // new list, so nothing is appended to older categories.
            Log.d(TAG, "Parsing rate data from API response");
            
            // Create rate categories based on API response structure
            rateCategories = new ArrayList<>();
            
            // Main Game Win Ratio (based on API response)
            List<RateItem> mainGameRates = new ArrayList<>();
            
            // Parse main game rates from API response
            if (response.has("single")) {
                mainGameRates.add(new RateItem("Single", response.getString("single")));
            }
            if (response.has("jodi")) {
                mainGameRates.add(new RateItem("Jodi", response.getString("jodi")));
            }
            if (response.has("singlepatti")) {
                mainGameRates.add(new RateItem("Single Panna", response.getString("singlepatti")));
            }
            if (response.has("doublepatti")) {
                mainGameRates.add(new RateItem("Double Panna", response.getString("doublepatti")));
            }
            if (response.has("triplepatti")) {
                mainGameRates.add(new RateItem("Triple Panna", response.getString("triplepatti")));
            }
            if (response.has("halfsangam")) {
                mainGameRates.add(new RateItem("Half Sangam", response.getString("halfsangam")));
            }
            if (response.has("fullsangam")) {
                mainGameRates.add(new RateItem("Full Sangam", response.getString("fullsangam")));
            }
            if (response.has("sp")) {
                mainGameRates.add(new RateItem("SP", response.getString("sp")));
            }
            if (response.has("dp")) {
                mainGameRates.add(new RateItem("DP", response.getString("dp")));
            }
            if (response.has("tp")) {
                mainGameRates.add(new RateItem("TP", response.getString("tp")));
            }
            if (response.has("cp")) {
                mainGameRates.add(new RateItem("CP", response.getString("cp")));
            }
            if (response.has("fp")) {
                mainGameRates.add(new RateItem("FP", response.getString("fp")));
            }
            
            if (!mainGameRates.isEmpty()) {
                rateCategories.add(new RateCategory("Game Win Ratio for all Bids", mainGameRates, R.drawable.ic_trophy, "#4CAF50"));
            }
            
            // Starline Game Win Ratio
            if (response.has("star") && response.get("star") instanceof JSONObject) {
                JSONObject starObj = response.getJSONObject("star");
                List<RateItem> starRates = new ArrayList<>();
                
                if (starObj.has("single")) {
                    starRates.add(new RateItem("Single", starObj.getString("single")));
                }
                if (starObj.has("singlepatti")) {
                    starRates.add(new RateItem("Single Panna", starObj.getString("singlepatti")));
                }
                if (starObj.has("doublepatti")) {
                    starRates.add(new RateItem("Double Panna", starObj.getString("doublepatti")));
                }
                if (starObj.has("triplepatti")) {
                    starRates.add(new RateItem("Triple Panna", starObj.getString("triplepatti")));
                }
                
                if (!starRates.isEmpty()) {
                    rateCategories.add(new RateCategory("Main Starline Game Win Ratio", starRates, R.drawable.ic_scroll, "#2196F3"));
                }
            }
            
            // Delhi Game Win Ratio
            if (response.has("delhi") && response.get("delhi") instanceof JSONObject) {
                JSONObject delhiObj = response.getJSONObject("delhi");
                List<RateItem> delhiRates = new ArrayList<>();
                
                if (delhiObj.has("single")) {
                    delhiRates.add(new RateItem("Single", delhiObj.getString("single")));
                }
                if (delhiObj.has("jodi")) {
                    delhiRates.add(new RateItem("Jodi", delhiObj.getString("jodi")));
                }
                
                if (!delhiRates.isEmpty()) {
                    rateCategories.add(new RateCategory("Main Delhi Game Win Ratio", delhiRates, R.drawable.ic_hand_trophy, "#FF9800"));
                }
            }
            
            // Setup RecyclerView with parsed data
            setupRecyclerView();
            Log.d(TAG, "Rate data parsed successfully from API");
            
        } catch (JSONException e) {
            // The partly built list is dropped, because setupDefaultRateData assigns a new one.
            Log.e(TAG, "Error parsing rate data from API", e);
            setupDefaultRateData();
        }
    }

    private void setClickListeners() {
        // Back opens HomeActivity, bringing an existing instance in the task to the front because
        // of REORDER_TO_FRONT, and closes this screen.
        backButton.setOnClickListener(v -> {
            // Go back to Home activity
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });
        
    }

    /**
     * Only the chart view is checked for null, so the other four navigation views must exist in
     * activity_rate_data.
     */
    private void setupBottomNavigation() {
        // Bottom Navigation Click Listeners
        View nav_myBids = findViewById(R.id.nav_my_bid);
        View nav_fund = findViewById(R.id.nav_fund);
        View nav_passbook = findViewById(R.id.nav_passbook);
        View nav_home = findViewById(R.id.nav_home);
        View nav_chart = findViewById(R.id.nav_chart);
        
        nav_myBids.setOnClickListener(v -> navigateMyBids(v));
        nav_fund.setOnClickListener(v -> navigateFunds(v));
        nav_passbook.setOnClickListener(v -> navigatePassbook(v));
        nav_home.setOnClickListener(v -> navigateHome(v));
        if (nav_chart != null) {
            // Unlike the other tabs, the chart tab does not call finish, so this activity stays in
            // the back stack.
            nav_chart.setOnClickListener(v -> {
                Intent intent = new Intent(this, MarketChartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            });
        }
    }



    /**
     * Each navigate method starts its target with REORDER_TO_FRONT and then finishes this
     * activity, so pressing back from the target does not come back here.
     */
    private void navigateHome(View v) {
        Intent intent = new Intent(RateDataActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }


    
    private void navigateMyBids(View v) {
        Intent intent = new Intent(RateDataActivity.this, MyBidsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }
    
    /**
     * The system back action is replaced by going to HomeActivity, the same as the on-screen back
     * button.
     */
    @Override
    public void onBackPressed() {
        // Go back to Home activity
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }
    
    private void navigateFunds(View v) {
        Intent intent = new Intent(RateDataActivity.this, FundsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void navigatePassbook(View v) {
        Intent intent = new Intent(RateDataActivity.this, PassbookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }



    /**
     * Called after every new assignment of rateCategories. It creates a new layout manager and
     * adapter each time, and the adapter holds that list object itself, so the screen shows
     * whichever list was assigned last.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rateRecycler.setLayoutManager(layoutManager);
        
        rateDataAdapter = new CategoryAdapter(rateCategories);
        rateRecycler.setAdapter(rateDataAdapter);
    }

    /**
     * One titled group of rate rows, shown as a single outer list row with its drawable icon.
     */
    public static class RateCategory {
        public final String title;
        public final List<RateItem> items;
        public final int iconRes;

        public RateCategory(String title, List<RateItem> items, int iconRes, String color) {
            this.title = title;
            this.items = items;
            this.iconRes = iconRes;
        }
    }

    /**
     * One name and rate pair; the rate is display text, kept exactly as the server or default
     * string.
     */
    public static class RateItem {
        public final String name;
        public final String rate;

        public RateItem(String name, String rate) {
            this.name = name;
            this.rate = rate;
        }
    }

    // Adapter for the main categories
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        /**
         * Uses the activity's list directly, without copying it. As an inner class, the adapter
         * also keeps a reference to the activity.
         */
        public final List<RateCategory> categories;

        public CategoryAdapter(List<RateCategory> categories) {
            this.categories = categories;
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = ViewUtils.inflate(parent, R.layout.item_rate_category, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
            RateCategory category = categories.get(position);
            holder.bind(category);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public final ImageView icon;
            public final TextView title;
            public final RecyclerView itemsRecycler;

            public CategoryViewHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.category_icon);
                title = itemView.findViewById(R.id.category_title);
                itemsRecycler = itemView.findViewById(R.id.items_recycler);
            }

            /**
             * Each bind creates a new layout manager and RateItemAdapter for the inner list, so a
             * recycled row shows only the items of the category it is bound to now.
             */
            public void bind(RateCategory category) {
                icon.setImageResource(category.iconRes);
                title.setText(category.title);

                // Setup inner recycler for rate items
                LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
                itemsRecycler.setLayoutManager(layoutManager);
                RateItemAdapter itemAdapter = new RateItemAdapter(category.items);
                itemsRecycler.setAdapter(itemAdapter);
            }
        }
    }

    // Adapter for individual rate items within each category
    public class RateItemAdapter extends RecyclerView.Adapter<RateItemAdapter.RateItemViewHolder> {
        /**
         * The category's own item list, shared with its RateCategory.
         */
        public final List<RateItem> items;

        public RateItemAdapter(List<RateItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public RateItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = ViewUtils.inflate(parent, R.layout.item_rate_item, parent, false);
            return new RateItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RateItemViewHolder holder, int position) {
            RateItem item = items.get(position);
            holder.bind(item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class RateItemViewHolder extends RecyclerView.ViewHolder {
            public final TextView gameType;
            public final TextView rate;

            public RateItemViewHolder(@NonNull View itemView) {
                super(itemView);
                gameType = itemView.findViewById(R.id.game_type);
                rate = itemView.findViewById(R.id.rate);
            }

            /**
             * Both text views are set straight from the item, with no formatting here.
             */
            public void bind(RateItem item) {
                gameType.setText(item.name);
                rate.setText(item.rate);
            }
        }
    }

    // Setup default rate data (fallback)
    private void setupDefaultRateData() {
        Log.d(TAG, "Setting up default rate data");
        // Builds the same three categories as the API path, with the same titles and icons, from
        // fixed strings, and replaces whatever list was there. Every caller runs it on the UI
        // thread, either from onCreate or inside a runOnUiThread block.
        rateCategories = new ArrayList<>();

        // Main Game Win Ratio for all Bids
        List<RateItem> gameWinRatios = new ArrayList<>();
        gameWinRatios.add(new RateItem("Single", "1Rs ka 9.5Rs"));
        gameWinRatios.add(new RateItem("Jodi", "1Rs ka 95Rs"));
        gameWinRatios.add(new RateItem("Single Panna", "1Rs ka 150Rs"));
        gameWinRatios.add(new RateItem("Double Panna", "1Rs ka 300Rs"));
        gameWinRatios.add(new RateItem("Triple Panna", "1Rs ka 6000Rs"));
        gameWinRatios.add(new RateItem("Half Sangam", "1Rs ka 1000Rs"));
        gameWinRatios.add(new RateItem("Full Sangam", "1Rs ka 10000Rs"));
        rateCategories.add(new RateCategory("Game Win Ratio for all Bids", gameWinRatios, R.drawable.ic_trophy, "#4CAF50"));

        // Main Starline Game Win Ratio
        List<RateItem> starlineRatios = new ArrayList<>();
        starlineRatios.add(new RateItem("Single", "1Rs ka 10Rs"));
        starlineRatios.add(new RateItem("Single Panna", "1Rs ka 160Rs"));
        starlineRatios.add(new RateItem("Double Panna", "1Rs ka 320Rs"));
        starlineRatios.add(new RateItem("Triple Panna", "1Rs ka 1000Rs"));
        rateCategories.add(new RateCategory("Main Starline Game Win Ratio", starlineRatios, R.drawable.ic_scroll, "#2196F3"));

        // Main Delhi Game Win Ratio
        List<RateItem> delhiRatios = new ArrayList<>();
        delhiRatios.add(new RateItem("Single", "1Rs ka 100Rs"));
        delhiRatios.add(new RateItem("Jodi", "1Rs ka 100Rs"));
        rateCategories.add(new RateCategory("Main Delhi Game Win Ratio", delhiRatios, R.drawable.ic_hand_trophy, "#FF9800"));

        // Binding again is what makes the defaults appear; without it, the earlier adapter would
        // keep showing the old list object.
        setupRecyclerView();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
