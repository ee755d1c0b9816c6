/*
 * Stand-in for the app's own server (HttpURL.SERVER_URL), which cannot be had. A small in-memory server on the
 * JDK's HttpServer: form parameters in, JSON with return_code and return_msg out, every answer computed from its
 * state. Products come from products.json beside this file (System property "backend.data" names another file);
 * the placeholder PNGs beside it are served under static/. Payment through an outside platform is billing:
 * nothing marks such an order paid but payOrder(orderId), called in-process by a test.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's server stand-in: accounts, QR login, start data, member info, products, orders and reports.
 */
public class BackendServer {
    public static final int SIGN_POINTS = 5;
    public static final int REGISTER_POINTS = 100;
    /** Pay types that sign a monthly contract when the period is 30 days (YunOS, TCL, DangBei). */
    private static final List<String> SIGN_TYPES = Arrays.asList("51", "53", "55");

    /** An account: a phone user or a device account (anonymous). */
    public static class User {
        public String name, password, userId, aliUserId, lastSignDay;
        public boolean phone;
        public int points, signDays, lastPayType = -1;
        public double wallet;
        public final JsonArray walletItems = new JsonArray();
        public final Set<String> products = new HashSet<>();
        public final Set<String> signed = new HashSet<>();
    }

    /** An order; payType is the app's order type ("0" Alipay, "1" WeChat, "5" Konka...), "point" or "balance". */
    public static class Order {
        public String id, user, productId, payType, platformOrderId, saleDesc;
        public int time;
        public double price;
        public boolean sign, paid, cleared;
    }

    /** A recorded report: report_type_id, data_id, data_name. */
    public static class Report {
        public final String type, id, name;

        Report(String type, String id, String name) {
            this.type = type;
            this.id = id;
            this.name = name;
        }
    }

    public volatile boolean showDangbeiAd;
    public volatile int startImageDelay = 500;
    public volatile boolean freshExpressEmpty;

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final JsonArray products;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> qrBindings = new HashMap<>();
    private final Map<String, Object[]> forcedErrors = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 10000;

