// Replacement for the app's server (which can't be had), written from the client's code: its state, held in
// memory. Users, sessions, OTPs (sent to an outbox as an SMS gateway would), settings, markets with their
// times, results, bets with settlement, the wallet ledger, deposit and withdraw requests, referrals and bell
// notifications. Callers hold the Store's lock (ReplacementServer synchronises every request on it), so each
// wallet change and its ledger row happen together.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {
    static final ZoneId IST = ZoneId.of("Asia/Kolkata");
    static final DateTimeFormatter TIME12 = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH);
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", Locale.ENGLISH);
    static final DateTimeFormatter SQL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    static final int OTP_MINUTES = 5;

    /** A request that fails: the response the client gets instead (HTTP 200). */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Map<String, Object> response;

        Fail(Map<String, Object> response) {
            super(String.valueOf(response.get("error")));
            this.response = response;
        }
    }

    static Fail fail(String msg) {
        return new Fail(Json.obj("success", false, "error", msg, "message", msg, "msg", msg));
    }

    static final class User {
        int id;
        String name, mobile, email, salt, passHash, mpin = "", referralCode, status = "active", blockMsg = "";
        Integer referredBy;
        boolean admin;
        double wallet;
        String deviceId = "", deviceInfo = "", fcmToken = "";
        final Map<String, String> payout = new LinkedHashMap<>();
        final List<String> ideas = new ArrayList<>();
        LocalDateTime createdAt;
    }

    static final class Session {
        String token, deviceId, revoked;
        int userId;
        LocalDateTime createdAt;
    }

    static final class Otp {
        String mobile, purpose, code;
        LocalDateTime expires, verifiedAt;
    }

    static final class Market {
        String kind, name;
        LocalTime open, close;
        Set<DayOfWeek> days = EnumSet.allOf(DayOfWeek.class);
        int players;
    }

    static final class Bet {
        int id, userId;
        Market market;
        LocalDate date;
        String session, game, number, status = "Pending";
        double amount, rate, win;
        LocalDateTime at;
        Entry entry;
    }

    static final class Entry {
        int id, userId;
        String type, remark;
        double amount, before, after;
        LocalDateTime at;
        Bet bet;
    }

    static final class Deposit {
        int id, userId;
        double amount;
        String mode, txn = "", note = "", status = "pending", ref = "";
        byte[] image;
        LocalDateTime at, decidedAt;
    }

    static final class Withdraw {
        int id, userId;
        double amount;
        String status = "pending";
        Map<String, String> payout;
        LocalDateTime at, decidedAt;
    }

    static final class Notice {
        int id;
        Integer userId;
        String title, message;
        LocalDateTime at;
    }

    Clock clock = Clock.system(IST);
    final Map<String, String> settings = new LinkedHashMap<>();
    final Map<String, Map<String, Double>> rates = new LinkedHashMap<>();
    final Map<String, String> contents = new LinkedHashMap<>();
    final List<Market> markets = new ArrayList<>();
    final List<User> users = new ArrayList<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final List<Otp> otps = new ArrayList<>();
    final Map<String, Otp> resetTokens = new LinkedHashMap<>();
    final List<Bet> bets = new ArrayList<>();
    final List<Entry> ledger = new ArrayList<>();
    final List<Deposit> deposits = new ArrayList<>();
    final List<Withdraw> withdraws = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    /** kind|market|yyyy-MM-dd -> panas / jodi as declared: main [open, close?], starline [pana], jackpot [jodi]. */
    final Map<String, String[]> results = new LinkedHashMap<>();
    /** Served files (/uploads/...): path without leading slash -> bytes. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    /** What the SMS gateway was asked to send, oldest first. */
    final List<String> outbox = new ArrayList<>();
    List<Object> banners = new ArrayList<>(), manualPayment = new ArrayList<>(), quickWithdraw = new ArrayList<>();
    Map<String, Object> popup = new LinkedHashMap<>();
    LocalTime withdrawFrom = LocalTime.MIN, withdrawTo = LocalTime.MAX;
    int minAppVersion;
    String updateLink = "", updateLog = "";
    private int seq;
    private final SecureRandom random = new SecureRandom();

    // ---------------------------------------------------------------- seed

    @SuppressWarnings("unchecked")
    void load(Map<String, Object> seed) {
        ((Map<String, Object>) seed.get("settings")).forEach((k, v) -> settings.put(k, String.valueOf(v)));
        Map<String, Object> upd = (Map<String, Object>) seed.get("app_update");
        minAppVersion = ((Number) upd.get("min_app_version")).intValue();
        updateLink = (String) upd.get("update_link");
        updateLog = (String) upd.get("update_log");
        ((Map<String, Object>) seed.get("rates")).forEach((kind, m) -> {
            Map<String, Double> r = new LinkedHashMap<>();
            ((Map<String, Object>) m).forEach((g, v) -> r.put(g, ((Number) v).doubleValue()));
            rates.put(kind, r);
        });
        ((Map<String, Object>) seed.get("contents")).forEach((k, v) -> contents.put(k, (String) v));
        Map<String, Object> w = (Map<String, Object>) seed.get("withdraw");
        withdrawFrom = LocalTime.parse((String) w.get("from"));
        withdrawTo = LocalTime.parse((String) w.get("to"));
        quickWithdraw = (List<Object>) w.get("quick_amounts");
        banners = (List<Object>) seed.get("banners");
        popup = (Map<String, Object>) seed.get("popup");
        manualPayment = (List<Object>) seed.get("manual_payment");
        for (Object o : (List<Object>) seed.get("markets")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Market mk = market("main", (String) m.get("name"), (String) m.get("open"), (String) m.get("close"));
            mk.days = EnumSet.noneOf(DayOfWeek.class);
            for (String d : ((String) m.get("days")).split(",")) {
                for (DayOfWeek dw : DayOfWeek.values()) if (dw.name().startsWith(d.trim())) mk.days.add(dw);
            }
            mk.players = ((Number) m.get("fake_players")).intValue();
        }
        for (Object o : (List<Object>) seed.get("starline")) {
            LocalTime t = LocalTime.parse((String) o);
            market("starline", t.format(TIME12), (String) o, (String) o);
        }
        for (Object o : (List<Object>) seed.get("jackpot")) {
            Map<String, Object> m = (Map<String, Object>) o;
            market("jackpot", (String) m.get("name"), (String) m.get("time"), (String) m.get("time"));
        }
        for (Object o : (List<Object>) seed.get("results")) {
            Map<String, Object> m = (Map<String, Object>) o;
            declare((String) m.get("market"), today().minusDays(((Number) m.get("days_ago")).longValue()),
                    (String) m.get("result"));
        }
        for (Object o : (List<Object>) seed.get("notifications")) {
            Map<String, Object> m = (Map<String, Object>) o;
            notice(null, (String) m.get("title"), (String) m.get("message"));
        }
        for (Object o : (List<Object>) seed.get("users")) {
            Map<String, Object> m = (Map<String, Object>) o;
            User u = createUser((String) m.get("name"), (String) m.get("mobile"), (String) m.get("password"));
            u.mpin = (String) m.get("mpin");
            credit(u, ((Number) m.get("wallet")).doubleValue(), "Opening balance", null);
        }
    }

    private Market market(String kind, String name, String open, String close) {
        Market m = new Market();
        m.kind = kind;
        m.name = name;
        m.open = LocalTime.parse(open);
        m.close = LocalTime.parse(close);
        markets.add(m);
        return m;
    }

    // ---------------------------------------------------------------- time, ids, settings

    LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    LocalDate today() {
        return now().toLocalDate();
    }

    int nextId() {
        return ++seq;
    }

    String token() {
        byte[] b = new byte[32];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    String setting(String key) {
        return settings.getOrDefault(key, "");
    }

    boolean on(String key) {
        String v = setting(key).trim().toLowerCase(Locale.ROOT);
        return v.equals("1") || v.equals("true") || v.equals("yes") || v.equals("on");
    }

    /** Whether an OTP step is needed for a flow (login, signup, update_bank, forgot): master flag and the flow's own. */
    boolean otpRequired(String purpose) {
        String key = purpose.equals("login") ? "otp_login" : purpose.equals("signup") ? "otp_registration"
                : purpose.equals("forgot") ? "otp_forgot_password" : "otp_bank_details";
        return on("otp_enable") && on(key);
    }

    int intSetting(String key, int fallback) {
        try {
            return Integer.parseInt(setting(key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    String settingHash() {
        return sha256(settings.toString()).substring(0, 16);
    }

    static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Money as the client shows it: "500", "9.5". */
    static String money(double v) {
        double r = round(v);
        return r == Math.rint(r) ? String.valueOf((long) r) : String.valueOf(r);
    }

    // ---------------------------------------------------------------- users and sessions

    User userByMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile) && !u.status.equals("deleted")) return u;
        return null;
    }

    User userById(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    User userByCode(String code) {
        if (code == null) return null;
        for (User u : users) {
            if (u.referralCode.equalsIgnoreCase(code.trim()) && !u.status.equals("deleted")) return u;
        }
        return null;
    }

    User createUser(String name, String mobile, String password) {
        User u = new User();
        u.id = nextId();
        u.name = name;
        u.mobile = mobile;
        u.email = mobile + "@temp.com";
        setPassword(u, password);
        String code;
        do {
            code = token().substring(0, 6).toUpperCase(Locale.ROOT);
        } while (userByCode(code) != null);
        u.referralCode = code;
        u.createdAt = now();
        for (String k : new String[]{"upi", "phonepe", "paytm", "gpay", "acno", "name", "ifsc", "bank", "branch", "qr_code"}) {
            u.payout.put(k, "");
        }
        users.add(u);
        return u;
    }

    void setPassword(User u, String password) {
        u.salt = token().substring(0, 16);
        u.passHash = sha256(u.salt + password);
    }

    boolean passwordMatches(User u, String password) {
        return password != null && u.passHash.equals(sha256(u.salt + password));
    }

    /** New session for a user; earlier live ones end (other_device when the device differs). */
    String openSession(User u, String deviceId) {
        String device = deviceId == null ? "" : deviceId;
        for (Session s : sessions.values()) {
            if (s.userId == u.id && s.revoked == null) {
                s.revoked = device.equals(s.deviceId) ? "same_device_relogin" : "other_device";
            }
        }
        Session s = new Session();
        s.token = token();
        s.userId = u.id;
        s.deviceId = device;
        s.createdAt = now();
        sessions.put(s.token, s);
        u.deviceId = device;
        return s.token;
    }

    void revokeAll(User u, String reason) {
        for (Session s : sessions.values()) if (s.userId == u.id && s.revoked == null) s.revoked = reason;
    }

    /** The user a token stands for, or the session / block answer the client acts on. */
    User auth(String token) {
        Session s = token == null ? null : sessions.get(token);
        User u = s == null ? null : userById(s.userId);
        if (u == null) throw new Fail(Json.obj("success", false, "auth", false, "error", "Session expired"));
        if (u.status.equals("deleted")) {
            throw new Fail(Json.obj("success", false, "auth", false, "error", "Account deleted"));
        }
        if ("other_device".equals(s.revoked)) {
            throw new Fail(Json.obj("success", false, "force_logout", true, "auth", false,
                    "error", "Logged in on another device"));
        }
        if (s.revoked != null) throw new Fail(Json.obj("success", false, "auth", false, "error", "Session expired"));
        if (u.status.equals("blocked")) {
            throw new Fail(Json.obj("success", false, "auth", false, "active", "0", "block_msg", u.blockMsg,
                    "error", "Your account is blocked"));
        }
        return u;
    }

    // ---------------------------------------------------------------- OTPs

    Otp sendOtp(String mobile, String purpose) {
        Otp o = new Otp();
        o.mobile = mobile;
        o.purpose = purpose;
        o.code = String.format("%04d", random.nextInt(10000));
        o.expires = now().plusMinutes(OTP_MINUTES);
        otps.add(o);
        String sms = "To +91" + mobile + ": " + o.code + " is your OTP (" + purpose + "). It is valid for "
                + OTP_MINUTES + " minutes. Do not share it.";
        outbox.add(sms);
        System.out.println("[sms] " + sms);
        return o;
    }

    Otp latestOtp(String mobile, String purpose) {
        for (int k = otps.size() - 1; k >= 0; k--) {
            Otp o = otps.get(k);
            if (o.mobile.equals(mobile) && o.purpose.equals(purpose)) return o;
        }
        return null;
    }

    /** Checks a code against the newest OTP of a flow and marks it verified. */
    Otp verifyOtp(String mobile, String purpose, String code) {
        Otp o = latestOtp(mobile, purpose);
        if (o == null) throw fail("No OTP was sent to this number. Please request a new OTP");
        if (now().isAfter(o.expires)) throw fail("OTP expired. Please request a new OTP");
        if (!o.code.equals(code == null ? "" : code.trim())) throw fail("Invalid OTP");
        o.verifiedAt = now();
        return o;
    }

    /** True when a flow's OTP was verified in the last 10 minutes; it is used up by this check. */
    boolean consumeVerified(String mobile, String purpose) {
        Otp o = latestOtp(mobile, purpose);
        if (o == null || o.verifiedAt == null || o.verifiedAt.isBefore(now().minusMinutes(10))) return false;
        o.verifiedAt = null;
        o.expires = now().minusSeconds(1);
        return true;
    }

    // ---------------------------------------------------------------- wallet and ledger

    Entry credit(User u, double amount, String remark, Bet bet) {
        return move(u, "credit", amount, remark, bet);
    }

    Entry debit(User u, double amount, String remark, Bet bet) {
        return move(u, "debit", amount, remark, bet);
    }

    private Entry move(User u, String type, double amount, String remark, Bet bet) {
        Entry e = new Entry();
        e.id = nextId();
        e.userId = u.id;
        e.type = type;
        e.amount = round(amount);
        e.before = u.wallet;
        u.wallet = round(type.equals("credit") ? u.wallet + amount : u.wallet - amount);
        e.after = u.wallet;
        e.remark = remark;
        e.at = now();
        e.bet = bet;
        ledger.add(e);
        return e;
    }

    // ---------------------------------------------------------------- markets and results

    Market market(String kind, String name) {
        for (Market m : markets) {
            if (m.kind.equals(kind) && m.name.equalsIgnoreCase(name == null ? "" : name.trim())) return m;
        }
        return null;
    }

    Market marketAnyKind(String name) {
        for (Market m : markets) if (m.name.equalsIgnoreCase(name.trim())) return m;
        return null;
    }

    boolean openToday(Market m) {
        return m.days.contains(today().getDayOfWeek());
    }

    boolean beforeOpen(Market m) {
        return now().toLocalTime().isBefore(m.open);
    }

    boolean beforeClose(Market m) {
        return now().toLocalTime().isBefore(m.close);
    }

    String[] result(Market m, LocalDate date) {
        return results.get(m.kind + "|" + m.name + "|" + date);
    }

    static boolean isPana(String p) {
        if (!p.matches("\\d{3}")) return false;
        int prev = 0;
        for (char c : p.toCharArray()) {
            int d = c == '0' ? 10 : c - '0';
            if (d < prev) return false;
            prev = d;
        }
        return true;
    }

    static int ank(String pana) {
        return ((pana.charAt(0) - '0') + (pana.charAt(1) - '0') + (pana.charAt(2) - '0')) % 10;
    }

    /** The result as the client shows it: main "123-68-459" (or "123-6*-***"), starline "128-1", jackpot "47". */
    String display(Market m, LocalDate date) {
        String[] r = result(m, date);
        switch (m.kind) {
            case "starline":
                return r == null ? "***-*" : r[0] + "-" + ank(r[0]);
            case "jackpot":
                return r == null ? "" : r[0];
            default:
                if (r == null) return "***-**-***";
                if (r[1] == null) return r[0] + "-" + ank(r[0]) + "*-***";
                return r[0] + "-" + ank(r[0]) + ank(r[1]) + "-" + r[1];
        }
    }

    /**
     * Declares a result and settles the bets it decides. Main: "PPP" (open) or "PPP-PPP" (open and close);
     * starline: "PPP"; jackpot: "JJ".
     */
    void declare(String marketName, LocalDate date, String result) {
        Market m = marketAnyKind(marketName);
        if (m == null) throw new IllegalArgumentException("No market " + marketName);
        String[] parts = result.trim().split("\\s*-\\s*");
        String[] r;
        if (m.kind.equals("jackpot")) {
            if (!parts[0].matches("\\d{2}") || parts.length != 1) throw new IllegalArgumentException("Jackpot result is JJ");
            r = new String[]{parts[0]};
        } else if (m.kind.equals("starline")) {
            if (!isPana(parts[0]) || parts.length != 1) throw new IllegalArgumentException("Starline result is a pana");
            r = new String[]{parts[0]};
        } else {
            if (!isPana(parts[0]) || parts.length > 2 || (parts.length == 2 && !isPana(parts[1]))) {
                throw new IllegalArgumentException("Main result is PPP or PPP-PPP");
            }
            r = new String[]{parts[0], parts.length == 2 ? parts[1] : null};
        }
        results.put(m.kind + "|" + m.name + "|" + date, r);
        for (Bet b : bets) {
            if (b.market == m && b.date.equals(date) && b.status.equals("Pending")) {
                Boolean won = decide(b, r);
                if (won == null) continue;
                b.status = won ? "Won" : "Lost";
                if (won) {
                    b.win = round(b.amount * b.rate);
                    User u = userById(b.userId);
                    credit(u, b.win, "Winning " + m.name + " " + b.game + " " + b.number, b);
                }
            }
        }
    }

    /** Won, lost, or null while the part of the result the bet needs is not declared. */
    private static Boolean decide(Bet b, String[] r) {
        String n = b.number.replace(" ", "");
        if (!b.market.kind.equals("main")) {
            if (b.game.equals("Single Digit")) return n.equals(String.valueOf(ank(r[0])));
            return n.equals(r[0]);
        }
        String open = r[0], close = r[1];
        boolean openSession = b.session.equals("OPEN");
        switch (b.game) {
            case "Single Digit":
                if (openSession) return n.equals(String.valueOf(ank(open)));
                return close == null ? null : n.equals(String.valueOf(ank(close)));
            case "Single Panna":
            case "Double Panna":
            case "Triple Panna":
                if (openSession) return n.equals(open);
                return close == null ? null : n.equals(close);
            default:
                if (close == null) return null;
                String jodi = "" + ank(open) + ank(close);
                if (b.game.equals("Jodi")) return n.equals(jodi);
                String[] p = n.split("-");
                if (b.game.equals("Full Sangam")) return p[0].equals(open) && p[1].equals(close);
                if (p[0].length() == 1) return p[0].equals(String.valueOf(ank(open))) && p[1].equals(close);
                return p[0].equals(open) && p[1].equals(String.valueOf(ank(close)));
        }
    }

    /** The game a bid's number stands for, or null when it is none. */
    static String game(String number) {
        String n = number.replace(" ", "");
        if (n.matches("\\d")) return "Single Digit";
        if (n.matches("\\d{2}")) return "Jodi";
        if (isPana(n)) {
            long distinct = n.chars().distinct().count();
            return distinct == 3 ? "Single Panna" : distinct == 2 ? "Double Panna" : "Triple Panna";
        }
        String[] p = n.split("-");
        if (p.length != 2) return null;
        if (p[0].matches("\\d") && isPana(p[1]) || isPana(p[0]) && p[1].matches("\\d")) return "Half Sangam";
        if (isPana(p[0]) && isPana(p[1])) return "Full Sangam";
        return null;
    }

    static String rateKey(String game) {
        return game.equals("Single Digit") ? "single" : game.toLowerCase(Locale.ROOT).replace("panna", "pana").replace(' ', '_');
    }

    Double rate(Market m, String game) {
        return rates.get(m.kind).get(rateKey(game));
    }

    /** "1Rs ka 9.5Rs", the form the rate screen shows. */
    String rateText(String kind, String key) {
        Double r = rates.get(kind).get(key);
        return r == null ? "-" : "1Rs ka " + money(r) + "Rs";
    }

    // ---------------------------------------------------------------- notifications

    Notice notice(Integer userId, String title, String message) {
        Notice n = new Notice();
        n.id = nextId();
        n.userId = userId;
        n.title = title;
        n.message = message;
        n.at = now();
        notices.add(n);
        return n;
    }

    List<Notice> noticesFor(User u) {
        List<Notice> l = new ArrayList<>();
        for (int k = notices.size() - 1; k >= 0; k--) {
            Notice n = notices.get(k);
            if (n.userId == null || n.userId == u.id) l.add(n);
        }
        return l;
    }

    /** new_notification: the user's notifications of the last 24 hours (which ones were read the app keeps itself). */
    int unread(User u) {
        int c = 0;
        for (Notice n : noticesFor(u)) if (n.at.isAfter(now().minusHours(24))) c++;
        return c;
    }

    // ---------------------------------------------------------------- referrals

    /** Links a user to the referrer of a code and pays the configured bonuses. */
    void applyReferral(User u, User referrer) {
        u.referredBy = referrer.id;
        double self = intSetting("refer_self_reward", 0), joined = intSetting("refer_new_user_reward", 0);
        if (self > 0) credit(referrer, self, "Referral bonus for " + u.name, null);
        if (joined > 0) credit(u, joined, "Joining bonus (referral " + referrer.referralCode + ")", null);
    }

    boolean referralEnabled() {
        String v = setting("refer_reward").trim().toLowerCase(Locale.ROOT);
        return !(v.isEmpty() || v.equals("0") || v.equals("off") || v.startsWith("disable"));
    }

    // ---------------------------------------------------------------- deposits and withdrawals

    Deposit deposit(User u, double amount, String mode) {
        Deposit d = new Deposit();
        d.id = nextId();
        d.userId = u.id;
        d.amount = round(amount);
        d.mode = mode;
        d.at = now();
        deposits.add(d);
        return d;
    }

    static String modeLabel(String mode) {
        switch (mode) {
            case "manual_qr_code": return "QR Code";
            case "manual_upi": return "UPI";
            case "manual_bank": return "Bank Transfer";
            default: return mode.replace("direct_", "Direct ").replace('_', ' ').toUpperCase(Locale.ROOT);
        }
    }

    String depositRemark(Deposit d) {
        String ref = !d.txn.isEmpty() ? d.txn : d.ref;
        return modeLabel(d.mode) + (ref.isEmpty() ? "" : " Ref: " + ref);
    }

    void decideDeposit(Deposit d, boolean approve) {
        if (!d.status.equals("pending")) throw new IllegalStateException("Deposit " + d.id + " is " + d.status);
        d.status = approve ? "completed" : "failed";
        d.decidedAt = now();
        if (approve) credit(userById(d.userId), d.amount, "Deposit by " + depositRemark(d), null);
    }

    void decideWithdraw(Withdraw w, boolean approve) {
        if (!w.status.equals("pending")) throw new IllegalStateException("Withdraw " + w.id + " is " + w.status);
        w.status = approve ? "successful" : "cancelled";
        w.decidedAt = now();
        if (!approve) credit(userById(w.userId), w.amount, "Withdraw refund (request rejected)", null);
    }

    boolean hasPayout(User u) {
        for (String k : new String[]{"upi", "phonepe", "paytm", "gpay", "acno", "qr_code"}) {
            if (!u.payout.get(k).isEmpty()) return true;
        }
        return false;
    }
}
