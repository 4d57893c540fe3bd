/*
 * Shows a full-screen dialog that lists a fixed set of banks in a RecyclerView, with a search box
 * above it. Each change to the search text is passed to the adapter's filter. A tap on a row goes
 * through selectBank, which reports the bank to the caller's listener and then closes the dialog.
 * The bank list is built once in the constructor, before onCreate, so the adapter created in
 * setupRecycler always gets the same list instance. onCreate must bind the views before the
 * recycler and search setup run, because both use the fields that bindViews assigns.
 */
package com.valmetec.nintyfive;

import app.common.Bank;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BankSelectionDialog extends Dialog {

    /**
     * Kept so setupRecycler can build the LinearLayoutManager with the context the dialog was
     * opened on.
     */
    public final Context context;
    public RecyclerView banksRecyclerView;
    public BankAdapter bankAdapter;
    public EditText searchEditText;
    /**
     * Optional receiver of the chosen bank; when null, choosing a bank only closes the dialog.
     */
    public final OnBankSelectedListener listener;
    /**
     * Created once per dialog instance and passed as-is to BankAdapter, so both hold the same
     * list.
     */
    public final List<Bank> banks;

    public interface OnBankSelectedListener {
        void onBankSelected(Bank bank);
    }

    public BankSelectionDialog(Context context, OnBankSelectedListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.banks = createBankList();
    }

    /**
     * Returns a new mutable list of 39 entries. Each entry is built from a display name, a short
     * label, a logo drawable resource and a four-letter code, in that argument order, as the Bank
     * constructor takes them.
     */
    private List<Bank> createBankList() {
        List<Bank> banks = new ArrayList<>();

        banks.add(new Bank("State Bank of India", "SBI", R.drawable.sbin_logo, "SBIN"));
        banks.add(new Bank("Punjab National Bank", "PNB", R.drawable.punb_logo, "PUNB"));
        banks.add(new Bank("Bank of Baroda", "BOB", R.drawable.barb_logo, "BARB"));
        banks.add(new Bank("Canara Bank", "CANARA", R.drawable.cnrb_logo, "CNRB"));
        banks.add(new Bank("Union Bank of India", "UNION", R.drawable.ubin_logo, "UBIN"));
        banks.add(new Bank("Bank of India", "BOI", R.drawable.bkid_logo, "BKID"));
        banks.add(new Bank("Indian Bank", "INDIAN", R.drawable.idib_logo, "IDIB"));
        banks.add(new Bank("Central Bank of India", "CENTRAL", R.drawable.cbin_logo, "CBIN"));
        banks.add(new Bank("Indian Overseas Bank", "IOB", R.drawable.ioba_logo, "IOBA"));
        banks.add(new Bank("UCO Bank", "UCO", R.drawable.ucba_logo, "UCBA"));
        banks.add(new Bank("Bank of Maharashtra", "BOM", R.drawable.mahb_logo, "MAHB"));
        banks.add(new Bank("Punjab & Sind Bank", "PSB", R.drawable.psib_logo, "PSIB"));

        banks.add(new Bank("IDBI Bank", "IDBI", R.drawable.ibkl_logo, "IBKL"));
        banks.add(new Bank("HDFC Bank", "HDFC", R.drawable.hdfc_logo, "HDFC"));
        banks.add(new Bank("ICICI Bank Limited", "ICICI", R.drawable.icic_logo, "ICIC"));
        banks.add(new Bank("Axis Bank", "AXIS", R.drawable.utib_logo, "UTIB"));
        banks.add(new Bank("Kotak Mahindra Bank Limited", "KOTAK", R.drawable.kkbk_logo, "KKBK"));
        banks.add(new Bank("Yes Bank", "YES", R.drawable.yesb_logo, "YESB"));
        banks.add(new Bank("IndusInd Bank", "INDUS", R.drawable.indb_logo, "INDB"));
        banks.add(new Bank("Federal Bank", "FEDERAL", R.drawable.fdrl_logo, "FDRL"));

        banks.add(new Bank("South Indian Bank", "SIB", R.drawable.sibl_logo, "SIBL"));
        banks.add(new Bank("Karnataka Bank Limited", "KARNATAKA", R.drawable.karb_logo, "KARB"));
        banks.add(new Bank("City Union Bank", "CUB", R.drawable.ciub_logo, "CIUB"));
        banks.add(new Bank("Tamilnad Mercantile Bank Limited", "TMB", R.drawable.tmbl_logo, "TMBL"));
        banks.add(new Bank("DCB Bank Limited", "DCB", R.drawable.dcbl_logo, "DCBL"));
        banks.add(new Bank("RBL Bank Limited", "RBL", R.drawable.ratn_logo, "RATN"));
        banks.add(new Bank("Bandhan Bank", "BANDHAN", R.drawable.bdbl_logo, "BDBL"));
        banks.add(new Bank("IDFC First Bank Limited", "IDFC", R.drawable.idfb_logo, "IDFB"));

        banks.add(new Bank("Jammu and Kashmir Bank", "J&K", R.drawable.jaka_logo, "JAKA"));
        banks.add(new Bank("Karur Vysya Bank", "KVB", R.drawable.kvbl_logo, "KVBL"));
        banks.add(new Bank("The Nainital Bank Limited", "NAINITAL", R.drawable.ntbl_logo, "NTBL"));
        banks.add(new Bank("CSB Bank Limited", "CSB", R.drawable.csbk_logo, "CSBK"));
        banks.add(new Bank("Dhanalakshmi Bank", "DHANALAKSHMI", R.drawable.dlxb_logo, "DLXB"));

        banks.add(new Bank("Standard Chartered Bank", "SCB", R.drawable.scbl_logo, "SCBL"));

        banks.add(new Bank("AU Small Finance Bank Limited", "AU", R.drawable.aubl_logo, "AUBL"));
        banks.add(new Bank("Ujjivan Small Finance Bank Ltd", "UJJIVAN", R.drawable.ujvn_logo, "UJVN"));

        banks.add(new Bank("Airtel Payments Bank", "AIRTEL", R.drawable.airp_logo, "AIRP"));
        banks.add(new Bank("Jio Payments Bank", "JIO", R.drawable.jiop_logo, "JIOP"));
        banks.add(new Bank("Paytm Payments Bank", "PAYTM", R.drawable.pytm_logo, "PYTM"));

        return banks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null title means no title text is shown, so only the layout's own header appears.
        setTitle(null);
        setContentView(R.layout.dialog_bank_selection);

        // getWindow can return null, so the sizing is guarded. MATCH_PARENT on both axes, a
        // transparent background and FLAG_FULLSCREEN together let the layout cover the whole
        // screen with its own background.
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        // Order matters: setupRecycler and setupSearch use the views found in bindViews, and the
        // search watcher calls bankAdapter, which only exists once setupRecycler has run.
        bindViews();
        setupRecycler();
        setupSearch();
        setupCloseButton();
    }

    private void bindViews() {
        searchEditText = findViewById(R.id.search_edit_text);
        banksRecyclerView = findViewById(R.id.banks_recycler_view);
    }

    private void setupRecycler() {
        // Adapter taps are routed into selectBank, so a row tap and forwardBankSelection share the
        // same notify-then-dismiss path.
        BankAdapter.OnBankSelectedListener bankClickListener = new BankAdapter.OnBankSelectedListener() {
            @Override
            public void onBankSelected(Bank bank) {
                selectBank(bank);
            }
        };

        bankAdapter = new BankAdapter(banks, bankClickListener);
        banksRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        banksRecyclerView.setAdapter(bankAdapter);
    }

    private void setupSearch() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit with the whole current text, not just the changed part. For
                // example, deleting the last character of "S" calls filter with an empty string.
                bankAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setupCloseButton() {
        // Closing this way dismisses the dialog without calling the listener, so the caller gets
        // no bank.
        findViewById(R.id.close_button).setOnClickListener(v -> dismiss());
    }

    /**
     * Static entry point that lets code outside the class trigger the same notify-and-dismiss path
     * as a row tap.
     */
    public static void forwardBankSelection(BankSelectionDialog dialog, Bank bank) {
        dialog.selectBank(bank);
    }

    /**
     * The listener is called before dismiss, so it runs while the dialog is still showing; a null
     * listener is skipped, but the dialog still closes.
     */
    private void selectBank(Bank bank) {
        if (listener != null) {
            listener.onBankSelected(bank);
        }
        dismiss();
    }
}
