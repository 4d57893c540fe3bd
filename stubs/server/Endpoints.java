// Replacement for the app's server (which can't be had), written from the client's code: the /api2/ endpoints
// the app calls (ApiService, CredentialManager's form login, PassbookActivity's form POST) and /gateway/{type}.
// Bodies and answers: always a JSON object, HTTP 200 also for failures,
// the token from body "session" or header X-Session-Token, the "user" field ignored.
package stubs.server;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.Json.obj;
import static stubs.server.Store.fail;
import static stubs.server.Store.money;

final class Endpoints {
    private final Store st;

    Endpoints(Store st) {
        this.st = st;
    }

    Store store() {
        return st;
    }

    /** One request: path after /api2/ (or "gateway/<type>"), its body, the X-Session-Token header, the host root. */
    Map<String, Object> handle(String path, Map<String, Object> b, String headerToken, String root) {
        String tok = str(b, "session") != null ? str(b, "session") : headerToken;
        if (path.startsWith("gateway/")) return gateway(st.auth(tok), path.substring(8), b, root);
        switch (path) {
            case "get_config": return getConfig(b);
            case "session-status": return sessionStatus(tok);
            case "register-fcm-token": st.auth(tok).fcmToken = s(b, "fcm_token");
                return obj("success", true, "message", "Token registered");
            case "sendOTP": return sendOtp(b);
            case "verifyOTP": st.verifyOtp(s(b, "mobile"), s(b, "type"), s(b, "otp"));
                return obj("success", true, "message", "OTP verified");
            case "register": return register(b);
            case "login": return login(b);
            case "forgotOTP": return forgotOtp(b);
            case "verifyForgotOTP": return verifyForgotOtp(b);
            case "updatePassword": return updatePassword(b);
            case "home": return home(st.auth(tok), b);
            case "home2": return home2(st.auth(tok));
            case "market-list": return marketList(st.auth(tok));
            case "starline": return drawList(st.auth(tok), "starline");
            case "jackpot": return drawList(st.auth(tok), "jackpot");
            case "rate": st.auth(tok); return rates();
            case "game-rules": st.auth(tok); return obj("success", true, "content", st.contents.get("game_rules"));
            case "result-history": return resultHistory(st.auth(tok), b);
            case "place-bet": return placeBet(st.auth(tok), b);
            case "passbook": return passbook(st.auth(tok), b);
            case "games": return starlineHistory(st.auth(tok), b);
            case "jackpot-bet-history": return betHistory(st.auth(tok), b, "jackpot", false);
            case "bet-history": return betHistory(st.auth(tok), b, "main", false);
            case "win-bet-history": return betHistory(st.auth(tok), b, "main", true);
            case "jackpot-win-bet-history": return betHistory(st.auth(tok), b, "jackpot", true);
            case "manual-payment-details": st.auth(tok); return obj("success", true, "data", st.manualPayment);
            case "create-payment-request": return createPaymentRequest(st.auth(tok), b);
            case "deposit-history3":
            case "deposit-history": return depositHistory(st.auth(tok));
            case "deposit-info": return depositInfo(st.auth(tok));
            case "gateway-limit": st.auth(tok);
                return obj("success", true, "min_amount", st.setting("min_deposit"), "max_amount", st.setting("max_deposit"));
            case "start_direct_upi": return startDirectUpi(st.auth(tok), b);
            case "verify_direct_upi": return verifyDirectUpi(st.auth(tok), b);
            case "update-payment/cancel": return cancelPayment(st.auth(tok), b);
            case "payment/callback/imb": return paymentStatus(st.auth(tok), s(b, "order_id"));
            case "withdraw-info": return withdrawInfo(st.auth(tok), root);
            case "withdraw": return withdraw(st.auth(tok), b);
            case "withdraw-requests": return withdrawRequests(st.auth(tok));
            case "withdraw-details-get": return obj("success", true, "data", payout(st.auth(tok), root));
            case "withdraw-details-update": return updatePayout(st.auth(tok), b);
            case "checkReferralStatus": return obj("success", true, "referral_enabled", st.referralEnabled(),
                    "refer_reward_value", st.setting("refer_reward"));
            case "getReferral": return obj("success", true, "data", st.auth(tok).referralCode);
            case "getReferralStats": return referralStats(st.auth(tok));
            case "validateReferralCode": return st.userByCode(s(b, "referral_code")) != null
                    ? obj("valid", true, "message", "Referral code is valid")
                    : obj("valid", false, "error", "Invalid referral code");
            case "applyReferralCode": return applyReferralCode(st.auth(tok), b);
            case "bell-notifications": return bellNotifications(st.auth(tok));
            case "submit-idea": st.auth(tok).ideas.add(s(b, "idea"));
                return obj("success", true, "message", "Thank you! Your feedback has been submitted");
            default: return null;
        }
    }

