/*
 * Shows a paged wallet history fetched from the server. onResume calls apicall, which POSTs the
 * session token and CURRENT_PAGE to the passbook endpoint. On success it fills six parallel string
 * lists and one PassbookEntry per row into a PassbookAdapter. When the reply carries total_pages,
 * both page fields are overwritten from it and updatePaginationUI rebuilds the numbered buttons,
 * whose clicks (like prev and next) change CURRENT_PAGE and call apicall again. The recycler
 * height is recomputed in posted runnables after layout, rotation and pagination changes. The
 * loading overlay and request queue are built on the first request and released in onDestroy.
 */
package com.valmetec.nintyfive;

import com.android.volley.toolbox.HurlStack;
import app.common.NumberFormatter;
import app.common.PassbookEntry;
import com.android.volley.toolbox.Volley;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassbookActivity extends AppCompatActivity {
    RecyclerView recycler;
    RelativeLayout headerLayout;
    TextView noDataMessage;
    HorizontalScrollView horizontalScrollView;
    LoadingOverlay loadingHelper;

    /**
     * 1-based page number sent as current_page. Clicks change it before the request is sent, and a
     * response with total_pages then replaces it with the server's current_page.
     */
    int CURRENT_PAGE = 1;
    /**
     * Stays 1 until a response includes total_pages, so the next button does nothing before the
     * first successful paged reply.
     */
    int totalPages = 1;
    private LinearLayout paginationContainer;
    private LinearLayout btnPrev;
    private LinearLayout btnNext;
    private LinearLayout pageNumbersContainer;
    private boolean isLandscape = false;
    /**
     * Built lazily on the first apicall and reused for every later request, then stopped in
     * onDestroy.
     */
    private RequestQueue queue;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with the one returned by LocaleHelper.setLocale, so resources and
        // getString calls in this activity resolve against that context.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passbook);

        paginationContainer = findViewById(R.id.pagination_container);
        btnPrev = findViewById(R.id.btn_prev);
        btnNext = findViewById(R.id.btn_next);
        pageNumbersContainer = findViewById(R.id.page_numbers_container);

        // The guard keeps CURRENT_PAGE at 1 or above. The new value is sent at once, before the
        // server confirms it.
        btnPrev.setOnClickListener(v2 -> {
            if (CURRENT_PAGE > 1) {
                CURRENT_PAGE--;
                apicall();
            }
        });

        btnNext.setOnClickListener(v2 -> {
            // Bounded by totalPages, which is 1 until a response reports total_pages, so this
            // button is inert on the first load.
            if (CURRENT_PAGE < totalPages) {
                CURRENT_PAGE++;
                apicall();
            }
        });

        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrientation();
            }
        });

        recycler = findViewById(R.id.recycler);
        headerLayout = findViewById(R.id.header_layout);
        noDataMessage = findViewById(R.id.no_data_message);
        horizontalScrollView = findViewById(R.id.horizontal_scroll_view);
        
        // Back button click handler
        findViewById(R.id.back).setOnClickListener(v -> {
            // Navigate to HomeActivity
            Intent intent = new Intent(this, HomeActivity.class);
            // REORDER_TO_FRONT brings an existing HomeActivity to the top of the task instead of
            // stacking a new one, and finish() drops this screen from the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });
        
        // Set up recycler view height after layout is ready
        setupRecyclerViewHeight();
        
        // Check orientation and keep the header visible
        checkOrientation();
    }
    
    /**
     * Records the orientation in isLandscape. The header is made visible in both branches, so its
     * visibility never depends on orientation. The view is looked up again if the field is still
     * null.
     */
    private void checkOrientation() {
        // Ensure headerLayout is initialized if null
        if (headerLayout == null) {
            headerLayout = findViewById(R.id.header_layout);
        }
        
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            // Show header layout in landscape
            if (headerLayout != null) {
                headerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            isLandscape = false;
            // Keep header visible in portrait too
            if (headerLayout != null) {
                headerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The header is looked up again because the view tree may have changed after the
        // configuration change.
        super.onConfigurationChanged(newConfig);
        
        // Re-find headerLayout after the configuration change
        headerLayout = findViewById(R.id.header_layout);
        
        // After configuration change, wait for layout to settle before setting up recycler view height
        if (headerLayout != null) {
            // Posting defers the orientation check and resize until the header has been laid out
            // in the new configuration, so the heights read afterwards reflect the new size.
            headerLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Now check orientation after layout has settled
                    checkOrientation();
                    
                    // Ensure header is visible
                    if (headerLayout != null) {
                        headerLayout.setVisibility(View.VISIBLE);
                    }
                    
                    setupRecyclerViewHeight();
                }
            });
        } else {
            // Fallback: check orientation and setup immediately
            checkOrientation();
            // Without a header there is nothing to post on, so the work runs immediately.
            // setupRecyclerViewHeight still defers its own measuring through recycler.post.
            setupRecyclerViewHeight();
        }
    }

    /**
     * Sets up the recycler view height to fill the space below the visible header
     */
    private void setupRecyclerViewHeight() {
        // Wait for layout to be ready, then set recycler height
        if (recycler != null && paginationContainer != null) {
            // Runs after the next layout pass, because heights read before that are 0. Nothing is
            // scheduled if the recycler or pagination container has not been found yet.
            recycler.post(new Runnable() {
                @Override
                public void run() {
                    if (recycler != null && paginationContainer != null) {
                        // Climbs exactly three levels from the recycler to the view whose height
                        // is shared out. This depends on the layout's nesting, and a different
                        // hierarchy would measure a different view.
                        View parent = (View) recycler.getParent().getParent().getParent();
                        if (parent != null) {
                            // A height of 0 means the parent is not laid out yet, and the recycler
                            // keeps its current height.
                            int height = parent.getHeight();
                            if (height > 0) {
                                // A hidden header contributes nothing. The pagination container's
                                // height is not subtracted here.
                                int headerHeight = headerLayout != null && headerLayout.getVisibility() == View.VISIBLE
                                        ? headerLayout.getHeight() : 0;
                                // Leave a 2dp gap below the header
                                int available = height - headerHeight
                                        - (int) (getResources().getDisplayMetrics().density * 2.0f);
                                // Example: parent 1600 px, header 300 px, density 2.0 gives 1600 −
                                // 300 − 4 = 1296 px, which is applied. A result of 200 px or less
                                // leaves the existing height untouched.
                                if (available > 200) {
                                    ViewGroup.LayoutParams layoutParams = recycler.getLayoutParams();
                                    layoutParams.height = available;
                                    recycler.setLayoutParams(layoutParams);
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Requests the opposite of the current orientation. A requested orientation stays fixed until
     * changed again, so after the first tap the screen no longer follows the device rotation.
     */
    public void toggleOrientation() {
        int currentOrientation = getResources().getConfiguration().orientation;

        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ensure header is visible when activity resumes
        if (headerLayout == null) {
            headerLayout = findViewById(R.id.header_layout);
        }
        if (headerLayout != null) {
            // The header is forced visible on every resume regardless of orientation.
            headerLayout.setVisibility(View.VISIBLE);
        }
        // The fetch runs on every resume and reuses the CURRENT_PAGE left from the previous visit,
        // so returning to the screen reloads the same page.
        apicall();
    }

    /**
     * The request queue and the overlay are created once and reused across calls.
     */
    private void apicall() {
        // Show loading overlay
        if (loadingHelper == null) {
            loadingHelper = new LoadingOverlay(this);
        }
        // Shown before every request, including page changes, and dismissed in each success,
        // parse-failure and network-error path below.
        loadingHelper.showOverlayOnUi("Loading Passbook...", true);
        
        if (queue == null) {
            // The queue uses a HurlStack from VolleySSLHelper and the application context, so it
            // does not hold a reference to this activity.
            HurlStack stack = VolleySSLHelper.createSSLHurlStack();
            queue = Volley.newRequestQueue(getApplicationContext(), stack);
        }

        // Post a request using Volley


        getSharedPreferences("user_session", MODE_PRIVATE);
        String baseurl = ApiService.getBaseUrl();

        // The form fields come from the getParams override below. Both listeners run on the main
        // thread, so they can touch views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, baseurl+ "passbook", new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {

                // Logs the full raw response body under the passbook_res tag.
                Log.e("passbook_res", res);
                
                // Dismiss loading
                if (loadingHelper != null) {
                    // Dismissed before parsing, so the overlay is gone whether parsing succeeds or
                    // throws.
                    loadingHelper.dismissIfVisible();
                }
                
                try {
                    // Assuming the response is a JSON string
                    JSONObject jsonObject = new JSONObject(res);
                    ArrayList<String> dates = new ArrayList<>();
                    ArrayList<String> amounts = new ArrayList<>();
                    ArrayList<String> types = new ArrayList<>();
                    ArrayList<String> remarks = new ArrayList<>();
                    ArrayList<String> before_wallet = new ArrayList<>();
                    ArrayList<String> after_wallet = new ArrayList<>();
                    ArrayList<PassbookEntry> result =new ArrayList<>();
                    // Extracting each field into separate ArrayLists
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    // Check if data is empty
                    if (jsonArray.length() == 0) {
                        // Show no data message and hide other views
                        if (noDataMessage != null) {
                            // An empty data array hides the list and the pagination and shows the
                            // message. totalPages and CURRENT_PAGE keep their previous values.
                            noDataMessage.setVisibility(View.VISIBLE);
                        }
                        if (horizontalScrollView != null) {
                            horizontalScrollView.setVisibility(View.GONE);
                        }
                        if (recycler != null) {
                            recycler.setVisibility(View.GONE);
                        }
                        // Hide pagination when no data
                        if (paginationContainer != null) {
                            paginationContainer.setVisibility(View.GONE);
                        }
                    } else {
                        // Show data views and hide no data message
                        if (noDataMessage != null) {
                            noDataMessage.setVisibility(View.GONE);
                        }
                        if (horizontalScrollView != null) {
                            horizontalScrollView.setVisibility(View.VISIBLE);
                        }
                        if (recycler != null) {
                            recycler.setVisibility(View.VISIBLE);
                        }

                        // Each row needs all six string keys. One missing key throws
                        // JSONException, which abandons the whole page and shows the error toast.
                        // The lists therefore stay index-aligned with result.
                        for (int i = 0; jsonArray.length() > i; i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            dates.add(jsonObject1.getString("date"));
                            amounts.add(jsonObject1.getString("amount"));
                            types.add(jsonObject1.getString("type"));
                            remarks.add(jsonObject1.getString("remark"));
                            before_wallet.add(jsonObject1.getString("before_wallet"));
                            after_wallet.add(jsonObject1.getString("after_wallet"));
                            PassbookEntry pe;
                            // Rows with an exp object get a detailed entry. win_ratio is optional
                            // and defaults to "0" before formatting, while every other exp key is
                            // required and throws if absent.
                            if(jsonObject1.has("exp")){
                                // Access "exp" object and extract details
                                Log.e("expfound",jsonObject1.getString("exp"));
                                JSONObject expObject = jsonObject1.getJSONObject("exp");
                                pe=new PassbookEntry(true);
                                pe.setType(expObject.getString("type"));
                                pe.setGame(expObject.getString("game"));
                                pe.setMarket(expObject.getString("market"));
                                pe.setPlayedFor(expObject.getString("played_for"));
                                pe.setWinRatio(NumberFormatter.format(expObject.optString("win_ratio", "0")));
                                pe.setBidAmount(expObject.getString("bid_amount"));
                                pe.setStatus(expObject.getString("status"));
                                pe.setNumber(expObject.getString("number"));

                            }else{
                                // Rows without exp still get an entry, so result has exactly one
                                // element per row.
                                pe=new PassbookEntry(false);
                                Log.e("exp","not found");
                            }
                            result.add(pe);
                        }

                        // Initializing the adapter and setting it to RecyclerView
                        PassbookAdapter adapter = new PassbookAdapter(PassbookActivity.this, dates, amounts, types, remarks, before_wallet, after_wallet,result);
                        // A new one-column layout manager and adapter replace the previous ones on
                        // every successful page load.
                        recycler.setLayoutManager(new GridLayoutManager(PassbookActivity.this,1));
                        recycler.setAdapter(adapter);

                        // Update pagination data
                        if (jsonObject.has("total_pages")) {
                            // The server's current_page overrides the locally changed value.
                            // Pagination is only redrawn when total_pages is present, so a reply
                            // without it keeps the old buttons.
                            totalPages = jsonObject.getInt("total_pages");
                            CURRENT_PAGE = jsonObject.getInt("current_page");
                            updatePaginationUI();
                        }
                    }


                } catch (JSONException e) {
                    // Parse failures leave any previously shown list in place and only show a
                    // toast. The dismiss call is repeated harmlessly, since dismissIfVisible is a
                    // conditional dismissal.
                    e.printStackTrace();
                    // Dismiss loading on error
                    if (loadingHelper != null) {
                        loadingHelper.dismissIfVisible();
                    }
                    Toast.makeText(PassbookActivity.this, getString(R.string.error_loading_data), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, including HTTP error status codes, produces the same
                // connection toast, and the current list stays on screen.
                error.printStackTrace();

                // Dismiss loading on error
                if (loadingHelper != null) {
                    loadingHelper.dismissIfVisible();
                }

                Toast.makeText(PassbookActivity.this, getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                SharedPreferences p = getSharedPreferences("user_session", MODE_PRIVATE);
                String session = p.getString("session_token", "");
                map.put("session", session);
                map.put("current_page", CURRENT_PAGE + "");
                return map;
            }
        };

        // Apply a custom retry policy
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Each call enqueues a fresh request. Earlier requests still in flight are not cancelled,
        // so rapid clicks can produce several responses.
        queue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Navigate to HomeActivity instead of going back
        Intent intent = new Intent(this, HomeActivity.class);
        // Same navigation as the header back button: return to HomeActivity and close this screen
        // instead of popping the stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Updates the pagination UI with current page information
     */
    private void updatePaginationUI() {
        // With one page or none, the whole bar is hidden and no page buttons are rebuilt.
        if (totalPages <= 1) {
            // Hide entire pagination container when totalPages < 2
            paginationContainer.setVisibility(View.GONE);
            
            // Adjust recycler view height after hiding pagination
            paginationContainer.post(new Runnable() {
                @Override
                public void run() {
                    // Deferred so the recycler is measured after the container's GONE state has
                    // been laid out.
                    setupRecyclerViewHeight();
                }
            });
            return;
        }

        // Show pagination container
        paginationContainer.setVisibility(View.VISIBLE);

        // Update button states
        btnPrev.setEnabled(CURRENT_PAGE > 1);
        // Disabled buttons are drawn at half opacity. The click handlers check the same bounds
        // again on their own.
        btnPrev.setAlpha(CURRENT_PAGE > 1 ? 1.0f : 0.5f);
        btnNext.setEnabled(CURRENT_PAGE < totalPages);
        btnNext.setAlpha(CURRENT_PAGE < totalPages ? 1.0f : 0.5f);

        // Clear existing page number buttons
        pageNumbersContainer.removeAllViews();

        // Add page numbers with ellipsis logic
        addPageNumbersWithEllipsis();
        
        // Adjust recycler view height after pagination is updated
        paginationContainer.post(new Runnable() {
            @Override
            public void run() {
                setupRecyclerViewHeight();
            }
        });
    }

    /**
     * Adds page number buttons with ellipsis for large page counts
     */
    private void addPageNumbersWithEllipsis() {
        // Up to 7 pages are all shown. Otherwise, with totalPages = 10: page 3 shows 1 2 3 4 5 …
        // 10, page 6 shows 1 … 5 6 7 … 10, and page 7 shows 1 … 6 7 8 9 10. Each case yields 7
        // entries.
        if (totalPages <= 7) {
            // If total pages <= 7, show all pages
            for (int i = 1; i <= totalPages; i++) {
                TextView pageButton = createPageButton(i);
                pageNumbersContainer.addView(pageButton);
            }
        } else {
            // If total pages > 7, use ellipsis logic
            if (CURRENT_PAGE <= 4) {
                // Near the beginning: 1, 2, 3, 4, 5, ..., totalPages
                for (int i = 1; i <= 5; i++) {
                    // The beginning case covers pages 1 to 4, so the current page is always among
                    // the first five buttons.
                    TextView pageButton = createPageButton(i);
                    pageNumbersContainer.addView(pageButton);
                }
                
                // Add ellipsis
                addEllipsis();
                
                // Add last page
                TextView lastPageButton = createPageButton(totalPages);
                pageNumbersContainer.addView(lastPageButton);
                
            } else if (CURRENT_PAGE >= totalPages - 3) {
                // Near the end: 1, ..., totalPages-4, totalPages-3, totalPages-2, totalPages-1, totalPages
                TextView firstPageButton = createPageButton(1);
                // The end case starts when CURRENT_PAGE is within 3 of the last page. For example,
                // totalPages = 12 covers pages 9 to 12 and shows 8 through 12.
                pageNumbersContainer.addView(firstPageButton);
                
                // Add ellipsis
                addEllipsis();
                
                // Add last 5 pages
                for (int i = totalPages - 4; i <= totalPages; i++) {
                    TextView pageButton = createPageButton(i);
                    pageNumbersContainer.addView(pageButton);
                }
                
            } else {
                // In the middle: 1, ..., currentPage-1, currentPage, currentPage+1, ..., totalPages
                TextView firstPageButton = createPageButton(1);
                pageNumbersContainer.addView(firstPageButton);
                
                // Add ellipsis
                addEllipsis();
                
                // Add current page and surrounding pages
                for (int i = CURRENT_PAGE - 1; i <= CURRENT_PAGE + 1; i++) {
                    // The middle case is only reached for pages 5 through totalPages − 4, so
                    // CURRENT_PAGE − 1 and CURRENT_PAGE + 1 never touch the first or last button.
                    TextView pageButton = createPageButton(i);
                    pageNumbersContainer.addView(pageButton);
                }
                
                // Add ellipsis
                addEllipsis();
                
                // Add last page
                TextView lastPageButton = createPageButton(totalPages);
                pageNumbersContainer.addView(lastPageButton);
            }
        }
    }

    /**
     * Adds an ellipsis (...) to the page numbers container
     */
    private void addEllipsis() {
        // A plain, non-clickable grey marker. Padding and margins are raw pixels, and text size 14
        // is in sp.
        TextView ellipsis = new TextView(this);
        ellipsis.setText("...");
        ellipsis.setTextSize(14);
        ellipsis.setTextColor(Color.GRAY);
        ellipsis.setPadding(8, 12, 8, 12);
        ellipsis.setGravity(android.view.Gravity.CENTER);
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(4, 0, 4, 0);
        ellipsis.setLayoutParams(params);
        
        pageNumbersContainer.addView(ellipsis);
    }

    /**
     * Creates a page button for the given page number
     */
    private TextView createPageButton(int pageNumber) {
        // Padding and margins are raw pixel values, so the buttons look smaller on denser screens.
        // The text size of 14 is in sp.
        TextView pageButton = new TextView(this);
        pageButton.setText(String.valueOf(pageNumber));
        pageButton.setTextSize(14);
        pageButton.setPadding(16, 12, 16, 12);
        pageButton.setGravity(android.view.Gravity.CENTER);
        pageButton.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, 
            LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        // Set margins
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pageButton.getLayoutParams();
        params.setMargins(4, 0, 4, 0);
        pageButton.setLayoutParams(params);

        // Set background and text color based on selection
        if (pageNumber == CURRENT_PAGE) {
            // Current page - selected
            pageButton.setBackgroundResource(R.drawable.pagination_page_button_background);
            // Both branches use the same drawable, and only the selected flag and the text colour
            // differ.
            pageButton.setSelected(true); // This will activate the selected state in XML
            pageButton.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            // Regular page
            pageButton.setBackgroundResource(R.drawable.pagination_page_button_background);
            pageButton.setSelected(false);
            pageButton.setTextColor(Color.parseColor("#666666"));
        }

        // Make clickable and focusable
        pageButton.setClickable(true);
        pageButton.setFocusable(true);

        // Set click listener
        pageButton.setOnClickListener(v -> {
            // Clicking sets the page and refetches, even when it is the page already shown.
            CURRENT_PAGE = pageNumber;
            apicall();
        });

        return pageButton;
    }

    @Override
    public void onDestroy() {
        // Releases the overlay and stops the queue's dispatchers, so queued requests are not sent
        // once the activity is gone.
        super.onDestroy();
        // Clean up loading overlay
        if (loadingHelper != null) {
            loadingHelper.release();
        }
        if (queue != null) {
            queue.stop();
        }
    }
}
