/*
 * Provides a view binding for the passbook layout. inflate creates the view tree and bind looks up
 * ten required child views by id in a fixed order. bind throws a NullPointerException naming the
 * first view it cannot find. Only the root RelativeLayout is stored, and getRoot returns it.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmetec.nintyfive.R;

public final class PassbookBinding implements ViewBinding {
  public final RelativeLayout root;

  /**
   * This constructor is called only once every lookup has produced a view. It keeps only the root.
   */
  private PassbookBinding(@NonNull RelativeLayout root, @NonNull ImageView back,
      @NonNull LinearLayout btnNext, @NonNull LinearLayout btnPrev,
      @NonNull RelativeLayout headerLayout, @NonNull HorizontalScrollView horizontalScrollView,
      @NonNull TextView noDataMessage, @NonNull LinearLayout pageNumbersContainer,
      @NonNull LinearLayout paginationContainer, @NonNull RecyclerView recycler,
      @NonNull ImageView rotate) {
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static PassbookBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PassbookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. It is done by addView afterwards, which throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_passbook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If a view is missing, bind throws after the root may already have been added to the parent.
    return bind(root);
  }

  @NonNull
  public static PassbookBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labeled block, and id then names the missing view. When
    // every lookup succeeds, the method returns from inside the block, so the lines after the
    // block handle only the failure case.
    missingId: {
      id = R.id.back;
      // The search covers the children of rootView, not rootView itself, so the root's own id is
      // never matched.
      ImageView back = ViewBindings.findChildViewById(rootView, R.id.back);
      if (back == null) {
        break missingId;
      }

      id = R.id.btn_next;
      LinearLayout btnNext = ViewBindings.findChildViewById(rootView, R.id.btn_next);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_prev;
      LinearLayout btnPrev = ViewBindings.findChildViewById(rootView, R.id.btn_prev);
      if (btnPrev == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, R.id.header_layout);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.horizontal_scroll_view;
      HorizontalScrollView horizontalScrollView = ViewBindings.findChildViewById(rootView, R.id.horizontal_scroll_view);
      if (horizontalScrollView == null) {
        break missingId;
      }

      id = R.id.no_data_message;
      TextView noDataMessage = ViewBindings.findChildViewById(rootView, R.id.no_data_message);
      if (noDataMessage == null) {
        break missingId;
      }

      id = R.id.page_numbers_container;
      LinearLayout pageNumbersContainer = ViewBindings.findChildViewById(rootView, R.id.page_numbers_container);
      if (pageNumbersContainer == null) {
        break missingId;
      }

      id = R.id.pagination_container;
      LinearLayout paginationContainer = ViewBindings.findChildViewById(rootView, R.id.pagination_container);
      if (paginationContainer == null) {
        break missingId;
      }

      id = R.id.recycler;
      // findChildViewById casts without checking the class, so a view under this id that is not a
      // RecyclerView throws ClassCastException rather than the missing-view error.
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, R.id.recycler);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.rotate;
      ImageView rotate = ViewBindings.findChildViewById(rootView, R.id.rotate);
      if (rotate == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root class fails this cast with
      // ClassCastException.
      return new PassbookBinding((RelativeLayout) rootView, back, btnNext, btnPrev, headerLayout,
          horizontalScrollView, noDataMessage, pageNumbersContainer, paginationContainer, recycler,
          rotate);
    }
    // The missing id is turned into its resource name in the form package:type/entry, so the
    // message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
