package com.valmetec.nintyfive;

import app.common.ViewUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A bid screen built like TriplePanaActivity: header with market and wallet, the subclass's
 * inputs, the bid list with its totals, the confirm dialog, and all bids in one placeBet request.
 * Subclasses read and check the bids and name the dispatchers (and kinds) that deliver the
 * confirm, the place-bet result and a row's delete click.
 */
public abstract class BidListActivity extends AppCompatActivity {

    private ImageView headerBack;
    private TextView headerMarketName;
    private Button addBidButton, submitButton;
    private EditText pointsInput;
    private RecyclerView bidListRecycler;
    private TextView bidCountText, totalPointsText;

    /**
     * Shared with the adapter by reference. totalPoints must stay the sum of its points, which
     * addBids and removeBid keep.
     */
    final List<Bid> bidList = new ArrayList<>();
    BidAdapter bidAdapter;
    String marketName;
    int totalPoints = 0;
    private final String panelName;
    private final int layout;
    private LoadingOverlay loadingHelper;
    private SuccessOverlay successHelper;

    /**
     * panelName goes into the header as "market [panel]". layout is what setContent shows unless a
     * subclass overrides it.
     */
    BidListActivity(String panelName, int layout) {
        this.panelName = panelName;
        this.layout = layout;
    }

    /** Finds the screen's own inputs and sets them up; called at the end of initViews. */
    abstract void initInputs();

    /** The header's back button. */
    abstract void goBack();

    /**
     * The numbers to bid on, from the screen's inputs; null after a toast when they or the points
     * (pointsEmpty) are missing or not valid.
     */
    abstract List<String> readNumbers(boolean pointsEmpty);

    /** The OPEN/CLOSE of a new bid on number. */
    abstract String gameTypeOf(String number);

    /** Empties the screen's inputs after bids were added; the points are emptied here. */
    abstract void clearInputs();

    /**
     * {timing, types} of the request, given the bids' comma list of types; null after a toast when
     * the bids can't be sent.
     */
    abstract String[] timingAndTypes(String bidTypes);

    /** The screen's dispatcher that runs the place-bet result (success or error) on callback. */
    abstract Runnable resultTask(BetCallback callback, Object result, boolean success);

    /** The screen's dispatcher for the delete button of the row at position. */
    abstract View.OnClickListener deleteClick(BidAdapter adapter, BidAdapter.BidViewHolder holder, int position);

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initViews looks up the views.
        setContent();

        WalletBalanceHelper.refreshHeaderBalance(this);

