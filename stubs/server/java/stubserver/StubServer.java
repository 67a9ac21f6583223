/*
 * Stand-in for the app's backend, which can't be had here: a small working replacement on the JDK's
 * HTTP server. Its state lives in memory, seeded from data.json beside it, and every answer is
 * computed from the request and that state. An order becomes paid only through the payment-notify
 * call (/api/order/notify) that a payment provider makes.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class StubServer {
    static class Version { int versionCode; String versionName, minVersion, modifyContent, apk; }
    static class Level { String levelName, levelIcon, showProbability; }
    static class Goods { String name, icon, levelIcon, priceCash, recyclePrice; }
    static class Coupon { int id; String name, discountType, discountVal, threshold; }
    static class PayMethod { int dictLabel; String dictLabelValue, cssClass, isDefault; }
    static class Box {
        String id, name, icon, price, boxType, isCashBackOrder, cashBackText, dialog1, dialog2, topImage, goodsTopText;
        int isOnSale;
        List<Level> levels;
        List<Goods> goods;
    }
    static class Data {
        Version version;
        Map<String, String> config;
        String buyerAgreement, freeExtractImage, showGoodsTitle, cmbMiniAppId;
        List<Box> boxes;
        List<PayMethod> payList;
        List<Coupon> newUserCoupons;
    }
    static class User { int id; String phone, token; boolean paid; List<Coupon> coupons = new ArrayList<>(); }
    static class Order {
        int id, count, payMethod;
        String status = "1", price, date;
        User user;
        Box box;
        Coupon coupon;
        List<Goods> drawn = new ArrayList<>();
    }
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    private static final Map<String, String> TITLES = map("1", "待支付", "2", "已取消", "3", "已支付", "5", "已完成");
    private final Gson gson = new Gson();
    private final Data data;
    private final HttpServer server;
    private final Random random = new Random();
    private final List<User> users = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private int nextCouponId = 1;
    /** The headers of the last request to each path, as they arrived. */
    public final Map<String, Headers> lastHeaders = new ConcurrentHashMap<>();

    public StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + server.url());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        lastHeaders.put(path, exchange.getRequestHeaders());
        byte[] body;
        String type = "application/json; charset=utf-8";
        InputStream file = path.startsWith("/files/") && !path.contains("..") ? StubServer.class.getResourceAsStream(path.substring(1)) : null;
        if (file != null) {
            body = readAll(file);
            type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
        } else {
            Map<String, Object> answer = new LinkedHashMap<>();
            try {
                Object result = route(path, params(exchange), exchange);
                answer.put("code", 200);
                answer.put("msg", "ok");
                answer.put("data", result);
            } catch (Fail fail) {
                answer.put("code", fail.code);
                answer.put("msg", fail.getMessage());
            }
            // Addresses in the data are written against {base}, this server's own address.
            body = gson.toJson(answer).replace("{base}", base(exchange)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String path, Map<String, String> p, HttpExchange exchange) {
        User user = users.stream().filter(u -> u.token.equals(exchange.getRequestHeaders().getFirst("Authorization")))
                .findFirst().orElse(null);
        switch (path) {
            case "/api/app/version":
                Version v = data.version;
                String status = compare(p.get("versionName"), v.versionName) >= 0 ? "0"
                        : compare(p.get("versionName"), v.minVersion) < 0 ? "2" : "1";
                return map("versionCode", v.versionCode, "versionName", v.versionName, "updateStatus", status,
                        "downloadUrl", "{base}files/" + v.apk, "modifyContent", v.modifyContent);
            case "/api/system/config":
                return data.config;
            case "/api/login/aliyun":
                if (empty(p.get("token"))) throw new Fail(400, "一键登录失败");
                return login(String.format("1%010d", Math.abs((long) p.get("token").hashCode())));
            case "/api/login/phone":
                if (p.get("phone") == null || !p.get("phone").matches("1\\d{10}")) throw new Fail(400, "请输入正确的手机号");
                return login(p.get("phone"));
            case "/api/box/list":
                return data.boxes.stream().filter(b -> b.isOnSale == 1).map(this::box).collect(Collectors.toList());
            case "/api/box/get":
                return box(box(p.get("id")));
            case "/api/order/notify":
                return notifyPaid(orders.stream().filter(o -> String.valueOf(o.id).equals(p.get("orderId"))).findFirst()
                        .orElseThrow(() -> new Fail(404, "订单不存在")));
            default:
                break;
        }
        if (user == null) throw new Fail(401, "请先登录");
        switch (path) {
            case "/api/user/freeExtract":
                boolean opened = ordersOf(user).anyMatch(o -> o.status.equals("5"));
                long paid = ordersOf(user).filter(o -> o.status.equals("3") || o.status.equals("5")).count();
                return map("canOpen", !opened, "isCanFullReturn", paid == 1, "image", data.freeExtractImage);
            case "/api/box/confirm":
                return confirm(user, saleBox(p.get("boxId")), count(p));
            case "/api/box/checkLink":
                return box(saleBox(p.get("boxId")));
            case "/api/box/showGoods":
                return map("official1", data.showGoodsTitle, "goodsDetailsVoList", box(p.get("boxId")).goods);
            case "/api/coupon/list":
                return fitting(user, saleBox(p.get("boxId")), count(p));
            case "/api/order/create":
                return create(user, p);
            case "/api/order/pay":
                Order toPay = order(user, p.get("orderId"));
                if (!toPay.status.equals("1") && !toPay.status.equals("3")) throw new Fail(400, "订单不可支付");
                if (toPay.status.equals("1")) toPay.payMethod = Integer.parseInt(p.get("payMethod"));
                return business(toPay);
            case "/api/order/detail":
                return detail(order(user, p.get("orderId")));
            case "/api/order/list":
                return ordersOf(user).filter(o -> o.status.equals(p.get("status"))).map(this::detail).collect(Collectors.toList());
            case "/api/order/cancel":
                Order toCancel = order(user, p.get("orderId"));
                if (!toCancel.status.equals("1")) throw new Fail(400, "订单不可取消");
                toCancel.status = "2";
                return detail(toCancel);
            case "/api/order/query":
                String number = p.get("orderNumber");
                return ordersOf(user).filter(o -> ("7".equals(p.get("payMethod")) ? orderNo(o) : String.valueOf(o.id)).equals(number))
                        .findFirst().map(o -> o.status.equals("3") || o.status.equals("5"))
                        .orElseThrow(() -> new Fail(404, "订单不存在"));
            case "/api/order/open":
                return open(order(user, p.get("orderId")));
            default:
                throw new Fail(404, "未知接口 " + path);
        }
    }

    private Object login(String phone) {
        User user = users.stream().filter(u -> u.phone.equals(phone)).findFirst().orElseGet(() -> {
            User created = new User();
            created.id = users.size() + 1;
            created.phone = phone;
            for (Coupon seed : data.newUserCoupons) {
                Coupon coupon = gson.fromJson(gson.toJson(seed), Coupon.class);
                coupon.id = nextCouponId++;
                created.coupons.add(coupon);
            }
            users.add(created);
            return created;
        });
        user.token = UUID.randomUUID().toString();
        return map("id", user.id, "phone", user.phone, "token", user.token, "paid", user.paid);
    }

    private Object confirm(User user, Box box, int count) {
        List<Coupon> coupons = fitting(user, box, count);
        BigDecimal total = new BigDecimal(box.price).multiply(new BigDecimal(count));
        Map<String, Object> m = map("boxIcon", box.icon, "boxId", box.id, "boxName", box.name, "boxType", box.boxType,
                "count", String.valueOf(count), "price", box.price, "isCashBackOrder", box.isCashBackOrder,
                "cashBackText", box.cashBackText, "linkSevenWanliuDialog1", box.dialog1, "linkSevenWanliuDialog2", box.dialog2,
                "linkSevenTopImage", box.topImage, "goodsVoListTopText", box.goodsTopText, "isShowCouponList", "1",
                "levelVoList", box.levels, "mhUserConuponVoList", coupons, "mhUserCardVoList", new ArrayList<>(),
                "payList", data.payList, "systemCofigVo", map("buyerAgreement", data.buyerAgreement),
                "discountPrice", (coupons.isEmpty() ? total : total.subtract(new BigDecimal(coupons.get(0).discountVal))).toPlainString());
        m.put("goodsVoList", box.goods.stream().map(g -> map("name", g.name, "icon", g.icon, "levelIcon", g.levelIcon,
                "priceCashs", new String[]{"¥" + g.priceCash, "回收价¥" + g.recyclePrice})).collect(Collectors.toList()));
        return m;
    }

    /** The user's coupons that take money off this purchase: the total reaches the threshold and exceeds the discount. */
    private List<Coupon> fitting(User user, Box box, int count) {
        BigDecimal total = new BigDecimal(box.price).multiply(new BigDecimal(count));
        List<Coupon> used = orders.stream().filter(o -> o.coupon != null && !o.status.equals("2")).map(o -> o.coupon).collect(Collectors.toList());
        return user.coupons.stream().filter(c -> !used.contains(c) && "1".equals(c.discountType)
                && total.compareTo(new BigDecimal(c.threshold)) >= 0 && total.compareTo(new BigDecimal(c.discountVal)) > 0)
                .collect(Collectors.toList());
    }

    private Object create(User user, Map<String, String> p) {
        Box box = saleBox(p.get("boxId"));
        int count = count(p);
        int payMethod = Integer.parseInt(p.getOrDefault("payMethod", "0"));
        if (data.payList.stream().noneMatch(m -> m.dictLabel == payMethod)) throw new Fail(400, "请选择支付方式");
        if (ordersOf(user).anyMatch(o -> o.box == box && o.status.equals("1"))) {
            throw new Fail(1001, "您有该盲盒的未支付订单，请先处理");
        }
        Order order = new Order();
        BigDecimal price = new BigDecimal(box.price).multiply(new BigDecimal(count));
        if (!empty(p.get("couponId"))) {
            order.coupon = fitting(user, box, count).stream().filter(c -> String.valueOf(c.id).equals(p.get("couponId")))
                    .findFirst().orElseThrow(() -> new Fail(400, "优惠券不可用"));
            price = price.subtract(new BigDecimal(order.coupon.discountVal));
        }
        order.id = orders.size() + 1;
        order.user = user;
        order.box = box;
        order.count = count;
        order.payMethod = payMethod;
        order.price = price.toPlainString();
        order.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        orders.add(order);
        return business(order);
    }

    private Object business(Order order) {
        String pay = "orderNo=" + orderNo(order) + "&amount=" + order.price;
        String payLicense = order.payMethod == 1 ? "app_id=stub&out_trade_no=" + orderNo(order) + "&total_amount=" + order.price
                : order.payMethod == 2 ? "{base}pay/h5?" + pay : "";
        return map("orderId", order.id, "payLicense", payLicense, "orderType", 1, "boxId", order.box.id,
                "count", String.valueOf(order.count), "price", order.price, "orderPrice", order.price,
                "isCashBackOrder", order.box.isCashBackOrder, "multipleOpen", order.count > 1,
                "zsPayEntity", map("orderNo", orderNo(order), "orderId", String.valueOf(order.id), "orderType", "1",
                        "url", pay, "cmbMiniAppId", data.cmbMiniAppId, "codeUrl", "{base}pay/cmb?" + pay, "qrCode", "{base}pay/cmb/qr?" + pay));
    }

    private Object detail(Order order) {
        return map("id", String.valueOf(order.id), "boxId", order.box.id, "orderStatus", order.status,
                "title", TITLES.get(order.status), "updateDate", order.date, "name", order.box.name, "boxIcon", order.box.icon,
                "boxPrice", order.box.price, "orderPrice", order.price, "count", String.valueOf(order.count),
                "payType", String.valueOf(order.payMethod), "isMultiOpen", order.count > 1 ? "1" : "0",
                "boxType", order.box.boxType, "boxType1", order.box.boxType,
                "userCouponDiscountType", order.coupon == null ? "未使用优惠券" : order.coupon.name,
                "goodsList", order.drawn.stream().map(g -> map("name", g.name, "boxIcon", g.icon, "boxPrice", g.priceCash))
                        .collect(Collectors.toList()));
    }

    private Object notifyPaid(Order order) {
        if (!order.status.equals("1")) throw new Fail(400, "订单状态不是待支付");
        order.status = "3";
        order.user.paid = true;
        return detail(order);
    }

    /** Draws count goods at random from the box, once; opening again shows the same goods. */
    private Object open(Order order) {
        if (order.status.equals("3")) {
            for (int i = 0; i < order.count; i++) {
                order.drawn.add(order.box.goods.get(random.nextInt(order.box.goods.size())));
            }
            order.status = "5";
        }
        if (!order.status.equals("5")) throw new Fail(400, "订单未支付");
        return order.drawn;
    }

    private Object box(Box box) {
        return map("id", box.id, "name", box.name, "icon", box.icon, "price", box.price, "isOnSale", box.isOnSale);
    }

    private Box box(String id) {
        return data.boxes.stream().filter(b -> b.id.equals(id)).findFirst().orElseThrow(() -> new Fail(404, "盲盒不存在"));
    }

    private Box saleBox(String id) {
        Box box = box(id);
        if (box.isOnSale != 1) throw new Fail(400, "该盲盒已下架");
        return box;
    }

    private Order order(User user, String id) {
        return ordersOf(user).filter(o -> String.valueOf(o.id).equals(id)).findFirst().orElseThrow(() -> new Fail(404, "订单不存在"));
    }

    private java.util.stream.Stream<Order> ordersOf(User user) {
        return orders.stream().filter(o -> o.user == user);
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
    }

    private static String orderNo(Order order) {
        return String.format("CMB%08d", order.id);
    }

    private static int count(Map<String, String> p) {
        int count = Integer.parseInt(p.getOrDefault("count", "1"));
        if (count < 1) throw new Fail(400, "数量错误");
        return count;
    }

    /** Version names compared part by part as numbers. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** The query's parameters and, for a JSON body, its top-level values. */
    private Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : gson.fromJson(body, JsonObject.class).entrySet()) {
                if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... kv) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], (V) kv[i + 1]);
        return m;
    }
}
