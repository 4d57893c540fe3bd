/*
 * Shows a fixed privacy text from string resources and fills the contact email, phone and address
 * rows from the shared AppConfig instance. Where a value is null or empty, the layout's own text
 * stays. onCreate finds the views first because every later step uses those fields. The back
 * handling and bottom navigation open other screens with REORDER_TO_FRONT. Every route except the
 * chart button also finishes this activity.
 */
package com.valmetec.nintyfive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicyActivity extends AppCompatActivity {
    
    private ImageView backButton;
    private TextView privacyContentText;
    private TextView contactEmailText;
    private TextView contactPhoneText;
    private TextView contactAddressText;
    private AppConfig appConfig;
    
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        
        // Fetched before the loaders run, since loadContactInformation reads every contact value
        // from it.
        appConfig = AppConfig.getInstance(this);
        
        // Must run first. The listener setup and both loaders dereference the fields assigned
        // here.
        initializeViews();
        setClickListeners();
        setupBottomNavigation();
        loadPrivacyContent();
        loadContactInformation();
    }
    
    private void initializeViews() {
        backButton = findViewById(R.id.back_button);
        privacyContentText = findViewById(R.id.privacy_content_text);
        contactEmailText = findViewById(R.id.contact_email_text);
        contactPhoneText = findViewById(R.id.contact_phone_text);
        contactAddressText = findViewById(R.id.contact_address_text);
    }
    
    private void setClickListeners() {
        backButton.setOnClickListener(v -> {
            // Navigate to HomeActivity
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });
    }
    
    private void setupBottomNavigation() {
        // nav_chart may be absent from this layout and is null-checked. The other four views are
        // used directly.
        View navMyBid = findViewById(R.id.nav_my_bid);
        View navFund = findViewById(R.id.nav_fund);
        View navPassbook = findViewById(R.id.nav_passbook);
        View navHome = findViewById(R.id.nav_home);
        View navChart = findViewById(R.id.nav_chart);
        
        navMyBid.setOnClickListener(v -> {
            Intent intent = new Intent(this, RateDataActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });
        
        navFund.setOnClickListener(v -> {
            Intent intent = new Intent(this, FundsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });
        
        navPassbook.setOnClickListener(v -> {
            Intent intent = new Intent(this, PassbookActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });
        
        navHome.setOnClickListener(v -> {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });
        
        if (navChart != null) {
            navChart.setOnClickListener(v -> {
                Intent intent = new Intent(this, MarketChartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Unlike the other routes, this one does not call finish(), so back from the chart
                // returns to this screen.
                startActivity(intent);
            });
        }
    }
    
    private void loadPrivacyContent() {
        // Load privacy policy content from string resource
        String privacyContent = getString(R.string.privacy_full_content);
        privacyContentText.setText(privacyContent);
    }
    
    private void loadContactInformation() {
        // Load contact information from AppConfig
        String contactEmail = appConfig.getContactEmail();
        // The WhatsApp number is preferred. The call number is used only when it is null or empty,
        // and if both are empty the layout's default phone text remains.
        String contactPhone = appConfig.getWhatsappNumber();
        if (contactPhone == null || contactPhone.isEmpty()) {
            contactPhone = appConfig.getCallNumber();
        }
        String contactAddress = appConfig.getContactAddress();

        // Only replace the layout's defaults with non-empty values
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
    
    @Override
    public void onBackPressed() {
        // Navigate to HomeActivity instead of going back
        Intent intent = new Intent(this, HomeActivity.class);
        // Back returns to HomeActivity and closes this screen rather than popping to whatever
        // opened it.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }
}
