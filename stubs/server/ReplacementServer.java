// Replacement for the app's server (which can't be had), written from the client's code (ApiService,
// CredentialManager, PassbookActivity, MarketChartActivity, ImageSliderAdapter, QRCodeDepositActivity).
// A com.sun.net.httpserver server on 127.0.0.1: POST /api2/<endpoint> (JSON or form
// bodies), POST /gateway/<type>, GET /results/{jodi,panel}/<market> chart pages, GET /pay/<order> and the
// images under /uploads/. State is in memory (Store), seeded from seed.json beside this file. Tests start it
// in-process (new ReplacementServer(0).start()) and set results, approvals and blocks through the methods
// below; there is no admin interface beyond them.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ReplacementServer {
    public static final int DEFAULT_PORT = 8095;

    private final int requestedPort;
    private volatile Store store;
    private volatile Endpoints endpoints;
    private HttpServer http;
    private ExecutorService pool;

    /** A server for 127.0.0.1:port (0 = any free port), seeded from seed.json. */
    public ReplacementServer(int port) {
        this.requestedPort = port;
        reset();
    }

    /** Drops all state and reloads the seed (the app's BASE_URL is read once per JVM, so tests may share one server). */
    public void reset() {
        Store s = new Store();
        s.load(readSeed());
        for (Object o : s.banners) image(s, String.valueOf(((Map<?, ?>) o).get("image")), 0x1565C0, 0xFFB300);
        for (Object o : s.manualPayment) image(s, String.valueOf(((Map<?, ?>) o).get("qr_code")), 0xFFFFFF, 0x37474F);
        store = s;
        endpoints = new Endpoints(s);
    }

    public static void main(String[] args) throws Exception {
        ReplacementServer s = new ReplacementServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).start();
        System.out.println("Replacement server listening: " + s.baseUrl());
        Thread.currentThread().join();
    }

    public synchronized ReplacementServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
    }

    /** The port actually bound. */
    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The value for the app's BASE_URL: http://127.0.0.1:<port>/api2/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/api2/";
    }

    // ---------------------------------------------------------------- state a test or the start may set

    /** Sets "now" (markets, bids, OTP expiry, withdraw window); the zone should be Asia/Kolkata. */
    public void setClock(Clock clock) {
        synchronized (store) {
            store.clock = clock;
        }
    }

    /** Changes one config item (as served by get_config / home2). */
    public void setSetting(String key, String value) {
        synchronized (store) {
            store.settings.put(key, value);
        }
    }

    /** Every SMS the server sent, oldest first ("To +91<mobile>: <otp> is your OTP (<type>) ..."). */
    public List<String> smsOutbox() {
        synchronized (store) {
            return new ArrayList<>(store.outbox);
        }
    }

    /** The newest OTP sent to a mobile (any flow), or null. */
    public String lastOtp(String mobile) {
        synchronized (store) {
            for (int k = store.otps.size() - 1; k >= 0; k--) {
                if (store.otps.get(k).mobile.equals(mobile)) return store.otps.get(k).code;
            }
            return null;
        }
    }

    /** Creates a user directly and returns a session token for it (as login would). */
    public String createUser(String name, String mobile, String password, String mpin, double wallet) {
        synchronized (store) {
            Store.User u = store.createUser(name, mobile, password);
            u.mpin = mpin == null ? "" : mpin;
            if (wallet > 0) store.credit(u, wallet, "Opening balance", null);
            return store.openSession(u, "");
        }
    }

    public double wallet(String mobile) {
        synchronized (store) {
            return user(mobile).wallet;
        }
    }

    /** A user's MPIN as the server holds it ("" when none is set). */
    public String mpin(String mobile) {
        synchronized (store) {
            return user(mobile).mpin;
        }
    }

    /** The referral code a user shares. */
    public String referralCode(String mobile) {
        synchronized (store) {
            return user(mobile).referralCode;
        }
    }

    /** The FCM token a user's device registered (register-fcm-token), "" when none. */
    public String fcmToken(String mobile) {
        synchronized (store) {
            return user(mobile).fcmToken;
        }
    }

    /** The texts a user sent with submit-idea, oldest first. */
    public List<String> ideas(String mobile) {
        synchronized (store) {
            return new ArrayList<>(user(mobile).ideas);
        }
    }

    /** Credits a wallet with a passbook row (an admin top-up). */
    public void credit(String mobile, double amount, String remark) {
        synchronized (store) {
            store.credit(user(mobile), amount, remark, null);
        }
    }

    /** Declares today's result of a market and settles its bets: main "PPP" or "PPP-PPP", starline "PPP", jackpot "JJ". */
    public void declareResult(String market, String result) {
        declareResult(market, null, result);
    }

    public void declareResult(String market, LocalDate date, String result) {
        synchronized (store) {
            store.declare(market, date == null ? store.today() : date, result);
        }
    }

    /** Ids of a user's pending deposit requests, oldest first. */
    public List<Integer> pendingDeposits(String mobile) {
        synchronized (store) {
            List<Integer> l = new ArrayList<>();
            for (Store.Deposit d : store.deposits) {
                if (d.userId == user(mobile).id && d.status.equals("pending")) l.add(d.id);
            }
            return l;
        }
    }

    /** Approves (wallet credit + passbook row, status completed) or rejects (status failed) a deposit request. */
    public void decideDeposit(int id, boolean approve) {
        synchronized (store) {
            for (Store.Deposit d : store.deposits) if (d.id == id) store.decideDeposit(d, approve);
        }
    }

    /** Approves every pending deposit of a user; returns how many. */
    public int approveDeposits(String mobile) {
        List<Integer> ids = pendingDeposits(mobile);
        for (int id : ids) decideDeposit(id, true);
        return ids.size();
    }

    /** Marks a user's pending withdraw requests successful, or rejects them (the amount is refunded). */
    public int decideWithdrawals(String mobile, boolean approve) {
        synchronized (store) {
            int n = 0;
            for (Store.Withdraw w : store.withdraws) {
                if (w.userId == user(mobile).id && w.status.equals("pending")) {
                    store.decideWithdraw(w, approve);
                    n++;
                }
            }
            return n;
        }
    }

    /** Blocks a user with the text the block screen shows (null unblocks). */
    public void blockUser(String mobile, String message) {
        synchronized (store) {
            Store.User u = user(mobile);
            u.status = message == null ? "active" : "blocked";
            u.blockMsg = message == null ? "" : message;
        }
    }

    public void deleteUser(String mobile) {
        synchronized (store) {
            user(mobile).status = "deleted";
        }
    }

    /** Ends a user's sessions as a login on another device would (session-status then says force_logout). */
    public void forceLogout(String mobile) {
        synchronized (store) {
            store.revokeAll(user(mobile), "other_device");
        }
    }

    /** A bell notification for everyone (mobile null) or one user. */
    public void notify(String mobile, String title, String message) {
        synchronized (store) {
            store.notice(mobile == null ? null : user(mobile).id, title, message);
        }
    }

    private Store.User user(String mobile) {
        Store.User u = store.userByMobile(mobile);
        if (u == null) throw new IllegalArgumentException("No user " + mobile);
        return u;
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        Endpoints endpoints = this.endpoints;
        Store store = endpoints.store();
        try {
            // From the raw request target: URI would read "//uploads/x.png" (QRCodeDepositActivity's form) as a host.
            String path = ex.getRequestURI().toString().split("\\?")[0].replaceAll("/{2,}", "/");
            String root = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/api2/") || path.startsWith("/gateway/")) {
                Map<String, Object> body = body(ex);
                Map<String, Object> res;
                synchronized (store) {
                    try {
                        String name = path.startsWith("/api2/") ? path.substring(6) : path.substring(1);
                        res = endpoints.handle(name, body, ex.getRequestHeaders().getFirst("X-Session-Token"), root);
                    } catch (Store.Fail f) {
                        res = f.response;
                    }
                }
                if (res == null) send(ex, 404, "application/json; charset=utf-8", "{\"success\":false,\"message\":\"Not found\"}");
                else send(ex, 200, "application/json; charset=utf-8", Json.write(res));
            } else if (path.startsWith("/results/jodi/") || path.startsWith("/results/panel/")) {
                String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
                String html;
                synchronized (store) {
                    html = chart(store, path.startsWith("/results/jodi/"), name);
                }
                if (html == null) send(ex, 404, "text/html; charset=utf-8", "<h3>No such market</h3>");
                else send(ex, 200, "text/html; charset=utf-8", html);
            } else if (path.startsWith("/pay/")) {
                String html;
                synchronized (store) {
                    html = endpoints.payPage(path.substring(5));
                }
                if (html == null) send(ex, 404, "text/html; charset=utf-8", "<h3>No such order</h3>");
                else send(ex, 200, "text/html; charset=utf-8", html);
            } else {
                byte[] file;
                synchronized (store) {
                    file = store.files.get(path.substring(1));
                }
                if (file == null) send(ex, 404, "text/plain", "Not found");
                else send(ex, 200, "image/png", file);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", "{\"success\":false,\"message\":\"Server error\"}");
        }
    }

    /** A JSON body, or a form body (CredentialManager's login, PassbookActivity), plus query parameters. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        Map<String, Object> b = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(query, b);
        if (text.startsWith("{")) {
            try {
                b.putAll((Map<String, Object>) Json.parse(text));
            } catch (IllegalArgumentException e) {
                throw new Store.Fail(Json.obj("success", false, "error", "Bad request", "message", "Bad request"));
            }
        } else if (!text.isEmpty()) {
            form(text, b);
        }
        return b;
    }

    private static void form(String text, Map<String, Object> into) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    // ---------------------------------------------------------------- pages and files

    /** The chart page of a main market: every declared result, newest first (jodi, or panel = open/jodi/close). */
    private static String chart(Store store, boolean jodi, String name) {
        Store.Market m = store.market("main", name);
        if (m == null) return null;
        StringBuilder rows = new StringBuilder();
        List<String> keys = new ArrayList<>(store.results.keySet());
        keys.sort(null);
        for (int k = keys.size() - 1; k >= 0; k--) {
            String[] key = keys.get(k).split("\\|");
            if (!key[0].equals("main") || !key[1].equals(m.name)) continue;
            String[] shown = store.display(m, LocalDate.parse(key[2])).split("-");
            rows.append("<tr><td>").append(key[2]).append("</td>");
            if (jodi) rows.append("<td>").append(shown[1]).append("</td></tr>");
            else rows.append("<td>").append(shown[0]).append("</td><td>").append(shown[1]).append("</td><td>")
                    .append(shown[2]).append("</td></tr>");
        }
        String head = jodi ? "<tr><th>Date</th><th>Jodi</th></tr>" : "<tr><th>Date</th><th>Open</th><th>Jodi</th><th>Close</th></tr>";
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + m.name
                + (jodi ? " Jodi Chart" : " Panel Chart") + "</title><style>table{border-collapse:collapse;width:100%}"
                + "td,th{border:1px solid #999;padding:4px;text-align:center}</style></head><body><h2>" + m.name
                + (jodi ? " Jodi Chart" : " Panel Chart") + "</h2><table>" + head + rows + "</table></body></html>";
    }

    /** A plain picture (a PNG shading from one colour to another) for a seeded image path, served under /uploads/. */
    private static void image(Store store, String path, int from, int to) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return;
        int w = 640, h = 320;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int a = from >> shift & 0xFF, b = to >> shift & 0xFF;
                    raw.write(a + (b - a) * (x + y) / (w + h));
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        Deflater z = new Deflater();
        z.setInput(raw.toByteArray());
        z.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!z.finished()) idat.write(buf, 0, z.deflate(buf));
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        store.files.put(path.startsWith("/") ? path.substring(1) : path, png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** seed.json: system property stubs.server.seed, else stubs/server/seed.json from the working directory, else the classpath. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> readSeed() {
        try {
            Path p = Paths.get(System.getProperty("stubs.server.seed", "stubs/server/seed.json"));
            if (Files.exists(p)) return (Map<String, Object>) Json.parse(Files.readString(p));
            try (InputStream in = ReplacementServer.class.getResourceAsStream("seed.json")) {
                if (in == null) throw new IllegalStateException("seed.json not found (set -Dstubs.server.seed=<path>)");
                return (Map<String, Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