        // initInputs runs inside initViews, before bidAdapter and the overlays exist, so it must
        // not use them.
        initViews();
        bidAdapter = newAdapter();
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
        headerBack.setOnClickListener(v -> goBack());
        addBidButton.setOnClickListener(v -> addBid());
        submitButton.setOnClickListener(v -> submitBids());
        loadingHelper = new LoadingOverlay(this);
        successHelper = new SuccessOverlay(this);
    }

    /** HalfSangamOpenActivity sets its layout through its binding. */
    void setContent() {
        setContentView(layout);
    }

    /** AllInOneActivity lists its bids in its own ItemAdapter. */
    BidAdapter newAdapter() {
        return new BidAdapter(this, bidList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingHelper != null) loadingHelper.release();
        if (successHelper != null) successHelper.release();
    }

    private void initViews() {
        headerBack = findViewById(R.id.header_back);
        headerMarketName = findViewById(R.id.header_market_name);
        pointsInput = findViewById(R.id.points_input);
        addBidButton = findViewById(R.id.add_bid_button);
        bidListRecycler = findViewById(R.id.bid_list_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalPointsText = findViewById(R.id.total_points_text);
        submitButton = findViewById(R.id.submit_button);

        // Submit starts disabled and dimmed; updateTotals enables it once any points are listed.
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.5f);

        marketName = getIntent().getStringExtra("market_name");
        // Without the market_name extra the header keeps its layout text.
        if (marketName != null) {
            headerMarketName.setText(marketName + " [" + panelName + "]");
        }
        // The selected state is what lets a marquee-ellipsized TextView scroll.
        headerMarketName.setSelected(true);
        initInputs();
    }

    private void addBid() {
        hideKeyboard();
        String pointsStr = ViewUtils.getTrimmedText(pointsInput);
        // The subclass learns whether the points are empty, so its own checks and toast come
        // first. The points are parsed only once it returns numbers.
        List<String> numbers = readNumbers(pointsStr.isEmpty());
        if (numbers == null) {
            return;
        }

        try {
            // Empty text or a value outside int range throws and ends in the valid-points toast.
            int points = Integer.parseInt(pointsStr);
            if (points <= 0) {
                Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }
            // False from the validator stops the add.
            if (!BetAmountValidator.validateBetAmount(this, points)) {
                return;
            }

            // Inputs are cleared only when bids were added, so a refused add keeps what was typed.
            if (addBids(numbers, points)) {
                clearInputs();
                pointsInput.setText("");
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
        }
    }

    /** Adds one bid on the only number; returns whether bids were added. */
    boolean addBids(List<String> numbers, int points) {
        // Needs a non-empty list and uses only its first number. For example, 10 points on it
        // raises totalPoints by 10.
        String number = numbers.get(0);
        bidList.add(new Bid(number, points, gameTypeOf(number)));
        bidAdapter.notifyItemInserted(bidList.size() - 1);
        totalPoints += points;
        updateTotals();
        return true;
    }

    void hideKeyboard() {
        android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    void updateTotals() {
        ViewUtils.setCountText(bidList, bidCountText);
        totalPointsText.setText(String.valueOf(totalPoints));
        // Submit is usable only while the list holds points.
        submitButton.setEnabled(totalPoints > 0);
        submitButton.setAlpha(totalPoints > 0 ? 1.0f : 0.5f);
    }

    public void removeBid(int position) {
        // NO_POSITION (-1) and stale positions are ignored.
        if (position >= 0 && position < bidList.size()) {
            Bid removed = bidList.remove(position);
            // Subtracted so totalPoints keeps matching the list.
            totalPoints -= removed.getPoints();
            bidAdapter.notifyRemoved(position);
            updateTotals();
        }
    }

    void submitBids() {
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }
        // Nothing is sent here; the dialog's OK runs confirmCallback.
        BidConfirmDialogs.showBidConfirmation(this, marketName, bidList.size(), totalPoints, confirmCallback());
    }

    /** What the confirm dialog's OK runs; screens with a CallbackAdapter kind return that. */
    BidConfirmDialogs.BidConfirmCallback confirmCallback() {
        return this::performFinalSubmission;
    }

    /**
     * Sends the bids; CallbackAdapter's confirm kinds call it by the screen's name.
     */
    public static void submitFinal(BidListActivity activity) {
        activity.performFinalSubmission();
    }

    private void performFinalSubmission() {
        SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
        // A missing or empty token stops before any list is built or the button is disabled.
        String sessionToken = prefs.getString("session_token", null);
        if (sessionToken == null || sessionToken.isEmpty()) {
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_LONG).show();
            return;
        }

        // Parallel comma lists: bid i is entry i of each, e.g. "127,460", "10,20", "OPEN,CLOSE".
        StringBuilder numbers = new StringBuilder();
        StringBuilder amounts = new StringBuilder();
        StringBuilder bidTypes = new StringBuilder();
        for (int i = 0; i < bidList.size(); i++) {
            Bid bid = bidList.get(i);
            if (i > 0) {
                numbers.append(",");
                amounts.append(",");
                bidTypes.append(",");
            }
            numbers.append(bid.getDigit());
            amounts.append(bid.getPoints());
            bidTypes.append(bid.getGameType());
        }

        // The type list is built first because the subclass derives timing and types from it. Null
        // cancels with the button still enabled.
        String[] timingAndTypes = timingAndTypes(bidTypes.toString());
        if (timingAndTypes == null) {
            return;
        }
        Log.d(getClass().getSimpleName().replace("Activity", ""), "Submitting " + bidList.size() + " bids: " + numbers);

        // The overlay and disabled button come before the request, so a second tap can't send the
        // bids twice; the callback undoes both.
        loadingHelper.showOverlayOnUi("Submitting Bid...", true);
        loadingHelper.setTitleIfShown("Please wait...");
        submitButton.setEnabled(false);
        submitButton.setText("Submitting...");

        // placeBet takes the types before the timing, so index 1 is passed ahead of index 0.
        ApiService.getInstance(this).placeBet(numbers.toString(), amounts.toString(), marketName,
                sessionToken, timingAndTypes[1], timingAndTypes[0], newBetCallback());
    }

    /** TwoDigitPanelActivity answers with its own BetSubmitCallback. */
    BetCallback newBetCallback() {
        return new BetCallback(this);
    }

    /**
     * Shows the place-bet result on the UI thread: success overlay (which refreshes the wallet and
     * closes the screen), or a toast with the server's error; the submit button comes back either
     * way.
     */
    static class BetCallback implements ApiService.ApiCallback {
        /**
         * The only ways into the private handlers; the subclass's resultTask calls one of these.
         */
        static void dispatchSuccess(BetCallback callback, JSONObject response) { callback.handleSuccess(response); }
        static void dispatchError(BetCallback callback, String error) { callback.handleError(error); }

        private final BidListActivity activity;

        BetCallback(BidListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            // The request may answer off the main thread, so the result runs through
            // runOnUiThread.
            activity.runOnUiThread(activity.resultTask(this, response, true));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(activity.resultTask(this, error, false));
        }

        private void handleSuccess(JSONObject response) {
            activity.loadingHelper.dismissIfVisible();
            // An "error" key wins over "success"; a response with neither is unexpected.
            if (response.has("error")) {
                Toast.makeText(activity, "Error: " + response.optString("error"), Toast.LENGTH_LONG).show();
            } else if (!response.has("success")) {
                Toast.makeText(activity, "Unexpected response from server", Toast.LENGTH_LONG).show();
            } else if (response.optBoolean("success")) {
                activity.successHelper.showAndHide("Bets placed successfully!");
            } else {
                Toast.makeText(activity, "Error: " + response.optString("message", "Unknown error occurred"), Toast.LENGTH_LONG).show();
            }
            // Reset on every branch, success included.
            activity.submitButton.setEnabled(true);
            activity.submitButton.setText(activity.getString(R.string.submit_bids));
        }

        private void handleError(String error) {
            activity.loadingHelper.dismissIfVisible();
            Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
            activity.submitButton.setEnabled(true);
            activity.submitButton.setText(activity.getString(R.string.submit_bids));
        }
    }

    public static class Bid {
        /**
         * Kept as text, so a number like "05" is sent as typed.
         */
        public final String digit;
        public final int points;
        public final String gameType;

        public Bid(String digit, int points, String gameType) {
            this.digit = digit;
            this.points = points;
            this.gameType = gameType;
        }

        public String getDigit() { return digit; }
        public int getPoints() { return points; }
        public String getGameType() { return gameType; }
    }

    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
        public final BidListActivity activity;
        public final List<Bid> bids;

        public BidAdapter(BidListActivity activity, List<Bid> bids) {
            this.activity = activity;
            this.bids = bids;
        }

        /**
         * The row's delete button: removes the bid at position through the activity, so the
         * total follows. ViewClickDispatcher2 calls it by the screen's name (kind 23:
         * onItemDeleteClick).
         */
        static void onItemClick(BidAdapter adapter, int position, View view) {
            // Goes through the activity so the total and the submit button follow the removal.
            adapter.activity.removeBid(position);
        }

        static void onItemDeleteClick(BidAdapter adapter, int position, View view) {
            onItemClick(adapter, position, view);
        }

        /** The position is fixed at bind time, so the rows below the removed one are rebound. */
        void notifyRemoved(int position) {
            notifyItemRemoved(position);
            // For example, with 5 bids and a delete at 1, 4 remain and rows 1 to 3 are rebound, so
            // their delete buttons carry the new positions.
            notifyItemRangeChanged(position, bids.size() - position);
        }

        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BidViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_bid, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            Bid bid = bids.get(position);
            holder.digitText.setText(bid.getDigit());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            holder.gameTypeText.setText(bid.getGameType());
            // The position is captured here, which is why notifyRemoved rebinds the rows below.
            holder.deleteButton.setOnClickListener(activity.deleteClick(this, holder, position));
        }

        @Override
        public int getItemCount() {
            return bids.size();
        }

        public static class BidViewHolder extends RecyclerView.ViewHolder {
            public final TextView digitText, pointsText, gameTypeText;
            public final ImageView deleteButton;

            public BidViewHolder(@NonNull View itemView) {
                super(itemView);
                digitText = itemView.findViewById(R.id.digit_text);
                pointsText = itemView.findViewById(R.id.points_text);
                gameTypeText = itemView.findViewById(R.id.game_type_text);
                deleteButton = itemView.findViewById(R.id.delete_button);
            }
        }
    }
}
