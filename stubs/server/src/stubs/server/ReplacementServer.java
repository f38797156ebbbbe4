/*
 * Stands in for the app's own server, the main API of unnamed.ApiService: SMS and WeChat sign-in, member info,
 * phone binding, file records (and the files tab's delete, rename and mark-read), feedback with its image uploads, the ad switches and the reports. It runs in the
 * test JVM on this machine; ApiClient's base URL (R.string.api_base_url) points at it. The conversion server
 * (getServiceAddress, the uploads, /pollings, getDownloadInfo) is ConversionServer, served from here.
 * The font host of the text stickers (R.string.font_base_url) is served too: GET /soft/font/<name> answers with a
 * copy of a font this machine has (under /usr/share/fonts), whatever the name asked for.
 *
 * Every route is a POST form (field names of ApiService) answered with the JSON of the bean the caller reads;
 * code 1 is success, code 0 a refusal with its message, HTTP 401 (body code 401) a wrong or missing token.
 * Members are unpaid (isvip "0") until a test calls setVip. The server stands for one installation: file
 * records carry the device id (imei) the app sends, and a call that names a token instead sees every record.
 */
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Requests to /soft/font/ and /files/ are answered outside the lock, and every other path runs
 * through route while holding this object's monitor, so all the maps and counters are only touched
 * one request at a time. route reads the body as a urlencoded form (upFile alone parses multipart)
 * and hands names it does not know to ConversionServer. A reply is sent as HTTP 401 only when it
 * is the shared UNAUTHORIZED map itself, matched by reference. SMS and WeChat codes work once
 * each, every login adds a token, and bindPhone acts on the latest login. getFileList lists
 * records newest first, then pages them.
 */
public class ReplacementServer {
    private static final Map<String, Object> UNAUTHORIZED = reply(401, "请重新登录!");

    private static final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer http;

    private final Map<String, String> smsCodes = new HashMap<>();      // phone -> last code sent
    private final Map<String, String> wechatCodes = new HashMap<>();   // WeChat auth code -> WeChat account
    private final Map<String, User> users = new HashMap<>();           // phone or WeChat account -> user
    private final Map<String, User> tokens = new HashMap<>();
    private User session;                                              // the user of the latest login
    private int nextUserId = 10001;
    private final Map<String, Record> records = new LinkedHashMap<>(); // file_key -> record
    private int nextRecordId = 1;
    private final Map<String, byte[]> files = new HashMap<>();         // uploaded files, served under /files/
    private final Map<String, List<Map<String, String>>> stored = new HashMap<>(); // route -> forms stored
    private final ConversionServer conversion = new ConversionServer();

    private static class User {
        String id;
        String mobile = "";
        boolean vip;
        String vipName;
        long exptime;
        int fileMaxsize;
        int fileLimitNum;
        boolean batchProcess;
    }

    private static class Record {
        int id;
        Map<String, String> form;
        long createtime;
        String status = "1";
        int isread;
    }

    // ---- for tests

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        conversion.attach(http);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to phone (null when none is pending). */
    public synchronized String lastCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A WeChat auth code for the WeChat account, as the WeChat app would hand it to the app (one use). */
    public synchronized String wechatCode(String account) {
        String code = UUID.randomUUID().toString().replace("-", "");
        wechatCodes.put(code, account);
        return code;
    }

    /** Makes the user of phone (or WeChat account) a time member until exptime (seconds) with this package. */
    public synchronized void setVip(String account, String name, long exptime, int fileMaxsizeMb, int fileLimitNum,
                                    boolean batchProcess) {
        User user = user(account);
        user.vip = true;
        user.vipName = name;
        user.exptime = exptime;
        user.fileMaxsize = fileMaxsizeMb;
        user.fileLimitNum = fileLimitNum;
        user.batchProcess = batchProcess;
    }

