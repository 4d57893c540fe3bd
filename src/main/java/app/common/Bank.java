package app.common;

/**
 * One bank of the bank picker (BankSelectionDialog): full name, short code shown under it, logo
 * drawable and the four-letter IFSC prefix.
 */
public class Bank {
    private final String name;
    private final String code;
    private final int iconRes;
    private final String ifscPrefix;

    /**
     * All fields are final and there are no setters, so a Bank never changes after construction.
     */
    public Bank(String name, String code, int iconRes, String ifscPrefix) {
        this.name = name;
        this.code = code;
        this.iconRes = iconRes;
        this.ifscPrefix = ifscPrefix;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getIfscPrefix() {
        return ifscPrefix;
    }
}
