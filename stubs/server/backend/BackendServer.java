/*
 * Stand-in for the app's backends (a test source root, not part of the app): backend A
 * (/CI/index.php/Api/api, form posts: login, register, passwd_reset, update_user_info,
 * update_bracelet_info, check_update), backend B (/linksmart_v2/index.php/Api/api, raw JSON
 * envelopes: linksmart_*), the file hosts (apk, privacy pages, firmware) and the weather city
 * search (/find). One JDK HttpServer on 127.0.0.1, port chosen at start. Weather and cities come
 * from weather.json beside this file; the served files are a copy of files/ beside this file
 * (apk/update.apk with its version in apk/update.properties, privacy/app/*.html,
 * fw/<Model>/<version>/<file>).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class BackendServer {

    /** Where the shipped data lives, relative to the project root (the tests' working directory). */
    public static final String DATA_DIR = "stubs/server/backend";

    /** Keys that make two uploads of one method the same record (a resend replaces it). */
    private static final Map<String, String[]> RECORD_KEYS = new HashMap<>();

    static {
        String[] segment = {"Uid", "Band_name", "Year", "Month", "Day", "Start_time"};
        String[] day = {"Uid", "Year", "Month", "Day"};
        RECORD_KEYS.put("linksmart_sport", segment);
        RECORD_KEYS.put("linksmart_sleep", segment);
        RECORD_KEYS.put("linksmart_sport_hr", segment);
        RECORD_KEYS.put("linksmart_gps", new String[]{"Uid", "Band_name", "Start_time"});
        RECORD_KEYS.put("linksmart_day_hr", day);
        RECORD_KEYS.put("linksmart_day_sport", day);
        RECORD_KEYS.put("linksmart_stat_act", day);
        RECORD_KEYS.put("linksmart_stat_browse", day);
        RECORD_KEYS.put("linksmart_userinfo", new String[]{"Uid"});
        RECORD_KEYS.put("update_bracelet_info", new String[]{"uid"});
    }

    private final HttpServer server;
    private final File filesDir;
    private final JsonArray cities;
    private final SecureRandom random = new SecureRandom();

    /** user_name (lower case) -> account */
    private final Map<String, Account> accounts = new HashMap<>();
    /** Device (IMEI) -> uid */
    private final Map<String, Integer> devices = new HashMap<>();
    private final List<Integer> issuedUids = new ArrayList<>();
    private int nextUid = 1001;
    /** method -> record key -> content */
    private final Map<String, LinkedHashMap<String, JsonObject>> uploads = new HashMap<>();
    private int uploadCount;

    private static class Account {
        int uid;
        String userName;
        String salt;
        String passwordHash;
        String deviceId;
        String nickName;
        String sex = "0";
        String birth = "1987-08-30";
        String height = "170";
        String weight = "65";
    }

    private BackendServer() throws IOException {
        filesDir = File.createTempFile("backend-files", "");
        filesDir.delete();
        copy(new File(DATA_DIR, "files"), filesDir);
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(DATA_DIR, "weather.json")), "UTF-8")) {
            cities = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("cities");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (RuntimeException e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /** Starts a server on 127.0.0.1 on a free port. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** "http://127.0.0.1:port/": the value for every host setting of the app. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The directory the file hosts serve (apk/, privacy/app/, fw/Model/version/). */
    public File filesDir() {
        return filesDir;
    }

    /** The stored contents of one upload method (e.g. "linksmart_sport"), in arrival order. */
    public synchronized List<JsonObject> uploads(String method) {
        LinkedHashMap<String, JsonObject> stored = uploads.get(method);
        return stored == null ? new ArrayList<JsonObject>() : new ArrayList<>(stored.values());
    }

    // ---------------------------------------------------------------------------------------------

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("/CI/index.php/Api/api".equals(path)) {
            Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"));
            if (exchange.getRequestURI().getRawQuery() != null) {
                form.putAll(parseForm(exchange.getRequestURI().getRawQuery()));
            }
            sendJson(exchange, handleA(form.get("method"), parseContent(form.get("content"))));
        } else if ("/linksmart_v2/index.php/Api/api".equals(path)) {
            JsonObject envelope = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), "UTF-8")).getAsJsonObject();
            JsonElement method = field(envelope, "method");
            JsonElement content = field(envelope, "content");
            JsonObject reply = handleB(method == null ? null : method.getAsString(),
                    content == null || content.isJsonNull() ? new JsonObject()
                            : content.isJsonObject() ? content.getAsJsonObject() : parseContent(content.getAsString()));
            if (reply == null) {
                send(exchange, 404, "application/json", "{\"code\":404,\"reason\":\"not found\"}".getBytes("UTF-8"));
            } else {
                sendJson(exchange, reply);
            }
        } else if ("/find".equals(path)) {
            sendJson(exchange, search(parseForm(exchange.getRequestURI().getRawQuery())));
        } else {
            File file = new File(filesDir, path);
            if (!file.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator) || !file.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
                return;
            }
            String type = path.endsWith(".html") ? "text/html; charset=UTF-8"
                    : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
            send(exchange, 200, type, readAll(new FileInputStream(file)));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Backend A: accounts

    private synchronized JsonObject handleA(String method, JsonObject content) {
        String userName = string(content, "user_name");
        String passwd = string(content, "passwd");
        Account account = userName == null ? null : accounts.get(userName.toLowerCase(Locale.ROOT));
        if ("register".equals(method)) {
            if (isEmpty(userName) || isEmpty(passwd)) {
                return fail("user_name and passwd are required");
            }
            if (account != null) {
                return fail("user already exists");
            }
            account = new Account();
            account.userName = userName;
            account.uid = issueUid();
            account.nickName = userName.contains("@") ? userName.substring(0, userName.indexOf('@')) : userName;
            account.deviceId = string(content, "device_id");
            setPassword(account, passwd);
            accounts.put(userName.toLowerCase(Locale.ROOT), account);
            return ok();
        }
        if ("login".equals(method)) {
            if (account == null) {
                return fail("user does not exist");
            }
            if (passwd == null || !hash(account.salt, passwd).equals(account.passwordHash)) {
                return fail("wrong password");
            }
            JsonElement deviceInfo = field(content, "device_info");
            if (deviceInfo != null && deviceInfo.isJsonObject()) {
                account.deviceId = stringOr(deviceInfo.getAsJsonObject(), "device_id", account.deviceId);
            }
            JsonObject reply = ok();
            reply.addProperty("update", isNewer(heldApkVersion(), string(content, "appInfo")));
            reply.addProperty("uid", account.uid);
            reply.addProperty("nick_name", account.nickName);
            reply.addProperty("sex", account.sex);
            reply.addProperty("birth", account.birth);
            reply.addProperty("height", account.height);
            reply.addProperty("weight", account.weight);
            return reply;
        }
        if ("passwd_reset".equals(method)) {
            if (account == null) {
                return fail("user does not exist");
            }
            if (isEmpty(passwd)) {
                return fail("passwd is required");
            }
            setPassword(account, passwd);
            return ok();
        }
        if ("update_user_info".equals(method)) {
            if (account == null) {
                account = accountByUid(integer(content, "uid"));
            }
            if (account == null) {
                return fail("user does not exist");
            }
            account.nickName = stringOr(content, "nick_name", account.nickName);
            account.sex = stringOr(content, "sex", account.sex);
            account.birth = stringOr(content, "birth", account.birth);
            account.height = stringOr(content, "height", account.height);
            account.weight = stringOr(content, "weight", account.weight);
            return ok();
        }
        if ("update_bracelet_info".equals(method)) {
            Integer uid = integer(content, "uid");
            if (uid == null || !issuedUids.contains(uid)) {
                return fail("unknown uid");
            }
            store(method, content);
            return ok();
        }
        if ("check_update".equals(method)) {
            String version = stringOr(content, "version", string(content, "appInfo"));
            if (isEmpty(version)) {
                return fail("version is required");
            }
            JsonObject reply = ok();
            reply.addProperty("update", isNewer(heldApkVersion(), version));
            return reply;
        }
        return fail("unknown method " + method);
    }

    private void setPassword(Account account, String passwd) {
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        account.salt = hex(salt);
        account.passwordHash = hash(account.salt, passwd);
    }

    private Account accountByUid(Integer uid) {
        for (Account account : accounts.values()) {
            if (uid != null && account.uid == uid) {
                return account;
            }
        }
        return null;
    }

    private int issueUid() {
        int uid = nextUid++;
        issuedUids.add(uid);
        return uid;
    }

    // ---------------------------------------------------------------------------------------------
    // Backend B: uid, uploads, firmware, weather. null = answer HTTP 404.

    private synchronized JsonObject handleB(String method, JsonObject content) {
        if ("linksmart_uid".equals(method)) {
            String device = string(content, "Device");
            Integer uid = uidOfDevice(device);
            if (uid == null) {
                uid = issueUid();
                if (device != null) {
                    devices.put(device, uid);
                }
            }
            return withUid(uid);
        }
        if ("linksmart_uidcheck".equals(method)) {
            Integer uid = uidOfDevice(string(content, "Device"));
            return uid == null ? fail("device has no uid") : withUid(uid);
        }
        if ("linksmart_firmcheck".equals(method)) {
            return firmware(string(content, "Model"));
        }
        if ("linksmart_weather".equals(method)) {
            JsonObject city = cityById(string(content, "City"));
            if (city == null) {
                return fail("unknown city");
            }
            JsonObject data = new JsonObject();
            data.add("basic", basic(city));
            data.add("daily_forecast", city.get("daily_forecast"));
            data.addProperty("status", "ok");
            JsonObject reply = ok();
            reply.addProperty("data", data.toString());
            return reply;
        }
        if ("linksmart_feedback".equals(method)) {
            store(method, content);
            return ok();
        }
        if ("linksmart_clearall".equals(method)) {
            Integer uid = integer(content, "Uid");
            if (uid == null || !issuedUids.contains(uid)) {
                return fail("unknown uid");
            }
            for (LinkedHashMap<String, JsonObject> stored : uploads.values()) {
                Iterator<JsonObject> it = stored.values().iterator();
                while (it.hasNext()) {
                    if (uid.equals(integer(it.next(), "Uid"))) {
                        it.remove();
                    }
                }
            }
            devices.values().removeAll(Arrays.asList(uid));
            return ok();
        }
        if (RECORD_KEYS.containsKey(method) && method.startsWith("linksmart_")) {
            Integer uid = integer(content, "Uid");
            if (uid == null || !issuedUids.contains(uid)) {
                return fail("unknown uid");
            }
            store(method, content);
            return ok();
        }
        return fail("unknown method " + method);
    }

    /** The uid bound to the device, else the uid of the account last used from it (one uid space). */
    private Integer uidOfDevice(String device) {
        if (device == null) {
            return null;
        }
        if (devices.containsKey(device)) {
            return devices.get(device);
        }
        for (Account account : accounts.values()) {
            if (device.equals(account.deviceId)) {
                devices.put(device, account.uid);
                return account.uid;
            }
        }
        return null;
    }

    private JsonObject withUid(int uid) {
        JsonObject data = new JsonObject();
        data.addProperty("Uid", uid);
        JsonObject reply = ok();
        reply.add("data", data);
        return reply;
    }

    private void store(String method, JsonObject content) {
        LinkedHashMap<String, JsonObject> stored = uploads.get(method);
        if (stored == null) {
            stored = new LinkedHashMap<>();
            uploads.put(method, stored);
        }
        String[] keys = RECORD_KEYS.get(method);
        StringBuilder key = new StringBuilder();
        if (keys == null) {
            key.append(uploadCount++);
        } else {
            for (String name : keys) {
                key.append(string(content, name)).append('|');
            }
        }
        stored.remove(key.toString());
        stored.put(key.toString(), content);
    }

    /** The newest firmware held under fw/<Model>/<version>/, or null (HTTP 404). */
    private JsonObject firmware(String model) {
        File[] versions = model == null ? null : new File(filesDir, "fw/" + model).listFiles();
        File best = null;
        String bestVersion = null;
        if (versions != null) {
            for (File dir : versions) {
                File[] held = dir.listFiles();
                if (held != null && held.length > 0 && (bestVersion == null || isNewer(dir.getName(), bestVersion))) {
                    best = held[0];
                    bestVersion = dir.getName();
                }
            }
        }
        if (best == null) {
            return null;
        }
        JsonObject reply = ok();
        reply.addProperty("version", bestVersion);
        reply.addProperty("serial", md5(best));
        reply.addProperty("path", baseUrl() + "fw/" + model + "/" + bestVersion + "/" + best.getName());
        return reply;
    }

    /** The version of apk/update.apk, from apk/update.properties. */
    private String heldApkVersion() {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(filesDir, "apk/update.properties"))) {
            properties.load(in);
        } catch (IOException e) {
            return null;
        }
        return properties.getProperty("version");
    }

    /** True when version a is higher than b, comparing dot-separated parts as integers. */
    static boolean isNewer(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? parseInt(pa[i]) : 0;
            int y = i < pb.length ? parseInt(pb[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int parseInt(String text) {
        String digits = text.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // ---------------------------------------------------------------------------------------------
    // City search (weather SDK): {"HeWeather6":[{"basic":[...],"status":"ok"}]}

    private JsonObject search(Map<String, String> query) {
        JsonObject result = new JsonObject();
        String location = query.get("location");
        if (isEmpty(query.get("key")) && isEmpty(query.get("sign"))) {
            result.addProperty("status", "invalid key");
        } else if (isEmpty(location)) {
            result.addProperty("status", "param invalid");
        } else {
            String group = query.get("group");
            List<JsonObject> found = new ArrayList<>();
            String[] coordinates = location.split(",");
            if (coordinates.length == 2 && coordinates[0].trim().matches("-?[0-9.]+") && coordinates[1].trim().matches("-?[0-9.]+")) {
                double lon = Double.parseDouble(coordinates[0].trim());
                double lat = Double.parseDouble(coordinates[1].trim());
                JsonObject nearest = null;
                double best = Double.MAX_VALUE;
                for (JsonElement element : cities) {
                    JsonObject city = element.getAsJsonObject();
                    double dLon = city.get("lon").getAsDouble() - lon;
                    double dLat = city.get("lat").getAsDouble() - lat;
                    if (inGroup(city, group) && dLon * dLon + dLat * dLat < best) {
                        best = dLon * dLon + dLat * dLat;
                        nearest = city;
                    }
                }
                if (nearest != null) {
                    found.add(nearest);
                }
            } else {
                for (JsonElement element : cities) {
                    JsonObject city = element.getAsJsonObject();
                    if (inGroup(city, group) && (location.equalsIgnoreCase(city.get("cid").getAsString())
                            || city.get("location").getAsString().toLowerCase(Locale.ROOT).startsWith(location.toLowerCase(Locale.ROOT)))) {
                        found.add(city);
                    }
                }
            }
            int number = isEmpty(query.get("number")) ? 10 : Integer.parseInt(query.get("number"));
            if (found.isEmpty()) {
                result.addProperty("status", "unknown location");
            } else {
                JsonArray basic = new JsonArray();
                for (int i = 0; i < found.size() && i < number; i++) {
                    basic.add(basic(found.get(i)));
                }
                result.add("basic", basic);
                result.addProperty("status", "ok");
            }
        }
        JsonArray list = new JsonArray();
        list.add(result);
        JsonObject reply = new JsonObject();
        reply.add("HeWeather6", list);
        return reply;
    }

    /** group "world" (or none) takes every city, otherwise the country code that starts the cid. */
    private static boolean inGroup(JsonObject city, String group) {
        return isEmpty(group) || "world".equalsIgnoreCase(group)
                || city.get("cid").getAsString().toUpperCase(Locale.ROOT).startsWith(group.toUpperCase(Locale.ROOT));
    }

    private JsonObject cityById(String cid) {
        for (JsonElement element : cities) {
            if (element.getAsJsonObject().get("cid").getAsString().equals(cid)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The city without its forecast. */
    private static JsonObject basic(JsonObject city) {
        JsonObject basic = city.deepCopy();
        basic.remove("daily_forecast");
        return basic;
    }

    // ---------------------------------------------------------------------------------------------
    // helpers

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        return reply;
    }

    private static JsonObject fail(String reason) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.addProperty("reason", reason);
        return reply;
    }

    /** A JSON object from text; empty when the text is empty. */
    private static JsonObject parseContent(String text) {
        if (isEmpty(text)) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** A member looked up without regard to case. */
    private static JsonElement field(JsonObject object, String name) {
        if (object.has(name)) {
            return object.get(name);
        }
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = field(object, name);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private static String stringOr(JsonObject object, String name, String fallback) {
        String value = string(object, name);
        return value == null ? fallback : value;
    }

    private static Integer integer(JsonObject object, String name) {
        String value = string(object, name);
        try {
            return value == null ? null : Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (isEmpty(text)) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String hash(String salt, String passwd) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest((salt + passwd).getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(File file) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(readAll(new FileInputStream(file))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) {
                    copy(child, new File(to, child.getName()));
                }
            }
        } else {
            try (OutputStream out = new FileOutputStream(to)) {
                out.write(readAll(new FileInputStream(from)));
            }
        }
    }

    private static void sendJson(HttpExchange exchange, JsonObject reply) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
