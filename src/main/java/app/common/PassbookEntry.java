/*
 * Plain holder for one passbook row. The expandable flag is fixed at construction; each bet detail
 * is a string field with its own getter and setter, null until set.
 */
package app.common;

/**
 * Bet details of a passbook row, shown when the row is expanded. A row without details is built
 * with expandable false and no values.
 */
public class PassbookEntry {
    /**
     * Final, so a row cannot become expandable later; none of the detail setters touch it.
     */
    private final boolean expandable;
    private String type;
    private String game;
    private String market;
    private String played;
    private String win;
    private String bid;
    private String status;
    private String number;

    public PassbookEntry(boolean expandable) {
        this.expandable = expandable;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getPlayed() {
        return played;
    }

    /**
     * Named differently from its getter; it fills the field getPlayed returns.
     */
    public void setPlayedFor(String played) {
        this.played = played;
    }

    public String getWin() {
        return win;
    }

    /**
     * Named differently from its getter; it fills the field getWin returns.
     */
    public void setWinRatio(String win) {
        this.win = win;
    }

    public String getBid() {
        return bid;
    }

    /**
     * Named differently from its getter; it fills the field getBid returns.
     */
    public void setBidAmount(String bid) {
        this.bid = bid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