    /** The forms stored by addFeedBack, uploadPageVisit, reportError or reportConvert, oldest first. */
    public synchronized List<Map<String, String>> stored(String route) {
        return new ArrayList<>(stored.getOrDefault(route, Collections.emptyList()));
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/soft/font/")) {
                sendFile(exchange, font(path.substring(path.lastIndexOf('.') + 1)));
                return;
            }
            if (path.startsWith("/files/")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path.substring("/files/".length()));
                }
                sendFile(exchange, file);
                return;
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Object reply;
            synchronized (this) {
                reply = route(path.substring(1), contentType, body, exchange.getRequestHeaders().getFirst("Host"));
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                sendJson(exchange, reply == UNAUTHORIZED ? 401 : 200, reply);
            }
        } finally {
            exchange.close();
        }
    }

    /** A font file of this machine, one with the suffix asked for (ttf, otf) when there is one. */
    private static byte[] font(String suffix) throws IOException {
        List<Path> fonts;
        try (Stream<Path> files = Files.walk(Paths.get("/usr/share/fonts"))) {
            fonts = files.filter(path -> path.toString().matches("(?i).*\\.(ttf|otf)$")).sorted().collect(Collectors.toList());
        } catch (IOException e) {
            return null;
        }
        for (Path font : fonts) {
            if (font.toString().toLowerCase().endsWith("." + suffix.toLowerCase())) {
                return Files.readAllBytes(font);
            }
        }
        return fonts.isEmpty() ? null : Files.readAllBytes(fonts.get(0));
    }

    private Object route(String name, String contentType, byte[] body, String host) {
        if ("upFile".equals(name)) {
            return upFile(contentType, body, host);
        }
        Map<String, String> form = form(contentType, body);
        switch (name) {
            case "sendCode": return sendCode(form.get("phone"));
            case "loginByPhone": return loginByPhone(form.get("phone"), form.get("code"));
            case "loginByCode": return loginByCode(form.get("code"), form.get("type"));
            case "getUserInfo": return getUserInfo(form.get("token"));
            case "bindPhone": return bindPhone(form.get("phone"), form.get("code"));
            case "addFeedBack": return addFeedBack(form);
            case "getAdOpen": return getAdOpen();
            case "getVideoOpen": return getVideoOpen();
            case "getBanners": return getBanners();
            case "uploadPageVisit":
            case "reportError":
            case "reportConvert": return store(name, form);
            case "addFileRecord": return addFileRecord(form);
            case "updateRecord": return updateRecord(form.get("file_key"), form.get("status"));
            case "updateTaskStatus": return updateTaskStatus(form.get("token"), form.get("file_key"), form.get("status"));
            case "getFileCount": return getFileCount(form.get("uid"), form.get("today"));
            case "getFileList": return getFileList(form, host);
            case "delFileRecord": return changeRecord(form, "id");
            case "renameFileRecord":
            case "readFileRecord": return changeRecord(form, "file_key");
            default: return conversion.route(name, form, host);
        }
    }

    // ---- sign-in and member info

    private Object sendCode(String phone) {
        if (phone == null || !phone.matches("^1\\d{10}$")) {
            return reply(0, "请输入正确的手机号!");
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return reply(1, "验证码已发送");
    }

    /** True when code is the one sent to phone; the code is then used up. */
    private boolean useCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private Object loginByPhone(String phone, String code) {
        if (!useCode(phone, code)) {
            return reply(0, "验证码错误!");
        }
        User user = user(phone);
        user.mobile = phone;
        return login(user);
    }

    private Object loginByCode(String code, String type) {
        String account = wechatCodes.remove(code == null ? "" : code);
        if (!"wechat".equals(type) || account == null) {
            return reply(0, "授权失败!");
        }
        return login(user(account));
    }

    private User user(String account) {
        User user = users.get(account);
        if (user == null) {
            user = new User();
            user.id = String.valueOf(nextUserId++);
            users.put(account, user);
        }
        return user;
    }

    private Object login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        session = user;
        Map<String, Object> userInfo = new LinkedHashMap<>();
        userInfo.put("token", token);
        userInfo.put("user_id", user.id);
        return reply(1, "登录成功", Collections.singletonMap("userInfo", userInfo));
    }

    private Object getUserInfo(String token) {
        User user = tokens.get(token);
        if (user == null) {
            return UNAUTHORIZED;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isvip", user.vip ? "1" : "0");
        data.put("vip_type", user.vip ? "1" : "0");
        data.put("vip_times", "0");
        data.put("free_times", "0");
        data.put("nickname", "用户" + user.id);
        data.put("avatar", "");
        data.put("mobile", user.mobile);
        data.put("have_singleday_package", "0");
        if (user.vip) {
            Map<String, Object> auth = new LinkedHashMap<>();
            auth.put("file_maxsize", String.valueOf(user.fileMaxsize));
            auth.put("file_limit_num", String.valueOf(user.fileLimitNum));
            auth.put("have_watermark", "0");
            auth.put("table_merge", "1");
            auth.put("batch_process", user.batchProcess ? "1" : "0");
            Map<String, Object> vip = new LinkedHashMap<>();
            vip.put("name", user.vipName);
            vip.put("exptime", String.valueOf(user.exptime));
            vip.put("package_auth", auth);
            data.put("vip", vip);
        }
        return reply(1, "", data);
    }

    /** The call names no user: the phone goes to the user of the latest login on this installation. */
    private Object bindPhone(String phone, String code) {
        if (session == null) {
            return reply(0, "请先登录!");
        }
        User owner = users.get(phone == null ? "" : phone);
        if (owner != null && owner != session) {
            return reply(0, "该手机号已绑定其他账号!");
        }
        if (!useCode(phone, code)) {
            return reply(0, "验证码错误!");
        }
        session.mobile = phone;
        users.put(phone, session);
        return reply(1, "绑定成功");
    }

    // ---- feedback

    private Object addFeedBack(Map<String, String> form) {
        String content = form.get("content");
        if (content == null || content.trim().isEmpty()) {
            return reply(0, "请输入反馈内容!");
        }
        store("addFeedBack", form);
        return reply(1, "提交成功");
    }

    private Object upFile(String contentType, byte[] body, String host) {
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] file = multipart(contentType, body, fields);
        String fileName = fields.getOrDefault("filename", "");
        if (file == null) {
            return reply(0, "请选择文件!");
        }
        String ext = fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String saved = (files.size() + 1) + ext.replaceAll("[^.A-Za-z0-9]", "");
        files.put(saved, file);
        return reply(1, "", Collections.singletonMap("url", "http://" + host + "/files/" + saved));
    }

    // ---- switches and reports

    private Object getAdOpen() {
        Map<String, Object> slot = new LinkedHashMap<>();
        slot.put("name", "android-startup-1");
        slot.put("status", "off");
        return reply(1, "", Collections.singletonList(slot));
    }

    private Object getVideoOpen() {
        return reply(1, "", Collections.singletonList(Collections.singletonMap("is_ad", "0")));
    }

    private Object getBanners() {
        return reply(1, "", Collections.emptyList());
    }

    private Object store(String route, Map<String, String> form) {
        stored.computeIfAbsent(route, k -> new ArrayList<>()).add(form);
        return reply(1, "");
    }

    // ---- file records

    private Object addFileRecord(Map<String, String> form) {
        String key = form.get("file_key");
        if (key == null || key.isEmpty()) {
            return reply(0, "缺少file_key!");
        }
        Record record = new Record();
        record.id = nextRecordId++;
        record.form = form;
        record.createtime = System.currentTimeMillis() / 1000;
        records.put(key, record);
        return reply(1, "");
    }

    private Object updateRecord(String key, String status) {
        Record record = records.get(key == null ? "" : key);
        if (record == null) {
            return reply(0, "记录不存在!");
        }
        record.status = status;
        return reply(1, "");
    }

    private Object updateTaskStatus(String token, String key, String status) {
        if (!tokens.containsKey(token)) {
            return UNAUTHORIZED;
        }
        Record record = records.get(key == null ? "" : key);
        if (record == null) {
            return reply(0, "记录不存在!");
        }
        return reply(1, "");
    }

    /** Records of the device id uid (or every record for a token); today "1" counts today's only. */
    private Object getFileCount(String uid, String today) {
        int count = 0;
        for (Record record : records.values()) {
            boolean mine = tokens.containsKey(uid) || (uid != null && uid.equals(record.form.get("imei")));
            boolean counted = !"1".equals(today) || Instant.ofEpochSecond(record.createtime)
                    .atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now());
            if (mine && counted) {
                count++;
            }
        }
        return reply(1, "", count);
    }

    private Object getFileList(Map<String, String> form, String host) {
        if (!tokens.containsKey(form.get("token"))) {
            return UNAUTHORIZED;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Record record : records.values()) {
            Map<String, String> fields = record.form;
            if (given(form, "package_name") && !form.get("package_name").equals(fields.get("package_name"))
                    || given(form, "keyword") && (fields.get("file_name") == null || !fields.get("file_name").contains(form.get("keyword")))
                    || given(form, "handle_type") && !form.get("handle_type").equals(fields.get("handle_type"))
                    || given(form, "start_time") && record.createtime < number(form.get("start_time"))
                    || given(form, "end_time") && record.createtime > number(form.get("end_time"))) {
                continue;
            }
            // a finished conversion lists its result, as getDownloadInfo names it
            Map<String, Object> result = conversion.downloadInfo(fields.get("file_key"), host);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", String.valueOf(record.id));
            row.put("new_file_name", result != null ? result.get("new_file_name") : fields.get("file_name"));
            row.put("createtime", record.createtime);
            row.put("handle_type", fields.get("handle_type"));
            row.put("new_file_size", result != null ? result.get("new_file_size") : number(fields.get("file_size")));
            row.put("isread", record.isread);
            row.put("file_key", fields.get("file_key"));
            row.put("status", record.status);
            row.put("downloadurl", result != null ? result.get("downloadurl") : "");
            row.put("fileurl", result != null ? result.get("fileurl") : "");
            row.put("server", fields.get("server"));
            rows.add(0, row);
        }
        int page = given(form, "page") ? (int) number(form.get("page")) : 1;
        int size = given(form, "page_size") ? (int) number(form.get("page_size")) : rows.size();
        int from = Math.min(rows.size(), Math.max(0, (page - 1) * size));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", String.valueOf(rows.size()));
        data.put("list", rows.subList(from, Math.min(rows.size(), from + size)));
        return reply(1, "", data);
    }

    /** Deletes (by id), renames or marks read (by file_key) a record of the files tab. */
    private Object changeRecord(Map<String, String> form, String by) {
        if (!tokens.containsKey(form.get("token"))) {
            return UNAUTHORIZED;
        }
        for (Map.Entry<String, Record> entry : records.entrySet()) {
            Record record = entry.getValue();
            if (by.equals("id") ? String.valueOf(record.id).equals(form.get("id")) : entry.getKey().equals(form.get("file_key"))) {
                if (form.containsKey("file_name")) {
                    record.form.put("file_name", form.get("file_name"));
                } else if (by.equals("id")) {
                    records.remove(entry.getKey());
                } else {
                    record.isread = 1;
                }
                return reply(1, "");
            }
        }
        return reply(0, "记录不存在!");
    }

    // ---- helpers

    private static Map<String, Object> reply(int code, String msg) {
        return reply(code, msg, null);
    }

    static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static boolean given(Map<String, String> form, String name) {
        return form.get(name) != null && !form.get(name).isEmpty();
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, String> form(String contentType, byte[] body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (contentType == null || !contentType.startsWith("application/x-www-form-urlencoded")) {
            return form;
        }
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    /** The text parts into fields (the file's name under "filename"); returns the file part's bytes, or null. */
    static byte[] multipart(String contentType, byte[] body, Map<String, String> fields) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (at >= 0) {
            int headersStart = at + delimiter.length;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            byte[] value = Arrays.copyOfRange(body, headersEnd + 4, next);
            if (fileName.find()) {
                fields.put("filename", fileName.group(1));
                file = value;
            } else if (name.find()) {
                fields.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
        return file;
    }

    /** The file, or 404 when there is none. */
    static void sendFile(HttpExchange exchange, byte[] file) throws IOException {
        send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
    }

    static void sendJson(HttpExchange exchange, int status, Object reply) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
