/*
 * Binds the home screen layout to a typed holder. inflate turns the layout resource into a view
 * tree, and bind looks up each required child by its resource ID. A holder is returned only when
 * every lookup succeeds. The nested bottom navigation layout is bound through its own binding
 * class before the holder is built. The first missing child ends the search at once and throws,
 * naming that child's resource. Only the root drawer is stored in a field.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;
import com.valmetec.nintyfive.R;

/**
 * Implements ViewBinding so callers reach the root through getRoot. Instances come only from
 * inflate or bind, because the constructor is private.
 */
public final class ActivityHomeBinding implements ViewBinding {

  /**
   * Top view of the inflated layout, cast from the view given to bind. The same object is also
   * passed to the constructor as the drawer layout argument.
   */
  public final DrawerLayout rootView;

  /**
   * Takes every required view already resolved by bind, ordered alphabetically by name. A view
   * added to the layout must be added both here and in the constructor call in bind, at the same
   * position.
   */
  private ActivityHomeBinding(
      @NonNull DrawerLayout rootView,
      @NonNull LinearLayout actionButtonsContainer,
      @NonNull AppBarLayout appBarLayout,
      @NonNull TextView appNameText,
      @NonNull ImageView bellNotificationsButton,
      @NonNull FrameLayout bellNotificationsContainer,
      @NonNull BottomNavigationBinding bottomNavigation,
      @NonNull LinearLayout btnAdminWhatsapp,
      @NonNull MaterialCardView btnColorPrediction,
      @NonNull LinearLayout btnDeposit,
      @NonNull LinearLayout btnLiveChat,
      @NonNull MaterialCardView btnLudoKing,
      @NonNull MaterialCardView btnMainJackpot,
      @NonNull MaterialCardView btnMainStarline,
      @NonNull CardView btnTelegram,
      @NonNull LinearLayout btnWithdrawal,
      @NonNull LinearLayout dotsIndicator,
      @NonNull DrawerLayout drawerLayout,
      @NonNull LinearLayout fixedMarketsHeader,
      @NonNull ImageButton goToTopButton,
      @NonNull SwipeRefreshLayout homeSwipeRefresh,
      @NonNull CardView imageSliderContainer,
      @NonNull RecyclerView imageSliderRecycler,
      @NonNull View livePulseDot,
      @NonNull NestedScrollView mainContentScroll,
      @NonNull LinearLayout mainStarlineJackpotContainer,
      @NonNull RecyclerView marketResultsRecycler,
      @NonNull RecyclerView marketsRecyclerView,
      @NonNull FrameLayout menuButton,
      @NonNull LinearLayout menuIconContainer,
      @NonNull View menuLine1,
      @NonNull View menuLine2,
      @NonNull View menuLine3,
      @NonNull NavigationView navView,
      @NonNull ImageView newsControlIcon,
      @NonNull LinearLayout newsMarqueeContainer,
      @NonNull TextView newsMarqueeText,
      @NonNull FrameLayout referralPromoContainer,
      @NonNull CardView refreshButton,
      @NonNull LinearLayout rowColorLudo,
      @NonNull LinearLayout rowStarlineDelhi,
      @NonNull LinearLayout shimmerContainer,
      @NonNull LinearLayout shimmerLoading,
      @NonNull View shimmerView,
      @NonNull LinearLayout topBar,
      @NonNull CardView walletAmountCard,
      @NonNull TextView walletAmountText,
      @NonNull LinearLayout whatsappButton,
      @NonNull TextView withdrawalText) {
    this.rootView = rootView;
  }

