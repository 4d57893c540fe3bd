package com.valmetec.nintyfive;

import app.common.BetHelper;
import app.common.CallbackAdapter;
import app.common.ViewUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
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
 * DP Motor: the entered digits (2 to 10) become one bid per double pana made only of those
 * digits, each with the entered points and OPEN/CLOSE; all bids go in one placeBet request. Same
 * screen as SpMotorActivity with SpDpTpActivity's DOUBLE_PANA_MAP.
 */
public class DpMotorActivity extends AppCompatActivity {

    private ImageView headerBack;
    private TextView headerMarketName;
    private Button gameTypeButton, addBidButton, submitButton;
    private EditText digitInput, pointsInput;
    private RecyclerView bidListRecycler;
    private TextView bidCountText, totalPointsText;

    private final List<Bid> bidList = new ArrayList<>();
    private BidAdapter bidAdapter;
    private String selectedGameType = "OPEN";
    private String marketName;
    private int totalPoints = 0;
    private final String panelName = "DP Motor";
    private LoadingOverlay loadingHelper;
    private SuccessOverlay successHelper;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dp_motor);

        WalletBalanceHelper.refreshHeaderBalance(this);

        initViews();
        setupRecyclerView();
        setupClickListeners();
        loadingHelper = new LoadingOverlay(this);
        successHelper = new SuccessOverlay(this);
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
        gameTypeButton = findViewById(R.id.game_type_button);
        digitInput = findViewById(R.id.digit_input);
        pointsInput = findViewById(R.id.points_input);
        addBidButton = findViewById(R.id.add_bid_button);
        bidListRecycler = findViewById(R.id.bid_list_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalPointsText = findViewById(R.id.total_points_text);
        submitButton = findViewById(R.id.submit_button);

        submitButton.setEnabled(false);
        submitButton.setAlpha(0.5f);
        digitInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        marketName = getIntent().getStringExtra("market_name");
        if (marketName != null) {
            headerMarketName.setText(marketName + " [" + panelName + "]");
        }
        headerMarketName.setSelected(true);

        // A main market whose open session is over (is_open "0", is_close "1") only takes CLOSE
        // bids; starline and jackpot have no OPEN/CLOSE choice, so the row is hidden.
        String gameType = getIntent().getStringExtra("game_type");
        gameTypeButton.setText(selectedGameType);
        if (gameType == null || "main".equals(gameType)) {
            if ("0".equals(getIntent().getStringExtra("is_open")) && "1".equals(getIntent().getStringExtra("is_close"))) {
                selectedGameType = "CLOSE";
                gameTypeButton.setText("CLOSE");
                gameTypeButton.setEnabled(false);
                gameTypeButton.setAlpha(0.5f);
            }
        }
        if ("starline".equals(gameType) || "jackpot".equals(gameType)) {
            ((View) gameTypeButton.getParent()).setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView() {
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }

    private void setupClickListeners() {
        headerBack.setOnClickListener(v -> {
            hideKeyboard();
            onBackPressed();
        });
        gameTypeButton.setOnClickListener(v -> showGameTypeDialog());
        addBidButton.setOnClickListener(v -> addBid());
        submitButton.setOnClickListener(v -> submitBids());
    }

    private void showGameTypeDialog() {
        String[] gameTypes = {"OPEN", "CLOSE"};
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.select_game_type))
                .setItems(gameTypes, (dialog, which) -> {
                    // Only bids added afterwards take the new choice.
                    selectedGameType = gameTypes[which];
                    gameTypeButton.setText(selectedGameType);
                })
                .show();
    }

    private void addBid() {
        hideKeyboard();
        String digits = ViewUtils.getTrimmedText(digitInput);
        String pointsStr = ViewUtils.getTrimmedText(pointsInput);

        if (digits.isEmpty() || pointsStr.isEmpty()) {
            Toast.makeText(this, "Please enter both digits and points", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!digits.matches("\\d{2,10}")) {
            Toast.makeText(this, "Please enter 2 to 10 digits", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> panas = SpMotorActivity.panasMadeOf(SpDpTpActivity.DOUBLE_PANA_MAP, digits);
        if (panas.isEmpty()) {
            Toast.makeText(this, "No double pana can be made from " + digits, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            int points = Integer.parseInt(pointsStr);
            if (points <= 0) {
                Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!BetAmountValidator.validateBetAmount(this, points)) {
                return;
            }

            int added = 0;
            for (String pana : panas) {
                if (!hasBid(pana)) {
                    bidList.add(new Bid(pana, points, selectedGameType));
                    added++;
                }
            }
            if (added == 0) {
                Toast.makeText(this, "All panas of " + digits + " already exist", Toast.LENGTH_SHORT).show();
                return;
            }
            bidAdapter.notifyDataSetChanged();
            totalPoints += points * added;
            updateTotals();
            Toast.makeText(this, added + " pana(s) added", Toast.LENGTH_SHORT).show();

            digitInput.setText("");
            pointsInput.setText("");
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean hasBid(String pana) {
        for (Bid bid : bidList) {
            if (bid.getDigit().equals(pana)) {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard() {
        android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void updateTotals() {
        ViewUtils.setCountText(bidList, bidCountText);
        totalPointsText.setText(String.valueOf(totalPoints));
        submitButton.setEnabled(totalPoints > 0);
        submitButton.setAlpha(totalPoints > 0 ? 1.0f : 0.5f);
    }

    public void removeBid(int position) {
        // NO_POSITION (-1) and stale positions are ignored.
        if (position >= 0 && position < bidList.size()) {
            Bid removed = bidList.remove(position);
            totalPoints -= removed.getPoints();
            bidAdapter.notifyItemRemoved(position);
            bidAdapter.notifyItemRangeChanged(position, bidList.size() - position);
            updateTotals();
        }
    }

    private void submitBids() {
        hideKeyboard();
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }
        BidConfirmDialogs.showBidConfirmation(this, marketName, bidList.size(), totalPoints, new CallbackAdapter(this, 19));
    }

    /**
     * Sends the bids; CallbackAdapter's confirm kind 19 calls it.
     */
    public static void submitFinal(DpMotorActivity activity) {
        activity.performFinalSubmission();
    }

    private void performFinalSubmission() {
        SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
        String sessionToken = prefs.getString("session_token", null);
        if (sessionToken == null || sessionToken.isEmpty()) {
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_LONG).show();
            return;
        }

        // Parallel comma lists: bid i is entry i of each, e.g. "112,122", "10,20", "OPEN,CLOSE".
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

        // Starline sends timing "1" and no types; main markets send each bid's OPEN/CLOSE.
        String gameType = BetHelper.getGameType(getIntent());
        String[] timingAndTypes = BetHelper.getTimingAndTypes(gameType, selectedGameType);
        String timing = timingAndTypes[0];
        String types = timingAndTypes[1] != null ? bidTypes.toString() : null;

        if (!BetHelper.isValidMarket(marketName, gameType)) {
            Toast.makeText(this, "Invalid market name. Please contact admin.", Toast.LENGTH_LONG).show();
            return;
        }
        BetHelper.markBetPending(gameType, marketName, timing, types);
        Log.d("DpMotor", "Submitting " + bidList.size() + " bids: " + numbers);

        loadingHelper.showOverlayOnUi("Submitting Bid...", true);
        loadingHelper.setTitleIfShown("Please wait...");
        submitButton.setEnabled(false);
        submitButton.setText("Submitting...");

        ApiService.getInstance(this).placeBet(numbers.toString(), amounts.toString(), marketName,
                sessionToken, types, timing, new BetCallback(this));
    }

    /**
     * Shows the place-bet result on the UI thread: success overlay (which refreshes the wallet and
     * closes the screen), or a toast with the server's error; the submit button comes back either
     * way.
     */
    static class BetCallback implements ApiService.ApiCallback {
        static void dispatchSuccess(BetCallback callback, JSONObject response) { callback.handleSuccess(response); }
        static void dispatchError(BetCallback callback, String error) { callback.handleError(error); }

        private final DpMotorActivity activity;

        BetCallback(DpMotorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new TaskDispatcher(19, this, response));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new TaskDispatcher(18, this, error));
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
        public final Context context;
        public final List<Bid> bids;

        public BidAdapter(Context context, List<Bid> bids) {
            this.context = context;
            this.bids = bids;
        }

        /**
         * The row's delete button: removes the bid at position through the activity, so the
         * total follows.
         */
        static void onItemClick(BidAdapter adapter, int position, View view) {
            if (adapter.context instanceof DpMotorActivity) {
                ((DpMotorActivity) adapter.context).removeBid(position);
            }
        }

        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BidViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bid, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            Bid bid = bids.get(position);
            holder.digitText.setText(bid.getDigit());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            holder.gameTypeText.setText(bid.getGameType());
            // The position is fixed at bind time; removeBid rebinds the rows below.
            holder.deleteButton.setOnClickListener(new ViewClickDispatcher2(this, position, 4));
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
