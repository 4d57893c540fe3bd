package com.valmetec.nintyfive;

import java.util.ArrayList;
import java.util.List;

/**
 * Models of the generic betting path (BettingLauncher → UniversalBettingActivity → BettingManager):
 * the panel types, the game types, a bet row and the submission that carries the rows.
 */
public final class BettingModels {

    private BettingModels() {
    }

    /**
     * The bet panels; the label is the panel's title in the bet-type list. Passed between screens
     * by name().
     */
    public enum PanelType {
        /**
         * Constants travel between screens by name(), so renaming one breaks that hand-over; the
         * label can change freely.
         */
        SINGLE_ANK("Single Ank"),
        SINGLE_ANK_BULK("Single Ank Bulk"),
        SINGLE_DIGIT_BOX("Single Digit BOX"),
        JODI_DIGIT("Jodi Digit"),
        JODI_BULK("Jodi Bulk"),
        JODI_DIGIT_BOX("Jodi Digit BOX"),
        FAMILY_JODI("Family Jodi (Group)"),
        DIGIT_BASE_JODI("Digit Base Jodi"),
        RED_BRACKET("Red Bracket"),
        ODD_EVEN("ODD EVEN"),
        SINGLE_PANA("Single Pana"),
        SINGLE_PANA_BULK("Single Pana Bulk"),
        SINGLE_PANA_BOX("Single Pana BOX"),
        DOUBLE_PANA("Double Pana"),
        DOUBLE_PANA_BULK("Double Pana Bulk"),
        DOUBLE_PANA_BOX("Double Pana BOX"),
        TRIPLE_PANA("Triple Pana"),
        TRIPLE_PANA_BOX("Triple Pana BOX"),
        PANEL_FAMILY_GROUP("Panel Family Group"),
        SP_DP_TP("SP-DP-TP"),
        CHOICE_PANA_SP_DP("Choice Pana SP-DP"),
        SP_MOTOR("SP Motor"),
        DP_MOTOR("DP Motor"),
        TWO_DIGIT_PANEL("Two Digit Panel (CP Panel)"),
        ALL_IN_ONE("All In One"),
        HALF_SANGAM_OPEN("Half Sangam - Open"),
        HALF_SANGAM_CLOSE("Half Sangam - Close"),
        HALF_SANGAM_FAMILY_A("Half Sangam Family A"),
        HALF_SANGAM_FAMILY_B("Half Sangam Family B"),
        FULL_SANGAM("Full Sangam"),
        FULL_SANGAM_FAMILY("Full Sangam Family");

        private final String label;

        PanelType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * OPEN and CLOSE are the session a bet is for; MAIN, STARLINE and JACKPOT the kind of market.
     * The name is the value the API uses, the label the text shown.
     */
    public enum GameType {
        /**
         * getName() sends "starline" for STARLINE while getLabel() shows "Starline"; the API needs
         * the first.
         */
        OPEN("OPEN", "OPEN"),
        CLOSE("CLOSE", "CLOSE"),
        MAIN("main", "Main"),
        STARLINE("starline", "Starline"),
        JACKPOT("jackpot", "Jackpot");

        private final String apiName;
        private final String label;

        GameType(String apiName, String label) {
            this.apiName = apiName;
            this.label = label;
        }

        /**
         * Returns the API value, not the constant's name(): MAIN gives "main".
         */
        public String getName() {
            return apiName;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * A bet as BettingManager sends it: number, amount, market, session token, panel and game type.
     */
    public static class BetItem {
        private final String number;
        private final String amount;
        private final String panelLabel;
        private final String market;
        private final String token;
        private final String timing;
        private final PanelType panelType;
        private final GameType gameType;

        BetItem(String number, String amount, String panelLabel, String market, String token,
                String timing, PanelType panelType, GameType gameType) {
            this.number = number;
            this.amount = amount;
            this.panelLabel = panelLabel;
            this.market = market;
            this.token = token;
            this.timing = timing;
            this.panelType = panelType;
            this.gameType = gameType;
        }

        public String getNumber() {
            return number;
        }

        public String getAmount() {
            return amount;
        }

        public String getMarket() {
            return market;
        }

        public String getToken() {
            return token;
        }

        public PanelType getPanelType() {
            return panelType;
        }

        public GameType getGameType() {
            return gameType;
        }

        /**
         * The bet's "types" for the API: the name of its game type, such as "OPEN".
         */
        public BetDetails getDetails() {
            // A new BetDetails on every call. A CLOSE bet gives "CLOSE", a STARLINE bet
            // "starline".
            return new BetDetails(gameType.getName());
        }
    }

    public static class BetDetails {
        private final String types;

        BetDetails(String types) {
            this.types = types;
        }

        public String getTypes() {
            return types;
        }
    }

    /**
     * A bet row of UniversalBettingActivity.
     */
    public static class Bet extends BetItem {
        public Bet(String number, String amount, String panelLabel, String market, String token,
                   String timing, PanelType panelType, GameType gameType) {
            super(number, amount, panelLabel, market, token, timing, panelType, gameType);
        }
    }

    /**
     * The bets of one submission. The list given to setBets is kept, not copied.
     */
    public static class BetSubmission {
        private String marketName;
        private String sessionToken;
        private String time;
        /**
         * Must not be set to null, because isEmpty() and getItems() read it unguarded.
         */
        private List<Bet> bets = new ArrayList<>();

        public void setMarketName(String marketName) {
            this.marketName = marketName;
        }

        public void setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setBets(List<Bet> bets) {
            this.bets = bets;
        }

        public boolean isEmpty() {
            return bets.isEmpty();
        }

        public List<BetItem> getItems() {
            // A fresh list on each call, so adding to it leaves the submission unchanged; the Bet
            // objects themselves are shared.
            return new ArrayList<BetItem>(bets);
        }
    }
}
