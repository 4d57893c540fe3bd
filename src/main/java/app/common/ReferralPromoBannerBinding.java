/*
 * View binding for layout_referral_promo_banner, whose root is a MaterialCardView. inflate builds
 * the layout and passes the root to bind, which requires fourteen child views by id and also uses
 * the root itself as referralPromoBanner. Lookups run in alphabetical order of id name, with id
 * set before each one, so the exception names the first view found missing.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.valmetec.nintyfive.R;

public final class ReferralPromoBannerBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the inflated root to MaterialCardView, so the layout's top
   * element must be one.
   */
  public final MaterialCardView rootView;

  private ReferralPromoBannerBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout buttonContainer, @NonNull MaterialCardView promoBannerImageCard,
      @NonNull LinearLayout promoHeader, @NonNull TextView promoHeaderText,
      @NonNull MaterialCardView promoIconCard, @NonNull MaterialCardView referralPromoBanner,
      @NonNull ImageView referralPromoBannerImage, @NonNull ImageView referralPromoClose,
      @NonNull TextView referralPromoCountdown, @NonNull TextView referralPromoDescription,
      @NonNull ImageView referralPromoImage, @NonNull MaterialButton referralPromoShareButton,
      @NonNull MaterialButton referralPromoStatsButton, @NonNull TextView referralPromoTitle,
      @NonNull TextView referralPromoTitleBanner) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReferralPromoBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReferralPromoBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand when asked; attachToParent true with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_referral_promo_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReferralPromoBannerBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.button_container;
      // id is set before each lookup, so a break leaves it naming the view just searched for.
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, R.id.button_container);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.promo_banner_image_card;
      // The image card and icon card are MaterialCardViews inside the root card; a view with the
      // same id but another class fails the assignment with ClassCastException.
      MaterialCardView promoBannerImageCard = ViewBindings.findChildViewById(rootView, R.id.promo_banner_image_card);
      if (promoBannerImageCard == null) {
        break missingId;
      }

      id = R.id.promo_header;
      LinearLayout promoHeader = ViewBindings.findChildViewById(rootView, R.id.promo_header);
      if (promoHeader == null) {
        break missingId;
      }

      id = R.id.promo_header_text;
      TextView promoHeaderText = ViewBindings.findChildViewById(rootView, R.id.promo_header_text);
      if (promoHeaderText == null) {
        break missingId;
      }

      id = R.id.promo_icon_card;
      MaterialCardView promoIconCard = ViewBindings.findChildViewById(rootView, R.id.promo_icon_card);
      if (promoIconCard == null) {
        break missingId;
      }

      // The root plays the role of referral_promo_banner, so that view needs no lookup or id
      // check. The cast runs here, before the later lookups, so a root of another type throws
      // ClassCastException even when later children are missing.
      MaterialCardView referralPromoBanner = (MaterialCardView) rootView;

      id = R.id.referral_promo_banner_image;
      ImageView referralPromoBannerImage = ViewBindings.findChildViewById(rootView, R.id.referral_promo_banner_image);
      if (referralPromoBannerImage == null) {
        break missingId;
      }

      id = R.id.referral_promo_close;
      ImageView referralPromoClose = ViewBindings.findChildViewById(rootView, R.id.referral_promo_close);
      if (referralPromoClose == null) {
        break missingId;
      }

      id = R.id.referral_promo_countdown;
      // The countdown, description and title views are plain TextViews; bind checks only that they
      // exist.
      TextView referralPromoCountdown = ViewBindings.findChildViewById(rootView, R.id.referral_promo_countdown);
      if (referralPromoCountdown == null) {
        break missingId;
      }

      id = R.id.referral_promo_description;
      TextView referralPromoDescription = ViewBindings.findChildViewById(rootView, R.id.referral_promo_description);
      if (referralPromoDescription == null) {
        break missingId;
      }

      id = R.id.referral_promo_image;
      ImageView referralPromoImage = ViewBindings.findChildViewById(rootView, R.id.referral_promo_image);
      if (referralPromoImage == null) {
        break missingId;
      }

      id = R.id.referral_promo_share_button;
      // Both the share and stats buttons must be MaterialButtons, not plain Buttons.
      MaterialButton referralPromoShareButton = ViewBindings.findChildViewById(rootView, R.id.referral_promo_share_button);
      if (referralPromoShareButton == null) {
        break missingId;
      }

      id = R.id.referral_promo_stats_button;
      MaterialButton referralPromoStatsButton = ViewBindings.findChildViewById(rootView, R.id.referral_promo_stats_button);
      if (referralPromoStatsButton == null) {
        break missingId;
      }

      id = R.id.referral_promo_title;
      TextView referralPromoTitle = ViewBindings.findChildViewById(rootView, R.id.referral_promo_title);
      if (referralPromoTitle == null) {
        break missingId;
      }

      id = R.id.referral_promo_title_banner;
      // Last lookup; the title and title_banner text views have separate ids and both are
      // required.
      TextView referralPromoTitleBanner = ViewBindings.findChildViewById(rootView, R.id.referral_promo_title_banner);
      if (referralPromoTitleBanner == null) {
        break missingId;
      }

      // The root is passed twice, as the card root and as referralPromoBanner, so both refer to
      // the same object.
      return new ReferralPromoBannerBinding((MaterialCardView) rootView, buttonContainer,
          promoBannerImageCard, promoHeader, promoHeaderText, promoIconCard, referralPromoBanner,
          referralPromoBannerImage, referralPromoClose, referralPromoCountdown,
          referralPromoDescription, referralPromoImage, referralPromoShareButton,
          referralPromoStatsButton, referralPromoTitle, referralPromoTitleBanner);
    }
    // getResourceName yields the package:type/entry form of the missing id, e.g. one ending in
    // id/referral_promo_close, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
