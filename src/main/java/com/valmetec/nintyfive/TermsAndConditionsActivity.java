package com.valmetec.nintyfive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class TermsAndConditionsActivity extends AppCompatActivity {

    private AuthManager authManager;
    private ImageView backButton;
    private TextView termsContentText;
    private TextView contactEmailText;
    private TextView contactPhoneText;
    private TextView contactAddressText;
    private View bottomNavigationView;
    private AppConfig appConfig;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context here applies the locale from LocaleHelper before any resources
        // are read, so getString and the inflated layout use the chosen language.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        
        // Get AppConfig instance
        appConfig = AppConfig.getInstance(this);
        
        // Get AuthManager instance
        authManager = AuthManager.getInstance(this);
        
        // Initialize Views
        initializeViews();
        
        // Set click listeners
        setClickListeners();
        
        // Setup bottom navigation
        setupBottomNavigation();
        
        // Load terms content
        loadTermsContent();
        
        // Load contact information
        loadContactInformation();
    }

    @Override
    public void onBackPressed() {
        // If not logged in, go back to previous activity
        if (!authManager.isLoggedIn()) {
            super.onBackPressed();
            return;
        }
        
        // If logged in, navigate to HomeActivity, bringing it to the front
        Intent intent = new Intent(this, HomeActivity.class);
        // REORDER_TO_FRONT moves an existing HomeActivity instance to the top instead of stacking
        // a new one, so repeated back presses from logged-in screens do not pile up copies of
        // Home.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish(); // Close current activity
    }

    private void initializeViews() {
        // Back button
        backButton = findViewById(R.id.back_button);
        
        // Content views
        termsContentText = findViewById(R.id.terms_content_text);
        contactEmailText = findViewById(R.id.contact_email_text);
        contactPhoneText = findViewById(R.id.contact_phone_text);
        contactAddressText = findViewById(R.id.contact_address_text);
        
        // Bottom navigation - try to find it, may be in included layout or custom view
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        // The first lookup can return null when the layout has no view with this id; searching
        // inside android.R.id.content is a second attempt, and bottomNavigationView may still end
        // up null.
        if (bottomNavigationView == null) {
            // Try to find it in the content view
            View contentView = findViewById(android.R.id.content);
            if (contentView != null) {
                bottomNavigationView = contentView.findViewById(R.id.bottom_navigation);
            }
        }
    }

    private void setClickListeners() {
        // Back button
        backButton.setOnClickListener(v -> {
            // If not logged in, close this screen
            if (!authManager.isLoggedIn()) {
                finish();
                return;
            }
            
            // If logged in, navigate to HomeActivity directly (main page)
            Intent intent = new Intent(TermsAndConditionsActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish(); // Close current activity
        });

        // Bottom Navigation Items will be set up in setupBottomNavigation()
    }

    private void setupBottomNavigation() {
        // Hide bottom navigation if user is not logged in
        boolean isLoggedIn = authManager.isLoggedIn();
        // The null check is needed because initializeViews may leave bottomNavigationView unset.
        if (bottomNavigationView != null) {
            bottomNavigationView.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        }

        // Listeners are attached only for logged-in users; for logged-out users the bar is hidden,
        // so its items get no handlers.
        if (isLoggedIn) {
            View navMyBid = findViewById(R.id.nav_my_bid);
            View navFund = findViewById(R.id.nav_fund);
            View navPassbook = findViewById(R.id.nav_passbook);
            View navHome = findViewById(R.id.nav_home);
            View navChart = findViewById(R.id.nav_chart);

            // Each nav item is looked up on its own and may be absent from the layout, so a null
            // check guards every listener.
            if (navMyBid != null) {
                navMyBid.setOnClickListener(v -> navigateToRateData(v));
            }
            if (navFund != null) {
                navFund.setOnClickListener(v -> navigateToFunds(v));
            }
            if (navPassbook != null) {
                navPassbook.setOnClickListener(v -> navigateToPassbook(v));
            }
            if (navHome != null) {
                navHome.setOnClickListener(v -> navigateToHome(v));
            }
            if (navChart != null) {
                navChart.setOnClickListener(v -> navigateToMarketChart(v));
            }
        }
    }

    // Navigation methods for bottom navigation
    private void navigateToRateData(View view) {
        Intent intent = new Intent(this, RateDataActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void navigateToFunds(View view) {
        Intent intent = new Intent(this, FundsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void navigateToPassbook(View view) {
        Intent intent = new Intent(this, PassbookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void navigateToHome(View view) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike the other bottom-navigation targets, this one does not call finish(), so this screen
     * stays on the back stack beneath the chart.
     */
    private void navigateToMarketChart(View view) {
        Intent intent = new Intent(this, MarketChartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Load terms content into the text views from string resources
     */
    private void loadTermsContent() {
        // Load full terms and conditions content from resources
        String termsContent = getString(R.string.terms_full_content);
        
        termsContentText.setText(termsContent);
    }

    /**
     * Load contact information from AppConfig
     */
    private void loadContactInformation() {
        String contactEmail = appConfig.getContactEmail();
        // Use WhatsApp number first, fallback to call number if not available
        String contactPhone = appConfig.getWhatsappNumber();
        // A null or empty WhatsApp number falls back to the call number; if both are empty, the
        // phone view keeps whatever text the layout gives it.
        if (contactPhone == null || contactPhone.isEmpty()) {
            contactPhone = appConfig.getCallNumber();
        }
        String contactAddress = appConfig.getContactAddress();
        
        // Update views if data is available
        if (contactEmail != null && !contactEmail.isEmpty()) {
            contactEmailText.setText(contactEmail);
        }
        if (contactPhone != null && !contactPhone.isEmpty()) {
            contactPhoneText.setText(contactPhone);
        }
        if (contactAddress != null && !contactAddress.isEmpty()) {
            contactAddressText.setText(contactAddress);
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
