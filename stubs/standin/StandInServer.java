// Stand-in for the outside servers that can't be had here (AI image/OCR API, OAuth, the app backend, translation): answers computed from the request.
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;

public class StandInServer {
    private static final java.nio.charset.Charset UTF8 = java.nio.charset.StandardCharsets.UTF_8;
    private static final String AI = "rest/2\\.0/(ocr/v1/(business_license|doc_analysis)|image-classify/(v1/car|v2/landmark|v1/redwine)"
            + "|image-process/v1/(stretch_restore|selfie_anime|style_trans|dehaze))";
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, JsonObject> config = new ConcurrentHashMap<>();
    private final AtomicLong logId = new AtomicLong(System.currentTimeMillis());

    private StandInServer(HttpServer server) { this.server = server; }

    public static StandInServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        StandInServer s = new StandInServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        s.loadConfig();
        s.server.createContext("/", s::handle);
        s.server.setExecutor(s.pool);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }
    public void stop() { server.stop(0); pool.shutdownNow(); }

    public void setConfig(String configKey, int status, String configValue) { config.put(configKey, obj("status", status, "configValue", configValue)); }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stand-in server at http://127.0.0.1:" + s.port() + "/");
        Thread.currentThread().join();
    }

    private void loadConfig() throws IOException {
        Path p = Paths.get(System.getProperty("standin.config", "stubs/standin/update_config.json"));
        InputStream in = Files.exists(p) ? Files.newInputStream(p) : StandInServer.class.getResourceAsStream("/standin/update_config.json");
        if (in != null) try (Reader r = new InputStreamReader(in, UTF8)) {
            for (Map.Entry<String, JsonElement> c : JsonParser.parseReader(r).getAsJsonObject().entrySet()) config.put(c.getKey(), c.getValue().getAsJsonObject());
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            String text = new String(read(ex.getRequestBody()), UTF8);
            JsonElement out;
            if (path.startsWith("api/")) {
                JsonElement b = JsonParser.parseString(text);
                out = backend(path, q, b.isJsonObject() ? b.getAsJsonObject() : new JsonObject());
            } else {
                Map<String, String> p = new HashMap<>(q);
                p.putAll(parse(text));
                if (path.equals("oauth/2.0/token")) {
                    String id = p.get("client_id"), secret = p.get("client_secret");
                    if (empty(id) || empty(secret)) { send(ex, 401, obj("error", "invalid_client")); return; }
                    // Any non-empty id and secret get a token: a fixed prefix plus the SHA-256 hex
                    // of id + secret, so the same pair always gets the same token. A real OAuth
                    // server checks the client credentials instead.
                    out = obj("access_token", "24." + sha256(id + secret), "expires_in", 2592000);
                } else if (path.isEmpty() && p.containsKey("Action")) out = volc(p, ex.getRequestHeaders().getFirst("Authorization"));
                else out = ai(path, p);
            }
            send(ex, out == null ? 404 : 200, out == null ? obj("error", "not found: " + path) : out);
        } catch (Exception e) {
            send(ex, 500, obj("error", String.valueOf(e)));
        }
    }

    private JsonElement backend(String path, Map<String, String> q, JsonObject j) {
        if (path.equals("api/config/get")) {
            String key = str(j, "configKey");
            JsonObject c = config.get(key);
            if (c == null) return obj("code", 404, "message", "no config for " + key, "data", null);
            return obj("code", 200, "message", "ok", "data", obj("configKey", key, "configValue", c.get("configValue"), "status", c.get("status")));
        } else if (path.equals("api/feedback")) {
            String c = str(j, "content");
            return c.isEmpty() ? obj("code", 400, "message", "content is empty", "data", null)
                    : obj("code", 200, "message", "ok", "data", "received " + c.length() + " chars");
        } else if (path.equals("api/translation")) {
            if (empty(q.get("appId"))) return obj("code", 1001, "message", "appId missing", "data", null);
            String s = str(j, "q"), to = str(j, "to");
            return obj("code", 0, "message", "ok", "data", s.isEmpty() ? null : obj("from", str(j, "from"), "to", to, "dst", "[" + to + "] " + s));
        }
        return null;
    }

    private JsonElement ai(String path, Map<String, String> p) throws Exception {
        if (!path.matches(AI)) return null;
        // Only the presence of access_token is checked, so any non-empty value passes, unlike a
        // real API, which rejects unknown tokens.
        if (empty(p.get("access_token"))) return obj("error_code", 110, "error_msg", "Access token invalid or no longer valid");
        BufferedImage img = decode(p.get("image"));
        if (img == null) return obj("error_code", 216201, "error_msg", "image format error");
        String op = path.substring(path.lastIndexOf('/') + 1);
        int w = img.getWidth(), h = img.getHeight();
        long[] sum = new long[3];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) for (int k = 0; k < 3; k++) sum[k] += img.getRGB(x, y) >> (16 - 8 * k) & 255;
        int r = (int) (sum[0] / w / h), g = (int) (sum[1] / w / h), b = (int) (sum[2] / w / h);
        double light = 0.299 * r + 0.587 * g + 0.114 * b;
        String colour = Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) < 24 ? (light >= 128 ? "White" : "Black")
                : r >= g && r >= b ? "Red" : g >= b ? "Green" : "Blue";
        JsonObject res = obj("log_id", logId.incrementAndGet());
        if (op.equals("doc_analysis") || op.equals("business_license")) {
            // Text comes from running a local tesseract process rather than a recognition service.
            // A missing program, a failure or a run past 60 seconds makes ocr return null and
            // gives this error.
            List<String> lines = ocr(img);
            if (lines == null) return obj("error_code", 282000, "error_msg", "internal error");
            JsonArray a = new JsonArray();
            JsonObject m = new JsonObject();
            for (int i = 0; i < lines.size(); i++) {
                a.add(obj("words", obj("word", lines.get(i))));
                m.add(String.valueOf(i + 1), obj("words", lines.get(i)));
            }
            boolean doc = op.equals("doc_analysis");
            res.addProperty(doc ? "results_num" : "words_result_num", lines.size());
            res.add(doc ? "results" : "words_result", doc ? a : m);
        } else if (op.equals("car")) {
            JsonArray a = new JsonArray();
            // The result comes from size and brightness, not picture content. A 640x480 image of
            // mean grey 128 gives "640x480 car" with score 0.502 and year 1990 + 17 = 2007.
            a.add(obj("name", w + "x" + h + " car", "score", Math.round(light / 255 * 10000) / 10000.0, "year", String.valueOf(1990 + (int) (light * 35 / 256))));
            res.add("result", a);
        } else if (op.equals("landmark")) {
            // The landmark name is built rather than recognised: a mostly red 640x480 image gives
            // "Red Gate 640x480", and an image taller than it is wide gives Tower. Channel means
            // within 24 of each other count as White or Black by brightness.
            res.add("result", obj("landmark", colour + (w >= h ? " Gate " : " Tower ") + w + "x" + h));
        } else if (op.equals("redwine")) {
            res.add("result", obj("hasdetail", 1, "wineNameCn", w + "x" + h, "wineNameEn", colour + " wine " + w + "x" + h,
                    "description", String.format("mean colour #%02X%02X%02X", r, g, b)));
        } else {
            res.addProperty("image", png(transform(op, img)));
        }
        return res;
    }

    // Volcengine visual API (HSUtils): JPCartoon flips colour bits picked by cartoon_type, HumanSegment greys, ConvertPhoto brightens.
    private JsonElement volc(Map<String, String> p, String auth) throws IOException {
        String a = p.get("Action");
        if (!a.matches("JPCartoon|HumanSegment|ConvertPhoto")) return null;
        // Only a Credential=<key>/ shape in the Authorization header is checked, and no request
        // signature is verified, as the real service would do.
        if (auth == null || !auth.matches(".*Credential=[^/]+/.*")) return obj("code", 50400, "message", "Access key missing");
        BufferedImage img = decode(p.get("image_base64"));
        if (img == null) return obj("code", 50205, "message", "Image decode error");
        BufferedImage o = a.equals("JPCartoon") ? new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB)
                : transform(a.equals("HumanSegment") ? "style_trans" : "dehaze", img);
        int k = p.getOrDefault("cartoon_type", "").hashCode() | 0x808080;
        if (a.equals("JPCartoon")) for (int y = 0; y < o.getHeight(); y++) for (int x = 0; x < o.getWidth(); x++) o.setRGB(x, y, img.getRGB(x, y) ^ k);
        return obj("code", 10000, "message", "Success", "data", obj(a.equals("HumanSegment") ? "foreground_image" : "image", png(o)));
    }

    // selfie_anime: inverted; style_trans: greyscale; dehaze: brightened (gamma 0.6); stretch_restore: rescaled to 4:3.
    private static BufferedImage transform(String op, BufferedImage in) {
        int w = in.getWidth(), h = in.getHeight();
        BufferedImage o = new BufferedImage(op.equals("stretch_restore") ? Math.max(1, h * 4 / 3) : w, h, BufferedImage.TYPE_INT_RGB);
        if (op.equals("stretch_restore")) { o.createGraphics().drawImage(in, 0, 0, o.getWidth(), h, null); return o; }
        int[] lut = new int[256];
        for (int v = 0; v < 256; v++) lut[v] = op.equals("selfie_anime") ? 255 - v : (int) Math.round(255 * Math.pow(v / 255.0, 0.6));
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            int c = in.getRGB(x, y), r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
            if (op.equals("style_trans")) r = g = b = (299 * r + 587 * g + 114 * b) / 1000;
            else { r = lut[r]; g = lut[g]; b = lut[b]; }
            o.setRGB(x, y, r << 16 | g << 8 | b);
        }
        return o;
    }

    private static List<String> ocr(BufferedImage img) throws IOException, InterruptedException {
        File f = File.createTempFile("standin", ".png"), out = new File(f.getPath() + ".txt");
        try {
            ImageIO.write(img, "png", f);
            Process pr = new ProcessBuilder(System.getProperty("standin.tesseract", "tesseract"), f.getPath(), "stdout", "-l", "eng")
                    .redirectOutput(out).redirectError(new File("/dev/null")).start();
            if (!pr.waitFor(60, TimeUnit.SECONDS) || pr.exitValue() != 0) { pr.destroyForcibly(); return null; }
            List<String> lines = new ArrayList<>();
            for (String l : Files.readAllLines(out.toPath(), UTF8)) if (!l.trim().isEmpty()) lines.add(l.trim());
            return lines;
        } catch (IOException missing) {
            return null;
        } finally { f.delete(); out.delete(); }
    }

    private static BufferedImage decode(String b64) {
        if (empty(b64)) return null;
        try { return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(b64.replace(' ', '+')))); }
        catch (Exception e) { return null; }
    }

    private static String png(BufferedImage img) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return Base64.getEncoder().encodeToString(o.toByteArray());
    }

    private static Map<String, String> parse(String s) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static String str(JsonObject j, String k) {
        return j.has(k) && !j.get(k).isJsonNull() ? j.get(k).getAsString() : "";
    }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }

    private static String sha256(String s) throws Exception {
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(s.getBytes(UTF8))));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        in.close();
        return o.toByteArray();
    }

    private static void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        byte[] b = body.toString().getBytes(UTF8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }
}
