/*
 * Robolectric tests of the Funds area against the replacement server: depositing through a UPI
 * app, a payment gateway page and manual proof; deposit and withdrawal history; payout details
 * confirmed by OTP; and withdrawing. Most tests start at a freshly built HomeActivity with the
 * stored session, tap the Funds tab and one option, then drive the screens, dialogs and results
 * handed back from other activities. They check toasts, dialog and screen texts, and the server's
 * wallet and pending deposits. Some earlier state (requests, approvals, payout details) is set up
 * directly through post() to server endpoints without any screen. setUp must run first: it resets
 * the shared server, fixes its clock and creates the logged-in user holding 1000.
 */
package com.valmetec.nintyfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ReplacementServer;
import stubs.server.TestServer;

/** Funds: deposits (UPI, gateway, manual), deposit history, payout details, withdraw, withdrawal history. */
@RunWith(AppTestRunner.class)
public class FundsJobsTest {
    private static final ZoneId IST = ZoneId.of("Asia/Kolkata");
    private static final String MOBILE = "9123456780";

    private ReplacementServer server;
    private String token;

    @Before
    public void setUp() {
        // One server serves all tests; reset clears the previous test's users, deposits and
        // settings.
        server = TestServer.get();
        server.reset();
        // Noon today in IST lies inside the 10:00 AM to 10:00 PM withdrawal window that the
        // withdraw test later steps out of.
        server.setClock(Clock.fixed(LocalDate.now(IST).atTime(12, 0).atZone(IST).toInstant(), IST));
        // Every wallet check starts from this 1000, e.g. 1000 + 500 after one approved deposit
        // gives 1500.
        token = server.createUser("Funds User", MOBILE, "secret12", "1234", 1000);
        // Stored so HomeActivity starts already logged in with this token.
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).saveLoginState(token, MOBILE, "Funds User");
    }

    @Test
    public void addFundsTakesAmountAndOffersMethods() {
        Activity deposit = fundsOption("Add Fund");
        assertTrue(deposit instanceof DepositActivity);
        String shown = Screens.texts(deposit);
        assertTrue(shown, shown.contains("Min ₹100 - Max ₹50000"));

        // The ₹1000 chip writes its amount into the amount field, as the next check shows.
        click(deposit.findViewById(R.id.quick_amounts_container), "₹1000");
        assertEquals("1000", ((EditText) deposit.findViewById(R.id.amount_input)).getText().toString());
        deposit.findViewById(R.id.deposit_button).performClick();
        // The amount appears in the method dialog's text, so the choice is made for that exact
        // sum.
        assertTrue(dialogTexts(), dialogTexts().contains("Add ₹1000 by"));
        assertEquals(Arrays.asList("Direct UPI", "Payment Gateway", "Manual Payment (UPI ID / QR / Bank)"), dialogItems());
    }

    @Test
    public void directUpiDepositGoesToTheUpiAppAndVerifiesItsAnswer() {
        DepositActivity deposit = (DepositActivity) fundsOption("Add Fund");
        // Amount first, then the group; a second list dialog then offers the UPI apps.
        chooseMethod(deposit, "500", "Direct UPI");
        chooseItem("Google Pay");
        Screens.settle(1500);
        // A further dialog again shows Google Pay, and tapping it starts the UPI app for a result.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Google Pay");

        ShadowActivity.IntentForResult upi = shadowOf(deposit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, upi.intent.getAction());
        Uri link = upi.intent.getData();
        assertEquals("upi", link.getScheme());
        // pa is the payee and am the amount of the UPI link; the payee is the one the server
        // configures for Google Pay.
        assertEquals("gpay.merchant@okaxis", link.getQueryParameter("pa"));
        assertEquals("500", link.getQueryParameter("am"));

        // What the UPI app hands back after a successful payment.
        shadowOf(deposit).receiveResult(upi.intent, Activity.RESULT_OK, new Intent().putExtra("response",
                "txnId=T55&responseCode=00&Status=SUCCESS&txnRef=" + link.getQueryParameter("tr") + "&ApprovalRefNo=AP777"));
        Screens.settle(2000);
        assertEquals("Payment submitted for verification", toast());
        String shown = Screens.texts(deposit);
        assertTrue(shown, shown.contains("DIRECT GPAY Ref: AP777") && shown.contains("pending"));
        // approveDeposits returns how many pending deposits it approved; here it is the one
        // request, so the wallet becomes 1000 + 500 = 1500.
        assertEquals(1, server.approveDeposits(MOBILE));
        assertEquals(1500, server.wallet(MOBILE), 0.001);

        // A payment the UPI app reports as failed is cancelled on the server, not left for an admin.
        chooseMethod(deposit, "300", "Direct UPI");
        chooseItem("Google Pay");
        Screens.settle(1500);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Google Pay");
        upi = shadowOf(deposit).getNextStartedActivityForResult();
        // The deposit already exists on the server before the UPI app answers; its id is kept to
        // check its state after the failure.
        int id = server.pendingDeposits(MOBILE).get(0);
        shadowOf(deposit).receiveResult(upi.intent, Activity.RESULT_OK, new Intent().putExtra("response",
                "txnId=T56&responseCode=ZD&Status=FAILURE&txnRef=" + upi.intent.getData().getQueryParameter("tr")));
        Screens.settle(2000);
        assertEquals("Payment failed", toast());
        assertTrue(server.pendingDeposits(MOBILE).isEmpty());
        // A cancelled deposit can no longer be approved; the server throws rather than credit it.
        assertEquals("Deposit " + id + " is cancelled",
                assertThrows(IllegalStateException.class, () -> server.decideDeposit(id, true)).getMessage());
    }

    @Test
    public void gatewayDepositLoadsThePaymentPageAndReturnsOncePaid() {
        DepositActivity deposit = (DepositActivity) fundsOption("Add Fund");
        chooseMethod(deposit, "1000", "Payment Gateway");
        chooseItem("IMB Gateway");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(1500);

        ShadowActivity.IntentForResult page = shadowOf(deposit).getNextStartedActivityForResult();
        assertEquals(PaymentWebViewActivity.class.getName(), page.intent.getComponent().getClassName());
        // The page activity is built from the same intent DepositActivity started, because
        // Robolectric does not launch it by itself.
        ActivityController<PaymentWebViewActivity> web = Robolectric.buildActivity(PaymentWebViewActivity.class, page.intent).setup();
        WebView webView = (WebView) findType(web.get().getWindow().getDecorView(), WebView.class);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getPort() + "/pay/ORD"));

        // The page's "Pay with a UPI app" link leaves for the UPI app.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "upi://pay?pa=payments.merchant@upi&am=1000"));
        assertEquals("upi", shadowOf(web.get()).getNextStartedActivity().getData().getScheme());

        // The gateway confirms the payment to the server; back on the page the app checks the order.
        assertEquals(1, server.approveDeposits(MOBILE));
        // Pausing and resuming the page is what triggers the app's order check.
        web.pause().resume();
        Screens.settle(1500);
        assertTrue(web.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web.get()).getResultCode());
        // The page's result is handed back to DepositActivity by hand, since the shadow does not
        // route activity results.
        shadowOf(deposit).receiveResult(page.intent, shadowOf(web.get()).getResultCode(), shadowOf(web.get()).getResultIntent());
        Screens.settle(1000);
        assertEquals("Payment completed, points added", toast());
        // 1000 + 1000 from the gateway gives 2000.
        assertEquals(2000, server.wallet(MOBILE), 0.001);
    }

    @Test
    public void manualQrDepositSendsTheScreenshotAsProof() throws Exception {
        DepositActivity deposit = (DepositActivity) fundsOption("Add Fund");
        chooseMethod(deposit, "500", "Manual Payment (UPI ID / QR / Bank)");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QR Code / Bank Transfer");
        Activity manual = Screens.next();
        assertTrue(String.valueOf(manual), manual instanceof ManualDepositActivity);
        Screens.settle(1500);
        // The amount typed on the deposit screen is carried over to the manual screen.
        assertEquals("500", ((EditText) manual.findViewById(R.id.amount_input)).getText().toString());
        manual.findViewById(R.id.qr_code_card).performClick();
        Activity qr = Screens.next();
        assertTrue(String.valueOf(qr), qr instanceof QRCodeDepositActivity);

        // Granting the image permission beforehand lets the upload button go straight to the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        qr.findViewById(R.id.upload_image_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(qr).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // The picker's answer is a content Uri that reads as a real PNG, set up in screenshot().
        shadowOf(qr).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(screenshot()));
        qr.findViewById(R.id.submit_btn).performClick();
        // Only the screenshot is given, so the server accepts the request only if the image arrived.
        assertTrue(dialogTexts(), dialogTexts().contains("Payment Screenshot: Uploaded"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(2000);

        assertEquals("Payment request submitted", toast());
        assertEquals(1, server.pendingDeposits(MOBILE).size());
        // On success the app starts Home, recorded on the application, and closes the QR screen.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(qr.isFinishing());
    }

    @Test
    public void manualUpiIdAndBankDepositsTakeTheTransactionId() throws Exception {
        DepositActivity deposit = (DepositActivity) fundsOption("Add Fund");
        chooseMethod(deposit, "700", "Manual Payment (UPI ID / QR / Bank)");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Pay to UPI ID");
        Activity upi = Screens.next();
        assertTrue(String.valueOf(upi), upi instanceof UPIDepositActivity);
        assertTrue(Screens.texts(upi), Screens.texts(upi).contains("payments.merchant@upi"));
        // The transaction id is the only proof given; the history check below shows it stored with
        // its method.
        submitProof(upi, "UTR700");
        assertEquals("Payment request submitted", toast());

        chooseMethod(deposit, "800", "Manual Payment (UPI ID / QR / Bank)");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QR Code / Bank Transfer");
        Activity manual = Screens.next();
        Screens.settle(1500);
        manual.findViewById(R.id.bank_transfer_card).performClick();
        Activity bank = Screens.next();
        assertTrue(String.valueOf(bank), bank instanceof BankDepositActivity);
        assertTrue(Screens.texts(bank), Screens.texts(bank).contains("IFSC: SBIN0000001"));
        submitProof(bank, "UTR800");
        assertEquals("Payment request submitted", toast());

        // Both requests appear in the server's deposit history, each tagged with its method and
        // the id typed on its screen.
        String history = post("deposit-history", "{\"session\":\"" + token + "\"}");
        assertTrue(history, history.contains("Bank Transfer Ref: UTR800") && history.contains("UPI Ref: UTR700"));
        assertEquals(2, server.pendingDeposits(MOBILE).size());
    }

    @Test
    public void depositHistoryListsRequestsWithTheirOutcome() throws Exception {
        // Requests are created without any screen; the first is approved before the second exists,
        // so only 500 is completed.
        post("create-payment-request", "{\"session\":\"" + token + "\",\"amount\":500,\"deposit_mode\":\"manual_upi\",\"transaction_id\":\"UTR500\"}");
        assertEquals(1, server.approveDeposits(MOBILE));
        post("create-payment-request", "{\"session\":\"" + token + "\",\"amount\":700,\"deposit_mode\":\"manual_upi\",\"transaction_id\":\"UTR700\"}");

        Activity history = fundsOption("Fund Deposit History");
        assertTrue(String.valueOf(history), history instanceof DepositHistoryActivity);
        // The total counts completed deposits only: 500, not 500 + 700.
        assertEquals("₹500", ((TextView) history.findViewById(R.id.total_deposits_text)).getText().toString());
        String shown = Screens.texts(history);
        // Both lines are found by position in the screen text; the pending 700 comes first, then
        // the completed 500.
        int pending = shown.indexOf("ID: UTR700"), done = shown.indexOf("ID: UTR500");
        assertTrue(shown, pending >= 0 && done > pending);
        // Screens.texts joins the texts with newlines, so the amount and status of one row read as
        // adjacent lines.
        assertTrue(shown, shown.substring(0, pending).contains("₹700\nPending"));
        assertTrue(shown, shown.substring(pending, done).contains("Payment Completed\n₹500\nCompleted"));
        // Only the approved 500 reached the wallet: 1000 + 500.
        assertEquals(1500, server.wallet(MOBILE), 0.001);
    }

    @Test
    public void payoutDetailsAreSavedAfterTheOtp() {
        Activity details = fundsOption("Payment Details");
        assertTrue(String.valueOf(details), details instanceof PaymentDetailsActivity);
        assertEquals(View.VISIBLE, details.findViewById(R.id.payment_details_form).getVisibility());
        details.findViewById(R.id.bank_selection_container).performClick();
        Dialog banks = ShadowDialog.getLatestDialog();
        ((EditText) banks.findViewById(R.id.search_edit_text)).setText("hdfc");
        Screens.settle(300);
        click(banks.getWindow().getDecorView(), "HDFC Bank");
        assertTrue(!banks.isShowing());
        assertEquals("HDFC Bank", text(details, R.id.bank_name_edit_text));
        // Choosing the bank fills the IFSC field with a prefix that the user then completes to 11
        // characters.
        assertEquals("HDFC", text(details, R.id.ifsc_code_edit_text));
        type(details, R.id.ifsc_code_edit_text, "HDFC0001234");
        type(details, R.id.account_number_edit_text, "123456789012");
        type(details, R.id.account_holder_name_edit_text, "Funds User");
        type(details, R.id.upi_edit_text, "funds.user@okhdfc");
        details.findViewById(R.id.save_button).performClick();
        Screens.settle(1500);

        Dialog otp = ShadowDialog.getLatestDialog();
        // The dialog shows the mobile masked; saving sends the OTP first and stores nothing until
        // it is verified.
        assertTrue(dialogTexts(), dialogTexts().contains("OTP sent to 91****80"));
        ((EditText) otp.findViewById(R.id.dialog_otp_input)).setText(server.lastOtp(MOBILE));
        otp.findViewById(R.id.dialog_otp_verify).performClick();
        Screens.settle(1500);
        assertEquals("Payment details updated successfully", toast());
        assertTrue(details.isFinishing());

        // A new screen reads the details back from the server, so the checks below see what was
        // stored, not what was typed.
        Activity again = Robolectric.buildActivity(PaymentDetailsActivity.class).setup().get();
        Screens.settle(1500);
        String shown = Screens.texts(again);
        // The account number is shown with only its last four digits.
        assertTrue(shown, shown.contains("Bank Name: HDFC Bank\nAccount Number: ****9012\nIFSC Code: HDFC0001234\nAccount Holder: Funds User"));
        assertTrue(shown, shown.contains("UPI ID: fu****@okhdfc"));
    }

    @Test
    public void withdrawDebitsTheWalletAtOnceAndKeepsTheRequestPending() throws Exception {
        Activity withdraw = fundsOption("Withdraw Fund");
        assertTrue(String.valueOf(withdraw), withdraw instanceof WithdrawalActivity);
        // No payout details yet: Payment details opens on top, a UPI id is saved there, and back on
        // Withdraw the details are loaded again.
        Instrumentation lifecycle = InstrumentationRegistry.getInstrumentation();
        // Pause and stop hand the foreground to PaymentDetailsActivity, which Withdraw starts
        // because no payout method is saved.
        lifecycle.callActivityOnPause(withdraw);
        lifecycle.callActivityOnStop(withdraw);
        Activity details = Screens.next();
        assertTrue(String.valueOf(details), details instanceof PaymentDetailsActivity);
        // Exactly one screen was started.
        assertEquals(null, Screens.next());
        type(details, R.id.upi_edit_text, "funds.user@okhdfc");
        details.findViewById(R.id.save_button).performClick();
        Screens.settle(1500);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_otp_input)).setText(server.lastOtp(MOBILE));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_otp_verify).performClick();
        Screens.settle(1500);
        assertTrue(details.isFinishing());
        // Restart, start and resume bring Withdraw back, and on resume it loads the now saved
        // details.
        lifecycle.callActivityOnRestart(withdraw);
        lifecycle.callActivityOnStart(withdraw);
        lifecycle.callActivityOnResume(withdraw);
        Screens.settle(1500);
        // The dialog shown once loading finishes has to be dismissed before the amount field can
        // be used.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Every chip is on the screen, the second row under the first.
        assertTrue(find(withdraw.findViewById(R.id.quick_amounts_container), "₹10000").getGlobalVisibleRect(new Rect()));
        click(withdraw.findViewById(R.id.quick_amounts_container), "₹500");
        assertEquals("500", text(withdraw, R.id.withdrawal_amount_input));
        withdraw.findViewById(R.id.withdraw_button).performClick();
        String confirm = dialogTexts();
        // The confirmation shows the amount, the balance before the withdrawal and the masked UPI
        // id.
        assertTrue(confirm, confirm.contains("₹500.00") && confirm.contains("₹1000.00") && confirm.contains("fu***@okhdfc"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Screens.settle(2000);

        assertEquals("Withdraw request submitted", toast());
        // The debit happens when the request is made: 1000 − 500 = 500, while the request itself
        // stays pending.
        assertEquals(500, server.wallet(MOBILE), 0.001);
        assertEquals("₹500.00", text(withdraw, R.id.withdrawable_balance));
        // The pending amount equals the request, beside the reduced withdrawable balance.
        assertEquals("₹500.00", text(withdraw, R.id.pending_amount));
        assertTrue(Screens.texts(withdraw), Screens.texts(withdraw).contains("Pending Approval"));
    }

    /** Leaving Payment details without saving and coming back to Withdraw does not send the user there again. */
    @Test
    public void withdrawSendsToPaymentDetailsOnlyOnce() throws Exception {
        Activity withdraw = fundsOption("Withdraw Fund");
        Instrumentation lifecycle = InstrumentationRegistry.getInstrumentation();
        lifecycle.callActivityOnPause(withdraw);
        lifecycle.callActivityOnStop(withdraw);
        Activity details = Screens.next();
        assertTrue(String.valueOf(details), details instanceof PaymentDetailsActivity);
        // Leaving without saving returns to the Funds screen.
        details.findViewById(R.id.back_button).performClick();
        assertTrue(Screens.next() instanceof FundsActivity);
        lifecycle.callActivityOnRestart(withdraw);
        lifecycle.callActivityOnStart(withdraw);
        lifecycle.callActivityOnResume(withdraw);
        Screens.settle(1500);
        // On return Withdraw starts nothing, so the redirect to payment details happens once per
        // screen.
        assertEquals(null, Screens.next());
    }

    @Test
    public void withdrawalHistoryListsRequestsWithTheirOutcome() throws Exception {
        // A saved payout method is needed before the server takes a withdraw request.
        savePayout();
        server.credit(MOBILE, 1000, "Top-up");
        post("withdraw", "{\"session\":\"" + token + "\",\"amount\":500}");
        // 1000 + 1000 top-up, minus 500 withdrawn and approved; decideWithdrawals returns how many
        // it decided.
        assertEquals(1, server.decideWithdrawals(MOBILE, true));
        // The second request stays pending, yet the 700 is already debited: 2000 − 500 − 700 =
        // 800.
        post("withdraw", "{\"session\":\"" + token + "\",\"amount\":700}");

        Activity history = fundsOption("Fund Withdraw History");
        assertTrue(String.valueOf(history), history instanceof WithdrawalHistoryActivity);
        // The total counts only the processed 500.
        assertEquals("₹500.00", text(history, R.id.total_withdrawals_text));
        String shown = Screens.texts(history);
        // The pending request is listed above the processed one.
        int pending = shown.indexOf("Pending Approval"), done = shown.indexOf("Successfully Processed");
        assertTrue(shown, pending >= 0 && done > pending);
        assertEquals(800, server.wallet(MOBILE), 0.001);
    }

    @Test
    public void depositRulesStopBadAmountsAndMissingProof() {
        DepositActivity deposit = (DepositActivity) fundsOption("Add Fund");
        // The latest dialog before the bad amounts, kept to prove that none of them opened a new
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        // Empty, zero, one below the ₹100 minimum and one above the ₹50000 maximum, each with its
        // own message.
        String[][] cases = {{"", "Please enter deposit amount"}, {"0", "Amount must be greater than 0"},
                {"99", "Minimum deposit amount is ₹100"}, {"50001", "Maximum deposit amount is ₹50000"}};
        for (String[] c : cases) {
            type(deposit, R.id.amount_input, c[0]);
            deposit.findViewById(R.id.deposit_button).performClick();
            assertEquals(c[1], toast());
        }
        // The same dialog object is still the latest, so no method dialog opened for a bad amount.
        assertSame("no method dialog", before, ShadowDialog.getLatestDialog());

        chooseMethod(deposit, "500", "Manual Payment (UPI ID / QR / Bank)");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QR Code / Bank Transfer");
        Activity manual = Screens.next();
        Screens.settle(1500);
        // The manual screen checks the amount again before a proof screen opens.
        type(manual, R.id.amount_input, "");
        manual.findViewById(R.id.qr_code_card).performClick();
        assertEquals("Please enter deposit amount", toast());
        type(manual, R.id.amount_input, "0");
        manual.findViewById(R.id.qr_code_card).performClick();
        assertEquals("Amount must be greater than 0", toast());
        type(manual, R.id.amount_input, "500");
        manual.findViewById(R.id.qr_code_card).performClick();
        Activity qr = Screens.next();
        qr.findViewById(R.id.submit_btn).performClick();
        // Submitting with neither id, note nor screenshot is refused on the device, and the server
        // holds no request.
        assertEquals("Please provide at least one: Transaction ID, Note, or Payment Screenshot", toast());
        assertTrue(server.pendingDeposits(MOBILE).isEmpty());
    }

    @Test
    public void payoutRulesCheckMethodsLengthsAndTheOtp() throws Exception {
        Activity details = fundsOption("Payment Details");
        details.findViewById(R.id.save_button).performClick();
        // Saving with every field empty is refused before any OTP is sent.
        assertEquals("Please add at least one payment method (UPI, PhonePe, Paytm, GPay, bank account, or QR)", toast());
        // Eight digits is one below the 9 to 18 range, and the 19 digits below are one above it.
        type(details, R.id.account_number_edit_text, "12345678");
        details.findViewById(R.id.save_button).performClick();
        assertEquals("Account number must be between 9-18 digits", toast());
        type(details, R.id.account_number_edit_text, "1234567890123456789");
        details.findViewById(R.id.save_button).performClick();
        assertEquals("Account number must be between 9-18 digits", toast());
        type(details, R.id.account_number_edit_text, "123456789012");
        // Ten characters, one short of an IFSC's 11.
        type(details, R.id.ifsc_code_edit_text, "HDFC000123");
        details.findViewById(R.id.save_button).performClick();
        assertEquals("IFSC code must be 11 characters", toast());

        type(details, R.id.ifsc_code_edit_text, "HDFC0001234");
        details.findViewById(R.id.save_button).performClick();
        Screens.settle(1500);
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.dialog_otp_input)).setText("12");
        otp.findViewById(R.id.dialog_otp_verify).performClick();
        assertEquals("Please enter 4 digit OTP", toast());
        // Chosen to differ from the issued code whatever that code is, so the server must reject
        // it.
        String wrong = server.lastOtp(MOBILE).equals("0000") ? "1111" : "0000";
        ((EditText) otp.findViewById(R.id.dialog_otp_input)).setText(wrong);
        otp.findViewById(R.id.dialog_otp_verify).performClick();
        Screens.settle(1500);
        assertEquals("Invalid OTP", toast());
        String saved = post("withdraw-details-get", "{\"session\":\"" + token + "\"}");
        // The account number is still empty on the server, so nothing was saved without a valid
        // OTP.
        assertTrue(saved, saved.contains("\"acno\":\"\""));
    }

    @Test
    public void withdrawRulesCheckPayoutLimitsBalanceTimeAndTheSwitch() throws Exception {
        Activity withdraw = fundsOption("Withdraw Fund");
        // Opening Withdraw with no payout method shows this toast and starts
        // PaymentDetailsActivity.
        assertEquals("Please add at least one payment method to withdraw funds", toast());
        Intent add = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(PaymentDetailsActivity.class.getName(), add.getComponent().getClassName());

        savePayout();
        // A new Withdraw screen loads the payout saved by savePayout().
        withdraw = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        Screens.settle(1500);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // "0.5" is under ₹1, 499 under the ₹500 minimum, 50001 over the maximum, and 1200 over the
        // 1000 balance, each with its own message.
        String[][] cases = {{"", "Please enter withdrawal amount"}, {"0.5", "Minimum withdrawal amount is ₹1"},
                {"499", "Minimum withdrawal amount is ₹500"}, {"50001", "Maximum withdrawal amount is ₹50000"},
                {"1200", "Insufficient balance. Available: ₹1000.00"}};
        for (String[] c : cases) {
            type(withdraw, R.id.withdrawal_amount_input, c[0]);
            withdraw.findViewById(R.id.withdraw_button).performClick();
            assertEquals(c[1], toast());
        }

        // Outside the server's withdrawal hours the request is refused and nothing is debited.
        server.setClock(Clock.fixed(LocalDate.now(IST).atTime(23, 0).atZone(IST).toInstant(), IST));
        type(withdraw, R.id.withdrawal_amount_input, "600");
        withdraw.findViewById(R.id.withdraw_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Screens.settle(1500);
        assertEquals("Withdrawal is not available at this time. Available: 10:00 AM to 10:00 PM", toast());
        // Refused outside the hours, so nothing was debited.
        assertEquals(1000, server.wallet(MOBILE), 0.001);

        // Switched off: Funds shows the message and does not open the withdraw screen.
        server.setSetting("withdraw_disable", "1");
        server.setSetting("withdraw_disable_msg", "Withdrawals are paused today");
        // A new Home reads the changed settings; the screens built earlier still hold the old
        // ones.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Screens.settle(1500);
        home.findViewById(R.id.nav_fund).performClick();
        Activity funds = Screens.next();
        click(funds, "Withdraw Fund");
        assertTrue(dialogTexts(), dialogTexts().contains("Withdrawals are paused today"));
        // The message dialog is shown and no withdraw screen is started.
        assertEquals(null, Screens.next());
    }

    // ------------------------------------------------------------------ helpers

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types a transaction id on a manual proof screen and submits it through its confirmation. */
    private static void submitProof(Activity screen, String txn) {
        // The transaction id is the only proof typed; the positive button below sends the request.
        type(screen, R.id.transaction_id_input, txn);
        screen.findViewById(R.id.submit_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(2000);
    }

    /** A POST to the server as any client makes it (a request made earlier, outside the screen under test). */
    private String post(String endpoint, String json) throws Exception {
        // No session header here: endpoints that need the session take it inside the JSON body;
        // the raw response body is returned.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so a refused request fails the calling test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Bank payout details saved earlier, with their OTP. */
    private void savePayout() throws Exception {
        // The OTP has to be requested first, because update_bank reads the code this call makes
        // the server issue.
        post("sendOTP", "{\"mobile\":\"" + MOBILE + "\",\"type\":\"update_bank\"}");
        post("withdraw-details-update", "{\"session\":\"" + token + "\",\"otp\":\"" + server.lastOtp(MOBILE)
                + "\",\"acno\":\"123456789012\",\"ifsc\":\"HDFC0001234\",\"bank\":\"HDFC Bank\",\"name\":\"Funds User\"}");
    }

    /** Types the amount on the deposit screen, taps Add and picks the method group. */
    private static void chooseMethod(DepositActivity deposit, String amount, String method) {
        ((EditText) deposit.findViewById(R.id.amount_input)).setText(amount);
        deposit.findViewById(R.id.deposit_button).performClick();
        chooseItem(method);
    }

    /** The items of the list dialog on screen. */
    private static List<String> dialogItems() {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> items = new ArrayList<>();
        // Each item's String.valueOf, in list order, so tests compare them with plain labels.
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add(String.valueOf(list.getAdapter().getItem(i)));
        return items;
    }

    /** Taps an item of the list dialog on screen. */
    private static void chooseItem(String label) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = d.getListView();
        int i = dialogItems().indexOf(label);
        assertTrue("no item " + label + " in " + dialogItems(), i >= 0);
        // The position doubles as the id; a null view is enough for the dialog's item listener.
        list.performItemClick(null, i, i);
        Screens.settle(300);
    }

    private static View findType(View v, Class<?> type) {
        // Depth-first, returning the first view of the type, which for a screen with two lists is
        // the earlier one.
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findType(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A picture the gallery picker hands back: a documents content Uri whose stream is a real PNG. */
    private static Uri screenshot() throws Exception {
        // A small RGB image with one green pixel, encoded below as PNG bytes.
        BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 5, 0x00FF00);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // A media documents Uri, as a gallery picker returns.
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /** The app's start with a stored session: Home, then the Funds tab, then one of its options. */
    private Activity fundsOption(String title) {
        // Each call builds a new Home, so any server settings changed earlier in the test are read
        // again.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Screens.settle(1500);
        home.findViewById(R.id.nav_fund).performClick();
        Activity funds = Screens.next();
        assertTrue(String.valueOf(funds), funds instanceof FundsActivity);
        Screens.settle(200);
        // The option is matched by its visible title on the Funds screen.
        click(funds, title);
        Activity screen = Screens.next();
        assertNotNull("no screen for " + title, screen);
        // 1500 ms covers the chosen screen's start-up requests.
        Screens.settle(1500);
        return screen;
    }

    /** Clicks the clickable view that holds the text (the text view itself or a row around it). */
    private static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    private static void click(View root, String text) {
        View v = find(root, text);
        // Only the first RecyclerView under the root is searched and scrolled.
        RecyclerView list = (RecyclerView) findType(root, RecyclerView.class);
        if (v == null && list != null) {
            // Further down the list: scroll to it as the user would.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Screens.settle(300);
            v = find(root, text);
        }
        assertNotNull("no view shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        Screens.settle(300);
    }

    private static View find(View v, String text) {
        // Hidden subtrees are skipped, so a gone or invisible copy of the text cannot be the
        // match.
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the CharSequence as shown, so styled text matches its plain
        // string.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        StringBuilder sb = new StringBuilder();
        // The dialog's visible, non-empty texts joined by newlines, so checks use contains on a
        // single string.
        texts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts add nothing, which keeps the newline-joined lines adjacent for multi-line
        // contains checks.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private static String toast() {
        // The latest toast of the test; an earlier message is still returned when a step shows
        // none.
        return ShadowToast.getTextOfLatestToast();
    }
}
