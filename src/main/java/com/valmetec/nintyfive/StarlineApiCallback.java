/*
 * Applies the reply to the starline request started by MainStarlineActivity.loadData to that
 * activity's views. onSuccess and onError post their work with runOnUiThread, because ApiService
 * may call them off the main thread. A successful reply dismisses the overlay, then checks the
 * session, then sets the holiday banner and rates, and then fills the adapter or shows the empty
 * view. An error only switches to the empty view. The static invokeResponse and invokeErrorState
 * run the same steps on the calling thread without posting, so they must be called from the UI
 * thread.
 */
package com.valmetec.nintyfive;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

class StarlineApiCallback implements ApiService.ApiCallback {
    static void invokeResponse(StarlineApiCallback callback, JSONObject response) { callback.handleResponse(response); }
    void invokeErrorState() { showErrorState(); }

    
    private final MainStarlineActivity owner;

    public StarlineApiCallback(MainStarlineActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onSuccess(JSONObject response) { owner.runOnUiThread(() -> handleResponse(response)); }

    @Override
    public void onError(String error) {
        // The error is logged right after the UI work is posted, so the log line may appear before
        // the views change.
        owner.runOnUiThread(this::showErrorState);
        Log.e("MainStarlineActivity", "API error: " + error);
    }

    private void handleResponse(JSONObject response) {
        MainStarlineActivity activity = owner;
        if (activity.getLoadingHelper() != null) {
            activity.getLoadingHelper().dismissIfVisible();
        }
        activity.getProgressBar().setVisibility(View.GONE);

        try {
            Log.d("MainStarlineActivity", "Starline response: " + response.toString());

            // CHECK SESSION VALIDITY FIRST
            if (SessionValidator.checkSessionValidity(response, activity)) {
                Log.d("MainStarlineActivity", "Session expired detected, stopping response processing");
                activity.getEmptyView().setVisibility(View.VISIBLE);
                // The first child is cast to TextView. If it is not one, the ClassCastException is
                // caught below and the empty view is still shown.
                if (activity.getEmptyView().getChildCount() > 0) {
                    ((TextView) activity.getEmptyView().getChildAt(0)).setText("Session expired. Please restart app.");
                }
                activity.getRecyclerView().setVisibility(View.GONE);
                return;
            }

            // The holiday flag only toggles the banner. Games and rates are still loaded when it
            // is "1".
            String holiday = response.optString("holiday", "0");
            if ("1".equals(holiday)) {
                if (activity.getHolidayBanner() != null) {
                    activity.getHolidayBanner().setVisibility(View.VISIBLE);
                }
                Log.d("MainStarlineActivity", "Starline holiday is active");
            } else {
                if (activity.getHolidayBanner() != null) {
                    activity.getHolidayBanner().setVisibility(View.GONE);
                }
            }

            // Update rates if available
            JSONObject rates = response.optJSONObject("rates");
            if (rates != null) {
                activity.updateRates(rates);
            }

            JSONArray games = response.optJSONArray("games");
            // An empty array is handled like a missing one. The adapter keeps whatever games it
            // held before, but the list is hidden.
            if (games != null && games.length() > 0) {
                activity.getAdapter().setGames(games);
                activity.getRecyclerView().setVisibility(View.VISIBLE);
                activity.getEmptyView().setVisibility(View.GONE);
                Log.d("MainStarlineActivity", "Loaded " + games.length() + " games");
            } else {
                activity.getEmptyView().setVisibility(View.VISIBLE);
                activity.getRecyclerView().setVisibility(View.GONE);
                Log.d("MainStarlineActivity", "No games found in response");
            }
        } catch (Exception e) {
            Log.e("MainStarlineActivity", "Parse error", e);
            activity.getEmptyView().setVisibility(View.VISIBLE);
            activity.getRecyclerView().setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the adapter, rates and holiday banner as they were, and changes only visibility.
     */
    private void showErrorState() {
        MainStarlineActivity activity = owner;
        if (activity.getLoadingHelper() != null) {
            activity.getLoadingHelper().dismissIfVisible();
        }
        activity.getProgressBar().setVisibility(View.GONE);
        activity.getEmptyView().setVisibility(View.VISIBLE);
        activity.getRecyclerView().setVisibility(View.GONE);
    }
}
