/*
 * Robolectric tests that drive the account screens against a ReplacementServer. Each test starts
 * from freshStart and onboarded in setUp, then types into fields and clicks buttons. It checks the
 * screens that open, the toasts, field errors and dialogs, and the state held by the server,
 * AuthManager, AppConfig and CredentialManager. Tests before the divider cover working flows;
 * those after it cover refused input and failing sessions. The private helpers at the end build a
 * wrong OTP, backdate the stored login and unlock to Home.
 */
package com.valmetec.nintyfive;

import static com.valmetec.nintyfive.AccountsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.ReplacementServer;

/** Accounts: sign-up, login, forgot password, MPIN, unlock, session renewal, logout, blocks. */
@RunWith(AppTestRunner.class)
public class AccountsJobsTest {
    /**
     * Mobile and password of the extra user that several tests create with server.createUser and
     * then pass to loggedIn.
     */
    private static final String MOBILE = "9123400002";
    private static final String PASSWORD = "ravi1234";
    private ReplacementServer server;

    @Before
    public void setUp() {
        // A new server for each test, so users, settings and OTPs do not carry over between tests.
        server = freshStart();
        onboarded();
    }

    /** Sign up from the login screen with the OTP and a friend's referral code, then the forced MPIN setup opens Home. */
    @Test
    public void signUpWithOtpAndReferralCodeThenSetsMpin() {
        String mobile = "9123400001";
        // The code belongs to the demo account; it is typed in lower case below, so the test also
        // expects case to be ignored.
        String code = server.referralCode(DEMO_MOBILE);
        Activity login = expect(LoginActivity.class, launch());
        // Waits until the app config reports referrals as enabled before opening sign-up.
        waitFor(() -> AppConfig.getInstance(app()).isReferralEnabled());
        click(login, R.id.signup_link);
        Activity signup = expect(SignupActivity.class, next());
        type(signup, R.id.full_name_edit_text, "Asha Patil");
        type(signup, R.id.phone_edit_text, mobile);
        type(signup, R.id.password_edit_text, "secret12");
        click(signup, R.id.referral_code_checkbox);
        type(signup, R.id.referral_code_edit_text, code.toLowerCase());
        click(signup, R.id.signup_button);
        waitFor(() -> shown(signup, R.id.otp_verification_card));
        type(signup, R.id.otp_edit_text, server.lastOtp(mobile));
        click(signup, R.id.verify_otp_button);

        Activity pin = expect(MPinActivity.class, next());
        // MPinActivity is expected to know it was opened from sign-up.
        assertTrue(pin.getIntent().getBooleanExtra("from_signup", false));
        type(pin, R.id.new_pin_edittext, "2468");
        type(pin, R.id.confirm_pin_edittext, "2468");
        click(pin, R.id.set_pin_button);
        assertEquals(HomeActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("2468", server.mpin(mobile));
        // Wallet balances after sign-up: the new account's and that of the demo account whose code
        // was used.
        assertEquals(25, server.wallet(mobile), 0.001);
        assertEquals(1050, server.wallet(DEMO_MOBILE), 0.001);
    }

    /** Log in with mobile and password, with the login OTP the server asks for; the PIN already on the server leads to the lock screen. */
    @Test
    public void logInWithPasswordAndOtp() {
        // With this setting the server asks for an OTP after the password.
        server.setSetting("otp_login", "1");
        Activity login = expect(LoginActivity.class, launch());
        type(login, R.id.mobile_edit_text, DEMO_MOBILE);
        type(login, R.id.password_edit_text, DEMO_PASSWORD);
        click(login, R.id.login_button);
        waitFor(() -> shown(login, R.id.otp_verification_card));
        type(login, R.id.otp_edit_text, server.lastOtp(DEMO_MOBILE));
        click(login, R.id.verify_otp_button);

        // The PIN setup screen comes first, then the lock screen, because the demo account already
        // has a PIN on the server.
        expect(MPinActivity.class, next());
        expect(MpinLockActivity.class, next());
        AuthManager auth = AuthManager.getInstance(app());
        assertTrue(auth.isLoggedIn());
        // The server's PIN is expected to be saved on the device after login.
        assertEquals("1234", auth.getMpin());
    }

    /** Forgot password: OTP to the registered mobile, a new password, then login works with it. */
    @Test
    public void resetsForgottenPasswordByOtp() {
        Activity login = expect(LoginActivity.class, launch());
        click(login, R.id.forgot_password_link);
        Activity forgot = expect(ForgotPasswordActivity.class, next());
        type(forgot, R.id.mobile_edit_text, DEMO_MOBILE);
        click(forgot, R.id.send_otp_button);
        waitFor(() -> shown(forgot, R.id.otp_verification_card));
        type(forgot, R.id.otp_edit_text, server.lastOtp(DEMO_MOBILE));
        click(forgot, R.id.verify_otp_button);
        waitFor(() -> shown(forgot, R.id.new_password_card));
        type(forgot, R.id.new_password_edit_text, "fresh123");
        type(forgot, R.id.confirm_password_edit_text, "fresh123");
        click(forgot, R.id.reset_password_button);

        // A successful reset returns to a fresh login screen, where the new password is then used.
        Activity again = expect(LoginActivity.class, next());
        type(again, R.id.mobile_edit_text, DEMO_MOBILE);
        type(again, R.id.password_edit_text, "fresh123");
        click(again, R.id.login_button);
        expect(MPinActivity.class, next());
        assertTrue(AuthManager.getInstance(app()).isLoggedIn());
    }

    /** With the forgot-password OTP switched off, the request goes to the admin on WhatsApp. */
    @Test
    public void forgotPasswordGoesToWhatsAppWhenOtpIsOff() {
        // Turns the forgot-password OTP off; the wait below makes sure the app config has picked
        // this up before the screen opens.
        server.setSetting("otp_forgot_password", "0");
        Activity login = expect(LoginActivity.class, launch());
        waitFor(() -> !AppConfig.getInstance(app()).isOtpEnabledFor("forgot"));
        click(login, R.id.forgot_password_link);
        Activity forgot = expect(ForgotPasswordActivity.class, next());
        assertTrue(Screens.texts(forgot).contains(app().getString(R.string.request_password_via_whatsapp)));
        type(forgot, R.id.mobile_edit_text, DEMO_MOBILE);
        click(forgot, R.id.send_otp_button);
        // With the OTP off, the send button opens a view intent whose text parameter carries the
        // typed mobile, instead of sending an OTP.
        Intent wa = nextIntent();
        assertEquals(Intent.ACTION_VIEW, wa.getAction());
        assertTrue(wa.getDataString(), wa.getDataString().startsWith("https://wa.me/919000000001?text="));
        assertTrue(wa.getData().getQueryParameter("text").contains(DEMO_MOBILE));
    }
    /** The lock screen of a logged-in user with a PIN: the fingerprint button opens the system prompt, the PIN unlocks Home. */
    @Test
    public void unlocksWithMpinOrFingerprint() {
        // loggedIn stores the session for a user created with PIN 1234 and no further argument
        // value beyond 0.
        loggedIn(server.createUser("Ravi Kumar", MOBILE, PASSWORD, "1234", 0), MOBILE, PASSWORD, "1234");
        ((ShadowBiometricManager) Shadow.extract(app().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        MpinLockActivity lock = expect(MpinLockActivity.class, launch());
        click(lock, R.id.btn_biometric);
        idle(100);
        // The BiometricFragment being present shows that the system prompt was started.
        assertNotNull(lock.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment"));
        type(lock, R.id.input_mpin, "1234");
        click(lock, R.id.btn_unlock);
        assertEquals(HomeActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(AppConfig.getInstance(app()).isMpinUnlocked());
    }

    /** Change the MPIN from Home's menu: the current PIN, then the new one twice; the server and the device keep it. */
    @Test
    public void changesMpinFromHomeMenu() {
        loggedIn(server.createUser("Ravi Kumar", MOBILE, PASSWORD, "1234", 0), MOBILE, PASSWORD, "1234");
        HomeActivity home = unlockToHome("1234");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_drawer_change_mpin, 0);
        Activity pin = expect(MPinActivity.class, next());
        waitFor(() -> shown(pin, R.id.update_pin_button));
        type(pin, R.id.current_pin_edittext, "1234");
        type(pin, R.id.new_pin_edittext, "9753");
        type(pin, R.id.confirm_pin_edittext, "9753");
        click(pin, R.id.update_pin_button);
        // The change is checked only after the screen finishes, so the server call has completed.
        waitFor(pin::isFinishing);
        assertEquals("9753", server.mpin(MOBILE));
        assertEquals("9753", AuthManager.getInstance(app()).getMpin());
    }

    /** Forgot MPIN: the lock screen sends the user through login again, then a new PIN is set without the old one. */
    @Test
    public void resetsForgottenMpinThroughLogin() {
        loggedIn(server.createUser("Ravi Kumar", MOBILE, PASSWORD, "1234", 0), MOBILE, PASSWORD, "1234");
        MpinLockActivity lock = expect(MpinLockActivity.class, launch());
        click(lock, R.id.btn_forgot);
        LoginActivity login = expect(LoginActivity.class, next());
        type(login, R.id.mobile_edit_text, MOBILE);
        type(login, R.id.password_edit_text, PASSWORD);
        click(login, R.id.login_button);
        waitFor(login::isFinishing);
        // The lock screen is handed the login's result code, and it then opens PIN setup.
        shadowOf(lock).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        Activity pin = expect(MPinActivity.class, next());
        // The setup screen shows the verified message and asks only for the new PIN, with no
        // current-PIN field.
        waitFor(() -> Screens.texts(pin).contains(app().getString(R.string.verified_set_new_mpin)));
        type(pin, R.id.new_pin_edittext, "1357");
        type(pin, R.id.confirm_pin_edittext, "1357");
        click(pin, R.id.set_pin_button);
        assertEquals(HomeActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("1357", server.mpin(MOBILE));
    }

    /** A session older than 24 h: the lock screen asks for the PIN and logs in again with the saved credentials. */
    @Test
    public void renewsExpiredSessionWithMpin() {
        String old = server.createUser("Ravi Kumar", MOBILE, PASSWORD, "1234", 0);
        loggedIn(old, MOBILE, PASSWORD, "1234");
        // 25 hours puts the session past the 24-hour limit named in the test's description.
        loginTimeAgo(Duration.ofHours(25));
        MpinLockActivity lock = expect(MpinLockActivity.class, launch());
        // The lock screen is opened with refresh_session set.
        assertTrue(lock.getIntent().getBooleanExtra("refresh_session", false));
        type(lock, R.id.input_mpin, "1234");
        click(lock, R.id.btn_unlock);
        assertEquals(HomeActivity.class.getName(), nextIntent().getComponent().getClassName());
        AuthManager auth = AuthManager.getInstance(app());
        assertTrue(auth.isSessionValid());
        // Renewal yields a new session token, not the one created with the user.
        assertNotEquals(old, auth.getSessionToken());
    }

    /** Log out from Home's menu: the confirmation dialog, then the login screen with nothing of the session left. */
    @Test
    public void logsOutFromHomeMenu() {
        loggedIn(server.createUser("Ravi Kumar", MOBILE, PASSWORD, "1234", 0), MOBILE, PASSWORD, "1234");
        HomeActivity home = unlockToHome("1234");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_drawer_logout, 0);
        // Waits for the logout confirmation before pressing its button.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LogoutDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout).performClick();
        expect(LoginActivity.class, next());
        assertEquals(app().getString(R.string.logout_successful), ShadowToast.getTextOfLatestToast());
        assertFalse(AuthManager.getInstance(app()).isLoggedIn());
        // Logout also turns off the saved credentials, not only the session.
        assertFalse(CredentialManager.getInstance(app()).isEnabled());
    }

    /** An account blocked on the server: Home opens the block screen with the server's message; its logout leads to login. */
    @Test
    public void blockedAccountShowsBlockScreen() {
        loggedIn(server.createUser("Ravi Kumar", MOBILE, PASSWORD, "1234", 0), MOBILE, PASSWORD, "1234");
        // The message passed here is the text the block screen must show.
        server.blockUser(MOBILE, "Blocked for suspicious activity");
        unlockToHome("1234");
        Activity block = expect(BlockScreenActivity.class, next());
        assertTrue(Screens.texts(block).contains("Blocked for suspicious activity"));
        click(block, R.id.logout_button);
        expect(LoginActivity.class, next());
        assertFalse(AuthManager.getInstance(app()).isLoggedIn());
    }

    /** A login on another device ends this one: when the user comes back to the app it goes to the login screen. */
    @Test
    public void forcedLogoutFromAnotherDevice() {
        loggedIn(server.createUser("Ravi Kumar", MOBILE, PASSWORD, "1234", 0), MOBILE, PASSWORD, "1234");
        // The splash screen decides the first screen; nextController gives the test control of
        // that screen's lifecycle.
        Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<? extends Activity> lock = nextController();
        expect(MpinLockActivity.class, lock.get());
        // Pausing and stopping the lock screen stands for the user leaving the app.
        lock.pause().stop();
        server.forceLogout(MOBILE);
        SessionValidator.lastDeviceCheckTime = 0; // the app checks at most every 12 s; the user comes back later
        // Restarting and resuming stands for the user coming back, which should notice the forced
        // logout.
        lock.restart().resume();
        expect(LoginActivity.class, next());
        assertFalse(AuthManager.getInstance(app()).isLoggedIn());
    }

    // ---------------------------------------------------------------- rules and error paths

    /** Login: empty or invalid mobile and short password stop on the form; a wrong password, an unknown number and a wrong OTP are refused. */
    @Test
    public void loginRefusesBadInput() {
        Activity login = expect(LoginActivity.class, launch());
        // An empty form is refused on the mobile field before anything is sent.
        click(login, R.id.login_button);
        assertEquals("Mobile number is required", error(login, R.id.mobile_edit_text).toString());
        // A ten-digit number starting with 5 is refused as invalid.
        type(login, R.id.mobile_edit_text, "5123456789");
        click(login, R.id.login_button);
        assertEquals("Please enter a valid 10-digit mobile number", error(login, R.id.mobile_edit_text).toString());
        type(login, R.id.mobile_edit_text, DEMO_MOBILE);
        type(login, R.id.password_edit_text, "abc");
        click(login, R.id.login_button);
        assertEquals("Password must be at least 6 characters", error(login, R.id.password_edit_text).toString());

        // From here the form passes the app's own checks, and the server's refusals arrive as
        // toasts.
        type(login, R.id.password_edit_text, "wrongpass");
        click(login, R.id.login_button);
        waitForToast("Invalid mobile number or password");
        type(login, R.id.mobile_edit_text, "9000011111");
        click(login, R.id.login_button);
        waitForToast("Mobile number is not registered");

        server.setSetting("otp_login", "1");
        type(login, R.id.mobile_edit_text, DEMO_MOBILE);
        type(login, R.id.password_edit_text, DEMO_PASSWORD);
        click(login, R.id.login_button);
        waitFor(() -> shown(login, R.id.otp_verification_card));
        // A two-digit OTP is refused on the field before it reaches the server.
        type(login, R.id.otp_edit_text, "12");
        click(login, R.id.verify_otp_button);
        assertEquals("Please enter a valid 4-digit OTP", error(login, R.id.otp_edit_text).toString());
        type(login, R.id.otp_edit_text, wrong(server.lastOtp(DEMO_MOBILE)));
        click(login, R.id.verify_otp_button);
        waitForToast("Invalid OTP");
        assertFalse(AuthManager.getInstance(app()).isLoggedIn());
        // None of the refused attempts may start another screen.
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    /** Sign-up: a name with digits, a registered mobile, a short password, a wrong OTP, a bad referral code, closed registrations. */
    @Test
    public void signUpRefusesBadInput() {
        Activity login = expect(LoginActivity.class, launch());
        waitFor(() -> AppConfig.getInstance(app()).isReferralEnabled());
        click(login, R.id.signup_link);
        Activity signup = expect(SignupActivity.class, next());
        // The name with digits is refused first; the other fields are still empty at this point.
        type(signup, R.id.full_name_edit_text, "R2D2");
        click(signup, R.id.signup_button);
        assertEquals("Name must be letters only (A-Z)", error(signup, R.id.full_name_edit_text).toString());
        type(signup, R.id.full_name_edit_text, "Asha Patil");
        // The demo mobile is already registered, which the server reports once the password is
        // valid.
        type(signup, R.id.phone_edit_text, DEMO_MOBILE);
        type(signup, R.id.password_edit_text, "abc");
        click(signup, R.id.signup_button);
        assertEquals(app().getString(R.string.password_must_be_6_to_20), error(signup, R.id.password_edit_text).toString());
        type(signup, R.id.password_edit_text, "secret12");
        click(signup, R.id.signup_button);
        waitForToast("Mobile number already registered");

        String mobile = "9123400005";
        type(signup, R.id.phone_edit_text, mobile);
        click(signup, R.id.referral_code_checkbox);
        // An unknown referral code is not refused at once: OTP entry comes first, and the code is
        // reported after verification.
        type(signup, R.id.referral_code_edit_text, "ZZZZZZ");
        click(signup, R.id.signup_button);
        waitFor(() -> shown(signup, R.id.otp_verification_card));
        type(signup, R.id.otp_edit_text, wrong(server.lastOtp(mobile)));
        click(signup, R.id.verify_otp_button);
        waitForToast("Invalid OTP");
        type(signup, R.id.otp_edit_text, server.lastOtp(mobile));
        click(signup, R.id.verify_otp_button);
        // After the correct OTP a dialog appears; its OK button leads back to the form with the
        // error on the referral field.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(shown(signup, R.id.signup_form));
        assertEquals("Invalid referral code", error(signup, R.id.referral_code_edit_text).toString());
        assertFalse(AuthManager.getInstance(app()).isLoggedIn());

        // New registrations closed; a new login screen is launched so the app config is reloaded
        // with this setting.
        server.setSetting("new_registration", "0");
        Activity closed = expect(LoginActivity.class, launch());
        waitFor(() -> "0".equals(AppConfig.getInstance(app()).getNewRegistration()));
        click(closed, R.id.signup_link);
        Activity again = expect(SignupActivity.class, next());
        click(again, R.id.signup_button);
        // With registrations closed, pressing sign-up shows a dialog with an OK button.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
    }

    /** MPIN: not four digits, mismatched, a wrong current PIN when changing, a wrong PIN on the lock screen. */
    @Test
    public void mpinRulesRefuseBadPins() {
        // A user with no PIN, so launching opens the PIN setup screen.
        loggedIn(server.createUser("Ravi Kumar", MOBILE, PASSWORD, null, 0), MOBILE, PASSWORD, null);
        Activity setup = expect(MPinActivity.class, launch());
        type(setup, R.id.new_pin_edittext, "12");
        type(setup, R.id.confirm_pin_edittext, "12");
        click(setup, R.id.set_pin_button);
        assertEquals(app().getString(R.string.mpin_must_be_4_digits), ShadowToast.getTextOfLatestToast());
        type(setup, R.id.new_pin_edittext, "1234");
        type(setup, R.id.confirm_pin_edittext, "4321");
        click(setup, R.id.set_pin_button);
        assertEquals(app().getString(R.string.pins_do_not_match), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt may set a PIN on the server.
        assertEquals("", server.mpin(MOBILE));

        // With a PIN saved on the device, MPinActivity opens in change mode, showing the update
        // button.
        AuthManager.getInstance(app()).saveMpin("1234");
        Activity change = open(MPinActivity.class);
        waitFor(() -> shown(change, R.id.update_pin_button));
        type(change, R.id.current_pin_edittext, "0000");
        type(change, R.id.new_pin_edittext, "5555");
        type(change, R.id.confirm_pin_edittext, "5555");
        click(change, R.id.update_pin_button);
        assertEquals(app().getString(R.string.current_pin_incorrect), ShadowToast.getTextOfLatestToast());

        MpinLockActivity lock = expect(MpinLockActivity.class, launch());
        type(lock, R.id.input_mpin, "9999");
        click(lock, R.id.btn_unlock);
        assertEquals(app().getString(R.string.invalid_mpin), ShadowToast.getTextOfLatestToast());
        // A wrong PIN leaves the lock screen open.
        assertFalse(lock.isFinishing());
    }

    /** Forgot password: an unregistered number, a wrong OTP, a short or mismatched new password. */
    @Test
    public void forgotPasswordRefusesBadInput() {
        Activity login = expect(LoginActivity.class, launch());
        click(login, R.id.forgot_password_link);
        Activity forgot = expect(ForgotPasswordActivity.class, next());
        type(forgot, R.id.mobile_edit_text, "9000011111");
        click(forgot, R.id.send_otp_button);
        // An unregistered number gets the server's refusal as a toast, and no OTP card appears.
        waitForToast("This mobile number is not registered. Please check and try again.");
        type(forgot, R.id.mobile_edit_text, DEMO_MOBILE);
        click(forgot, R.id.send_otp_button);
        waitFor(() -> shown(forgot, R.id.otp_verification_card));
        type(forgot, R.id.otp_edit_text, wrong(server.lastOtp(DEMO_MOBILE)));
        click(forgot, R.id.verify_otp_button);
        waitForToast("Invalid OTP");
        type(forgot, R.id.otp_edit_text, server.lastOtp(DEMO_MOBILE));
        click(forgot, R.id.verify_otp_button);
        waitFor(() -> shown(forgot, R.id.new_password_card));
        type(forgot, R.id.new_password_edit_text, "abc");
        click(forgot, R.id.reset_password_button);
        assertEquals("Password must be at least 6 characters", error(forgot, R.id.new_password_edit_text).toString());
        type(forgot, R.id.new_password_edit_text, "fresh123");
        type(forgot, R.id.confirm_password_edit_text, "fresh124");
        click(forgot, R.id.reset_password_button);
        assertEquals("Passwords do not match", error(forgot, R.id.confirm_password_edit_text).toString());
        // None of the refused steps may start another screen.
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    /** Sessions: expired with no PIN on the device goes to login; an account deleted on the server is logged out. */
    @Test
    public void expiredOrDeletedSessionsGoToLogin() {
        // An expired session for a user without a PIN is expected to go straight to login, not to
        // the lock screen.
        loggedIn(server.createUser("Ravi Kumar", MOBILE, PASSWORD, null, 0), MOBILE, PASSWORD, null);
        loginTimeAgo(Duration.ofHours(25));
        expect(LoginActivity.class, launch());

        loggedIn(server.createUser("Other", "9123400009", "other123", "1234", 0), "9123400009", "other123", "1234");
        // A recent login time keeps this second session valid, so only the deletion on the server
        // can end it.
        loginTimeAgo(Duration.ofMinutes(5));
        server.deleteUser("9123400009");
        unlockToHome("1234");
        expect(LoginActivity.class, next());
        assertFalse(AuthManager.getInstance(app()).isLoggedIn());
    }

    /** Renewing the session with saved credentials whose password was changed elsewhere: the app says so and sends the user to login. */
    @Test
    public void renewalAfterPasswordChangedElsewhereAsksToLogIn() {
        // The saved password differs from the server's, so renewing the session with it fails.
        loggedIn(server.createUser("Ravi Kumar", MOBILE, PASSWORD, "1234", 0), MOBILE, "oldpass12", "1234");
        loginTimeAgo(Duration.ofHours(25));
        MpinLockActivity lock = expect(MpinLockActivity.class, launch());
        type(lock, R.id.input_mpin, "1234");
        click(lock, R.id.btn_unlock);
        // The session dialog is read through the static SessionValidator.sessionDialog field.
        waitFor(() -> SessionValidator.sessionDialog != null && SessionValidator.sessionDialog.isShowing());
        assertTrue(((TextView) SessionValidator.sessionDialog.findViewById(R.id.msg)).getText().toString()
                .contains("Password changed by someone else"));
        SessionValidator.sessionDialog.findViewById(R.id.close).performClick();
        expect(LoginActivity.class, next());
        assertFalse(AuthManager.getInstance(app()).isLoggedIn());
        // Being sent to login also turns off the saved credentials.
        assertFalse(CredentialManager.getInstance(app()).isEnabled());
    }

    /** A wrong OTP for a code: the same length, another value. */
    private static String wrong(String otp) {
        // Returns a four-character code that differs from otp: "0000" gives "1111", and anything
        // else gives "0000".
        return otp.equals("0000") ? "1111" : "0000";
    }

    /** The stored session as if saved that long ago. */
    private static void loginTimeAgo(Duration age) {
        // Backdates login_time in the user_session preferences; commit writes synchronously, so
        // the next launch reads the new time.
        app().getSharedPreferences("user_session", 0).edit()
                .putLong("login_time", System.currentTimeMillis() - age.toMillis()).commit();
    }

    /** The lock screen with the user's PIN typed, until Home is open. */
    private HomeActivity unlockToHome(String pin) {
        // Launches the lock screen, types the PIN, presses unlock and expects Home to open next.
        MpinLockActivity lock = expect(MpinLockActivity.class, launch());
        type(lock, R.id.input_mpin, pin);
        click(lock, R.id.btn_unlock);
        return expect(HomeActivity.class, next());
    }
}
