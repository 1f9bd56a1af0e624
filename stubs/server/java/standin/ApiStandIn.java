/*
 * Stand-in for the app's backend, which can't be had: the 16 calls of
 * com.telririx.bklib.api.ApiAskService, the template files and images its replies name, and the
 * pay and customer-service pages. JDK only. Its state lives in memory, seeded from
 * stubs/server/data/data.json, where "{url}" stands for this server's own address.
 * Billing is a stand-in: orders stay unpaid until a test calls markPaid(no).
 * Run alone: java stubs/server/java/standin/ApiStandIn.java [port] [dataDir]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public final class ApiStandIn {
    private static final String SID = "SID";
    private final HttpServer http;
    private final Path files;
    private final String url;
    private final Map<String, Object> data;
    private final List<Map<String, Object>> users = new ArrayList<>();
    private final Map<String, Map<String, Object>> sessions = new HashMap<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final Map<String, String> downloads = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private int orderSeq;

    /** Starts on 127.0.0.1 at port (0 = any free port) with the data in stubs/server/data. */
    public static ApiStandIn start(int port) throws IOException {
        return start(port, Paths.get("stubs/server/data"));
    }

    @SuppressWarnings("unchecked")
    public static ApiStandIn start(int port, Path dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String text = new String(Files.readAllBytes(dataDir.resolve("data.json")), StandardCharsets.UTF_8);
        ApiStandIn server = new ApiStandIn(http, dataDir.resolve("files"), url,
                (Map<String, Object>) parse(text.replace("{url}", url), new int[]{0}));
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    @SuppressWarnings("unchecked")
    private ApiStandIn(HttpServer http, Path files, String url, Map<String, Object> data) {
        this.http = http;
        this.files = files;
        this.url = url;
        this.data = data;
        for (Object seed : (List<Object>) data.get("users")) {
            Map<String, Object> u = (Map<String, Object>) seed;
            newUser((String) u.get("userType"), (String) u.get("unionid")).putAll(u);
        }
    }

    /** Base URL, ending in "/": store it as SharedUtils' baseUrl and redisBaseUrl. */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The test's own billing: marks order no paid. A VIP order (type 1) extends the buyer's
     * user_vip by its plan (type 1, 2, 3, 6 = 1, 3, 6, 12 months); a template order (type 2)
     * entitles the buyer to that template's download.
     */
    @SuppressWarnings("unchecked")
    public synchronized void markPaid(String no) {
        Map<String, Object> order = orders.get(no);
        if (order == null) throw new IllegalArgumentException("no order " + no);
        if (n(order.get("status")) == 1) return;
        order.put("status", 1L);
        Map<String, Object> u = (Map<String, Object>) order.get("user");
        if (n(order.get("type")) == 1) {
            Map<String, Object> plan = find("vips", n(order.get("id")));
            long type = n(plan.get("type"));
            long from = Math.max(now(), n(u.get("vipEndTime")));
            u.put("vipEndTime", ZonedDateTime.ofInstant(Instant.ofEpochSecond(from), ZoneId.systemDefault())
                    .plusMonths(type == 2 ? 3 : type == 3 ? 6 : type == 6 ? 12 : type).toEpochSecond());
            u.put("vipId", plan.get("id"));
        } else {
            ((List<Object>) u.get("bought")).add(order.get("id"));
        }
    }

    /** The paths asked so far, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Orders so far (no, type, id, payWay, source, price, status, user), oldest first. */
    public synchronized List<Map<String, Object>> orders() {
        return new ArrayList<>(orders.values());
    }

    /**
     * The stored user, or null: userType, unionid, nickname, status, imgUrl, mobile, email, vipId,
     * vipEndTime, and lists vipUses (epoch seconds), bought (template ids), feedback.
     */
    public synchronized Map<String, Object> user(String userType, String unionid) {
        return users.stream().filter(u -> u.get("userType").equals(userType) && u.get("unionid").equals(unionid))
                .findFirst().orElse(null);
    }

    public static void main(String[] args) throws IOException {
        ApiStandIn server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("API stand-in at " + server.url());
    }

    // ---- requests ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> q = new HashMap<>();
            decode(ex.getRequestURI().getRawQuery(), q);
            decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
            Object reply;
            synchronized (this) {
                requests.add(path);
                reply = route(ex, path, q);
            }
            if (reply instanceof byte[]) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".xlsx")
                        ? "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" : "text/html; charset=utf-8", (byte[]) reply);
            } else if (reply != null) {
                send(ex, 200, "application/json; charset=utf-8", json(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "application/json; charset=utf-8", json(reply(404, "not found", null)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "application/json; charset=utf-8", json(reply(500, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    @SuppressWarnings("unchecked")
    private Object route(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        Map<String, Object> me = sessions.get(cookie(ex));
        String[] seg = path.split("/");
        if (path.equals("v1/app/info")) {
            Object app = ((Map<String, Object>) data.get("apps")).get(q.get("codeId"));
            return app == null ? reply(1, "应用不存在", null) : reply(0, "ok", app);
        }
        if (path.matches("v1/user/[^/]+/start")) {
            Map<String, Object> u = user(q.getOrDefault("userType", ""), q.getOrDefault("unionid", ""));
            if (u != null && n(u.get("status")) != 0) login(ex, u);
            return reply(0, "ok", userJson(u));
        }
        if (path.matches("v1/user/[^/]+/login")) {
            String type = q.getOrDefault("userType", "");
            Map<String, Object> u;
            if (type.equals("WX") || type.equals("QQ")) {
                String id = q.getOrDefault(type.equals("WX") ? "code" : "unionid", "");
                if (id.isEmpty()) return reply(1, "登录失败", null);
                u = user(type, id);
                if (u == null) {
                    u = newUser(type, id);
                    u.put("nickname", q.getOrDefault("nickname", "微信用户" + id.substring(Math.max(0, id.length() - 4))));
                    if (!q.getOrDefault("imgUrl", "").isEmpty()) u.put("imgUrl", q.get("imgUrl"));
                }
            } else {
                u = users.stream().filter(x -> x.get("pwd") != null && x.get("pwd").equals(q.get("pwd"))
                        && x.get("mobile").equals(q.get("mobile"))).findFirst().orElse(null);
                if (u == null) return reply(1, "账号或密码错误", null);
            }
            if (n(u.get("status")) == 0) return reply(1, "账号已停用", null);
            login(ex, u);
            return reply(0, "登录成功", userJson(u));
        }
        if (path.equals("v1/user/customer/lists")) return reply(0, "ok", data.get("customer"));
        if (path.equals("v1/qiyu/customer/online")) return reply(0, "ok", data.get("online"));
        if (path.matches("v1/vip/[^/]+/lists")) return reply(0, "ok", data.get("vips"));
        if (path.equals("v1/template/norsavio/lists")) {
            String order = q.getOrDefault("order", "id");
            int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
            int num = Math.max(1, Integer.parseInt(q.getOrDefault("num", "30")));
            return reply(0, "ok", ((List<Object>) data.get("templates")).stream().map(t -> (Map<String, Object>) t)
                    .filter(t -> !q.containsKey("categoryId") || String.valueOf(t.get("categoryId")).equals(q.get("categoryId")))
                    .sorted(Comparator.comparingLong((Map<String, Object> t) -> n(t.getOrDefault(order, t.get("id")))).reversed())
                    .skip((long) (page - 1) * num).limit(num).map(t -> pick(t, "id", "name", "imgUrl", "useNum"))
                    .collect(Collectors.toList()));
        }
        if (path.equals("v1/template/norsavio/details")) {
            Map<String, Object> t = find("templates", num(q.get("id")));
            return t == null ? reply(1, "模板不存在", null) : reply(0, "ok", pick(t, "id", "name", "imgUrl", "price", "useNum", "isCloud"));
        }
        if (path.equals("v1/order/status")) {
            Map<String, Object> o = orders.get(q.get("no"));
            if (o == null) return reply(1, "订单不存在", null);
            Map<String, Object> d = pick(o, "no", "type", "status");
            d.put("userVip", vipJson((Map<String, Object>) o.get("user")));
            return reply(0, "ok", d);
        }
        if (seg[0].equals("files") && seg.length == 2) return file(seg[1]);
        if (seg[0].equals("dl") && seg.length == 3) return seg[2].equals(downloads.get(seg[1])) ? file(seg[2]) : null;
        if (path.equals("pay")) {
            Map<String, Object> o = orders.get(q.get("no"));
            return o == null ? null : page("订单支付", "订单 " + o.get("no"), "金额 " + o.get("price"),
                    n(o.get("status")) == 1 ? "已支付" : "待支付");
        }
        if (seg[0].equals("pages") && seg.length == 2) return page(seg[1], String.valueOf(q));
        if (!path.startsWith("v1/auth/") && !path.startsWith("v1/order/auth/") && !path.equals("v1/template/down/url")) return null;

        // ---- calls that act for the session's user ----
        if (me == null) return reply(1001, "请先登录", null);
        switch (path) {
            case "v1/auth/user/binding":
                if (q.getOrDefault("mobile", "").matches("1\\d{10}")) me.put("mobile", q.get("mobile"));
                else if (q.getOrDefault("email", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) me.put("email", q.get("email"));
                else return reply(1, "格式错误", null);
                return reply(0, "绑定成功", null);
            case "v1/auth/user/quit":
                sessions.remove(cookie(ex));
                ex.getResponseHeaders().add("Set-Cookie", SID + "=; Path=/; Max-Age=0");
                return reply(0, "退出成功", null);
            case "v1/auth/user/withdraw":
                users.removeIf(u -> u == me);
                sessions.values().removeIf(u -> u == me);
                return reply(0, "注销成功", null);
            case "v1/auth/user/feedback":
                if (q.getOrDefault("contactUs", "").isEmpty() || q.getOrDefault("description", "").isEmpty()) return reply(1, "请填写完整", null);
                ((List<Object>) me.get("feedback")).add(pick(new HashMap<>(q), "contactUs", "description"));
                return reply(0, "提交成功", null);
            case "v1/template/down/url":
                return downUrl(me, find("templates", num(q.get("id"))));
        }
        if (seg.length == 5 && seg[1].equals("order") && seg[4].equals("create")) {
            long type = num(q.get("type"));
            Map<String, Object> item = type == 1 ? find("vips", num(q.get("id"))) : type == 2 ? find("templates", num(q.get("id"))) : null;
            if (!seg[3].equals("ali") && !seg[3].equals("wx")) return reply(1, "不支持的支付方式", null);
            if (item == null || n(item.get("price")) <= 0) return reply(1, "商品不存在", null);
            String no = String.format("%d%04d", now(), ++orderSeq);
            Map<String, Object> o = new LinkedHashMap<>(Map.of("no", no, "type", type, "id", item.get("id"), "payWay", seg[3],
                    "source", q.getOrDefault("source", ""), "price", item.get("price"), "status", 0L));
            o.put("user", me);
            orders.put(no, o);
            return reply(0, "ok", Map.of("pay", Map.of("url", url + "pay?no=" + no), "order", Map.of("no", no)));
        }
        return null;
    }

    /** Bought templates are free; a live VIP gets its plan's quota per month (tempType 0) or day. */
    @SuppressWarnings("unchecked")
    private Object downUrl(Map<String, Object> me, Map<String, Object> t) {
        if (t == null) return reply(1, "模板不存在", null);
        if (!((List<Object>) me.get("bought")).contains(t.get("id"))) {
            if (n(me.get("vipEndTime")) <= now()) return reply(2, "非会员", null);
            Map<String, Object> plan = find("vips", n(me.get("vipId")));
            if (plan == null || vipRecord(me) >= n(plan.get("tempNum"))) return reply(3, "会员次数已用完", null);
            ((List<Object>) me.get("vipUses")).add(now());
        }
        t.put("useNum", n(t.get("useNum")) + 1);
        String token = UUID.randomUUID().toString().replace("-", "");
        downloads.put(token, (String) t.get("file"));
        return reply(0, "ok", Map.of("template", Map.of("tempFileUrl", url + "dl/" + token + "/" + t.get("file"), "name", t.get("name"))));
    }

    // ---- users ----

    private Map<String, Object> newUser(String userType, String unionid) {
        Map<String, Object> u = new HashMap<>(Map.of("userType", userType, "unionid", unionid, "nickname", "", "status", 1L,
                "imgUrl", url + "files/avatar.png", "mobile", "", "email", "", "vipId", 0L, "vipEndTime", 0L));
        u.put("vipUses", new ArrayList<>());
        u.put("bought", new ArrayList<>());
        u.put("feedback", new ArrayList<>());
        users.add(u);
        return u;
    }

    private void login(HttpExchange ex, Map<String, Object> u) {
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, u);
        ex.getResponseHeaders().add("Set-Cookie", SID + "=" + sid + "; Path=/; HttpOnly");
    }

    /** The UserBean shape; a null user gives a status-0 one. */
    private Map<String, Object> userJson(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", u == null ? 0L : u.get("status"));
        m.put("nickname", u == null ? "" : u.get("nickname"));
        m.put("unionid", u == null ? "" : u.get("unionid"));
        m.put("userType", u == null ? "" : u.get("userType"));
        m.put("timestamp", now());
        m.put("user_avatar", Map.of("imgUrl", u == null ? "" : u.get("imgUrl")));
        m.put("user_binding", Map.of("mobile", u == null ? "" : u.get("mobile"), "email", u == null ? "" : u.get("email")));
        m.put("user_vip", vipJson(u));
        return m;
    }

    /** UserVipBean, or null for one who never had a plan; vipRecord counts uses in the quota period. */
    private Map<String, Object> vipJson(Map<String, Object> u) {
        if (u == null || n(u.get("vipId")) == 0) return null;
        return Map.of("vipEndTime", u.get("vipEndTime"), "vipId", u.get("vipId"), "vipRecord", vipRecord(u));
    }

    @SuppressWarnings("unchecked")
    private long vipRecord(Map<String, Object> u) {
        Map<String, Object> plan = find("vips", n(u.get("vipId")));
        ZonedDateTime start = ZonedDateTime.now().truncatedTo(ChronoUnit.DAYS);
        if (plan != null && n(plan.get("tempType")) == 0) start = start.withDayOfMonth(1);
        long from = start.toEpochSecond();
        return ((List<Object>) u.get("vipUses")).stream().filter(t -> n(t) >= from).count();
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private Map<String, Object> find(String list, long id) {
        return ((List<Object>) data.get(list)).stream().map(x -> (Map<String, Object>) x)
                .filter(x -> n(x.get("id")) == id).findFirst().orElse(null);
    }

    private Object file(String name) throws IOException {
        Path p = files.resolve(name).normalize();
        return p.startsWith(files) && Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
    }

    private static byte[] page(String title, String... lines) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
                + "</h3><p>" + Arrays.stream(lines).map(ApiStandIn::esc).collect(Collectors.joining("<br>")) + "</p></body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, Object> reply(int stateCode, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("stateCode", stateCode);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> pick(Map<String, ?> from, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, from.get(k));
        return m;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long n(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : 0;
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String cookie(HttpExchange ex) {
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String c : h.split(";"))
                if (c.trim().startsWith(SID + "=")) return c.trim().substring(SID.length() + 1);
        return "";
    }

    private static void decode(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, ex.getRequestMethod().equals("HEAD") ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!ex.getRequestMethod().equals("HEAD")) out.write(body);
        }
    }

    // ---- JSON: just enough for data.json and the replies ----

    static String json(Object v) {
        if (v instanceof String) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            return b.append('"').toString();
        }
        if (v instanceof Map) return ((Map<?, ?>) v).entrySet().stream()
                .map(e -> json(String.valueOf(e.getKey())) + ":" + json(e.getValue())).collect(Collectors.joining(",", "{", "}"));
        if (v instanceof Collection) return ((Collection<?>) v).stream().map(ApiStandIn::json).collect(Collectors.joining(",", "[", "]"));
        return String.valueOf(v);
    }

    static Object parse(String s, int[] at) {
        while (Character.isWhitespace(s.charAt(at[0]))) at[0]++;
        char c = s.charAt(at[0]);
        if (c == '{' || c == '[') {
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            at[0]++;
            while (true) {
                while (Character.isWhitespace(s.charAt(at[0])) || s.charAt(at[0]) == ',') at[0]++;
                if (s.charAt(at[0]) == '}' || s.charAt(at[0]) == ']') break;
                if (c == '[') {
                    list.add(parse(s, at));
                    continue;
                }
                String key = (String) parse(s, at);
                while (s.charAt(at[0]) != ':') at[0]++;
                at[0]++;
                map.put(key, parse(s, at));
            }
            at[0]++;
            return c == '{' ? map : list;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (at[0]++; (c = s.charAt(at[0]++)) != '"'; ) {
                if (c == '\\') {
                    c = s.charAt(at[0]++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16);
                        at[0] += 4;
                    } else if (c == 'n') c = '\n';
                    else if (c == 't') c = '\t';
                }
                b.append(c);
            }
            return b.toString();
        }
        int start = at[0];
        while (at[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(at[0])) < 0) at[0]++;
        String word = s.substring(start, at[0]);
        if (word.equals("null")) return null;
        if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
        return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
    }
}