    private BackendServer(int port) throws IOException {
        File data = new File(System.getProperty("backend.data", "stubs/backend/products.json")).getAbsoluteFile();
        dataDir = data.getParentFile();
        products = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8))
                .getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on port (0: a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + s.getUrl());
        Thread.sleep(Long.MAX_VALUE);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- in-process calls for tests ----

    /** The billing: marks the order paid and gives its product to its user. False for an unknown order. */
    public synchronized boolean payOrder(String orderId) {
        Order o = findOrder(orderId);
        if (o == null) {
            return false;
        }
        o.paid = true;
        User u = users.get(o.user);
        u.products.add(o.productId);
        if (o.sign) {
            u.signed.add(o.productId);
        }
        if (o.payType.matches("\\d+")) {
            u.lastPayType = Integer.parseInt(o.payType);
        }
        return true;
    }

    public synchronized String lastValidationCode(String phone) {
        return codes.get(phone);
    }

    public synchronized void addUser(String phone, String password4digits, int points, double wallet) {
        User u = newUser(phone, md5(password4digits), true);
        u.points = points;
        if (wallet > 0) {
            walletEntry(u, "充值", wallet, "账户充值");
        }
    }

    /** What a phone does with the QR code: opens qrUrl with a user name and password. Returns the return code. */
    public synchronized int openQr(String qrUrl, String user, String password4digits) {
        Map<String, String> p = params(URI.create(qrUrl).getRawQuery());
        p.put("user_name", user);
        p.put("password", password4digits);
        return qr(p).get("return_code").getAsInt();
    }

    /** The next request on path (e.g. "user/login") answers this code and message instead. */
    public synchronized void failNext(String path, int code, String msg) {
        forcedErrors.put(path, new Object[]{code, msg});
    }

    /** Gives the product to the user (a phone user, or a device id whose account is made if new). */
    public synchronized void holdProduct(String userName, String productId) {
        (isPhone(userName) ? users.get(userName) : device(userName)).products.add(productId);
    }

    public synchronized User user(String userName) {
        return users.get(userName);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] body;
            String type = "application/json; charset=utf-8";
            if (path.startsWith("static/")) {
                File file = new File(dataDir, path.substring(7));
                if (!path.substring(7).matches("\\w+\\.png") || !file.isFile()) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                body = Files.readAllBytes(file.toPath());
                type = "image/png";
            } else {
                Map<String, String> p = params(ex.getRequestURI().getRawQuery());
                p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                JsonObject r;
                synchronized (this) {
                    try {
                        r = answer(path, p);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        r = result(500, "服务器错误：" + e);
                    }
                }
                body = r.toString().getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private JsonObject answer(String path, Map<String, String> p) {
        Object[] forced = forcedErrors.remove(path);
        if (forced != null) {
            return result((Integer) forced[0], (String) forced[1]);
        }
        String method = p.getOrDefault("method", "");
        switch (path) {
            case "gateway":
                if ("record".equals(p.get("event"))) {
                    report(p);
                }
                JsonObject g = result(0, "");
                g.addProperty("system_time", now());
                return g;
            case "app/start":
                return startData(p);
            case "user/login":
                return "get_login_info".equals(method) ? qrLoginInfo(p) : login(p, true);
            case "user/register":
                return register(p);
            case "user/validation_code":
                return validationCode(p);
            case "user/reset_password":
                return resetPassword(p);
            case "qr":
                return qr(p);
            case "order/notify":
            case "order/notify_yunos":
                Order o = findOrder(p.get("order_id"));
                if (o == null) {
                    return result(41052, "订单不存在");
                }
                o.platformOrderId = p.get("platform_order_id");
                return result(0, "");
            case "report/record":
                report(p);
                return result(0, "");
            case "content/fresh_express":
                JsonObject f = result(0, "");
                JsonArray list = new JsonArray();
                if (!freshExpressEmpty) {
                    JsonObject item = new JsonObject();
                    item.addProperty("content", getUrl() + "static/fresh_express.mp4");
                    list.add(item);
                }
                f.add("fresh_list", list);
                return f;
        }
        User u = me(p);
        if (u == null) {
            return result(40001, "请先登录");
        }
        switch (path + " " + method) {
            case "user/member_info ":
                JsonObject m = result(0, "");
                m.addProperty("wallet_amount", u.wallet);
                m.add("wallet_list", u.walletItems.deepCopy());
                return m;
            case "user/ali_account ":
                u.aliUserId = p.get("ali_user_id");
                return result(0, "");
            case "product/package ":
                return productPackage(u, p);
            case "order create":
                return createOrder(u, p);
            case "order/multi create_multi":
                return createMulti(u, p);
            case "order pay_point":
            case "order pay_balance":
                return payInApp(u, p, method.equals("pay_point"));
            case "order/list recent":
                JsonObject r = result(0, "");
                JsonArray orderList = new JsonArray();
                for (Order o : orders) {
                    if (o.paid && !o.cleared && o.user.equals(u.name)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("order_id", o.id);
                        item.addProperty("item_id", o.productId);
                        item.addProperty("item_time", o.time);
                        item.addProperty("sales_desc", o.saleDesc);
                        orderList.add(item);
                    }
                }
                r.add("order_list", orderList);
                return r;
            case "order/list clear":
                for (Order o : orders) {
                    if (o.paid && o.user.equals(u.name)) {
                        o.cleared = true;
                    }
                }
                return result(0, "");
        }
        return result(404, "未知接口：" + path + " " + method);
    }

    // ---- accounts ----

    private JsonObject startData(Map<String, String> p) {
        JsonObject r = result(0, "");
        JsonObject login = login(p, true);
        if (login.get("return_code").getAsInt() == 0) {
            r.add("login_result", login);
        }
        r.addProperty("second_start_image", getUrl() + "static/start_image.png");
        r.addProperty("main_bg_image", getUrl() + "static/main_bg.png");
        r.addProperty("start_image_delay", startImageDelay);
        r.addProperty("show_dangbei_ad", showDangbeiAd);
        return r;
    }

    private JsonObject login(Map<String, String> p, boolean sign) {
        String name = p.get("user_name");
        User u = name == null ? null : users.get(name);
        if (u == null && name != null && !isPhone(name)) {
            u = newUser(name, md5("1111"), false);
        }
        if (u == null || !u.password.equals(p.get("password"))) {
            return result(41003, "用户名或密码错误");
        }
        return loginResult(result(0, "登录成功"), u, sign);
    }

    private JsonObject loginResult(JsonObject r, User u, boolean sign) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        int signPoint = 0, signCount = 0;
        String today = LocalDate.now().toString();
        if (sign && u.phone && !today.equals(u.lastSignDay)) {
            u.signDays = LocalDate.now().minusDays(1).toString().equals(u.lastSignDay) ? u.signDays + 1 : 1;
            u.lastSignDay = today;
            u.points += SIGN_POINTS;
            signPoint = SIGN_POINTS;
            signCount = u.signDays > 1 ? u.signDays : 0;
        }
        r.addProperty("token", token);
        r.addProperty("user_id", u.userId);
        r.addProperty("city", "北京");
        r.addProperty("available_points", u.points);
        r.addProperty("sign_point", signPoint);
        r.addProperty("sign_count", signCount);
        return r;
    }

    private JsonObject register(Map<String, String> p) {
        String name = p.get("user_name");
        if (!isPhone(name)) {
            return result(41001, "手机号格式不正确");
        }
        if (users.containsKey(name)) {
            return result(41008, "手机号已存在");
        }
        User u = newUser(name, p.get("password"), true);
        u.points = REGISTER_POINTS;
        JsonObject r = loginResult(result(0, "注册成功"), u, false);
        r.addProperty("point_message", "注册成功，获赠" + REGISTER_POINTS + "积分");
        return r;
    }

    private JsonObject validationCode(Map<String, String> p) {
        String name = p.get("user_name");
        if (!isPhone(name) || !users.containsKey(name)) {
            return result(41002, "手机号未注册");
        }
        String code = String.format("%03d", random.nextInt(1000));
        codes.put(name, code);
        System.out.println("[SMS] " + name + " 验证码：" + code);
        return result(0, "验证码已发送");
    }

    private JsonObject resetPassword(Map<String, String> p) {
        String name = p.get("user_name");
        User u = isPhone(name) ? users.get(name) : null;
        if (u == null) {
            return result(41002, "手机号未注册");
        }
        String code = codes.get(name);
        if (code == null || !code.equals(p.get("validation_code"))) {
            return result(41010, "验证码错误");
        }
        codes.remove(name);
        u.password = p.get("new_password");
        return loginResult(result(0, "密码修改成功"), u, false);
    }

    /** The page a phone opens: with user_name and password (4 digits) it binds that account to device_id. */
    private JsonObject qr(Map<String, String> p) {
        String device = p.get("device_id"), name = p.get("user_name"), password = p.get("password");
        if (device == null) {
            return result(40002, "二维码无效");
        }
        if (!isPhone(name) || password == null || !password.matches("\\d{4}")) {
            return result(41001, "请输入正确的手机号和4位密码");
        }
        User u = users.get(name);
        if (u == null && "2".equals(p.get("type"))) {
            u = newUser(name, md5(password), true);
            u.points = REGISTER_POINTS;
        } else if (u == null) {
            return result(41002, "手机号未注册");
        } else if (!u.password.equals(md5(password))) {
            return result(41003, "用户名或密码错误");
        }
        qrBindings.put(device, name);
        return result(0, "扫码成功，请在电视上继续");
    }

    /** Hands the account bound by the QR code to the TV, once. */
    private JsonObject qrLoginInfo(Map<String, String> p) {
        String name = qrBindings.remove(p.get("device_id"));
        if (name == null) {
            return result(40100, "等待手机扫码");
        }
        JsonObject r = result(0, "");
        r.addProperty("user_name", name);
        r.addProperty("password", users.get(name).password);
        return r;
    }

    // ---- products and orders ----

    /** By product_id; else column_id (or type_id): that column's product and "2"; else all column products and "2". */
    private JsonObject productPackage(User u, Map<String, String> p) {
        String pid = p.get("product_id");
        String column = notEmpty(p.get("column_id")) ? p.get("column_id") : p.get("type_id");
        List<String> ids = new ArrayList<>();
        String target = "2";
        if (notEmpty(pid)) {
            ids.add(target = pid);
        } else if (notEmpty(column) && column.matches("\\d+")) {
            target = columnProduct(Integer.parseInt(column));
            if (target != null) {
                ids.add(target);
                if (!"2".equals(target)) {
                    ids.add("2");
                }
            }
        } else {
            for (JsonElement e : products) {
                ids.add(e.getAsJsonObject().get("product_id").getAsString());
            }
        }
        if (ids.isEmpty() || product(ids.get(0)) == null) {
            return result(41050, "产品不存在");
        }
        if (u.products.contains("2") || u.products.contains(target)) {
            return result(41054, "您已订购该产品");
        }
        JsonArray list = new JsonArray();
        for (String id : ids) {
            JsonObject prod = product(id).deepCopy();
            prod.addProperty("is_sign", u.signed.contains(id));
            for (JsonElement price : prod.getAsJsonArray("price_list")) {
                price.getAsJsonObject().addProperty("id", id);
            }
            list.add(prod);
        }
        JsonObject r = result(0, "");
        r.add("product_list", list);
        r.addProperty("user_balance", u.wallet);
        r.addProperty("user_mem_score", u.points);
        r.addProperty("device_id", Integer.parseInt(u.userId));
        r.addProperty("last_pay_type", u.lastPayType);
        r.addProperty("user_id", u.userId);
        r.addProperty("token", p.get("token"));
        return r;
    }

    /** One order for a platform payment, with the platform's sign content. */
    private JsonObject createOrder(User u, Map<String, String> p) {
        JsonObject prod = product(p.get("item_id"));
        JsonObject price = price(prod, p.get("item_time"));
        if (price == null) {
            return result(41050, "产品不存在");
        }
        String type = p.getOrDefault("order_type", "0");
        Order o = newOrder(u, prod, price, type, SIGN_TYPES.contains(type) && "30".equals(p.get("item_time")));
        String notify = getUrl() + ("3".equals(type) || "51".equals(type) ? "order/notify_yunos" : "order/notify");
        String amount = String.format("%.2f", o.price);
        String name = prod.get("product_name").getAsString();
        String time = now();
        JsonObject s = new JsonObject();
        String[] fields = {"notify_url", notify, "product_id", o.productId, "system_time", time,
                // Konka
                "cp_id", "fhome", "app_id", "com.zylp.fhome", "goods_id", o.productId, "goods_name", name,
                "cp_order_id", o.id, "price", amount, "app_user_id", u.userId, "distribution_channels", "fhome",
                "cp_private_info", o.id, "use_konka_user_sys", "0", "sign", md5(o.id + amount),
                // Letv
                "externalProductId", o.productId, "productName", name, "externalOrderId", o.id,
                // DangBei
                "productId", o.productId, "productPrice", amount, "description", prod.get("description").getAsString(),
                "productChannel", "fhome", "orderId", o.id, "extra", o.id, "isContract", o.sign ? "1" : "0",
                // Huan, HuaWei
                "appSerialNo", o.id, "requestId", o.id,
                // Hisense
                "appName", "fhome", "packageName", "com.zylp.fhome", "paymentMD5Key", md5(o.id), "tradeNum", o.id,
                "goodsPrice", amount, "goodsName", name, "notifyUrl", notify,
                // Domy
                "cashAmt", amount, "appendAttr", "{\"out_trade_no\":\"" + o.id + "\"}", "partnerId", "fhome",
                "token", p.get("token")};
        for (int i = 0; i < fields.length; i += 2) {
            s.addProperty(fields[i], fields[i + 1]);
        }
        s.addProperty("pay_amount", Math.round(o.price * 100));
        s.addProperty("chargingDuration", o.time);
        JsonObject r = result(0, "");
        r.addProperty("order_id", o.id);
        r.addProperty("notify_url", notify);
        r.addProperty("product_id", o.productId);
        r.addProperty("sign_content", s.toString());
        r.addProperty("system_time", time);
        return r;
    }

    /** QR orders: with order_time one per pay type in order_type ("0;1"); without it one per price, first type. */
    private JsonObject createMulti(User u, Map<String, String> p) {
        JsonObject prod = product(p.get("product_id"));
        if (prod == null) {
            return result(41050, "产品不存在");
        }
        String[] types = p.getOrDefault("order_type", "0").split(";");
        JsonArray list = new JsonArray();
        if (notEmpty(p.get("order_time"))) {
            JsonObject price = price(prod, p.get("order_time"));
            if (price == null) {
                return result(41050, "产品不存在");
            }
            for (String type : types) {
                list.add(signInfo(newOrder(u, prod, price, type, false)));
            }
        } else {
            for (JsonElement price : prod.getAsJsonArray("price_list")) {
                list.add(signInfo(newOrder(u, prod, price.getAsJsonObject(), types[0], false)));
            }
        }
        JsonObject r = result(0, "");
        r.addProperty("type", Integer.parseInt(types[0]));
        r.add("sign_list", list);
        return r;
    }

    private JsonObject signInfo(Order o) {
        JsonObject s = new JsonObject();
        s.addProperty("type", Integer.parseInt(o.payType));
        s.addProperty("content", "order_id=" + o.id + "&product_id=" + o.productId + "&item_time=" + o.time
                + "&pay_type=" + o.payType + "&total_fee=" + String.format("%.2f", o.price));
        return s;
    }

    /** Pays at once with points (price x 100) or from the wallet. */
    private JsonObject payInApp(User u, Map<String, String> p, boolean points) {
        JsonObject prod = product(p.get("item_id"));
        JsonObject price = price(prod, p.get("item_time"));
        if (price == null) {
            return result(41050, "产品不存在");
        }
        double cost = price.get("new_price").getAsDouble();
        int needPoints = (int) Math.round(cost * 100);
        if (points ? u.points < needPoints : u.wallet < cost) {
            return points ? result(41060, "积分不足") : result(41061, "余额不足");
        }
        Order o = newOrder(u, prod, price, points ? "point" : "balance", false);
        o.paid = o.cleared = true;
        u.products.add(o.productId);
        if (points) {
            u.points -= needPoints;
        } else {
            walletEntry(u, prod.get("product_name").getAsString(), -cost, "余额支付" + o.time + "天");
        }
        JsonObject r = result(0, points ? "兑换成功" : "支付成功");
        r.addProperty("available_points", u.points);
        return r;
    }

    // ---- helpers ----

    private User me(Map<String, String> p) {
        User u = tokens.get(p.get("token"));
        return u != null || p.get("device_id") == null ? u : device(p.get("device_id"));
    }

    private User device(String deviceId) {
        User u = users.get(deviceId);
        return u != null ? u : newUser(deviceId, md5("1111"), false);
    }

    private User newUser(String name, String password, boolean phone) {
        User u = new User();
        u.name = name;
        u.password = password;
        u.phone = phone;
        u.userId = String.valueOf(++nextId);
        users.put(name, u);
        return u;
    }

    private void walletEntry(User u, String name, double amount, String description) {
        u.wallet += amount;
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("amount", amount);
        item.addProperty("description", description);
        u.walletItems.add(item);
    }

    private Order newOrder(User u, JsonObject prod, JsonObject price, String payType, boolean sign) {
        Order o = new Order();
        o.id = String.valueOf(++nextId);
        o.user = u.name;
        o.productId = prod.get("product_id").getAsString();
        o.time = price.get("item_period").getAsInt();
        o.payType = payType;
        o.sign = sign;
        o.price = price.get(sign ? "new_price_sign" : "new_price").getAsDouble();
        o.saleDesc = price.get("sale_desc").getAsString();
        orders.add(o);
        return o;
    }

    private Order findOrder(String id) {
        for (Order o : orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    private void report(Map<String, String> p) {
        reports.add(new Report(p.get("report_type_id"), p.get("data_id"), p.get("data_name")));
    }

    private JsonObject product(String id) {
        for (JsonElement e : products) {
            if (e.getAsJsonObject().get("product_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject price(JsonObject prod, String period) {
        if (prod != null) {
            for (JsonElement e : prod.getAsJsonArray("price_list")) {
                if (e.getAsJsonObject().get("item_period").getAsString().equals(period)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Column id to product id, as the app maps them: column i + 1 is the i-th column product, 30 is "2". */
    private String columnProduct(int column) {
        if (column == 30) {
            return "2";
        }
        List<String> ids = new ArrayList<>();
        for (JsonElement e : products) {
            String id = e.getAsJsonObject().get("product_id").getAsString();
            if (!"2".equals(id)) {
                ids.add(id);
            }
        }
        return column >= 1 && column <= ids.size() ? ids.get(column - 1) : null;
    }

    private static JsonObject result(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("return_code", code);
        r.addProperty("return_msg", msg);
        return r;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static boolean isPhone(String name) {
        return name != null && name.matches("1\\d{10}");
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
