/*
 * Binds the views of the activity_main_jackpot layout. inflate builds the view tree and bind looks
 * up each required child by ID in a fixed order, leaving the labeled block at the first one that
 * is absent with its ID still in id. That ID becomes a resource name in the thrown exception. Only
 * the root RelativeLayout is stored, and getRoot returns it through getRootView.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmetec.nintyfive.R;

public final class JackpotMainBinding implements ViewBinding {
  public final RelativeLayout rootView;

  /**
   * Private, so instances only come from bind once every required child was found; the children
   * are not stored.
   */
  private JackpotMainBinding(@NonNull RelativeLayout rootView, @NonNull ImageView back,
      @NonNull LinearLayout emptyView, @NonNull LinearLayout holidayBanner, @NonNull TextView jodi,
      @NonNull ProgressBar progress, @NonNull RecyclerView recyclerview, @NonNull TextView single,
      @NonNull TextView title, @NonNull RelativeLayout toolbar) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static JackpotMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JackpotMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root; the parent is still passed
    // so its layout params apply.
    View root = inflater.inflate(R.layout.activity_main_jackpot, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JackpotMainBinding bind(@NonNull View rootView) {
    int id;
    // Any break jumps to the error path below; only finishing every lookup reaches the return.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.empty_view;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.holiday_banner;
      LinearLayout holidayBanner = ViewBindings.findChildViewById(rootView, id);
      if (holidayBanner == null) {
        break missingId;
      }

      id = R.id.jodi;
      TextView jodi = ViewBindings.findChildViewById(rootView, id);
      if (jodi == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.single;
      TextView single = ViewBindings.findChildViewById(rootView, id);
      if (single == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The layout's root must be a RelativeLayout, or this cast throws ClassCastException.
      return new JackpotMainBinding((RelativeLayout) rootView, back, emptyView, holidayBanner, jodi,
          progress, recyclerview, single, title, toolbar);
    }
    // Only the first missing ID is reported, as its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
