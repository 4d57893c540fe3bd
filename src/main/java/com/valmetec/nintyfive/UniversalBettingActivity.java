/*
 * A screen where the user builds a list of bets for one market and panel type, then submits them
 * together. onCreate reads the intent extras and the stored session token, then wires up the views
 * and listeners. addBet checks the number and amount, appends a Bet to betList and adds to
 * totalAmount; removeBet and clearAllBets undo that, and updateTotals refreshes the count and
 * total labels. Submitting goes through a confirmation dialog, disables the submit button, and
 * hands a BetSubmission and a ResultHandler to BettingManager.
 */
package com.valmetec.nintyfive;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import app.common.ViewUtils;
import com.valmetec.nintyfive.BettingModels.Bet;
import com.valmetec.nintyfive.BettingModels.BetSubmission;
import com.valmetec.nintyfive.BettingModels.GameType;
import com.valmetec.nintyfive.BettingModels.PanelType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UniversalBettingActivity extends AppCompatActivity {
    
    private static final String TAG = "UniversalBetting";
    
    // UI components
    private TextView headerMarketName, headerWallet, betCountText, totalAmountText;
    private ImageView headerBack;
    private EditText numberInput, amountInput;
    private Button gameTypeButton, addBetButton, submitButton, clearAllButton;
    private RecyclerView betListRecycler;
    
    // Data
    private BettingManager bettingManager;
    private PanelType panelType;
    private String marketName, sessionToken;
    /**
     * Starts as OPEN, is forced to CLOSE in initViews for close-only markets, and changes through
     * the dialog. Each Bet copies it when added, so later changes do not alter bets already in the
     * list.
     */
    private GameType selectedGameType = GameType.OPEN;
    /**
     * The same list instance is given to BetAdapter and to the submission, so it must be changed
     * in place and never reassigned, or the adapter's notify calls would describe a list it no
     * longer shows.
     */
    private List<Bet> betList = new ArrayList<>();
    private BetAdapter betAdapter;
    /**
     * Running sum of the amounts in betList, kept up to date step by step instead of being
     * recomputed. Every method that adds to or removes from betList must adjust it by the same
     * amount.
     */
    private int totalAmount = 0;
    private SharedPreferences sharedPreferences;
    
    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context before any resources are read, so getString and the inflated
        // layout use the locale chosen through LocaleHelper.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_betting);
        
        // Get data from intent
        String panelTypeStr = getIntent().getStringExtra("panel_type");
        String catName = getIntent().getStringExtra("market_name");
        
        // Enum.valueOf throws on a null or unknown name, so the panel_type extra is required and
        // must match a PanelType constant exactly.
        panelType = PanelType.valueOf(panelTypeStr);
        marketName = catName;
        bettingManager = BettingManager.getInstance(this);
        sharedPreferences = getSharedPreferences("user_session", Context.MODE_PRIVATE);
        // Falls back to an empty token when none is stored; the value is copied into every Bet and
        // into the submission.
        sessionToken = sharedPreferences.getString("session_token", "");
        
        // Initialize UI
        WalletBalanceHelper.refreshHeaderBalance(this);
        // Order matters: marketName and panelType must be set before initViews builds the header,
        // and initViews must assign the view fields before the recycler, listener and hint setup
        // use them.
        initViews();
        setupRecyclerView();
        setupClickListeners();
        updateUIForPanelType();
    }
    
    
    private void updateWalletDisplay() {
    }
    
    /**
     * Static accessor that lets ResultHandler reach the private submitButton to re-enable it or
     * change its label.
     */
    public static Button getSubmitButton(UniversalBettingActivity activity) {
        return activity.submitButton;
    }
    
    private void initViews() {
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        headerBack = findViewById(R.id.header_back);
        
        gameTypeButton = findViewById(R.id.game_type_button);
        numberInput = findViewById(R.id.number_input);
        amountInput = findViewById(R.id.amount_input);
        
        addBetButton = findViewById(R.id.add_bet_button);
        betListRecycler = findViewById(R.id.bet_list_recycler);
        betCountText = findViewById(R.id.bet_count_text);
        totalAmountText = findViewById(R.id.total_amount_text);
        submitButton = findViewById(R.id.submit_button);
        clearAllButton = findViewById(R.id.clear_all_button);
        
        headerMarketName.setText(marketName + " - " + panelType.getLabel());
        headerMarketName.setSelected(true);
        
        // Check if game type selector should be hidden for starline/jackpot
        String gameType = getIntent().getStringExtra("game_type");
        // A null or "main" game_type takes the main-market branch. Any other value takes the first
        // branch, but only "starline" and "jackpot" hide the selector; other values leave it
        // visible and skip the close-only check.
        if (gameType != null && !"main".equals(gameType)) {
            final String GAME_TYPE_STARLINE = "starline";
            final String GAME_TYPE_JACKPOT = "jackpot";
            
            if (GAME_TYPE_STARLINE.equals(gameType) || GAME_TYPE_JACKPOT.equals(gameType)) {
                if (gameTypeButton != null) {
                    // Hiding the parent container also hides anything laid out beside the button;
                    // if there is no parent, only the button is hidden.
                    View parent = (View) gameTypeButton.getParent();
                    if (parent != null) {
                        parent.setVisibility(View.GONE);
                    } else {
                        gameTypeButton.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // For main market, check for close-only conditions
            String isOpen = getIntent().getStringExtra("is_open");
            String isClose = getIntent().getStringExtra("is_close");
            
            // Only CLOSE is available when is_open is 0 and is_close is 1
            if ("0".equals(isOpen) && "1".equals(isClose)) {
                // Force CLOSE type and disable button
                selectedGameType = GameType.CLOSE;
                gameTypeButton.setText(GameType.CLOSE.getLabel());
                gameTypeButton.setEnabled(false);
                gameTypeButton.setAlpha(0.5f); // Visual indication that it's disabled
            }
        }
    }
    
    private void setupRecyclerView() {
        // The adapter gets a reference to betList itself, which is why later changes only need a
        // notify call.
        betAdapter = new BetAdapter(betList, this);
        betListRecycler.setLayoutManager(new LinearLayoutManager(this));
        betListRecycler.setAdapter(betAdapter);
    }
    
    private void setupClickListeners() {
        headerBack.setOnClickListener(v -> finish());
        
        gameTypeButton.setOnClickListener(v -> showGameTypeDialog());
        
        addBetButton.setOnClickListener(v -> addBet());
        
        submitButton.setOnClickListener(v -> submitBets());
        
        clearAllButton.setOnClickListener(v -> clearAllBets());
        
        // Add input validation
        numberInput.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateNumberInput(s.toString());
            }
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
        
        // Add amount input validation
        amountInput.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateAmountInput(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    
    private void validateAmountInput(String amount) {
        // Strip every non-digit character
        if (!amount.matches("\\d*")) {
            amountInput.setText(amount.replaceAll("[^\\d]", ""));
            amountInput.setSelection(amountInput.getText().length());
        }
    }
    
    /**
     * Only shortens, never removes non-digits. Example: typing "123" under JODI_DIGIT leaves "12".
     * Panel types not listed here, such as ODD_EVEN or the sangam types, have no length limit.
     */
    private void validateNumberInput(String number) {
        // Truncate the input to the length allowed for the panel type
        switch (panelType) {
            case SINGLE_ANK:
            case SINGLE_DIGIT_BOX:
            case SINGLE_ANK_BULK:
                if (number.length() > 1) {
                    numberInput.setText(number.substring(0, 1));
                    numberInput.setSelection(1); // Set cursor at the end
                }
                break;
            case JODI_DIGIT:
            case JODI_DIGIT_BOX:
            case JODI_BULK:
            case TWO_DIGIT_PANEL:
                if (number.length() > 2) {
                    numberInput.setText(number.substring(0, 2));
                    numberInput.setSelection(2);
                }
                break;
            case SINGLE_PANA:
            case SINGLE_PANA_BOX:
            case SINGLE_PANA_BULK:
            case DOUBLE_PANA:
            case DOUBLE_PANA_BOX:
            case DOUBLE_PANA_BULK:
            case TRIPLE_PANA:
            case TRIPLE_PANA_BOX:
                if (number.length() > 3) {
                    numberInput.setText(number.substring(0, 3));
                    numberInput.setSelection(3);
                }
                break;
        }
    }
    
    /**
     * Picks the input hint from the panel type; any panel type not listed gets the generic hint.
     */
    private void updateUIForPanelType() {
        // Update UI based on panel type
        switch (panelType) {
            case SINGLE_ANK:
            case SINGLE_DIGIT_BOX:
            case SINGLE_ANK_BULK:
                numberInput.setHint("Enter single digit (0-9)");
                break;
            case JODI_DIGIT:
            case JODI_DIGIT_BOX:
            case JODI_BULK:
            case TWO_DIGIT_PANEL:
                numberInput.setHint("Enter jodi (00-99)");
                break;
            case SINGLE_PANA:
            case SINGLE_PANA_BOX:
            case SINGLE_PANA_BULK:
                numberInput.setHint("Enter single pana (3 digits)");
                break;
            case DOUBLE_PANA:
            case DOUBLE_PANA_BOX:
            case DOUBLE_PANA_BULK:
                numberInput.setHint("Enter double pana (3 digits)");
                break;
            case TRIPLE_PANA:
            case TRIPLE_PANA_BOX:
                numberInput.setHint("Enter triple pana (3 digits)");
                break;
            case ODD_EVEN:
                numberInput.setHint("Enter ODD or EVEN");
                break;
            case RED_BRACKET:
                numberInput.setHint("Enter red bracket");
                break;
            case FAMILY_JODI:
            case DIGIT_BASE_JODI:
                numberInput.setHint("Enter family jodi");
                break;
            case SP_DP_TP:
            case CHOICE_PANA_SP_DP:
                numberInput.setHint("Enter SP-DP-TP combination");
                break;
            case SP_MOTOR:
            case DP_MOTOR:
                numberInput.setHint("Enter motor number");
                break;
            case FULL_SANGAM:
            case HALF_SANGAM_OPEN:
            case HALF_SANGAM_CLOSE:
            case HALF_SANGAM_FAMILY_A:
            case HALF_SANGAM_FAMILY_B:
            case FULL_SANGAM_FAMILY:
                numberInput.setHint("Enter sangam number");
                break;
            case ALL_IN_ONE:
            case PANEL_FAMILY_GROUP:
                numberInput.setHint("Enter number combination");
                break;
            default:
                numberInput.setHint("Enter number");
                break;
        }
    }
    
    private void showGameTypeDialog() {
        // The options are enum names, so valueOf(options[which]) maps the tapped row back to its
        // constant, while the button shows getLabel(), which can differ from the name.
        String[] options = {GameType.OPEN.name(), GameType.CLOSE.name()};
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_game_type));
        builder.setItems(options, (dialog, which) -> {
            GameType newGameType = GameType.valueOf(options[which]);
            selectedGameType = newGameType;
            gameTypeButton.setText(selectedGameType.getLabel());
        });
        builder.show();
    }
    
    private void addBet() {
        String number = ViewUtils.getText(numberInput);
        String amount = ViewUtils.getText(amountInput);
        
        // Basic validation
        if (number.isEmpty() || amount.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_enter_both_number_amount), Toast.LENGTH_SHORT).show();
            return;
        }
        
        try {
            // The field holds digits only, so the exception path is mostly reached through
            // overflow. For example, "9999999999" is larger than Integer.MAX_VALUE and ends in the
            // invalid-amount toast.
            int amountValue = Integer.parseInt(amount);
            if (amountValue <= 0) {
                Toast.makeText(this, getString(R.string.amount_must_be_greater_than_zero), Toast.LENGTH_SHORT).show();
                return;
            }
            
            // A false result stops the add without any toast from this method.
            if (!BetAmountValidator.validateBetAmount(this, amountValue)) {
                return;
            }
            
            // Create bet
            Bet bet = new Bet(
                number,
                amount,
                panelType.getLabel(),
                marketName,
                sessionToken,
                getCurrentTiming(),
                panelType,
                selectedGameType
            );
            
            // The bet is added at the end, so the new row is at size - 1. Example: bets of 10 and
            // 50 leave totalAmount at 60.
            betList.add(bet);
            betAdapter.notifyItemInserted(betList.size() - 1);
            totalAmount += amountValue;
            updateTotals();
            
            // Clear inputs
            numberInput.setText("");
            amountInput.setText("");
            
            Toast.makeText(this, getString(R.string.bet_added_successfully), Toast.LENGTH_SHORT).show();
            
        } catch (NumberFormatException e) {
            Toast.makeText(this, getString(R.string.please_enter_valid_amount), Toast.LENGTH_SHORT).show();
        }
    }
    
    // Method to remove bet from list
    public void removeBet(int position) {
        // The range check turns stale positions, such as -1 from the adapter, into a no-op.
        // Parsing the stored amount succeeds because addBet only stores amounts that parsed.
        // Example: with [10, 50], removing position 0 leaves a total of 50, and the 50 bet moves
        // to position 0.
        if (position >= 0 && position < betList.size()) {
            Bet removedBet = betList.remove(position);
            totalAmount -= Integer.parseInt(removedBet.getAmount());
            betAdapter.notifyItemRemoved(position);
            updateTotals();
            Toast.makeText(this, getString(R.string.bet_removed), Toast.LENGTH_SHORT).show();
        }
    }
    
    private void clearAllBets() {
        if (betList.isEmpty()) {
            Toast.makeText(this, getString(R.string.no_bets_to_clear), Toast.LENGTH_SHORT).show();
            return;
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.clear_all_bets));
        // The confirmation text is formatted with the current number of bets.
        builder.setMessage(getString(R.string.clear_all_bets_confirmation, betList.size()));
        builder.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
            betList.clear();
            // Every row goes at once, so the whole data set is refreshed and the running total
            // resets to 0 to stay equal to the empty list's sum.
            betAdapter.notifyDataSetChanged();
            totalAmount = 0;
            updateTotals();
            Toast.makeText(this, getString(R.string.all_bets_cleared), Toast.LENGTH_SHORT).show();
        });
        builder.setNegativeButton(getString(R.string.no), null);
        builder.show();
    }
    
    private void updateTotals() {
        // The count label is filled through ViewUtils from betList, and the total is shown with a
        // rupee sign, e.g. "₹60".
        ViewUtils.updateBetCount(betList, betCountText);
        totalAmountText.setText("₹" + totalAmount);
    }
    
    private int getWalletBalance() {
        try {
            String walletStr = AppConfig.getInstance(this).getWallet();
            return (int) Double.parseDouble(walletStr);
        } catch (Exception e) {
            return 0;
        }
    }
    
    
    private void submitBets() {
        if (betList.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_add_at_least_one_bet), Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Show confirmation dialog
        showConfirmationDialog();
    }
    
    private void showConfirmationDialog() {
        // Passes performBetSubmission as the action for the confirmation dialog, along with the
        // bet count and the running total it shows.
        BidConfirmDialogs.showBidConfirmation(this, marketName, betList != null ? betList.size() : 0, totalAmount, () -> performBetSubmission());
    }

    private void performBetSubmission() {
        // Create bet submission
        BetSubmission submission = new BetSubmission();
        submission.setMarketName(marketName);
        submission.setSessionToken(sessionToken);
        submission.setTime(getCurrentTiming());
        // Passes betList itself, together with a timing taken at submit time, which can differ
        // from the timing stored on each bet.
        submission.setBets(betList);
        
        // Disable submit button and show loading
        submitButton.setEnabled(false);
        submitButton.setText(getString(R.string.submitting_ellipsis));
        
        // Submit bets
        bettingManager.submitBets(submission, new ResultHandler(this));
    }

    private String getCurrentTiming() {
        // Generate current time in HH:mm format
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Builds a new formatter on each call; the pattern gives 24-hour time, e.g. 14:05.
        return sdf.format(new Date());
    }
    
    /**
     * Renders each Bet as a row from the activity's shared list and sends remove taps back to the
     * activity, which owns the list and the total.
     */
    public static class BetAdapter extends RecyclerView.Adapter<BetAdapter.BetViewHolder> {
        public final List<Bet> betList;
        public final UniversalBettingActivity activity;
        
        public BetAdapter(List<Bet> betList, UniversalBettingActivity activity) {
            this.betList = betList;
            this.activity = activity;
        }
        
        @NonNull
        @Override
        public BetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = ViewUtils.inflate(parent, R.layout.item_bet, parent, false);
            return new BetViewHolder(view);
        }
        
        @Override
        public void onBindViewHolder(@NonNull BetViewHolder holder, int position) {
            Bet bet = betList.get(position);
            holder.bind(bet, position);
        }
        
        @Override
        public int getItemCount() {
            return betList.size();
        }
        
        public class BetViewHolder extends RecyclerView.ViewHolder {
            static void onRemoveClicked(BetViewHolder holder, int position, View view) { holder.removeAt(position); }
            private void removeAt(int position) { activity.removeBet(position); }

            public final TextView numberText, amountText, typeText, gameTypeText;
            public final ImageView removeButton;
            
            public BetViewHolder(@NonNull View itemView) {
                super(itemView);
                numberText = itemView.findViewById(R.id.bet_number);
                amountText = itemView.findViewById(R.id.bet_amount);
                typeText = itemView.findViewById(R.id.bet_type);
                gameTypeText = itemView.findViewById(R.id.bet_game_type);
                removeButton = itemView.findViewById(R.id.remove_bet_button);
            }
            
            public void bind(Bet bet, int position) {
                numberText.setText(bet.getNumber());
                amountText.setText("₹" + bet.getAmount());
                typeText.setText(bet.getPanelType().getLabel());
                gameTypeText.setText(bet.getGameType().getLabel());
                
                // Use the current position, since earlier removals shift the list
                removeButton.setOnClickListener(v -> {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or is not laid out yet; removeBet's range check then ignores
                    // the tap.
                    activity.removeBet(getAdapterPosition());
                });
            }
        }
    }
}
