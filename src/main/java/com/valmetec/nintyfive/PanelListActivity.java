/*
 * Shows the game panels for one market as a vertical list and sends a tapped panel to its game
 * screen. onCreate reads the market's name, open and close flags, times and game type from the
 * launching intent. buildItems then filters a fixed master list by game type and by AppConfig
 * switches, and PanelAdapter binds the result into cards. A card click either opens a screen,
 * passing the same six market extras along, or shows a PanelRestrictedDialog for certain titles
 * while the market is read-only. The header wallet balance is redrawn on each resume, and a bottom
 * bar opens other sections.
 */
package com.valmetec.nintyfive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The intent is read and the list is built only in onCreate, so the market shown here is fixed for
 * the life of this instance.
 */
public class PanelListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Header views are looked up once in onCreate, and headerWallet is written only through
     * refreshWalletHeader.
     */
    private TextView headerMarketName;
    private TextView headerWallet;
    private ImageView headerBack;

    /**
     * Created once in onCreate from the market values below. The adapter keeps its own final
     * copies, so later changes to these fields would not reach it.
     */
    private PanelAdapter adapter;

    // Store market info
    private String isOpen;
    /**
     * These are raw intent extras, and any of them may be null when the caller omits it. The
     * adapter treats isOpen "0" together with isClose "1" as read-only.
     */
    private String isClose;
    /**
     * The times are only forwarded to child screens and to the restriction dialog. Nothing in this
     * class parses them.
     */
    private String openTime;
    private String closeTime;
    /**
     * Chooses the subset in buildItems and is forwarded to every game screen, after the adapter's
     * null default is applied.
     */
    private String gameType;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context before the activity uses it, so resources and layouts inflated
        // later resolve against the locale that LocaleHelper picks. Android calls this before
        // onCreate.
        super.attachBaseContext(com.valmetec.nintyfive.LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_list);

        // Runs before the header views are looked up. onResume writes headerWallet again after
        // onCreate returns.
        WalletBalanceHelper.refreshHeaderBalance(this);

        recyclerView = findViewById(R.id.panel_list_recycler);

        // Header views
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        headerBack = findViewById(R.id.header_back);

        // The back arrow only finishes this screen, returning to whatever activity launched it.
        headerBack.setOnClickListener(v -> finish());

        // Get market info from intent
        Intent in = getIntent();
        // getStringExtra returns null for a missing key, and these values are not checked. Nulls
        // flow on into the adapter and the child intents, except gameType, which the adapter
        // replaces with "main".
        String marketName = in.getStringExtra("market_name");
        isOpen = in.getStringExtra("is_open");
        isClose = in.getStringExtra("is_close");
        openTime = in.getStringExtra("open_time");
        closeTime = in.getStringExtra("close_time");
        gameType = in.getStringExtra("game_type");

        // Display market name in header
        headerMarketName.setText(marketName);
        // Selecting the TextView is what lets a marquee ellipsize scroll, when the layout sets
        // one.
        headerMarketName.setSelected(true);

        // RecyclerView setup
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter's list never changes after creation, so RecyclerView can skip re-measuring
        // itself for content changes.
        recyclerView.setHasFixedSize(true);

        // The market name is read back from the header rather than from the extra. A missing extra
        // therefore reaches the adapter as the empty string that setText(null) leaves, not as
        // null.
        adapter = new PanelAdapter(this, buildItems(gameType), headerMarketName.getText().toString(),
                isOpen, isClose, openTime, closeTime, gameType);
        recyclerView.setAdapter(adapter);

        // Runs after setContentView, because it looks up the nav items by id in the inflated
        // layout.
        setupBottomNavigation();
    }

    /**
     * Builds the list of panel items for the given game type, keeping only the
     * games that AppConfig reports as enabled.
     *
     * Master list order (name → config key):
     *  [0]  All In One              →  all_in_one
     *  [1]  Single Digit BOX        →  single_digit_box
     *  [2]  Single Ank              →  single
     *  [3]  Single Ank Bulk         →  single_bulk
     *  [4]  ODD EVEN                →  odd_even
     *  [5]  Jodi Digit BOX          →  jodi_digit_box
     *  [6]  Jodi Digit              →  jodi
     *  [7]  Jodi Bulk               →  jodi_bulk
     *  [8]  Digit Base Jodi         →  digit_based_jodi
     *  [9]  Family Jodi (Group)     →  group_jodi
     *  [10] Red Bracket             →  red_bracket
     *  [11] Single Pana BOX         →  single_pana_box
     *  [12] Single Pana             →  single_pana
     *  [13] Single Pana Bulk        →  single_pana_bulk
     *  [14] Double Pana BOX         →  double_pana_box
     *  [15] Double Pana             →  double_pana
     *  [16] Double Pana Bulk        →  double_pana_bulk
     *  [17] Triple Pana BOX         →  triple_pana_box
     *  [18] Triple Pana             →  triple_pana
     *  [19] Panel Family Group      →  panel_group
     *  [20] SP-DP-TP                →  spdptp
     *  [21] SP Motor                →  sp_motor
     *  [22] DP Motor                →  dp_motor
     *  [23] Choice Pana SP-DP       →  choice_pana
     *  [24] Two Digit Panel         →  two_digit
     *  [25] Half Sangam - Open      →  half_sangam_open
     *  [26] Half Sangam - Close     →  half_sangam_close
     *  [27] Half Sangam Family A    →  half_sangam_family_a
     *  [28] Half Sangam Family B    →  half_sangam_family_b
     *  [29] Full Sangam             →  full_sangam
     *  [30] Full Sangam Family      →  full_sangam_family
     */
    private List<PanelItem> buildItems(String gameType) {
        // The config object is fetched once per build and queried through isGameEnabled for each
        // candidate game.
        AppConfig cfg = AppConfig.getInstance(this);

        // The three master arrays are parallel: index i of masterNames, masterIcons and masterKeys
        // describes the same game, and each holds 31 entries. A new game must go at the same index
        // in all three, or a card gets the wrong icon or switch. Titles must also match the
        // strings that onItemClick and isComboGame compare against, character for character.
        String[] masterNames = {
            "All In One", "Single Digit BOX", "Single Ank", "Single Ank Bulk", "ODD EVEN",
            "Jodi Digit BOX", "Jodi Digit", "Jodi Bulk", "Digit Base Jodi", "Family Jodi (Group)",
            "Red Bracket", "Single Pana BOX", "Single Pana", "Single Pana Bulk",
            "Double Pana BOX", "Double Pana", "Double Pana Bulk", "Triple Pana BOX",
            "Triple Pana", "Panel Family Group", "SP-DP-TP", "SP Motor", "DP Motor",
            "Choice Pana SP-DP", "Two Digit Panel (CP Panel)",
            "Half Sangam - Open", "Half Sangam - Close", "Half Sangam Family A",
            "Half Sangam Family B", "Full Sangam", "Full Sangam Family"
        };
        // Asset file names passed to loadAssetIcon. Several games share one file, and a name with
        // no matching asset falls back to the placeholder.
        String[] masterIcons = {
            "double_pana.png", "signle_digit.png", "signle_digit.png", "signle_digit.png", "ic_oddeven.png",
            "ic_jodidigits.png", "ic_jodidigits.png", "ic_jodidigits.png", "ic_jodidigits.png", "ic_panel_group.png",
            "ic_spmotor.png", "single_pana.png", "single_pana.png", "single_pana.png",
            "double_pana.png", "double_pana.png", "double_pana.png", "ic_triplepana.png",
            "ic_triplepana.png", "ic_panel_group.png", "ic_spdptp.png", "ic_spmotor.png", "ic_dpmotor.png",
            "ic_panel_group.png", "double_pana.png",
            "ic_dpmotor.png", "ic_dpmotor.png", "ic_dpmotor.png", "ic_dpmotor.png", "ic_dpmotor.png", "ic_oddeven.png"
        };
        // Switch names understood by isGameEnabled. A key it does not list counts as enabled.
        String[] masterKeys = {
            "all_in_one", "single_digit_box", "single", "single_bulk", "odd_even",
            "jodi_digit_box", "jodi", "jodi_bulk", "digit_based_jodi", "group_jodi",
            "red_bracket", "single_pana_box", "single_pana", "single_pana_bulk",
            "double_pana_box", "double_pana", "double_pana_bulk", "triple_pana_box",
            "triple_pana", "panel_group", "spdptp", "sp_motor", "dp_motor",
            "choice_pana", "two_digit",
            "half_sangam_open", "half_sangam_close", "half_sangam_family_a",
            "half_sangam_family_b", "full_sangam", "full_sangam_family"
        };

        // names and icons are appended in step, so index i of each stays paired.
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> icons = new ArrayList<>();

        // "starline" and "jackpot" show only a named subset. Any other value, including null,
        // shows the full master list. Calling equals on the literal keeps a null gameType from
        // throwing.
        if ("starline".equals(gameType)) {
            // The result follows the order of this allowed list, not the master order. A name here
            // that is missing from masterNames is skipped without error.
            String[] starlimeAllowed = {
                "Single Digit BOX", "Single Ank", "Single Ank Bulk", "ODD EVEN",
                "Single Pana BOX", "Single Pana", "Single Pana Bulk",
                "Double Pana BOX", "Double Pana", "Double Pana Bulk",
                "Triple Pana BOX", "Triple Pana", "Panel Family Group", "SP-DP-TP", "SP Motor", "DP Motor",
                "Choice Pana SP-DP", "Two Digit Panel (CP Panel)"
            };

            // For each allowed name, a linear search finds its master index. The break stops at
            // the first match whether or not the game is enabled: "Single Ank" matches index 2,
            // and if its switch is "0", nothing is added and the search ends.
            for (String allowedName : starlimeAllowed) {
                for (int i = 0; i < masterNames.length; i++) {
                    if (allowedName.equals(masterNames[i])) {
                        if (isGameEnabled(cfg, masterKeys[i])) {
                            names.add(masterNames[i]);
                            icons.add(masterIcons[i]);
                        }
                        break;
                    }
                }
            }
        } else if ("jackpot".equals(gameType)) {
            // Only these five titles are offered for jackpot. "Jodi Digit BOX" is not among them,
            // even when its switch is on.
            String[] jackpotAllowed = {
                "Jodi Digit", "Jodi Bulk", "Digit Base Jodi", "Family Jodi (Group)", "Red Bracket"
            };

            // Same lookup as the starline branch: the first match decides, then the search breaks.
            for (String allowedName : jackpotAllowed) {
                for (int i = 0; i < masterNames.length; i++) {
                    if (allowedName.equals(masterNames[i])) {
                        if (isGameEnabled(cfg, masterKeys[i])) {
                            names.add(masterNames[i]);
                            icons.add(masterIcons[i]);
                        }
                        break;
                    }
                }
            }
        } else {
            // This branch keeps master order. With every switch empty, all 31 games appear,
            // starting with "All In One".
            for (int i = 0; i < masterNames.length; i++) {
                if (isGameEnabled(cfg, masterKeys[i])) {
                    names.add(masterNames[i]);
                    icons.add(masterIcons[i]);
                }
            }
        }

        // Turns the paired lists into PanelItem objects, in the same order.
        List<PanelItem> list = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            list.add(new PanelItem(names.get(i), icons.get(i), i + 1));
        }
        // The list may be empty when every candidate is switched off, and the adapter then shows
        // no cards.
        return list;
    }

    /**
     * Maps the game key to its AppConfig value.
     * An empty (or unknown) value counts as enabled; otherwise only "1" enables the game.
     */
    public static Boolean isGameEnabled(AppConfig cfg, String key) {
        // Each case copies one AppConfig getter into value. The switch must cover every masterKeys
        // entry, because a key that falls to the default is shown whatever the config says.
        String value;
        switch (key) {
            case "all_in_one":
                value = cfg.getAllInOne();
                break;
            case "single_digit_box":
                value = cfg.getSingleDigitBox();
                break;
            case "single":
                value = cfg.getSingle();
                break;
            case "single_bulk":
                value = cfg.getSingleBulk();
                break;
            case "odd_even":
                value = cfg.getOddEven();
                break;
            case "jodi_digit_box":
                value = cfg.getJodiDigitBox();
                break;
            case "jodi":
                value = cfg.getJodi();
                break;
            case "jodi_bulk":
                value = cfg.getJodiBulk();
                break;
            case "digit_based_jodi":
                value = cfg.getDigitBasedJodi();
                break;
            case "group_jodi":
                value = cfg.getGroupJodi();
                break;
            case "red_bracket":
                value = cfg.getRedBracket();
                break;
            case "single_pana_box":
                value = cfg.getSinglePanaBox();
                break;
            case "single_pana":
                value = cfg.getSinglePana();
                break;
            case "single_pana_bulk":
                value = cfg.getSinglePanaBulk();
                break;
            case "double_pana_box":
                value = cfg.getDoublePanaBox();
                break;
            case "double_pana":
                value = cfg.getDoublePana();
                break;
            case "double_pana_bulk":
                value = cfg.getDoublePanaBulk();
                break;
            case "triple_pana_box":
                value = cfg.getTriplePanaBox();
                break;
            case "triple_pana":
                value = cfg.getTriplePana();
                break;
            case "panel_group":
                value = cfg.getPanelGroup();
                break;
            case "spdptp":
                value = cfg.getSpdptp();
                break;
            case "sp_motor":
                value = cfg.getSpMotor();
                break;
            case "dp_motor":
                value = cfg.getDpMotor();
                break;
            case "choice_pana":
                value = cfg.getChoicePana();
                break;
            case "two_digit":
                value = cfg.getTwoDigit();
                break;
            case "half_sangam_open":
                value = cfg.getHalfSangamOpen();
                break;
            case "half_sangam_close":
                value = cfg.getHalfSangamClose();
                break;
            case "half_sangam_family_a":
                value = cfg.getHalfSangamFamilyA();
                break;
            case "half_sangam_family_b":
                value = cfg.getHalfSangamFamilyB();
                break;
            case "full_sangam":
                value = cfg.getFullSangam();
                break;
            case "full_sangam_family":
                value = cfg.getFullSangamFamily();
                break;
            // An unknown key returns at once and never reads value.
            default:
                return true;
        }
        // If value is empty (not configured), default to enabled
        if (value.isEmpty()) return true;
        // Only the exact text "1" enables. "0" gives false, and so do "true", " 1" and "01".
        return "1".equals(value);
    }

    // ════════════════════════════════════════════════════════════════════
    // ADAPTER
    // ════════════════════════════════════════════════════════════════════

    public static class PanelItem {
        /**
         * The card label, which is also the dispatch key in onItemClick and isComboGame.
         */
        public final String title;
        /**
         * A path inside the app's assets, passed unchanged to AssetManager.open.
         */
        public final String iconName;

        /**
         * Immutable value object; both fields are final and set only here.
         */
        public PanelItem(String title, String iconName, int unused) {
            this.title = title;
            this.iconName = iconName;
        }
    }

    /**
     * Binds PanelItems into cards and owns the click routing. The market fields are fixed at
     * construction and copied into every child intent.
     */
    public static class PanelAdapter extends RecyclerView.Adapter<PanelAdapter.PanelViewHolder> {

        public final List<PanelItem> items;
        public final Context context;
        public final String marketName;
        public final String isOpen;
        public final String isClose;
        public final String openTime;
        public final String closeTime;
        public final String gameType;

        public PanelAdapter(Context ctx, List<PanelItem> list, String marketName, String isOpen, String isClose,
                String openTime, String closeTime, String gameType) {
            this.context = ctx;
            // A null list becomes an empty fixed-size list, so getItemCount returns 0 instead of
            // throwing.
            this.items = list != null ? list : Arrays.asList();
            this.marketName = marketName;
            this.isOpen = isOpen;
            this.isClose = isClose;
            this.openTime = openTime;
            this.closeTime = closeTime;
            // A null game type becomes "main", so child screens always receive a non-null
            // game_type. The other market fields stay null when missing.
            this.gameType = gameType != null ? gameType : "main";
        }

        @NonNull
        @Override
        public PanelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false because RecyclerView adds the view itself. Passing
            // parent still gives the card the list's layout params.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_panel_card, parent, false);
            return new PanelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PanelViewHolder holder, int position) {
            // Views are recycled, so each bind must reset the title, icon and listener. Skipping
            // any one would leave data from an earlier row on the card.
            PanelItem item = items.get(position);
            holder.title.setText(item.title);
            holder.title.setSelected(true);

            // Load icon from assets
            loadAssetIcon(holder.icon, item.iconName);

            // The lambda captures this row's item rather than its position, so a click routes by
            // the title bound at this moment.
            holder.itemView.setOnClickListener(v -> onItemClick(item, v));
        }

        static void bindItemClick(PanelAdapter adapter, PanelItem item, View v) { adapter.onItemClick(item, v); }

        /**
         * Checks the read-only restriction first, then dispatches on the exact title. Each branch
         * launches its screen with the same six extras: market_name, game_type, is_open, is_close,
         * open_time and close_time. Every title that buildItems can produce has a branch, so the
         * closing Toast is reached only by a title outside the master list.
         */
        private void onItemClick(PanelItem item, View v) {
                String title = item.title;

                // Check if this is a combo game and market is in read-only mode
                if (isComboGame(title)) {
                    // The restriction is checked before navigation, so a blocked game never
                    // reaches its screen. For example, "Jodi Digit" with isOpen "0" and isClose
                    // "1" shows the dialog.
                    showInfoDialog(title);
                    return;
                }

                // Navigate to the specific game activity
                if (title.equals("Single Ank")) {
                    // The context is the activity passed at construction, so startActivity works
                    // here without a new-task flag.
                    Intent intent = new Intent(context, SingleAnkActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Single Ank Bulk")) {
                    Intent intent = new Intent(context, SingleDigitBulkActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Jodi Digit")) {
                    Intent intent = new Intent(context, JodiDigitActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Jodi Bulk")) {
                    Intent intent = new Intent(context, JodiBulkActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Family Jodi (Group)")) {
                    Intent intent = new Intent(context, GroupJodiActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Panel Family Group")) {
                    Intent intent = new Intent(context, PanelGroupActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Digit Base Jodi")) {
                    Intent intent = new Intent(context, DigitBaseJodiActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Single Pana Bulk")) {
                    Intent intent = new Intent(context, SinglePanaBulkActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Double Pana Bulk")) {
                    Intent intent = new Intent(context, DoublePanaBulkActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("SP-DP-TP")) {
                    Intent intent = new Intent(context, SpDpTpActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Choice Pana SP-DP")) {
                    Intent intent = new Intent(context, ChoicePanaSpDpTpActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("SP Motor")) {
                    Intent intent = new Intent(context, SpMotorActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("DP Motor")) {
                    Intent intent = new Intent(context, DpMotorActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Single Pana")) {
                    Intent intent = new Intent(context, SinglePanaActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Double Pana")) {
                    Intent intent = new Intent(context, DoublePanaActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Triple Pana")) {
                    Intent intent = new Intent(context, TriplePanaActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Single Digit BOX")) {
                    Intent intent = new Intent(context, SingleDigitBoxActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Jodi Digit BOX")) {
                    Intent intent = new Intent(context, JodiDigitBoxActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Triple Pana BOX")) {
                    Intent intent = new Intent(context, TriplePanaBoxActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Single Pana BOX")) {
                    Intent intent = new Intent(context, SinglePanaBoxActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Double Pana BOX")) {
                    Intent intent = new Intent(context, DoublePanaBoxActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("All In One")) {
                    Intent intent = new Intent(context, AllInOneActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("ODD EVEN")) {
                    Intent intent = new Intent(context, OddEvenActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Red Bracket")) {
                    Intent intent = new Intent(context, RedBracketActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Two Digit Panel (CP Panel)")) {
                    Intent intent = new Intent(context, TwoDigitPanelActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Full Sangam")) {
                    Intent intent = new Intent(context, FullSangamActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Half Sangam - Open")) {
                    Intent intent = new Intent(context, HalfSangamOpenActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Half Sangam - Close")) {
                    Intent intent = new Intent(context, HalfSangamCloseActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Full Sangam Family")) {
                    Intent intent = new Intent(context, FullSangamFamilyActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Half Sangam Family A")) {
                    Intent intent = new Intent(context, HalfSangamFamilyAActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else if (title.equals("Half Sangam Family B")) {
                    Intent intent = new Intent(context, HalfSangamFamilyBActivity.class);
                    intent.putExtra("market_name", marketName);
                    intent.putExtra("game_type", gameType);
                    intent.putExtra("is_open", isOpen);
                    intent.putExtra("is_close", isClose);
                    intent.putExtra("open_time", openTime);
                    intent.putExtra("close_time", closeTime);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
                }
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the list fixed at construction.
            return items.size();
        }

        /**
         * Checks if the market is in read-only mode
         */
        private boolean isReadOnlyMode() {
            // Read-only means exactly isOpen "0" and isClose "1". Any other pair, including nulls,
            // is not read-only: ("1","0") and ("0","0") allow every game.
            return "0".equals(isOpen) && "1".equals(isClose);
        }

        /**
         * Checks if the given game title is a combo game while the market is in read-only mode
         */
        private boolean isComboGame(String title) {
            // Outside read-only mode no title is restricted, so the list below is checked only
            // while the market is read-only.
            if (!isReadOnlyMode()) {
                return false;
            }

            // Twelve titles, matched exactly. A game must be listed here to be blocked in
            // read-only mode.
            String[] comboGames = {
                "Jodi Digit BOX", "Red Bracket", "Jodi Digit", "Jodi Bulk",
                "Family Jodi (Group)", "Digit Base Jodi",
                "Full Sangam", "Half Sangam - Open", "Half Sangam - Close", 
                "Half Sangam Family A", "Half Sangam Family B", "Full Sangam Family"
            };

            for (String game : comboGames) {
                if (game.equals(title)) {
                    return true;
                }
            }
            return false;
        }

        private void loadAssetIcon(ImageView imageView, String fileName) {
            // Both start as null, so the finally block and the check after it can tell which steps
            // succeeded.
            InputStream is = null;
            Bitmap bm = null;
            try {
                is = context.getAssets().open(fileName);
                // decodeStream returns null rather than throwing when the data is not a decodable
                // image. A missing file and bad data both end at the placeholder.
                bm = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                // File not found; show a placeholder color
            } finally {
                // The stream is closed on every path. A failing close is ignored because the
                // bitmap, if there is one, is already decoded.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {}
                }
            }
            if (bm != null) {
                imageView.setImageBitmap(bm);
                // Clears the placeholder background that a recycled view may still carry from an
                // earlier row.
                imageView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                // The fallback is the platform gallery icon on an opaque ARGB background, so the
                // card shows a visible tile instead of an empty slot.
                imageView.setImageResource(android.R.drawable.ic_menu_gallery);
                imageView.setBackgroundColor(0xFFF3DDE7);
            }
        }

        private void showInfoDialog(String panelName) {
            PanelRestrictedDialog.RestrictedOkListener onOkClickListener = new PanelRestrictedDialog.RestrictedOkListener() {
                @Override
                public void onOk() {
                }
            };

            // Passes the blocked title and the market's open and close times to the dialog. The
            // listener above has no action of its own.
            PanelRestrictedDialog dialog = new PanelRestrictedDialog(
                context,
                panelName,
                openTime,
                closeTime,
                onOkClickListener
            );
            dialog.show();
        }

        /**
         * Caches the icon and title views once per inflated card, so binding does not repeat
         * findViewById.
         */
        public static class PanelViewHolder extends RecyclerView.ViewHolder {
            public final ImageView icon;
            public final TextView title;

            public PanelViewHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.panel_icon);
                title = itemView.findViewById(R.id.panel_title);
            }
        }
    }

    // ════════════════════════════════════════════════════════════════════
    // HEADER & BOTTOM NAV
    // ════════════════════════════════════════════════════════════════════

    /** Refresh wallet balance in the header. */
    private void refreshWalletHeader() {
        // Writes the balance into the header text view; the value shown is decided by
        // WalletBalanceHelper.
        WalletBalanceHelper.setBalanceText(headerWallet, this);
    }

    /** Shows the wallet balance, then refreshes it and shows it again on the UI thread. */
    private void onResumeUiUpdate() {
        refreshWalletHeader();
        // The first call shows the current value at once while the refresh runs. The callback may
        // arrive off the main thread, so runOnUiThread moves the second update back to the UI
        // thread before it touches the view.
        WalletBalanceHelper.refreshWalletThen(this, () -> runOnUiThread(this::refreshWalletHeader));
    }

    // ── Lifecycle ────────────────────────────────────────────────────────

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from the header update is swallowed, so a failed refresh leaves the old
        // balance showing rather than closing the screen.
        try {
            onResumeUiUpdate();
        } catch (Exception ignored) {}
    }

    /**
     * Each nav item is optional. When the layout lacks one, findViewById returns null and that
     * item just gets no listener.
     */
    private void setupBottomNavigation() {
        View navMyBid    = findViewById(R.id.nav_my_bid);
        View navFund     = findViewById(R.id.nav_fund);
        View navPassbook = findViewById(R.id.nav_passbook);
        View navHome     = findViewById(R.id.nav_home);
        View navChart    = findViewById(R.id.nav_chart);

        if (navMyBid    != null) navMyBid.setOnClickListener(this::navigateToMyBids);
        if (navFund     != null) navFund.setOnClickListener(this::navigateToFunds);
        if (navPassbook != null) navPassbook.setOnClickListener(this::navigateToPassbook);
        if (navHome     != null) navHome.setOnClickListener(this::navigateToHome);
        if (navChart    != null) navChart.setOnClickListener(this::navigateToMarketChart);
    }

    private void navigateToMyBids(View v) {
        Intent in = new Intent(this, MyBidsActivity.class);
        // REORDER_TO_FRONT brings an existing instance of the target to the top of the task
        // instead of stacking a second copy. This screen stays underneath, so Back returns to it.
        in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(in);
    }

    private void navigateToFunds(View v) {
        Intent in = new Intent(this, FundsActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(in);
    }

    private void navigateToPassbook(View v) {
        Intent in = new Intent(this, PassbookActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(in);
    }

    private void navigateToHome(View v) {
        Intent in = new Intent(this, HomeActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(in);
        // Unlike the other nav targets, Home also finishes this screen, so Back from Home does not
        // return to the panel list.
        finish();
    }

    private void navigateToMarketChart(View v) {
        Intent in = new Intent(this, MarketChartActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(in);
    }
}
