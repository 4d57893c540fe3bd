/*
 * Provides a view binding for the login layout. inflate creates the layout's view tree and passes
 * it to bind, which looks up twenty required child views by id. If one is absent, bind throws a
 * NullPointerException naming the first missing view. Only the root ScrollView is kept in a field,
 * and getRoot returns it. The lookups run in a fixed order, and that order decides which missing
 * view gets reported.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmetec.nintyfive.R;

public final class LoginBinding implements ViewBinding {
  public final ScrollView root;

  /**
   * This constructor is reached only after all twenty lookups succeed. It receives every view but
   * stores only the root.
   */
  private LoginBinding(@NonNull ScrollView root, @NonNull LinearLayout callHelpButton,
      @NonNull TextView forgotPasswordLink, @NonNull ImageView handsImage,
      @NonNull Button loginButton, @NonNull LinearLayout loginForm,
      @NonNull EditText mobileEditText, @NonNull FrameLayout monkeyContainer,
      @NonNull ImageView monkeyImage, @NonNull EditText otpEditText,
      @NonNull TextView otpMobileDisplay, @NonNull LinearLayout otpVerificationCard,
      @NonNull LinearLayout otpVerificationForm, @NonNull EditText passwordEditText,
      @NonNull ImageView passwordVisibilityToggle, @NonNull TextView resendOtpLink,
      @NonNull LinearLayout signupLink, @NonNull TextView updateMobileLink,
      @NonNull Button verifyOtpButton, @NonNull LinearLayout welcomeHeader,
      @NonNull LinearLayout whatsappHelpButton) {
    this.root = root;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the tree is not attached anywhere and gets no parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater always receives false for attaching; the parent is only used to build layout
    // parameters. Attaching is done by addView below, so passing attachToParent true with a null
    // parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a view is missing, the root has already been added to the
    // parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labeled block with id still holding that view's id. When
    // all lookups succeed, the method returns from inside the block, so the code after the block
    // runs only on a miss.
    missingId: {
      id = R.id.call_help_button;
      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself. A
      // root that is not a ViewGroup therefore fails here and reports this first id.
      LinearLayout callHelpButton = ViewBindings.findChildViewById(rootView, R.id.call_help_button);
      if (callHelpButton == null) {
        break missingId;
      }

      id = R.id.forgot_password_link;
      TextView forgotPasswordLink = ViewBindings.findChildViewById(rootView, R.id.forgot_password_link);
      if (forgotPasswordLink == null) {
        break missingId;
      }

      id = R.id.hands_image;
      ImageView handsImage = ViewBindings.findChildViewById(rootView, R.id.hands_image);
      if (handsImage == null) {
        break missingId;
      }

      id = R.id.login_button;
      // findChildViewById casts to the declared type without a check. A view of another class
      // under this id throws ClassCastException here rather than being reported as missing.
      Button loginButton = ViewBindings.findChildViewById(rootView, R.id.login_button);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_form;
      LinearLayout loginForm = ViewBindings.findChildViewById(rootView, R.id.login_form);
      if (loginForm == null) {
        break missingId;
      }

      id = R.id.mobile_edit_text;
      EditText mobileEditText = ViewBindings.findChildViewById(rootView, R.id.mobile_edit_text);
      if (mobileEditText == null) {
        break missingId;
      }

      id = R.id.monkey_container;
      FrameLayout monkeyContainer = ViewBindings.findChildViewById(rootView, R.id.monkey_container);
      if (monkeyContainer == null) {
        break missingId;
      }

      id = R.id.monkey_image;
      ImageView monkeyImage = ViewBindings.findChildViewById(rootView, R.id.monkey_image);
      if (monkeyImage == null) {
        break missingId;
      }

      id = R.id.otp_edit_text;
      // The OTP, password and mobile fields are all required together. bind fails if any one of
      // them is absent from the layout.
      EditText otpEditText = ViewBindings.findChildViewById(rootView, R.id.otp_edit_text);
      if (otpEditText == null) {
        break missingId;
      }

      id = R.id.otp_mobile_display;
      TextView otpMobileDisplay = ViewBindings.findChildViewById(rootView, R.id.otp_mobile_display);
      if (otpMobileDisplay == null) {
        break missingId;
      }

      id = R.id.otp_verification_card;
      LinearLayout otpVerificationCard = ViewBindings.findChildViewById(rootView, R.id.otp_verification_card);
      if (otpVerificationCard == null) {
        break missingId;
      }

      id = R.id.otp_verification_form;
      LinearLayout otpVerificationForm = ViewBindings.findChildViewById(rootView, R.id.otp_verification_form);
      if (otpVerificationForm == null) {
        break missingId;
      }

      id = R.id.password_edit_text;
      EditText passwordEditText = ViewBindings.findChildViewById(rootView, R.id.password_edit_text);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.password_visibility_toggle;
      ImageView passwordVisibilityToggle = ViewBindings.findChildViewById(rootView, R.id.password_visibility_toggle);
      if (passwordVisibilityToggle == null) {
        break missingId;
      }

      id = R.id.resend_otp_link;
      TextView resendOtpLink = ViewBindings.findChildViewById(rootView, R.id.resend_otp_link);
      if (resendOtpLink == null) {
        break missingId;
      }

      id = R.id.signup_link;
      LinearLayout signupLink = ViewBindings.findChildViewById(rootView, R.id.signup_link);
      if (signupLink == null) {
        break missingId;
      }

      id = R.id.update_mobile_link;
      TextView updateMobileLink = ViewBindings.findChildViewById(rootView, R.id.update_mobile_link);
      if (updateMobileLink == null) {
        break missingId;
      }

      id = R.id.verify_otp_button;
      Button verifyOtpButton = ViewBindings.findChildViewById(rootView, R.id.verify_otp_button);
      if (verifyOtpButton == null) {
        break missingId;
      }

      id = R.id.welcome_header;
      LinearLayout welcomeHeader = ViewBindings.findChildViewById(rootView, R.id.welcome_header);
      if (welcomeHeader == null) {
        break missingId;
      }

      // This is the last lookup, so a miss here is reported only after the nineteen earlier views
      // were all found.
      id = R.id.whatsapp_help_button;
      LinearLayout whatsappHelpButton = ViewBindings.findChildViewById(rootView, R.id.whatsapp_help_button);
      if (whatsappHelpButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView. Any other root type throws
      // ClassCastException instead of the missing-view error.
      return new LoginBinding((ScrollView) rootView, callHelpButton, forgotPasswordLink,
          handsImage, loginButton, loginForm, mobileEditText, monkeyContainer, monkeyImage,
          otpEditText, otpMobileDisplay, otpVerificationCard, otpVerificationForm,
          passwordEditText, passwordVisibilityToggle, resendOtpLink, signupLink, updateMobileLink,
          verifyOtpButton, welcomeHeader, whatsappHelpButton);
    }
    // getResourceName turns the numeric id into its full resource name, in the form
    // package:type/entry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
