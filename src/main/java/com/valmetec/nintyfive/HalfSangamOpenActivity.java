package com.valmetec.nintyfive;

import app.common.CallbackAdapter;
import app.common.HalfSangamBinding;
import app.common.ViewUtils;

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
 * Half Sangam - Open: one open digit with one close pana per bid, sent as "D - PPP" with type
 * CLOSE and no timing, all bids in one placeBet request. HalfSangamFamilyAActivity without the
 * family expansion; the views are activity_half_sangam_open's (HalfSangamBinding).
 */
public class HalfSangamOpenActivity extends AppCompatActivity {

    private ImageView headerBack;
    private TextView headerMarketName;
    private EditText openDigitInput, closePanaInput, pointsInput;
    private Button addBidButton, submitButton;
    private RecyclerView bidListRecycler;
    private TextView bidCountText, totalPointsText;

    private final List<Bid> bidList = new ArrayList<>();
    private BidAdapter bidAdapter;
    private String marketName;
    private int totalPoints = 0;
    private final String panelName = "Half Sangam - Open";
    private LoadingOverlay loadingHelper;
    private SuccessOverlay successHelper;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding checks that every view of the layout is there.
        setContentView(HalfSangamBinding.inflate(getLayoutInflater()).getRoot());

        WalletBalanceHelper.refreshHeaderBalance(this);

        initViews();
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
        headerBack.setOnClickListener(v -> finish());
        addBidButton.setOnClickListener(v -> addBid());
        submitButton.setOnClickListener(v -> submitBids());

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
        openDigitInput = findViewById(R.id.open_digit_input);
        closePanaInput = findViewById(R.id.close_pana_input);
        pointsInput = findViewById(R.id.points_input);
        addBidButton = findViewById(R.id.add_bid_button);
        bidListRecycler = findViewById(R.id.bid_list_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalPointsText = findViewById(R.id.total_points_text);
        submitButton = findViewById(R.id.submit_button);

        submitButton.setEnabled(false);
        submitButton.setAlpha(0.5f);
        openDigitInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        closePanaInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

        marketName = getIntent().getStringExtra("market_name");
        if (marketName != null) {
            headerMarketName.setText(marketName + " [" + panelName + "]");
        }
        headerMarketName.setSelected(true);
    }

    private void addBid() {
        hideKeyboard();
        String openDigit = ViewUtils.getTrimmedText(openDigitInput);
        String closePana = ViewUtils.getTrimmedText(closePanaInput);
        String pointsStr = ViewUtils.getTrimmedText(pointsInput);

        if (openDigit.isEmpty() || closePana.isEmpty() || pointsStr.isEmpty()) {
            Toast.makeText(this, "Please enter Open Digit, Close Pana, and Points", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!openDigit.matches("\\d")) {
            Toast.makeText(this, "Please enter valid Open Digit (0-9)", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!closePana.matches("\\d{3}") || !SinglePanaActivity.isValidPana(closePana)) {
            Toast.makeText(this, "Close Pana '" + closePana + "' is not a valid Pana", Toast.LENGTH_SHORT).show();
            return;
        }
        String sangam = openDigit + " - " + closePana;
        for (Bid bid : bidList) {
            if (bid.getText().equals(sangam)) {
                Toast.makeText(this, getString(R.string.pana_already_exists, sangam), Toast.LENGTH_SHORT).show();
                return;
            }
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

            bidList.add(new Bid(sangam, points));
            bidAdapter.notifyItemInserted(bidList.size() - 1);
            totalPoints += points;
            updateTotals();

            openDigitInput.setText("");
            closePanaInput.setText("");
            pointsInput.setText("");
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
        }
    }

    private void hideKeyboard() {
        android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void updateTotals() {
        ViewUtils.updateBidCount(bidList, bidCountText);
        totalPointsText.setText(String.valueOf(totalPoints));
        submitButton.setEnabled(totalPoints > 0);
        submitButton.setAlpha(totalPoints > 0 ? 1.0f : 0.5f);
    }

    public void removeBid(int position) {
        if (position >= 0 && position < bidList.size()) {
            Bid removed = bidList.remove(position);
            totalPoints -= removed.getPoints();
            bidAdapter.notifyItemRemoved(position);
            bidAdapter.notifyItemRangeChanged(position, bidList.size() - position);
            updateTotals();
        }
    }

    private void submitBids() {
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }
        BidConfirmDialogs.showBidConfirmation(this, marketName, bidList.size(), totalPoints, new CallbackAdapter(this, 29));
    }

    /**
     * Sends the bids; CallbackAdapter's default confirm kind calls it.
     */
    public static void submitFinal(HalfSangamOpenActivity activity) {
        activity.performFinalSubmission();
    }

    private void performFinalSubmission() {
        SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
        String sessionToken = prefs.getString("session_token", null);
        if (sessionToken == null || sessionToken.isEmpty()) {
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_LONG).show();
            return;
        }

        // Sangams are close-session bets: e.g. "5 - 123,7 - 460", "10,20", "CLOSE,CLOSE".
        StringBuilder numbers = new StringBuilder();
        StringBuilder amounts = new StringBuilder();
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < bidList.size(); i++) {
            Bid bid = bidList.get(i);
            if (i > 0) {
                numbers.append(",");
                amounts.append(",");
                types.append(",");
            }
            numbers.append(bid.getText());
            amounts.append(bid.getPoints());
            types.append("CLOSE");
        }
        Log.d("HalfSangamOpen", "Submitting " + bidList.size() + " bids: " + numbers);

        loadingHelper.showOverlayOnUi("Submitting Bid...", true);
        loadingHelper.setTitleIfShown("Please wait...");
        submitButton.setEnabled(false);
        submitButton.setText("Submitting...");

        ApiService.getInstance(this).placeBet(numbers.toString(), amounts.toString(), marketName,
                sessionToken, types.toString(), null, new BetCallback(this));
    }

    /**
     * Shows the place-bet result on the UI thread, as SinglePanaActivity.BetCallback does.
     */
    static class BetCallback implements ApiService.ApiCallback {
        static void dispatchSuccess(BetCallback callback, JSONObject response) { callback.handleSuccess(response); }
        static void dispatchError(BetCallback callback, String error) { callback.handleError(error); }

        private final HalfSangamOpenActivity activity;

        BetCallback(HalfSangamOpenActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ApiResponseRunnable(9, this, response));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ApiResponseRunnable(10, this, error));
        }

        private void handleSuccess(JSONObject response) {
            activity.loadingHelper.dismissIfVisible();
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
        public final String text;
        public final int points;

        public Bid(String text, int points) {
            this.text = text;
            this.points = points;
        }

        public String getText() { return text; }
        public int getPoints() { return points; }
    }

    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
        public final Context context;
        public final List<Bid> bids;

        public BidAdapter(Context context, List<Bid> bids) {
            this.context = context;
            this.bids = bids;
        }

        /**
         * The row's delete button.
         */
        static void onItemClick(BidAdapter adapter, int position, View view) {
            if (adapter.context instanceof HalfSangamOpenActivity) {
                ((HalfSangamOpenActivity) adapter.context).removeBid(position);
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
            holder.digitText.setText(bid.getText());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            holder.gameTypeText.setText("CLOSE");
            // The position is fixed at bind time; removeBid rebinds the rows below.
            holder.deleteButton.setOnClickListener(new ViewClickDispatcher2(this, position, 11));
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
