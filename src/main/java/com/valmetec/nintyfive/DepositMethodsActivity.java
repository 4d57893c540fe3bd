/*
 * Offers the deposit methods that AppConfig enables and returns the user's choice to the calling
 * screen. onCreate reads an optional "amount" string extra, then loadDepositMethods builds one
 * tappable row per enabled flag in three sections (direct UPI apps, web gateways and manual
 * payment) and reveals each section that received a row. Tapping a row calls
 * handleMethodSelection, which parses the amount and finishes with RESULT_OK plus method_type,
 * gateway_type, method_name and the amount as a double. Every tap finishes the screen, with no
 * result set when the amount is missing or cannot be parsed.
 */
package com.valmetec.nintyfive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class DepositMethodsActivity extends AppCompatActivity {

    private static final String TAG = "DepositMethodsActivity";
    
    private ImageView backButton;
    private LinearLayout directUpiContainer;
    private LinearLayout webGatewayContainer;
    private LinearLayout manualPaymentContainer;
    private TextView directUpiLabel;
    private TextView webGatewayLabel;
    private TextView manualPaymentLabel;
    
    private AppConfig appConfig;
    private AuthManager authManager;
    /**
     * Stays empty when the intent lacks the extra; handleMethodSelection also treats null as
     * missing, since getStringExtra may return null.
     */
    private String selectedAmount = "";

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.setLocale(base));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_methods);

        // Get amount from intent
        if (getIntent().hasExtra("amount")) {
            selectedAmount = getIntent().getStringExtra("amount");
        }

        // Initialize services
        appConfig = AppConfig.getInstance(this);
        authManager = AuthManager.getInstance(this);

        initializeViews();
        setupClickListeners();
        loadDepositMethods();
    }

    private void initializeViews() {
        backButton = findViewById(R.id.back_button);
        directUpiContainer = findViewById(R.id.direct_upi_container);
        webGatewayContainer = findViewById(R.id.web_gateway_container);
        manualPaymentContainer = findViewById(R.id.manual_payment_container);
        directUpiLabel = findViewById(R.id.direct_upi_label);
        webGatewayLabel = findViewById(R.id.web_gateway_label);
        manualPaymentLabel = findViewById(R.id.manual_payment_label);
    }

    private void setupClickListeners() {
        backButton.setOnClickListener(v -> finish());
    }

    /**
     * A flag counts as enabled only when the config returns exactly "1"; any other value,
     * including null, leaves that method out. The containers are emptied first so that calling
     * this again does not duplicate rows.
     */
    private void loadDepositMethods() {
        // Clear existing views
        directUpiContainer.removeAllViews();
        webGatewayContainer.removeAllViews();
        manualPaymentContainer.removeAllViews();

        boolean hasDirectUpi = false;
        boolean hasWebGateway = false;
        boolean hasManualPayment = false;

        // Direct deposit methods
        if ("1".equals(appConfig.getDirectUpi())) {
            if ("1".equals(appConfig.getDirectPaytm())) {
                hasDirectUpi = true;
                createMethodButton(directUpiContainer, "Paytm", "direct_paytm", "paytm");
            }
            if ("1".equals(appConfig.getDirectGpay())) {
                hasDirectUpi = true;
                createMethodButton(directUpiContainer, "Google Pay", "direct_gpay", "gpay");
            }
            if ("1".equals(appConfig.getDirectPhonepe())) {
                hasDirectUpi = true;
                createMethodButton(directUpiContainer, "PhonePe", "direct_phonepe", "phonepe");
            }
        }

        // Web gateway methods
        if ("1".equals(appConfig.getImbGateway())) {
            hasWebGateway = true;
            createMethodButton(webGatewayContainer, "IMB Gateway", "web_gateway", "imbgateway");
        }
        if ("1".equals(appConfig.getUpiGateway())) {
            hasWebGateway = true;
            createMethodButton(webGatewayContainer, "UPI Gateway", "web_gateway", "upigateway");
        }
        if ("1".equals(appConfig.getPayKuber())) {
            hasWebGateway = true;
            createMethodButton(webGatewayContainer, "PayKuber", "web_gateway", "paykuber");
        }
        if ("1".equals(appConfig.getPayminati())) {
            hasWebGateway = true;
            createMethodButton(webGatewayContainer, "PayMinati", "web_gateway", "payminati");
        }
        if ("1".equals(appConfig.getWorldpayPayin())) {
            hasWebGateway = true;
            createMethodButton(webGatewayContainer, "WorldPay", "web_gateway", "worldpay");
        }

        // Manual payment system
        if ("1".equals(appConfig.getManualPaymentSystem())) {
            hasManualPayment = true;
            createMethodButton(manualPaymentContainer, "Manual Payment (QR/Bank)", "manual_payment", "manual");
        }

        // Show/hide sections based on available methods
        if (hasDirectUpi) {
            directUpiLabel.setVisibility(View.VISIBLE);
            directUpiContainer.setVisibility(View.VISIBLE);
        }
        if (hasWebGateway) {
            webGatewayLabel.setVisibility(View.VISIBLE);
            webGatewayContainer.setVisibility(View.VISIBLE);
        }
        if (hasManualPayment) {
            manualPaymentLabel.setVisibility(View.VISIBLE);
            manualPaymentContainer.setVisibility(View.VISIBLE);
        }



        // With nothing enabled, the activity stays open and only a short toast is shown.
        if (!hasDirectUpi && !hasWebGateway && !hasManualPayment) {
            Toast.makeText(this, "No deposit methods available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a horizontal row with a bold title and an arrow and appends it to container; the
     * click listener captures the three strings and passes them unchanged to
     * handleMethodSelection.
     */
    private void createMethodButton(LinearLayout container, String title, String methodType, String gatewayType) {
        LinearLayout methodButton = new LinearLayout(this);
        methodButton.setOrientation(LinearLayout.HORIZONTAL);
        methodButton.setGravity(Gravity.CENTER_VERTICAL);
        // dp values are converted to pixels using the screen density: at a density of 2.0, the
        // 16dp padding becomes 32px per side and the 8dp bottom margin becomes 16px.
        methodButton.setPadding(
            (int)(16 * getResources().getDisplayMetrics().density),
            (int)(16 * getResources().getDisplayMetrics().density),
            (int)(16 * getResources().getDisplayMetrics().density),
            (int)(16 * getResources().getDisplayMetrics().density)
        );
        
        // Set background
        methodButton.setBackgroundResource(R.drawable.button_round_primary);
        methodButton.setClickable(true);
        methodButton.setFocusable(true);
        methodButton.setForeground(getResources().getDrawable(android.R.drawable.list_selector_background));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.bottomMargin = (int)(8 * getResources().getDisplayMetrics().density);
        methodButton.setLayoutParams(params);

        // Title text
        TextView titleText = new TextView(this);
        titleText.setText(title);
        titleText.setTextSize(16);
        titleText.setTextColor(getResources().getColor(R.color.black));
        titleText.setTypeface(titleText.getTypeface(), android.graphics.Typeface.BOLD);
        // A width of zero with weight 1 lets the title take all the space the arrow leaves, which
        // pushes the arrow to the right edge.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
            0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
        );
        titleText.setLayoutParams(titleParams);

        // Arrow icon
        TextView arrowText = new TextView(this);
        arrowText.setText("\u2192");
        arrowText.setTextSize(20);
        arrowText.setTextColor(getResources().getColor(R.color.black));
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        arrowText.setLayoutParams(arrowParams);

        methodButton.addView(titleText);
        methodButton.addView(arrowText);

        // Set click listener
        methodButton.setOnClickListener(v -> {
            handleMethodSelection(methodType, gatewayType, title);
        });

        container.addView(methodButton);
    }

    private void handleMethodSelection(String methodType, String gatewayType, String methodName) {
        // Return the selected method and amount to the caller
        if (selectedAmount != null && !selectedAmount.isEmpty()) {
            try {
                double amount = Double.parseDouble(selectedAmount);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("method_type", methodType);
                resultIntent.putExtra("gateway_type", gatewayType);
                resultIntent.putExtra("method_name", methodName);
                resultIntent.putExtra("amount", amount);
                
                setResult(RESULT_OK, resultIntent);
                finish();
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Invalid amount", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(this, "Please enter amount first", Toast.LENGTH_SHORT).show();
            finish();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