    // ---------------------------------------------------------------- body values

    static String str(Map<String, Object> b, String k) {
        Object v = b.get(k);
        if (v == null) return null;
        if (v instanceof Double) return money((Double) v);
        return v.toString();
    }

    static String s(Map<String, Object> b, String k) {
        String v = str(b, k);
        return v == null ? "" : v.trim();
    }

    static double amount(Map<String, Object> b, String k) {
        try {
            return Double.parseDouble(s(b, k));
        } catch (NumberFormatException e) {
            throw fail("Please enter a valid amount");
        }
    }

    static int page(Map<String, Object> b, String k) {
        try {
            return Math.max(1, Integer.parseInt(s(b, k)));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    static Map<String, Object> paged(List<Map<String, Object>> rows, int page, int per, String key) {
        int pages = Math.max(1, (rows.size() + per - 1) / per);
        int from = Math.min(rows.size(), (page - 1) * per);
        return obj("success", true, "current_page", page, "per_page", per, "total_count", rows.size(),
                "total_pages", pages, key, new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + per))));
    }

    private static void mobileCheck(String mobile) {
        if (!mobile.matches("[6-9]\\d{9}")) throw fail("Please enter a valid 10-digit mobile number");
    }

    // ---------------------------------------------------------------- config and session housekeeping

    private Map<String, Object> getConfig(Map<String, Object> b) {
        Map<String, Object> r = obj("success", true);
        if (!st.settingHash().equals(s(b, "hash"))) r.put("data", configItems());
        int version;
        try {
            version = (int) Double.parseDouble(s(b, "app_version"));
        } catch (NumberFormatException e) {
            version = 0;
        }
        r.put("update", version < st.minAppVersion ? "1" : "0");
        r.put("update_link", st.updateLink);
        r.put("update_log", st.updateLog);
        for (String k : new String[]{"otp_enable", "otp_registration", "otp_login", "otp_forgot_password", "otp_bank_details"}) {
            r.put(k, st.setting(k));
        }
        return r;
    }

    private List<Object> configItems() {
        List<Object> l = new ArrayList<>();
        st.settings.forEach((k, v) -> l.add(obj("data_key", k, "data", v)));
        l.add(obj("data_key", "setting_hash", "data", st.settingHash()));
        return l;
    }

    private Map<String, Object> sessionStatus(String tok) {
        Store.Session s = tok == null ? null : st.sessions.get(tok);
        if (s == null) return obj("force_logout", false, "auth", false);
        return obj("success", true, "force_logout", "other_device".equals(s.revoked));
    }

    // ---------------------------------------------------------------- accounts and OTP

    private Map<String, Object> sendOtp(Map<String, Object> b) {
        String mobile = s(b, "mobile"), type = s(b, "type");
        mobileCheck(mobile);
        Store.User u = st.userByMobile(mobile);
        if (type.equals("signup")) {
            if (u != null) throw fail("Mobile number already registered");
            if (!st.on("new_registration")) throw fail("New registrations are closed");
        } else if (type.equals("login") || type.equals("update_bank")) {
            if (u == null) throw fail("Mobile number is not registered");
        } else {
            throw fail("Unknown OTP type");
        }
        boolean required = st.otpRequired(type);
        if (required) st.sendOtp(mobile, type);
        return obj("success", true, "otp_required", required,
                "message", required ? "OTP sent to +91 ******" + mobile.substring(6) : "OTP not required");
    }

    private Map<String, Object> register(Map<String, Object> b) {
        String name = s(b, "name"), mobile = s(b, "mobile"), password = str(b, "password");
        if (!st.on("new_registration")) throw fail("New registrations are closed");
        if (name.isEmpty()) throw fail("Please enter your name");
        mobileCheck(mobile);
        if (password == null || password.length() < 6 || password.length() > 20) {
            throw fail("Password must be 6 to 20 characters");
        }
        if (st.userByMobile(mobile) != null) throw fail("Mobile number already registered");
        Store.User referrer = null;
        if (!s(b, "referral_code").isEmpty()) {
            referrer = st.userByCode(s(b, "referral_code"));
            if (referrer == null || !st.referralEnabled()) throw fail("Invalid referral code");
        }
        if (st.otpRequired("signup") && !st.consumeVerified(mobile, "signup")) {
            throw fail("Please verify your mobile number with the OTP first");
        }
        Store.User u = st.createUser(name, mobile, password);
        u.deviceInfo = s(b, "device_info");
        int reward = st.intSetting("signup_reward", 0);
        if (reward > 0) st.credit(u, reward, "Signup bonus", null);
        if (referrer != null) st.applyReferral(u, referrer);
        String token = st.openSession(u, s(b, "deviceid"));
        return obj("success", true, "message", "Registration successful", "api_token", token, "name", u.name,
                "email", u.email, "is_admin", "0", "active", "1");
    }

    private Map<String, Object> login(Map<String, Object> b) {
        String mobile = s(b, "mobile");
        Store.User u = st.userByMobile(mobile);
        if (u == null || !st.passwordMatches(u, str(b, "password"))) {
            throw fail("Invalid mobile number or password");
        }
        if (u.status.equals("blocked")) throw fail("Your account is blocked. " + u.blockMsg);
        Store.Session old = st.sessions.get(s(b, "session"));
        boolean trusted = old != null && old.userId == u.id;
        if (st.otpRequired("login") && !trusted && !st.consumeVerified(mobile, "login")) {
            throw fail("Please verify your mobile number with the OTP first");
        }
        u.deviceInfo = s(b, "device_info");
        String token = st.openSession(u, s(b, "deviceid"));
        return obj("success", true, "message", "Login successful", "api_token", token, "name", u.name,
                "email", u.email, "is_admin", u.admin ? "1" : "0", "active", "1");
    }

    private Map<String, Object> forgotOtp(Map<String, Object> b) {
        String mobile = s(b, "mobile");
        if (st.userByMobile(mobile) == null) throw fail("User not found");
        boolean required = st.otpRequired("forgot");
        if (required) st.sendOtp(mobile, "forgot");
        return obj("success", true, "otp_required", required, "message", required ? "OTP sent" : "OTP not required");
    }

    private Map<String, Object> verifyForgotOtp(Map<String, Object> b) {
        Store.Otp o = st.verifyOtp(s(b, "mobile"), "forgot", s(b, "otp"));
        String reset = st.token();
        st.resetTokens.put(reset, o);
        return obj("success", true, "message", "OTP verified", "api_token", reset);
    }

    private Map<String, Object> updatePassword(Map<String, Object> b) {
        Store.Otp o = st.resetTokens.get(s(b, "session"));
        if (o == null || st.now().isAfter(o.verifiedAt.plusMinutes(15)) || !o.code.equals(s(b, "otp"))) {
            throw fail("Password reset request is not valid. Please verify the OTP again");
        }
        String password = str(b, "password");
        if (password == null || password.length() < 6) throw fail("Password must be at least 6 characters");
        Store.User u = st.userByMobile(o.mobile);
        st.setPassword(u, password);
        st.revokeAll(u, "password_reset");
        st.resetTokens.remove(s(b, "session"));
        return obj("success", true, "message", "Password updated successfully. Please login again");
    }

    // ---------------------------------------------------------------- home

    private Map<String, Object> home(Store.User u, Map<String, Object> b) {
        String mpin = s(b, "mpin");
        if (mpin.matches("\\d{4}")) u.mpin = mpin;
        return obj("success", true, "wallet", u.wallet, "new_notification", st.unread(u),
                "mpin_set", !u.mpin.isEmpty(), "mpin", u.mpin, "active", "1");
    }

    private Map<String, Object> home2(Store.User u) {
        List<Object> markets = new ArrayList<>();
        for (Store.Market m : st.markets) if (m.kind.equals("main")) markets.add(mainMarket(m));
        return obj("success", true, "wallet", u.wallet, "new_notification", String.valueOf(st.unread(u)),
                "pending_message", st.setting("pending_message"), "withdraw_disable", st.setting("withdraw_disable"),
                "withdraw_disable_msg", st.setting("withdraw_disable_msg"), "result", markets,
                "images", st.banners, "msgs", st.popup, "data", configItems(), "active", "1");
    }

    private Map<String, Object> mainMarket(Store.Market m) {
        return obj("market", m.name, "result", st.display(m, st.today()),
                "open_time", m.open.format(Store.TIME12), "close_time", m.close.format(Store.TIME12),
                "is_open", st.beforeOpen(m) ? "1" : "0", "is_close", st.beforeClose(m) ? "1" : "0",
                "active", st.openToday(m) ? "yes" : "no", "fake_players", m.players);
    }

    private Map<String, Object> marketList(Store.User u) {
        List<Object> names = new ArrayList<>();
        for (Store.Market m : st.markets) if (m.kind.equals("main")) names.add(m.name);
        return obj("success", true, "markets", names);
    }

    private Map<String, Object> drawList(Store.User u, String kind) {
        List<Object> games = new ArrayList<>();
        for (Store.Market m : st.markets) {
            if (!m.kind.equals(kind)) continue;
            String t = m.open.format(Store.TIME12), open = st.beforeOpen(m) ? "1" : "0";
            Map<String, Object> g = obj("market", m.name, "name", m.name, "time", t, "result", st.display(m, st.today()),
                    "is_open", open, "is_close", open, "open_time", t, "close_time", t, "close", m.close.toString());
            games.add(g);
        }
        Map<String, Object> rates = new LinkedHashMap<>();
        st.rates.get(kind).forEach((k, v) -> rates.put(k, st.rateText(kind, k)));
        return obj("success", true, "holiday", st.setting(kind + "_holiday"), "rates", rates, "games", games);
    }

    private Map<String, Object> rates() {
        return obj("single", st.rateText("main", "single"), "jodi", st.rateText("main", "jodi"),
                "singlepatti", st.rateText("main", "single_pana"), "doublepatti", st.rateText("main", "double_pana"),
                "triplepatti", st.rateText("main", "triple_pana"), "halfsangam", st.rateText("main", "half_sangam"),
                "fullsangam", st.rateText("main", "full_sangam"),
                "star", obj("single", st.rateText("starline", "single"), "singlepatti", st.rateText("starline", "single_pana"),
                        "doublepatti", st.rateText("starline", "double_pana"), "triplepatti", st.rateText("starline", "triple_pana")),
                "delhi", obj("jodi", st.rateText("jackpot", "jodi")));
    }

    private Map<String, Object> resultHistory(Store.User u, Map<String, Object> b) {
        LocalDate date;
        try {
            date = LocalDate.parse(s(b, "date"));
        } catch (Exception e) {
            throw fail("Please choose a valid date");
        }
        String kind = s(b, "type").isEmpty() ? "main" : s(b, "type");
        List<Object> l = new ArrayList<>();
        for (Store.Market m : st.markets) {
            if (m.kind.equals(kind) && st.result(m, date) != null) {
                l.add(obj("market", m.name, "result", st.display(m, date)));
            }
        }
        return obj("success", true, "results", l);
    }

    // ---------------------------------------------------------------- bets

    private Map<String, Object> placeBet(Store.User u, Map<String, Object> b) {
        String[] numbers = s(b, "number").split(","), amounts = s(b, "amount").split(",");
        String typesText = str(b, "types");
        String[] types = typesText == null ? null : typesText.split(",");
        if (numbers.length != amounts.length || s(b, "number").isEmpty()) throw fail("Invalid bid data");
        boolean starline = !s(b, "timing").isEmpty();
        Store.Market m = starline ? st.market("starline", s(b, "market")) : st.market("main", s(b, "market"));
        if (m == null && !starline) m = st.market("jackpot", s(b, "market"));
        if (m == null) throw fail("Invalid market: " + s(b, "market"));
        if (m.kind.equals("main") && !st.openToday(m)) throw fail(m.name + " is closed today");
        if (!m.kind.equals("main") && !st.beforeOpen(m)) throw fail("Bidding is closed for " + m.name);
        int min = st.intSetting("min_single_bet_amount", 1), max = st.intSetting("max_single_bet_amount", Integer.MAX_VALUE);
        List<Store.Bet> bids = new ArrayList<>();
        double total = 0;
        for (int k = 0; k < numbers.length; k++) {
            Store.Bet bet = new Store.Bet();
            bet.number = numbers[k].trim();
            bet.game = Store.game(bet.number);
            if (bet.game == null) throw fail("Invalid number: " + bet.number);
            boolean allowed = m.kind.equals("main") || (m.kind.equals("jackpot") ? bet.game.equals("Jodi")
                    : !bet.game.equals("Jodi") && !bet.game.contains("Sangam"));
            if (!allowed) throw fail(bet.game + " is not played in " + m.name);
            int amt;
            try {
                amt = Integer.parseInt(amounts[k].trim());
            } catch (NumberFormatException e) {
                throw fail("Invalid amount: " + amounts[k].trim());
            }
            if (amt < min || amt > max) throw fail("Bid amount must be between " + min + " and " + max);
            String type = types == null ? "" : types[Math.min(k, types.length - 1)].trim().toUpperCase(Locale.ROOT);
            if (m.kind.equals("main")) {
                boolean closeOnly = bet.game.equals("Jodi") || bet.game.contains("Sangam");
                if (closeOnly || !type.equals("OPEN") && !type.equals("CLOSE")) {
                    type = closeOnly || !st.beforeOpen(m) ? "CLOSE" : "OPEN";
                }
                if ((type.equals("OPEN") || closeOnly) && !st.beforeOpen(m)) {
                    throw fail((closeOnly ? bet.game : "Open") + " bidding is closed for " + m.name);
                }
                if (!st.beforeClose(m)) throw fail("Bidding is closed for " + m.name);
            } else if (m.kind.equals("jackpot")) {
                type = "CLOSE";
            } else {
                type = "";
            }
            bet.session = type;
            bet.amount = amt;
            bet.rate = st.rate(m, bet.game);
            bids.add(bet);
            total += amt;
        }
        if (total > u.wallet) throw fail("Insufficient balance");
        for (Store.Bet bet : bids) {
            bet.id = st.nextId();
            bet.userId = u.id;
            bet.market = m;
            bet.date = st.today();
            bet.at = st.now();
            bet.entry = st.debit(u, bet.amount, "Bid placed " + m.name + " " + bet.game + " " + bet.number, bet);
            st.bets.add(bet);
        }
        return obj("success", true, "message", "Bids submitted successfully!", "wallet", u.wallet, "status", 1);
    }

    private static Map<String, Object> exp(Store.Bet b) {
        return obj("type", b.session, "game", b.game, "market", b.market.name, "played_for", b.game,
                "win_ratio", money(b.rate), "win_amount", b.win, "bid_amount", money(b.amount),
                "status", b.status, "number", b.number);
    }

    private static Map<String, Object> row(Store.Entry e) {
        Map<String, Object> r = obj("date", e.at.format(Store.STAMP), "amount", money(e.amount), "type", e.type,
                "remark", e.remark, "before_wallet", money(e.before), "after_wallet", money(e.after));
        if (e.bet != null) r.put("exp", exp(e.bet));
        return r;
    }

    private Map<String, Object> passbook(Store.User u, Map<String, Object> b) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int k = st.ledger.size() - 1; k >= 0; k--) {
            if (st.ledger.get(k).userId == u.id) rows.add(row(st.ledger.get(k)));
        }
        return paged(rows, page(b, "current_page"), 20, "data");
    }

    private Map<String, Object> betHistory(Store.User u, Map<String, Object> b, String kind, boolean wins) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int k = st.bets.size() - 1; k >= 0; k--) {
            Store.Bet bet = st.bets.get(k);
            if (bet.userId == u.id && bet.market.kind.equals(kind) && (!wins || bet.status.equals("Won"))) {
                rows.add(row(bet.entry));
            }
        }
        int per = page(b, "per_page") > 1 ? page(b, "per_page") : 20;
        return paged(rows, page(b, "current_page"), per, "data");
    }

    private Map<String, Object> starlineHistory(Store.User u, Map<String, Object> b) {
        List<String> selected = new ArrayList<>();
        for (String g : s(b, "selected_games").split(",")) if (!g.trim().isEmpty()) selected.add(g.trim());
        boolean win = s(b, "win").equals("1"), loss = s(b, "loss").equals("1"), pending = s(b, "pending").equals("1");
        boolean any = !win && !loss && !pending;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int k = st.bets.size() - 1; k >= 0; k--) {
            Store.Bet bet = st.bets.get(k);
            if (bet.userId != u.id || !bet.market.kind.equals("starline")) continue;
            if (!selected.isEmpty() && !selected.contains(bet.market.name)) continue;
            int status = bet.status.equals("Won") ? 1 : bet.status.equals("Lost") ? 2 : 0;
            if (!any && !(win && status == 1 || loss && status == 2 || pending && status == 0)) continue;
            rows.add(obj("date", bet.at.format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                    "time", bet.at.format(Store.TIME12), "amount", bet.amount, "bid_id", String.valueOf(bet.id),
                    "game", bet.game, "bid_status", status == 1 ? "Congratulations! You Won"
                            : status == 2 ? "Better Luck Next Time" : "Pending",
                    "status", status, "market", bet.market.name, "number", bet.number, "win_ratio", bet.rate,
                    "win_amount", bet.win));
        }
        Map<String, Object> r = paged(rows, page(b, "page"), 20, "bids");
        List<Object> slots = new ArrayList<>();
        for (Store.Market m : st.markets) if (m.kind.equals("starline")) slots.add(m.name);
        r.put("markets", slots);
        return r;
    }

    // ---------------------------------------------------------------- deposits

    private void depositLimits(double amount) {
        int min = st.intSetting("min_deposit", 1), max = st.intSetting("max_deposit", Integer.MAX_VALUE);
        if (amount < min || amount > max) {
            Store.Fail f = fail("Amount should be between " + min + " and " + max);
            f.response.put("errors", obj("amount", List.of("Amount should be between " + min + " and " + max)));
            throw f;
        }
    }

    private Map<String, Object> createPaymentRequest(Store.User u, Map<String, Object> b) {
        double amount = amount(b, "amount");
        depositLimits(amount);
        String mode = s(b, "deposit_mode");
        if (!mode.startsWith("manual_")) throw fail("Invalid deposit mode");
        String image = s(b, "image");
        if (s(b, "transaction_id").isEmpty() && s(b, "note").isEmpty() && image.isEmpty()) {
            throw fail("Please provide a transaction ID, a note or a payment screenshot");
        }
        byte[] bytes = null;
        if (!image.isEmpty()) {
            try {
                bytes = Base64.getMimeDecoder().decode(image.substring(image.indexOf(',') + 1));
            } catch (IllegalArgumentException e) {
                throw fail("The payment screenshot could not be read");
            }
        }
        Store.Deposit d = st.deposit(u, amount, mode);
        d.txn = s(b, "transaction_id");
        d.note = s(b, "note");
        d.image = bytes;
        return obj("success", true, "msg", "Payment request submitted", "message", "Payment request submitted",
                "data", obj("id", d.id, "status", d.status));
    }

    private Map<String, Object> depositHistory(Store.User u) {
        List<Object> l = new ArrayList<>();
        double total = 0;
        for (int k = st.deposits.size() - 1; k >= 0; k--) {
            Store.Deposit d = st.deposits.get(k);
            if (d.userId != u.id) continue;
            if (d.status.equals("completed")) total += d.amount;
            l.add(obj("id", d.id, "date", d.at.format(Store.STAMP), "amount", d.amount, "type", d.status,
                    "remark", st.depositRemark(d)));
        }
        return obj("success", true, "total_deposit_amount", money(total), "currency", "\u20b9", "data", l);
    }

    private Map<String, Object> depositInfo(Store.User u) {
        double pending = 0;
        for (Store.Deposit d : st.deposits) if (d.userId == u.id && d.status.equals("pending")) pending += d.amount;
        List<Object> quick = new ArrayList<>();
        for (String q : st.setting("quick_deposit_amounts").split(",")) if (!q.trim().isEmpty()) quick.add(q.trim());
        return obj("success", true, "wallet", u.wallet, "min_deposit", st.setting("min_deposit"),
                "max_deposit", st.setting("max_deposit"), "quick_deposit_amounts", quick,
                "pending_amount", pending, "data", st.manualPayment);
    }

    private Map<String, Object> startDirectUpi(Store.User u, Map<String, Object> b) {
        double amount = amount(b, "amount");
        depositLimits(amount);
        String type = s(b, "type").toLowerCase(Locale.ROOT).replace("direct_", "");
        String upi = st.setting("direct_" + type + "_id");
        if (!st.on("direct_upi") || !st.on("direct_" + type) || upi.isEmpty()) throw fail("This payment method is not available");
        Store.Deposit d = st.deposit(u, amount, "direct_" + type);
        d.ref = s(b, "hash_key").isEmpty() ? st.token().substring(0, 20) : s(b, "hash_key");
        String payee = "Wallet top-up";
        return obj("success", true, "hash", d.ref, "upi_id", upi, "payee_name", payee, "amount", d.amount,
                "upi_url", "upi://pay?pa=" + upi + "&pn=" + payee.replace(" ", "%20") + "&am=" + money(d.amount)
                        + "&tr=" + d.ref + "&cu=INR", "message", "Complete the payment in your UPI app");
    }

    private Map<String, Object> verifyDirectUpi(Store.User u, Map<String, Object> b) {
        Store.Deposit d = depositByRef(u, s(b, "hash"));
        if (d == null) throw fail("Payment not found");
        String ref = !s(b, "ref_no").isEmpty() ? s(b, "ref_no") : s(b, "ref_id");
        if (!ref.isEmpty()) d.txn = ref;
        return obj("success", true, "status", d.status, "message", d.status.equals("pending")
                ? "Payment submitted for verification" : "Payment " + d.status);
    }

    private Map<String, Object> cancelPayment(Store.User u, Map<String, Object> b) {
        Store.Deposit d = depositByRef(u, s(b, "payment_id"));
        if (d == null) throw fail("Payment not found");
        if (!d.status.equals("pending")) throw fail("Payment " + d.status);
        d.status = "cancelled";
        d.decidedAt = st.now();
        return obj("success", true, "message", "Payment cancelled");
    }

    private Store.Deposit depositByRef(Store.User u, String ref) {
        for (Store.Deposit d : st.deposits) if (d.userId == u.id && d.ref.equals(ref)) return d;
        return null;
    }

    private Map<String, Object> gateway(Store.User u, String type, Map<String, Object> b, String root) {
        double amount = amount(b, "amount");
        depositLimits(amount);
        String flag = type.equals("imbgateway") ? "imb_gateway" : type.equals("upigateway") ? "upi_gateway"
                : type.equals("paykuber") ? "pay_kuber" : type.equals("worldpay") ? "worldpay_payin" : type;
        if (!st.on(flag)) throw fail("This payment method is not available");
        Store.Deposit d = st.deposit(u, amount, type);
        d.ref = "ORD" + d.id + st.token().substring(0, 8).toUpperCase(Locale.ROOT);
        String url = root + "/pay/" + d.ref;
        return obj("success", true, "order_id", d.ref, "payment_url", url, "url", url, "amount", d.amount,
                "message", "Payment started");
    }

    /** The order page the gateway URL opens (GET /pay/{order_id}). */
    String payPage(String ref) {
        Store.Deposit d = null;
        for (Store.Deposit x : st.deposits) if (x.ref.equals(ref)) d = x;
        if (d == null) return null;
        String upi = ((Map<?, ?>) st.manualPayment.get(0)).get("upi_id").toString();
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Payment</title>"
                + "</head><body><h2>Pay \u20b9" + money(d.amount) + "</h2><p>Order " + d.ref + " - " + d.status + "</p>"
                + "<p><a href=\"upi://pay?pa=" + upi + "&am=" + money(d.amount) + "&tr=" + d.ref + "&cu=INR\">"
                + "Pay with a UPI app</a></p></body></html>";
    }

    private Map<String, Object> paymentStatus(Store.User u, String ref) {
        Store.Deposit d = depositByRef(u, ref);
        if (d == null) throw fail("Payment not found");
        boolean done = d.status.equals("completed");
        return obj("success", done, "status", d.status, "order_id", d.ref, "amount", d.amount,
                "message", done ? "Payment completed, points added" : "Payment " + d.status);
    }

    // ---------------------------------------------------------------- withdrawals and payout details

    private Map<String, Object> payout(Store.User u, String root) {
        Map<String, Object> p = new LinkedHashMap<>(u.payout);
        if (!u.payout.get("qr_code").isEmpty()) p.put("qr_code", root + "/" + u.payout.get("qr_code"));
        return p;
    }

    private Map<String, Object> withdrawInfo(Store.User u, String root) {
        return obj("success", true, "content", st.contents.get("withdraw_rules"),
                "withdrawFrom", st.withdrawFrom.format(Store.TIME12), "withdrawTo", st.withdrawTo.format(Store.TIME12),
                "withdrawPopupInfo", st.contents.get("withdraw_popup"), "bank_details", payout(u, root),
                "bank_details_available", st.hasPayout(u), "quick_withdraw_amounts", st.quickWithdraw,
                "wallet", u.wallet);
    }

    private Map<String, Object> withdraw(Store.User u, Map<String, Object> b) {
        double amount = amount(b, "amount");
        if (!st.setting("withdraw_disable").equals("0")) throw fail("Withdrawals are disabled right now");
        if (!st.hasPayout(u)) throw fail("Please update your withdraw details first");
        LocalTime t = st.now().toLocalTime();
        if (t.isBefore(st.withdrawFrom) || t.isAfter(st.withdrawTo)) throw fail("Withdraw is not available now");
        int min = st.intSetting("min_withdraw", 1), max = st.intSetting("max_withdraw", Integer.MAX_VALUE);
        if (amount < min || amount > max) throw fail("Amount should be between " + min + " and " + max);
        if (amount > u.wallet) throw fail("You don't have enough balance");
        Store.Withdraw w = new Store.Withdraw();
        w.id = st.nextId();
        w.userId = u.id;
        w.amount = Store.round(amount);
        w.payout = new LinkedHashMap<>(u.payout);
        w.at = st.now();
        st.withdraws.add(w);
        st.debit(u, w.amount, "Withdraw request", null);
        return obj("success", true, "msg", "Withdraw request submitted", "message", "Withdraw request submitted",
                "wallet", String.format(Locale.ROOT, "%.2f", u.wallet));
    }

    private Map<String, Object> withdrawRequests(Store.User u) {
        List<Object> l = new ArrayList<>();
        for (int k = st.withdraws.size() - 1; k >= 0; k--) {
            Store.Withdraw w = st.withdraws.get(k);
            if (w.userId != u.id) continue;
            l.add(obj("id", w.id, "amount", w.amount, "status", w.status, "date", w.at.format(Store.SQL),
                    "bank", w.payout.get("bank"), "ac", w.payout.get("acno"), "ifsc", w.payout.get("ifsc"),
                    "holder", w.payout.get("name"), "upi", w.payout.get("upi")));
        }
        return obj("success", true, "data", l);
    }

    private Map<String, Object> updatePayout(Store.User u, Map<String, Object> b) {
        if (st.otpRequired("update_bank")) st.verifyOtp(u.mobile, "update_bank", s(b, "otp"));
        for (String k : new String[]{"upi", "acno", "name", "branch", "ifsc", "bank", "phonepe", "paytm", "gpay"}) {
            u.payout.put(k, s(b, k));
        }
        if (s(b, "remove_qr").equals("1")) {
            st.files.remove(u.payout.get("qr_code"));
            u.payout.put("qr_code", "");
        } else if (!s(b, "qr_code").isEmpty()) {
            String qr = s(b, "qr_code");
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(qr.substring(qr.indexOf(',') + 1));
            } catch (IllegalArgumentException e) {
                throw fail("The QR image could not be read");
            }
            st.files.remove(u.payout.get("qr_code"));
            String path = "uploads/qr_" + u.id + "_" + st.nextId() + ".png";
            st.files.put(path, bytes);
            u.payout.put("qr_code", path);
        }
        return obj("success", true, "message", "Details updated", "msg", "Details updated");
    }

    // ---------------------------------------------------------------- referral and notifications

    private Map<String, Object> applyReferralCode(Store.User u, Map<String, Object> b) {
        Store.User referrer = st.userByCode(s(b, "referral_code"));
        if (!st.referralEnabled()) throw fail("Referral program is not active");
        if (referrer == null) throw fail("Invalid referral code");
        if (referrer == u) throw fail("You cannot use your own referral code");
        if (u.referredBy != null) throw fail("A referral code is already applied to your account");
        st.applyReferral(u, referrer);
        return obj("success", true, "message", "Referral code applied");
    }

    private Map<String, Object> referralStats(Store.User u) {
        double pct = st.intSetting("referral_commission_percentage", 0);
        List<Object> l = new ArrayList<>();
        double commission = 0;
        for (Store.User r : st.users) {
            if (r.referredBy == null || r.referredBy != u.id) continue;
            double bidding = 0;
            for (Store.Bet bet : st.bets) if (bet.userId == r.id) bidding += bet.amount;
            double c = Store.round(bidding * pct / 100);
            commission += c;
            l.add(obj("name", r.name, "mobile", r.mobile, "total_bidding", bidding, "expected_commission", c,
                    "joined_at", r.createdAt.format(Store.SQL)));
        }
        return obj("success", true, "total_referrals", l.size(), "total_commission", Store.round(commission), "data", l);
    }

    private Map<String, Object> bellNotifications(Store.User u) {
        List<Object> l = new ArrayList<>();
        for (Store.Notice n : st.noticesFor(u)) {
            l.add(obj("id", String.valueOf(n.id), "title", n.title, "message", n.message, "date", n.at.format(Store.STAMP)));
        }
        return obj("success", true, "data", l);
    }
}
