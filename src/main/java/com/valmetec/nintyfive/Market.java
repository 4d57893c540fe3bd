/*
 * Holds one market's display data: a name, open and close times, a status string, a result, and a
 * count shown as players. The status drives isActive and getStatusColor, which compare it
 * case-insensitively against fixed labels. statusDisplay starts equal to status in the full
 * constructor but can be changed on its own for display. equals and hashCode cover itemNumber,
 * name, both times, fakeUsers, status and result, but not marketId or statusDisplay.
 */
package com.valmetec.nintyfive;

import android.graphics.Color;

public class Market {
    /**
     * Represents market information
     */

    private int itemNumber;
    /**
     * Neither constructor sets this field, so it stays 0 until setMarketId is called.
     */
    private int marketId;
    private String name;
    private String openTime;
    private String closeTime;
    private int fakeUsers;
    private String status; // RUNNING, CLOSED, etc.
    /**
     * The full constructor copies status into this field, and the no-argument constructor leaves
     * it null.
     */
    private String statusDisplay;
    private String result;

    public Market(int itemNumber, String name, String openTime, String closeTime, int fakeUsers, String status, String result) {
        this.itemNumber = itemNumber;
        this.name = name;
        this.openTime = openTime;
        this.closeTime = closeTime;
        this.fakeUsers = fakeUsers;
        this.status = status;
        this.result = result;
        this.statusDisplay = status;
    }

    /**
     * Leaves every string field null, so getTimeRange would then return "null - null".
     */
    public Market() {
        this.fakeUsers = 0;
    }

    // Getters
    public int getItemNumber() {
        return itemNumber;
    }

    public String getName() {
        return name;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public int getFakeUsers() {
        return fakeUsers;
    }

    public String getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }

    public String getStatusDisplay() {
        return statusDisplay;
    }

    public void setStatusDisplay(String statusDisplay) {
        this.statusDisplay = statusDisplay;
    }

    // Setters
    public void setItemNumber(int itemNumber) {
        this.itemNumber = itemNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public void setFakeUsers(int fakeUsers) {
        this.fakeUsers = fakeUsers;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Checks if market is currently active (running)
     */
    public boolean isActive() {
        // The three running variants count as active. HOLIDAY, CLOSED, any other label, and a null
        // status are not active.
        return "RUNNING".equalsIgnoreCase(status) || 
               "RUNNING CLOSE".equalsIgnoreCase(status) ||
               "RUNNING_TO_CLOSE".equalsIgnoreCase(status);
    }

    /**
     * Gets formatted fake users text
     */
    public String getFakeUsersText() {
        return fakeUsers + " Playing";
    }

    /**
     * Gets formatted time range
     */
    public String getTimeRange() {
        return openTime + " - " + closeTime;
    }

    /**
     * Gets status color based on the status.
     * - Running => green
     * - Running close => amber
     * - Holiday => blue
     * - Closed/other => red
     */
    public int getStatusColor() {
        // Upper-casing first makes the match case-insensitive, so "running close" maps to amber.
        // Unknown labels fall through to the red default.
        String up = status.toUpperCase();
        switch (up) {
            case "RUNNING":
                return Color.parseColor("#2E7D32");
            case "RUNNING CLOSE":
            case "RUNNING_TO_CLOSE":
                return Color.parseColor("#F59E0B");
            case "HOLIDAY":
                return Color.parseColor("#2563EB");
            case "CLOSED":
            default:
                return Color.parseColor("#D32F2F");
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Market market = (Market) obj;
        return itemNumber == market.itemNumber &&
               fakeUsers == market.fakeUsers &&
               name.equals(market.name) &&
               openTime.equals(market.openTime) &&
               closeTime.equals(market.closeTime) &&
               status.equals(market.status) &&
               result.equals(market.result);
    }

    @Override
    public int hashCode() {
        // Folds the same fields that equals compares using a multiplier of 31, so equal markets
        // get equal hashes.
        int result1 = itemNumber;
        result1 = 31 * result1 + name.hashCode();
        result1 = 31 * result1 + openTime.hashCode();
        result1 = 31 * result1 + closeTime.hashCode();
        result1 = 31 * result1 + fakeUsers;
        result1 = 31 * result1 + status.hashCode();
        result1 = 31 * result1 + result.hashCode();
        return result1;
    }

    public int getMarketId() {
        return marketId;
    }

    public void setMarketId(int marketId) {
        this.marketId = marketId;
    }
}