  /**
   * Returns the same root object as getRoot, typed as a plain View.
   */
  @NonNull
  public View getRootView() {
    return getRoot();
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching is requested, so the inflater returns the layout's own root
    // rather than the parent; the root is then added by hand below. The parent is still passed so
    // that layout params are generated for it.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true; a null parent makes this
      // call throw.
      parent.addView(root);
    }
    // Children are resolved after any attachment, so bind sees the same tree in both cases.
    return bind(root);
  }

  /**
   * rootView must be the drawer at the top of the home layout. Any other view type fails with
   * ClassCastException at the casts below, but only after the lookups that come before them have
   * passed.
   */
  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so the error path after the block can name the view
    // that is absent.
    int id;
    // Each break leaves this labelled block with id still set to the failing lookup. Success
    // returns from inside the block, so the code after it runs only on failure.
    missingId: {
      // Setting id before each search is what lets the failure message name the view.
      // findChildViewById searches only the descendants of rootView, never rootView itself.
      id = R.id.action_buttons_container;
      LinearLayout actionButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonsContainer == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.app_name_text;
      TextView appNameText = ViewBindings.findChildViewById(rootView, id);
      if (appNameText == null) {
        break missingId;
      }

      id = R.id.bell_notifications_button;
      ImageView bellNotificationsButton = ViewBindings.findChildViewById(rootView, id);
      if (bellNotificationsButton == null) {
        break missingId;
      }

      id = R.id.bell_notifications_container;
      FrameLayout bellNotificationsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bellNotificationsContainer == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      // Typed as a plain View because it is the root of an included layout, not a single widget.
      View bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }
      // The included layout's own binding checks that layout's views in turn, so a gap inside it
      // fails there, not here.
      BottomNavigationBinding bindbottomNavigation = BottomNavigationBinding.bind(bottomNavigation);

      id = R.id.btn_admin_whatsapp;
      LinearLayout btnAdminWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (btnAdminWhatsapp == null) {
        break missingId;
      }

      id = R.id.btn_color_prediction;
      MaterialCardView btnColorPrediction = ViewBindings.findChildViewById(rootView, id);
      if (btnColorPrediction == null) {
        break missingId;
      }

      id = R.id.btn_deposit;
      LinearLayout btnDeposit = ViewBindings.findChildViewById(rootView, id);
      if (btnDeposit == null) {
        break missingId;
      }

      id = R.id.btn_live_chat;
      LinearLayout btnLiveChat = ViewBindings.findChildViewById(rootView, id);
      if (btnLiveChat == null) {
        break missingId;
      }

      id = R.id.btn_ludo_king;
      MaterialCardView btnLudoKing = ViewBindings.findChildViewById(rootView, id);
      if (btnLudoKing == null) {
        break missingId;
      }

      id = R.id.btn_main_jackpot;
      MaterialCardView btnMainJackpot = ViewBindings.findChildViewById(rootView, id);
      if (btnMainJackpot == null) {
        break missingId;
      }

      id = R.id.btn_main_starline;
      MaterialCardView btnMainStarline = ViewBindings.findChildViewById(rootView, id);
      if (btnMainStarline == null) {
        break missingId;
      }

      id = R.id.btn_telegram;
      CardView btnTelegram = ViewBindings.findChildViewById(rootView, id);
      if (btnTelegram == null) {
        break missingId;
      }

      id = R.id.btn_withdrawal;
      LinearLayout btnWithdrawal = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdrawal == null) {
        break missingId;
      }

      id = R.id.dots_indicator;
      LinearLayout dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      // The root itself serves as the drawer, so this view needs no lookup or null check, and id
      // is left unchanged.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.fixed_markets_header;
      LinearLayout fixedMarketsHeader = ViewBindings.findChildViewById(rootView, id);
      if (fixedMarketsHeader == null) {
        break missingId;
      }

      id = R.id.go_to_top_button;
      ImageButton goToTopButton = ViewBindings.findChildViewById(rootView, id);
      if (goToTopButton == null) {
        break missingId;
      }

      id = R.id.home_swipe_refresh;
      SwipeRefreshLayout homeSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (homeSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.image_slider_container;
      CardView imageSliderContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageSliderContainer == null) {
        break missingId;
      }

      id = R.id.image_slider_recycler;
      RecyclerView imageSliderRecycler = ViewBindings.findChildViewById(rootView, id);
      if (imageSliderRecycler == null) {
        break missingId;
      }

      id = R.id.live_pulse_dot;
      View livePulseDot = ViewBindings.findChildViewById(rootView, id);
      if (livePulseDot == null) {
        break missingId;
      }

      id = R.id.main_content_scroll;
      NestedScrollView mainContentScroll = ViewBindings.findChildViewById(rootView, id);
      if (mainContentScroll == null) {
        break missingId;
      }

      id = R.id.main_starline_jackpot_container;
      LinearLayout mainStarlineJackpotContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainStarlineJackpotContainer == null) {
        break missingId;
      }

      id = R.id.market_results_recycler;
      RecyclerView marketResultsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (marketResultsRecycler == null) {
        break missingId;
      }

      id = R.id.markets_recycler_view;
      RecyclerView marketsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (marketsRecyclerView == null) {
        break missingId;
      }

      id = R.id.menu_button;
      FrameLayout menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.menu_icon_container;
      LinearLayout menuIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuIconContainer == null) {
        break missingId;
      }

      id = R.id.menu_line_1;
      View menuLine1 = ViewBindings.findChildViewById(rootView, id);
      if (menuLine1 == null) {
        break missingId;
      }

      id = R.id.menu_line_2;
      View menuLine2 = ViewBindings.findChildViewById(rootView, id);
      if (menuLine2 == null) {
        break missingId;
      }

      id = R.id.menu_line_3;
      View menuLine3 = ViewBindings.findChildViewById(rootView, id);
      if (menuLine3 == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.news_control_icon;
      ImageView newsControlIcon = ViewBindings.findChildViewById(rootView, id);
      if (newsControlIcon == null) {
        break missingId;
      }

      id = R.id.news_marquee_container;
      LinearLayout newsMarqueeContainer = ViewBindings.findChildViewById(rootView, id);
      if (newsMarqueeContainer == null) {
        break missingId;
      }

      id = R.id.news_marquee_text;
      TextView newsMarqueeText = ViewBindings.findChildViewById(rootView, id);
      if (newsMarqueeText == null) {
        break missingId;
      }

      id = R.id.referral_promo_container;
      FrameLayout referralPromoContainer = ViewBindings.findChildViewById(rootView, id);
      if (referralPromoContainer == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      CardView refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.row_color_ludo;
      LinearLayout rowColorLudo = ViewBindings.findChildViewById(rootView, id);
      if (rowColorLudo == null) {
        break missingId;
      }

      id = R.id.row_starline_delhi;
      LinearLayout rowStarlineDelhi = ViewBindings.findChildViewById(rootView, id);
      if (rowStarlineDelhi == null) {
        break missingId;
      }

      id = R.id.shimmer_container;
      LinearLayout shimmerContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerContainer == null) {
        break missingId;
      }

      id = R.id.shimmer_loading;
      LinearLayout shimmerLoading = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLoading == null) {
        break missingId;
      }

      id = R.id.shimmer_view;
      View shimmerView = ViewBindings.findChildViewById(rootView, id);
      if (shimmerView == null) {
        break missingId;
      }

      id = R.id.top_bar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.wallet_amount_card;
      CardView walletAmountCard = ViewBindings.findChildViewById(rootView, id);
      if (walletAmountCard == null) {
        break missingId;
      }

      id = R.id.wallet_amount_text;
      TextView walletAmountText = ViewBindings.findChildViewById(rootView, id);
      if (walletAmountText == null) {
        break missingId;
      }

      id = R.id.whatsapp_button;
      LinearLayout whatsappButton = ViewBindings.findChildViewById(rootView, id);
      if (whatsappButton == null) {
        break missingId;
      }

      id = R.id.withdrawal_text;
      TextView withdrawalText = ViewBindings.findChildViewById(rootView, id);
      if (withdrawalText == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The argument order must match the
      // constructor's parameter order.
      return new ActivityHomeBinding((DrawerLayout) rootView, actionButtonsContainer, appBarLayout,
          appNameText, bellNotificationsButton, bellNotificationsContainer, bindbottomNavigation,
          btnAdminWhatsapp, btnColorPrediction, btnDeposit, btnLiveChat, btnLudoKing,
          btnMainJackpot, btnMainStarline, btnTelegram, btnWithdrawal, dotsIndicator, drawerLayout,
          fixedMarketsHeader, goToTopButton, homeSwipeRefresh, imageSliderContainer,
          imageSliderRecycler, livePulseDot, mainContentScroll, mainStarlineJackpotContainer,
          marketResultsRecycler, marketsRecyclerView, menuButton, menuIconContainer, menuLine1,
          menuLine2, menuLine3, navView, newsControlIcon, newsMarqueeContainer, newsMarqueeText,
          referralPromoContainer, refreshButton, rowColorLudo, rowStarlineDelhi, shimmerContainer,
          shimmerLoading, shimmerView, topBar, walletAmountCard, walletAmountText, whatsappButton,
          withdrawalText);
    }
    // Converts the numeric ID of the failed lookup into its resource name for the message. For
    // example, a missing top bar reports the name registered for R.id.top_bar.
    String missingId = rootView.getResources().getResourceName(id);
    // A broken layout is reported as a NullPointerException rather than by returning a holder with
    // absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
