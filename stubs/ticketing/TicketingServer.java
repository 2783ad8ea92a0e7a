// Stand-in for the ticketing and points servers api.tickets.example, purchase.ticketing.example,
// purchase.ticketvendor.example, purchase.growtix.com and appcache.ticketing.example: one process
// serves their JSON paths (http on 80, https on 443) from a data file, keeping bookings,
// attachments, points and preferences in memory. It also serves the images the app loads: pass QR
// codes (purchase.ticketvendor.example, qr.passvendor.example), made with zxing, and the event's
// art (appcache.cdn.example, media.cdn.example) from the folder media/ beside the data file.
package ticketing;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@SuppressWarnings({"unchecked", "rawtypes"})
public class TicketingServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().registerTypeAdapter(Double.class,
            (JsonSerializer<Double>) (d, t, c) -> d == Math.rint(d) ? new JsonPrimitive(d.longValue()) : new JsonPrimitive(d))
            .create();

    private static class NotFound extends RuntimeException {
    }

    private final String dataFile;
    private final Map<String, Integer> counts = new HashMap<>();
    private Map data;
    private volatile int failWith;
    private HttpServer http;
    private HttpsServer https;

    private TicketingServer(String dataFile) {
        this.dataFile = dataFile;
    }

    public static TicketingServer start(String dataFile) {
        TicketingServer s = new TicketingServer(dataFile);
        s.reset();
        try {
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.p12"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            InetAddress lo = InetAddress.getLoopbackAddress();
            s.http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
            s.https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
            s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.http.createContext("/", s::handle);
            s.https.createContext("/", s::handle);
            s.http.start();
            s.https.start();
        } catch (Exception e) {
            s.stop();
            throw new IllegalStateException("ticketing stand-in failed to start", e);
        }
        return s;
    }

    public synchronized void reset() {
        try {
            data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), Map.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        counts.clear();
        failWith = 0;
    }

    /** Until the next reset, every request is answered with this HTTP status and no body. */
    public synchronized void failWith(int status) {
        failWith = status;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
    }

    /** "track" (or "track:section/action"), "activation_email", "savePrefs". */
    public synchronized int count(String what) {
        return counts.getOrDefault(what, 0);
    }

    public synchronized List<String> genres(String userId) {
        List<String> g = (List<String>) map(data, "genres").get(userId);
        return g == null ? null : new ArrayList<>(g);
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            synchronized (this) {
                if (failWith != 0) throw new IllegalStateException("failing");
                Object answer = route(ex.getRequestURI().getPath().substring(1).split("/", -1), body);
                if (answer instanceof byte[]) {
                    out = (byte[]) answer;
                    type = "image/png";
                } else {
                    out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            status = e instanceof NotFound ? 404 : failWith != 0 ? failWith : 400;
            out = new byte[0];
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object route(String[] p, String body) {
        int n = p.length;
        String path = n > 1 ? p[0] + "/" + p[1] : p[0];
        List<Object> result = new ArrayList<>();
        if (n == 2 && p[0].equals("qrcode")) return qr(p[1]);
        switch (path) {
            case "SMS/generate_qr":
                if (n != 3) break;
                return qr(p[2]);
            case "attachments/media":
            case "media/med":
                if (n != 4) break;
                Path file = Paths.get(dataFile).resolveSibling("media").resolve(p[3]);
                if (!Files.isRegularFile(file)) break;
                try {
                    return Files.readAllBytes(file);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            case "gather/events":
                if (n == 2) {
                    for (Map e : list(data, "events")) result.add(obj("id", e.get("id"), "name", e.get("name")));
                    return result;
                }
                if (n != 3) break;
                Map e = event(p[2]);
                Map answer = obj("id", e.get("id"));
                for (String k : new String[]{"style", "total_reservations", "total_priority", "goals", "schedule_tags", "offline_notification"}) {
                    answer.put(k, e.get(k));
                }
                return answer;
            case "RFID/mobile_list_products_short":
                if (n != 3) break;
                Map b = badge(p[2]);
                if (b == null) return obj("credential", result);
                Map r = obj("credential", obj("Product", obj("name", b.get("name"), "product_file_path", b.get("product_file_path"),
                        "product_file_name", b.get("product_file_name"))), "key", b.get("key"), "shortkey", b.get("shortkey"));
                if (b.get("email") != null) r.put("profile", obj("email", md5((String) b.get("email"))));
                return r;
            case "RFID/send_activation_email":
                if (n != 3) break;
                counts.merge("activation_email", 1, Integer::sum);
                return result;
            case "RFID/app_get_photos":
                if (n != 4 && !(n == 5 && p[4].equals("1"))) break;
                List<Map> photos = list(event(p[3]), "photos");
                b = badge(p[2]);
                if (b == null || b.get("email") == null || !Boolean.TRUE.equals(b.get("email_verified"))) return null;
                for (Map ph : photos) {
                    if (b.get("email").equals(ph.get("clientEmail")) && (n == 4 || Boolean.TRUE.equals(ph.get("attached")))) result.add(ph);
                }
                return result;
            case "RFID/attach_op_to_badge":
            case "RFID/remove_op_from_badge":
                if (n != 4) break;
                b = badge(p[2]);
                for (Map ev : list(data, "events")) {
                    for (Map ph : list(ev, "photos")) {
                        if (b != null && b.get("email") != null && p[3].equals(str(ph.get("id"))) && b.get("email").equals(ph.get("clientEmail"))) {
                            ph.put("attached", p[1].startsWith("attach"));
                        }
                    }
                }
                return result;
            case "RFID/validateTime":
                if (n != 4) break;
                for (Map item : list(event(p[3]), "priority")) {
                    for (Map day : list(item, "queue_days")) {
                        for (Map t : list(day, "queue_times")) if (p[2].equals(str(t.get("time_id")))) return within(t);
                    }
                }
                throw new NotFound();
            case "RFID/validatePanelTime":
                if (n != 4) break;
                return within(find(list(event(p[3]), "panels"), p[2]));
            case "mobile/getFastPassPanels":
            case "mobile/checkFastPassUsage":
                if (n != 4) break;
                for (Map pn : list(event(p[2]), "panels")) {
                    if (path.endsWith("Panels") || bookers(pn).contains(p[3])) result.add(panel(pn, p[3]));
                }
                return result;
            case "mobile/checkFastPassEligibility":
            case "mobile/toggleFastPass":
                if (n != 5) break;
                e = event(p[2]);
                Map pn = find(list(e, "panels"), p[3]);
                int held = 0;
                for (Map x : list(e, "panels")) if (bookers(x).contains(p[4])) held++;
                if (path.endsWith("toggleFastPass")) {
                    bookers(pn).remove(p[4]);
                } else if (!bookers(pn).contains(p[4]) && held < num(e.get("total_reservations")) && !full(pn, bookers(pn).size())) {
                    bookers(pn).add(p[4]);
                }
                return route(new String[]{"mobile", "checkFastPassUsage", p[2], p[4]}, "");
            case "mobile/getEntitlementItems":
            case "mobile/checkQueueUsage":
                if (n != 4) break;
                for (Map item : list(event(p[2]), "priority")) {
                    if (path.endsWith("Items") || bookings(item).containsKey(p[3])) result.add(priority(item, p[3]));
                }
                return result;
            case "mobile/checkQueueEligibility":
                if (n != 6) break;
                e = event(p[2]);
                Map item = find(list(e, "priority"), p[3]);
                time(item, p[5]);
                held = 0;
                for (Map x : list(e, "priority")) if (bookings(x).containsKey(p[4])) held++;
                if (!bookings(item).containsKey(p[4]) && held < num(e.get("total_priority")) && !full(item, bookings(item).size())) {
                    bookings(item).put(p[4], p[5]);
                }
                return route(new String[]{"mobile", "checkQueueUsage", p[2], p[4]}, "");
            case "consumer_app/track":
                if (n < 8 || !"Android".equals(p[4])) break;
                event(p[2]);
                counts.merge("track:" + p[5] + "/" + p[6], 1, Integer::sum);
                return obj("tracked", counts.merge("track", 1, Integer::sum));
            case "consumer_app/get_points":
                if (n != 5) break;
                Map u = user(event(p[3]), p[2]);
                for (String id : done(u)) result.add(obj("id", id));
                return obj("balance", String.valueOf(num(u.get("balance"))), "complete", result);
            case "consumer_app/add_points":
                if (n != 7) break;
                u = user(event(p[3]), p[2]);
                u.put("balance", num(u.get("balance")) + num(p[5]));
                if (!done(u).contains(p[6])) done(u).add(p[6]);
                return "ok";
            case "consumer_app/get_scavenger_points":
                if (n != 4) break;
                e = event(p[2]);
                List<String> done = done(user(e, p[3]));
                int hunt = 0;
                for (Map g : list(e, "goals")) {
                    if (num(g.get("type")) != 13) continue;
                    hunt++;
                    if (done.contains(str(g.get("id")))) result.add(obj("id", str(g.get("id"))));
                }
                return obj("upgraded", hunt > 0 && result.size() == hunt, "complete", result);
            case "consumer_app/track_scavenger":
                if (n != 5) break;
                done = done(user(event(p[2]), p[3]));
                if (!done.contains(p[4])) done.add(p[4]);
                return "ok";
            case "point_affiliates/get_affiliate_products":
                if (n != 3) break;
                for (Map pr : list(event(p[2]), "products")) {
                    result.add(obj("name", pr.get("name"), "description", pr.get("description"), "points", pr.get("points")));
                }
                return result;
            case "consumer_app/savePrefs":
                if (n != 2) break;
                Map prefs = GSON.fromJson(body, Map.class);
                List<String> genres = new ArrayList<>();
                for (Object g : (List) prefs.get("genres")) genres.add(str(g));
                map(data, "genres").put(str(prefs.get("user_id")), genres);
                counts.merge("savePrefs", 1, Integer::sum);
                return obj("success", true);
        }
        throw new NotFound();
    }

    private Map event(String id) {
        return find(list(data, "events"), id);
    }

    private Map badge(String code) {
        for (Map b : list(data, "badges")) if (code.equals(b.get("key")) || code.equals(b.get("shortkey"))) return b;
        return null;
    }

    private Map panel(Map pn, String rfid) {
        return obj("Schedule", obj("id", pn.get("id"), "itemTitle", pn.get("itemTitle"), "time", pn.get("time"),
                "startTime", pn.get("startTime"), "booked", bookers(pn).contains(rfid), "full", full(pn, bookers(pn).size())));
    }

    private Map priority(Map item, String rfid) {
        String timeId = (String) bookings(item).get(rfid);
        List<Object> days = new ArrayList<>();
        for (Map d : list(item, "queue_days")) {
            List<Object> times = new ArrayList<>();
            for (Map t : list(d, "queue_times")) times.add(obj("label", t.get("label"), "time_id", str(t.get("time_id"))));
            days.add(obj("day", d.get("day"), "queue_times", times));
        }
        return obj("Schedule", obj("id", item.get("id"), "itemTitle", item.get("itemTitle"),
                "time", timeId == null ? "" : time(item, timeId).get("label"), "time_id", timeId == null ? "" : timeId,
                "booked", timeId != null, "full", full(item, bookings(item).size()), "queue_days", days));
    }

    private Map time(Map item, String timeId) {
        for (Map d : list(item, "queue_days")) {
            for (Map t : list(d, "queue_times")) if (timeId.equals(str(t.get("time_id")))) return t;
        }
        throw new NotFound();
    }

    private static List<String> bookers(Map pn) {
        return (List<String>) pn.computeIfAbsent("booked_by", k -> new ArrayList<>());
    }

    private static Map bookings(Map item) {
        return map(item, "bookings");
    }

    private static boolean full(Map item, int taken) {
        return item.get("capacity") != null && taken >= num(item.get("capacity"));
    }

    private static String within(Map window) {
        Instant now = Instant.now();
        return now.isBefore(Instant.parse((String) window.get("start"))) || !now.isBefore(Instant.parse((String) window.get("end"))) ? "0" : "1";
    }

    private static Map user(Map event, String userId) {
        return (Map) map(event, "points").computeIfAbsent(userId, k -> obj("balance", 0, "complete", new ArrayList<>()));
    }

    private static List<String> done(Map user) {
        List<String> ids = new ArrayList<>();
        if (user.get("complete") != null) for (Object o : (List) user.get("complete")) ids.add(str(o));
        user.put("complete", ids);
        return ids;
    }

    private static Map find(List<Map> items, String id) {
        for (Map m : items) if (id.equals(str(m.get("id")))) return m;
        throw new NotFound();
    }

    private static List<Map> list(Map m, String key) {
        return m.get(key) == null ? new ArrayList<>() : (List<Map>) m.get(key);
    }

    private static Map map(Map m, String key) {
        return (Map) m.computeIfAbsent(key, k -> new LinkedHashMap<>());
    }

    private static Map obj(Object... kv) {
        Map m = new LinkedHashMap();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static String str(Object o) {
        return o instanceof Number ? String.valueOf(((Number) o).longValue()) : String.valueOf(o);
    }

    private static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : o == null ? 0 : Integer.parseInt(((String) o).trim());
    }

    /** A PNG of the QR code that a scanner reads as the given text. */
    private static byte[] qr(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return png.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
