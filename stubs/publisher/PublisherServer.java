// Stands in for the publisher's server: the API host www.publisher.example (HTTPS) and the file
// hosts cdn.example, cdn.magazine.example and cdn.magazine-host.example (HTTP), which the app
// reaches through stubs/publisher/hosts. JDK 17 only; run by start.sh as `java PublisherServer.java`.
//
// Everything it answers is worked out from the files in data/ (state lives in memory, seeded from
// there at start, and is lost at stop):
//   data/bundle.json        the app bundle; GET .../bundles/<app>.json adds "hash" (SHA-1 of its properties)
//   data/tenants.json       pin -> {app_id, access_token, properties}; the tenant bundle is the app
//                           bundle's properties overlaid with the tenant's own
//   data/issues.json        manifest items; url and size are filled in from data/issues/<name>/,
//                           which is zipped at request time (book.json first)
//   data/files/<host>/...   covers, screenshots, banners and images, served as they are
//   data/readers.json       seeded readers and "auto_confirm_domains": a sign-up whose email is at one
//                           of those domains is confirmed at once; any other sign-up stays unconfirmed
//                           until its confirmation link (GET .../readers/<app>/confirm/<email>/<code>,
//                           "mailed" to the outbox shown by /debug/state) is opened
//   data/coupons.json       codes that unlock a product id or a subscription for the redeeming reader
//                           (each code at most max_uses times, once per reader)
// A reader is tied to a device user id whenever a request body carries "user_id" (sign in, sign up,
// social sign in, profile update); GET android/purchases/<app>/<user_id> answers from that reader.
// GET /debug/state shows readers, user ids, coupons, recorded verifications, logs and the outbox.
//
// Environment: HTTPS_PORT (443), HTTP_PORT (80), BIND_ADDRESS (127.0.0.1),
// KEYSTORE (run/server.p12), KEYSTORE_PASSWORD (changeit); paths are relative to the working folder.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PublisherServer {

    static final String APP_ID = "zenvalin-magazine";
    static final String API = "/api/app/v1/";
    static final String SITE = "https://www.publisher.example" + API;
    static final String ISSUE_HOST = "cdn.magazine.example";

    static Path data;
    static Map<String, Object> bundle;
    static Map<String, Object> tenants;
    static List<Object> issues;
    static List<Object> autoConfirmDomains;
    static final Map<String, Map<String, Object>> readers = new LinkedHashMap<>();
    static final Map<String, Map<String, Object>> coupons = new LinkedHashMap<>();
    static final Map<String, String> userReaders = new LinkedHashMap<>();
    static final List<Object> verifications = new ArrayList<>();
    static final List<Object> logs = new ArrayList<>();
    static final List<Object> outbox = new ArrayList<>();
    static long signOuts;
    static final SecureRandom random = new SecureRandom();

    record Reply(int status, Object body) {}

    public static void main(String[] args) throws Exception {
        data = Paths.get("data").toAbsolutePath().normalize();
        load();
        String bind = env("BIND_ADDRESS", "127.0.0.1");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, Integer.parseInt(env("HTTPS_PORT", "443"))), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        HttpServer http = HttpServer.create(new InetSocketAddress(bind, Integer.parseInt(env("HTTP_PORT", "80"))), 0);
        for (HttpServer server : new HttpServer[] {https, http}) {
            server.createContext("/", PublisherServer::handle);
            server.setExecutor(Executors.newFixedThreadPool(8));
            server.start();
        }
        System.out.println("publisher stand-in listening: https " + https.getAddress() + ", http " + http.getAddress());
    }

    static String env(String name, String fallback) {
        String value = System.getenv(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    @SuppressWarnings("unchecked")
    static void load() throws IOException {
        bundle = (Map<String, Object>) readJson("bundle.json");
        tenants = (Map<String, Object>) readJson("tenants.json");
        issues = (List<Object>) readJson("issues.json");
        Map<String, Object> seed = (Map<String, Object>) readJson("readers.json");
        autoConfirmDomains = (List<Object>) seed.get("auto_confirm_domains");
        for (Object o : (List<Object>) seed.get("readers")) {
            Map<String, Object> reader = new LinkedHashMap<>((Map<String, Object>) o);
            reader.putIfAbsent("sign_in_count", 0L);
            reader.putIfAbsent("updated_at", reader.get("created_at"));
            reader.putIfAbsent("last_sign_in_at", null);
            reader.put("issues", new ArrayList<>((List<Object>) reader.getOrDefault("issues", List.of())));
            readers.put(key(str(reader, "email")), reader);
        }
        for (Object o : (List<Object>) readJson("coupons.json")) {
            Map<String, Object> coupon = new LinkedHashMap<>((Map<String, Object>) o);
            coupon.put("redeemed_by", new ArrayList<>());
            coupons.put(key(str(coupon, "code")), coupon);
        }
    }

    static Object readJson(String name) throws IOException {
        return Json.parse(Files.readString(data.resolve(name)));
    }

    static SSLContext sslContext() throws Exception {
        char[] password = env("KEYSTORE_PASSWORD", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(env("KEYSTORE", "run/server.p12")))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    // ---- request handling

    static void handle(HttpExchange ex) {
        int status = 500;
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith(API)) {
                Reply reply = api(ex.getRequestMethod(), segments(path.substring(API.length())), ex.getRequestBody().readAllBytes());
                status = sendJson(ex, reply.status(), reply.body());
            } else if (path.equals("/debug/state")) {
                status = sendJson(ex, 200, debugState());
            } else {
                status = file(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                status = sendJson(ex, 500, error(e.toString()));
            } catch (IOException ignored) {
            }
        } finally {
            System.out.println(Instant.now() + " " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host")
                    + ex.getRequestURI() + " -> " + status);
            ex.close();
        }
    }

    static List<String> segments(String rawPath) {
        List<String> list = new ArrayList<>();
        for (String part : rawPath.split("/", -1)) {
            list.add(URLDecoder.decode(part.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        return list;
    }

    static boolean match(List<String> s, String... pattern) {
        if (s.size() != pattern.length) return false;
        for (int i = 0; i < pattern.length; i++) {
            if (!pattern[i].equals("*") && !pattern[i].equals(s.get(i))) return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    static Reply api(String method, List<String> s, byte[] rawBody) throws IOException {
        String text = new String(rawBody, StandardCharsets.UTF_8);
        Map<String, Object> body = new LinkedHashMap<>();
        if (!text.isBlank() && !match(s, "logs", APP_ID, "*")) {
            Object parsed;
            try {
                parsed = Json.parse(text);
            } catch (RuntimeException e) {
                return new Reply(400, error("Invalid JSON"));
            }
            if (parsed instanceof Map) body = (Map<String, Object>) parsed;
        }
        boolean get = method.equals("GET"), post = method.equals("POST");
        if (get && match(s, "bundles", APP_ID + ".json")) return new Reply(200, withHash(bundle));
        if (get && match(s, "bundles", APP_ID, "pin", "*")) return tenantBundle(s.get(3));
        if (get && match(s, "manifests", APP_ID + ".json")) return new Reply(200, manifest());
        synchronized (readers) {
            if (post && match(s, "readers", APP_ID, "signin")) return signIn(body);
            if (post && match(s, "readers", APP_ID, "auth", "firebase")) return socialSignIn(body);
            if (post && match(s, "readers", APP_ID, "signup")) return signUp(body);
            if (method.equals("DELETE") && match(s, "readers", APP_ID, "signout")) {
                signOuts++;
                return new Reply(200, new LinkedHashMap<>());
            }
            if (method.equals("PATCH") && match(s, "readers", APP_ID, "passwords", "new")) return forgotPassword(body);
            if (get && match(s, "readers", APP_ID, "confirm", "*", "*")) return confirm(s.get(3), s.get(4));
            if (get && match(s, "readers", APP_ID, "*", "*")) return profile(s.get(2), s.get(3));
            if (method.equals("PUT") && match(s, "readers", APP_ID, "*", "*")) return updateProfile(s.get(2), s.get(3), body);
            if (post && match(s, "readers", APP_ID, "*", "*", "coupon")) return redeem(s.get(2), s.get(3), body);
            if (get && match(s, "android", "purchases", APP_ID, "*")) return purchases(s.get(3));
            if (post && match(s, "android", "verify_multi", APP_ID, "*")) {
                verifications.add(map("user_id", s.get(3), "received_at", now(), "purchases", body.get("purchases")));
                return new Reply(200, new LinkedHashMap<>());
            }
            if (post && match(s, "logs", APP_ID, "*")) {
                Object payload;
                try {
                    payload = Json.parse(text);
                } catch (RuntimeException e) {
                    payload = text;
                }
                logs.add(map("user_id", s.get(2), "received_at", now(), "body", payload));
                return new Reply(200, new LinkedHashMap<>());
            }
        }
        return new Reply(404, error("Not found"));
    }

    // ---- bundles and manifest

    static Map<String, Object> withHash(Map<String, Object> source) {
        Map<String, Object> result = new LinkedHashMap<>(source);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(Json.write(source.get("properties")).getBytes(StandardCharsets.UTF_8));
            result.put("hash", HexFormat.of().formatHex(digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    static Reply tenantBundle(String pin) {
        Map<String, Object> tenant = (Map<String, Object>) tenants.get(pin);
        if (tenant == null) return new Reply(404, error("Invalid pin"));
        Map<String, Object> properties = new LinkedHashMap<>((Map<String, Object>) bundle.get("properties"));
        properties.putAll((Map<String, Object>) tenant.get("properties"));
        return new Reply(200, withHash(map("app_id", tenant.get("app_id"), "access_token", tenant.get("access_token"), "properties", properties)));
    }

    @SuppressWarnings("unchecked")
    static List<Object> manifest() throws IOException {
        List<Object> items = new ArrayList<>();
        for (Object o : issues) {
            Map<String, Object> issue = (Map<String, Object>) o;
            String name = str(issue, "name");
            byte[] zip = zipIssue(name);
            if (zip == null) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            for (String k : new String[] {"id", "name", "product_id", "title", "info", "date", "cover", "unlock_type"}) {
                item.put(k, issue.get(k));
            }
            item.put("url", "http://" + ISSUE_HOST + "/issues/" + name + ".zip");
            item.put("size", (long) zip.length);
            item.put("last_updated_at", issue.containsKey("last_updated_at") ? issue.get("last_updated_at")
                    : Files.getLastModifiedTime(data.resolve("issues").resolve(name)).toMillis() / 1000);
            item.put("categories", issue.getOrDefault("categories", List.of()));
            item.put("screenshots", issue.getOrDefault("screenshots", List.of()));
            items.add(item);
        }
        return items;
    }

    // Zips data/issues/<name>/ with book.json first; entry times are the files' own, so the same
    // folder always gives the same bytes (the manifest's size is the served zip's length).
    static byte[] zipIssue(String name) throws IOException {
        Path issues = data.resolve("issues");
        Path dir = issues.resolve(name).normalize();
        if (name.isEmpty() || !dir.getParent().equals(issues) || !Files.isRegularFile(dir.resolve("book.json"))) return null;
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(dir)) {
            paths = walk.filter(p -> !p.equals(dir)).sorted().collect(Collectors.toList());
        }
        paths.remove(dir.resolve("book.json"));
        paths.add(0, dir.resolve("book.json"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path p : paths) {
                String entryName = dir.relativize(p).toString().replace('\\', '/');
                boolean folder = Files.isDirectory(p);
                ZipEntry entry = new ZipEntry(folder ? entryName + "/" : entryName);
                entry.setTime(Files.getLastModifiedTime(p).toMillis());
                zip.putNextEntry(entry);
                if (!folder) zip.write(Files.readAllBytes(p));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    // ---- readers

    static Reply signIn(Map<String, Object> body) {
        Map<String, Object> reader = readers.get(key(str(body, "email")));
        if (reader == null) return new Reply(404, error("Reader not found"));
        if (!Objects.equals(reader.get("password"), str(body, "password"))) return new Reply(401, error("Invalid password"));
        signedIn(reader, body);
        return new Reply(200, readerJson(reader));
    }

    static Reply socialSignIn(Map<String, Object> body) {
        String email = str(body, "email");
        if (email.isEmpty()) return new Reply(422, error("Email is required"));
        Map<String, Object> reader = readers.get(key(email));
        if (reader == null) {
            String name = str(body, "name");
            String provider = str(body, "provider");
            reader = newReader(name.isEmpty() ? email.split("@")[0] : name, email, null, false, provider.isEmpty() ? "social" : provider);
            reader.put("email_confirmed", true);
        }
        signedIn(reader, body);
        return new Reply(200, readerJson(reader));
    }

    static Reply signUp(Map<String, Object> body) {
        String name = str(body, "name"), email = str(body, "email"), password = str(body, "password");
        if (name.isEmpty() || !email.contains("@") || password.isEmpty()) return new Reply(422, error("Name, email and password are required"));
        if (readers.containsKey(key(email))) return new Reply(422, error("Email has already been taken"));
        Map<String, Object> reader = newReader(name, email, password, Boolean.TRUE.equals(body.get("newsletter")), str(body, "source"));
        boolean confirmed = autoConfirmDomains.contains(email.substring(email.indexOf('@') + 1).toLowerCase(Locale.ROOT));
        reader.put("email_confirmed", confirmed);
        if (!confirmed) {
            String code = randomHex(12);
            reader.put("confirmation_code", code);
            mail(email, "Confirm your email", SITE + "readers/" + APP_ID + "/confirm/" + email + "/" + code);
        }
        link(reader, body);
        Map<String, Object> result = readerJson(reader);
        result.put("confirmed", confirmed);
        return new Reply(200, result);
    }

    static Reply forgotPassword(Map<String, Object> body) {
        Map<String, Object> reader = readers.get(key(str(body, "email")));
        if (reader == null) return new Reply(404, error("Reader not found"));
        mail(str(reader, "email"), "Reset your password", "https://www.publisher.example/readers/" + APP_ID + "/passwords/edit?code=" + randomHex(12));
        return new Reply(200, map("message", "Password reset instructions have been sent"));
    }

    static Reply confirm(String email, String code) {
        Map<String, Object> reader = readers.get(key(email));
        if (reader == null || !code.equals(reader.get("confirmation_code"))) return new Reply(404, error("Invalid confirmation link"));
        reader.remove("confirmation_code");
        reader.put("email_confirmed", true);
        reader.put("updated_at", now());
        return new Reply(200, map("message", "Email confirmed"));
    }

    static Reply profile(String email, String token) {
        Object found = authorized(email, token);
        if (found instanceof Reply) return (Reply) found;
        return new Reply(200, readerJson(reader(found)));
    }

    static Reply updateProfile(String email, String token, Map<String, Object> body) {
        Object found = authorized(email, token);
        if (found instanceof Reply) return (Reply) found;
        Map<String, Object> reader = reader(found);
        String newEmail = str(body, "email");
        if (!newEmail.isEmpty() && !key(newEmail).equals(key(email))) {
            if (readers.containsKey(key(newEmail))) return new Reply(422, error("Email has already been taken"));
            readers.remove(key(email));
            readers.put(key(newEmail), reader);
            userReaders.replaceAll((user, readerKey) -> readerKey.equals(key(email)) ? key(newEmail) : readerKey);
            reader.put("email", newEmail);
        }
        if (!str(body, "name").isEmpty()) reader.put("name", str(body, "name"));
        if (!str(body, "password").isEmpty()) reader.put("password", str(body, "password"));
        if (body.get("newsletter") instanceof Boolean) reader.put("newsletter", body.get("newsletter"));
        reader.put("updated_at", now());
        link(reader, body);
        return new Reply(200, readerJson(reader));
    }

    @SuppressWarnings("unchecked")
    static Reply redeem(String email, String token, Map<String, Object> body) {
        Object found = authorized(email, token);
        if (found instanceof Reply) return (Reply) found;
        Map<String, Object> reader = reader(found);
        Map<String, Object> coupon = coupons.get(key(str(body, "code")));
        if (coupon == null) return new Reply(404, error("Invalid coupon code"));
        List<Object> redeemedBy = (List<Object>) coupon.get("redeemed_by");
        long maxUses = coupon.containsKey("max_uses") ? ((Number) coupon.get("max_uses")).longValue() : 1;
        if (redeemedBy.contains(key(email)) || redeemedBy.size() >= maxUses) return new Reply(422, error("Coupon already used"));
        redeemedBy.add(key(email));
        List<Object> owned = (List<Object>) reader.get("issues");
        Object productId = coupon.get("product_id");
        if (productId != null && !owned.contains(productId)) owned.add(productId);
        if (Boolean.TRUE.equals(coupon.get("subscription"))) reader.put("subscribed", true);
        return new Reply(200, map("message", "Coupon redeemed", "product_id", productId,
                "issues", owned, "subscribed", Boolean.TRUE.equals(reader.get("subscribed"))));
    }

    static Reply purchases(String userId) {
        String readerKey = userReaders.get(userId);
        Map<String, Object> reader = readerKey == null ? null : readers.get(readerKey);
        return new Reply(200, map(
                "issues", reader == null ? List.of() : reader.get("issues"),
                "subscribed", reader != null && Boolean.TRUE.equals(reader.get("subscribed")),
                "optinRegistered", reader != null,
                "optinValidated", reader != null && Boolean.TRUE.equals(reader.get("email_confirmed"))));
    }

    // The reader for email and token, or the error reply.
    static Object authorized(String email, String token) {
        Map<String, Object> reader = readers.get(key(email));
        if (reader == null) return new Reply(404, error("Reader not found"));
        if (!Objects.equals(reader.get("token"), token)) return new Reply(401, error("Invalid token"));
        return reader;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> reader(Object found) {
        return (Map<String, Object>) found;
    }

    static Map<String, Object> newReader(String name, String email, String password, boolean newsletter, String source) {
        String created = now();
        Map<String, Object> reader = map("name", name, "email", email, "password", password, "token", randomHex(16),
                "email_confirmed", false, "newsletter", newsletter, "custom_data", null,
                "source", source.isEmpty() ? "signup" : source, "created_at", created, "updated_at", created,
                "last_sign_in_at", null, "sign_in_count", 0L, "issues", new ArrayList<>(), "subscribed", false);
        readers.put(key(email), reader);
        return reader;
    }

    static void signedIn(Map<String, Object> reader, Map<String, Object> body) {
        reader.put("sign_in_count", ((Number) reader.get("sign_in_count")).longValue() + 1);
        reader.put("last_sign_in_at", now());
        link(reader, body);
    }

    static void link(Map<String, Object> reader, Map<String, Object> body) {
        String userId = str(body, "user_id");
        if (!userId.isEmpty()) userReaders.put(userId, key(str(reader, "email")));
    }

    // What the app's Reader.setReaderData reads; the password is never sent back.
    static Map<String, Object> readerJson(Map<String, Object> reader) {
        Map<String, Object> json = new LinkedHashMap<>();
        for (String k : new String[] {"name", "email", "token", "email_confirmed", "newsletter", "custom_data", "source",
                "created_at", "updated_at", "last_sign_in_at", "sign_in_count"}) {
            json.put(k, reader.get(k));
        }
        return json;
    }

    static void mail(String to, String subject, String link) {
        outbox.add(map("to", to, "subject", subject, "link", link, "sent_at", now()));
    }

    static Object debugState() {
        synchronized (readers) {
            List<Object> readerList = new ArrayList<>();
            for (Map<String, Object> r : readers.values()) {
                Map<String, Object> json = readerJson(r);
                json.put("issues", r.get("issues"));
                json.put("subscribed", r.get("subscribed"));
                readerList.add(json);
            }
            return Json.copy(map("readers", readerList, "user_ids", userReaders, "coupons", new ArrayList<>(coupons.values()),
                    "verifications", verifications, "logs", logs, "outbox", outbox, "sign_outs", signOuts));
        }
    }

    // ---- files on the cdn hosts

    static int file(HttpExchange ex, String rawPath) throws IOException {
        if (!ex.getRequestMethod().equals("GET")) return sendJson(ex, 405, error("Method not allowed"));
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
        String path = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8);
        if (host.equals(ISSUE_HOST) && path.startsWith("/issues/") && path.endsWith(".zip")) {
            byte[] zip = zipIssue(path.substring("/issues/".length(), path.length() - ".zip".length()));
            if (zip != null) return send(ex, 200, "application/zip", zip);
        } else {
            Path root = data.resolve("files").resolve(host).normalize();
            Path file = root.resolve(path.substring(1)).normalize();
            if (root.getParent().equals(data.resolve("files")) && file.startsWith(root) && Files.isRegularFile(file)) {
                return send(ex, 200, contentType(file.toString()), Files.readAllBytes(file));
            }
        }
        return sendJson(ex, 404, error("Not found"));
    }

    static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }

    static int sendJson(HttpExchange ex, int status, Object body) throws IOException {
        return send(ex, status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    static int send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        return status;
    }

    // ---- small helpers

    static Map<String, Object> error(String message) {
        return map("error", message);
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    static String str(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : v.toString().trim();
    }

    static String key(String s) {
        return s.trim().toLowerCase(Locale.ROOT);
    }

    static String now() {
        return Instant.now().toString();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    // Minimal JSON: objects -> LinkedHashMap, arrays -> ArrayList, numbers -> Long or Double.
    static final class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object value = j.value();
            j.ws();
            if (j.i != text.length()) throw j.fail();
            return value;
        }

        static Object copy(Object value) {
            return parse(write(value));
        }

        RuntimeException fail() {
            return new IllegalArgumentException("bad JSON at " + i);
        }

        void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        boolean eat(char c) {
            ws();
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        Object value() {
            ws();
            if (i >= s.length()) throw fail();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                if (eat('}')) return m;
                do {
                    ws();
                    String k = string();
                    if (!eat(':')) throw fail();
                    m.put(k, value());
                } while (eat(','));
                if (!eat('}')) throw fail();
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                if (eat(']')) return l;
                do {
                    l.add(value());
                } while (eat(','));
                if (!eat(']')) throw fail();
                return l;
            }
            if (c == '"') return string();
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw fail();
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        String string() {
            if (i >= s.length() || s.charAt(i) != '"') throw fail();
            StringBuilder b = new StringBuilder();
            i++;
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
            throw fail();
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        @SuppressWarnings("unchecked")
        static void write(StringBuilder b, Object v) {
            if (v == null || v instanceof Boolean || v instanceof Number) {
                b.append(v);
            } else if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                    b.append(sep);
                    write(b, e.getKey());
                    b.append(':');
                    write(b, e.getValue());
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                String sep = "";
                for (Object o : (List<Object>) v) {
                    b.append(sep);
                    write(b, o);
                    sep = ",";
                }
                b.append(']');
            } else {
                b.append('"');
                for (char c : v.toString().toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c == '\n') b.append("\\n");
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            }
        }
    }
}
