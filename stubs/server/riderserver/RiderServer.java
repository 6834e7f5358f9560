/*
 * Stand-in for the rider platform's server, which the app reaches through utils/Contants
 * (".../kuaihaosheng/app/sender/...", ".../kuaihaosheng/app/..." and the pages below the base
 * address). A small working replacement: the JDK's HTTP server and Gson, the state in memory,
 * loaded from a JSON data file (see Data and example-data.json). The SMS service is stood in for
 * by the server's log: each code it "sends" is printed, and lastCode(phone) gives it in the same JVM.
 *
 * Start: java -cp <classes>:<gson.jar> riderserver.RiderServer PORT DATAFILE
 */
package riderserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RiderServer {
    private static final String SENDER = "/kuaihaosheng/app/sender/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String TOKEN_INVALID = "登录已失效，请重新登录";
    private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<>();
    /** The endpoints that take "id" and "token" and answer success/message. */
    private static final Set<String> WITH_ID_AND_TOKEN = Set.of("senderStartOrEnd", "getSenderState", "getSendOrder",
            "senderJiedan", "senderQuHuo", "senderSendOver", "getOrderDetail", "changePhoto", "changeNickname",
            "changeSenderWorkCity", "uploadIdentityPic", "getSenderIdentity", "getSenderWallet", "getMoneyRecord",
            "senderApplyWithdraw", "getSenderOrder", "Personal/feedback");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Data data;
    /** Codes sent and not used yet, by purpose and phone, e.g. "login:13800000001". */
    private final Map<String, String> codes = new HashMap<>();
    /** Uploaded files by their path below the base address, e.g. "upload/3.jpg". */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService threads = Executors.newCachedThreadPool();

    private RiderServer(int port, Data data) throws IOException {
        this.data = data;
        for (Data.Rider rider : data.riders) {
            rider.balance = money(rider.balance).toPlainString();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(threads);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        RiderServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("rider server at http://127.0.0.1:" + server.port() + "/");
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port) with the state from the data file. */
    public static RiderServer start(int port, String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Path.of(dataFile), StandardCharsets.UTF_8)) {
            return start(port, reader);
        }
    }

    public static RiderServer start(int port, Reader dataJson) throws IOException {
        return new RiderServer(port, new Gson().fromJson(dataJson, Data.class));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        threads.shutdown();
    }

    /** The last code "sent by SMS" to this phone, or null. */
    public static String lastCode(String phone) {
        return LAST_CODES.get(phone);
    }

    // ---- HTTP ----

    private record Reply(int code, String type, byte[] body) {
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Form form = Form.read(ex);
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            synchronized (this) {
                reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), form, base);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private Reply route(String method, String path, Form f, String base) {
        if (path.startsWith("/upload/") && uploads.containsKey(path.substring(1))) {
            String type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            return new Reply(200, type, uploads.get(path.substring(1)));
        }
        switch (path) {
            case "/kuaihaosheng/app/xieyi/getSenderXieyi":
                return page(data.pages.agreement);
            case SENDER + "aboutus":
                return page(data.pages.about);
            case SENDER + "page/announcement":
                return announcementPage(f.text("tid"));
            case "/getSenderGuanlixize":
                return "POST".equals(method) ? json(rulesUrl(f, base)) : rulesPage(f.text("category"));
            case "/kuaihaosheng/app/platform/memberTouSu":
                return json(complain(f));
            default:
                if (path.startsWith(SENDER)) {
                    Map<String, Object> answer = sender(path.substring(SENDER.length()), f, base);
                    if (answer != null) {
                        return json(answer);
                    }
                }
                return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Reply json(Map<String, Object> answer) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    // ---- the rider API (.../kuaihaosheng/app/sender/NAME) ----

    private Map<String, Object> sender(String name, Form f, String base) {
        switch (name) {
            case "getLoginCode":
                return loginCode(f);
            case "senderLogin":
                return login(f, base);
            case "getTelChangeCode":
                return withdrawCode(f);
            case "Personal/mobile":
                return mobileCode(f);
            case "Personal/bind_mobile":
                return bindMobile(f);
            case "Personal/health_verdify":
                return healthState(f);
            case "Personal/health":
                return healthUpload(f);
            case "Personal/modify_city":
                return modifyCity(f);
            case "Index/notice":
                return notices(f);
            case "user/getshoptui":
                return announcements(f);
            case "user/jumphtml":
                return announcementUrl(f, base);
            default:
                break;
        }
        if (!WITH_ID_AND_TOKEN.contains(name)) {
            return null;
        }
        Data.Rider rider = auth(f, "id");
        if (rider == null) {
            return fail(TOKEN_INVALID);
        }
        switch (name) {
            case "senderStartOrEnd":
                return startOrEnd(rider, f);
            case "getSenderState":
                return ok("").put("senderState", rider.auditState).map;
            case "getSendOrder":
                return orderList(rider, f);
            case "senderJiedan":
                return take(rider, f);
            case "senderQuHuo":
                return pickUp(rider, f);
            case "senderSendOver":
                return deliver(rider, f);
            case "getOrderDetail":
                return orderDetail(rider, f);
            case "changePhoto":
                return changePhoto(rider, f, base);
            case "changeNickname":
                return changeNickname(rider, f);
            case "changeSenderWorkCity":
                return changeWorkCity(rider, f);
            case "uploadIdentityPic":
                return uploadIdentity(rider, f);
            case "getSenderIdentity":
                return identity(rider);
            case "getSenderWallet":
                return ok("").put("data", rider.balance).map;
            case "getMoneyRecord":
                return moneyRecords(rider, f);
            case "senderApplyWithdraw":
                return withdraw(rider, f);
            case "getSenderOrder":
                return history(rider, f);
            default:
                return feedback(rider, f);
        }
    }

    /** The rider whose id (under the first present of these names) and token the request has. */
    private Data.Rider auth(Form f, String... idNames) {
        Data.Rider rider = riderById(f.text(idNames));
        String token = f.get("token");
        return rider != null && rider.token != null && rider.token.equals(token) ? rider : null;
    }

    // ---- codes and login ----

    private String sendCode(String purpose, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(purpose + ":" + phone, code);
        LAST_CODES.put(phone, code);
        System.out.println("[rider server] SMS to " + phone + ": code " + code + " (" + purpose + ")");
        return code;
    }

    /** Uses up the code when it matches. */
    private boolean checkCode(String purpose, String phone, String code) {
        String key = purpose + ":" + phone;
        if (!code.isEmpty() && code.equals(codes.get(key))) {
            codes.remove(key);
            return true;
        }
        return false;
    }

    private static boolean phoneLegal(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }

    private Map<String, Object> loginCode(Form f) {
        String phone = f.text("loginname");
        if (!phoneLegal(phone)) {
            return fail("手机号码格式不正确");
        }
        sendCode("login", phone);
        return ok("验证码已发送").map;
    }

    /** A phone that no rider has yet becomes a new rider (not verified, off work). */
    private Map<String, Object> login(Form f, String base) {
        String phone = f.text("loginname");
        if (!checkCode("login", phone, f.text("phoneCode"))) {
            return fail("验证码错误");
        }
        Data.Rider rider = riderByPhone(phone);
        if (rider == null) {
            rider = new Data.Rider();
            rider.id = data.riders.stream().mapToLong(r -> r.id).max().orElse(0) + 1;
            rider.phone = phone;
            rider.name = "骑手" + phone.substring(7);
            data.riders.add(rider);
        }
        rider.token = UUID.randomUUID().toString().replace("-", "");
        return ok("登录成功").put("id", rider.id).put("token", rider.token).put("name", rider.name)
                .put("photoUrl", url(base, rider.photo)).put("city", rider.city).put("workState", rider.workState).map;
    }

    private Map<String, Object> withdrawCode(Form f) {
        String phone = f.text("loginname");
        if (riderByPhone(phone) == null) {
            return fail("该手机号未注册");
        }
        sendCode("withdraw", phone);
        return ok("验证码已发送").map;
    }

    /** Personal/mobile and Personal/bind_mobile: the caller is ChangePhoneActivity. */
    private Map<String, Object> mobileCode(Form f) {
        Data.Rider rider = auth(f, "rid");
        String phone = f.text("mobile");
        if (rider == null) {
            return status(5, TOKEN_INVALID);
        }
        if (!phoneLegal(phone)) {
            return status(0, "手机号码格式不正确");
        }
        if (riderByPhone(phone) != null) {
            return status(0, "该手机号已被绑定");
        }
        sendCode("mobile", phone);
        return status(1, "验证码已发送");
    }

    private Map<String, Object> bindMobile(Form f) {
        Data.Rider rider = auth(f, "rid");
        String phone = f.text("mobile");
        if (rider == null) {
            return status(5, TOKEN_INVALID);
        }
        if (riderByPhone(phone) != null) {
            return status(0, "该手机号已被绑定");
        }
        if (!checkCode("mobile", phone, f.text("code"))) {
            return status(0, "验证码错误");
        }
        rider.phone = phone;
        return status(1, "绑定成功");
    }

    // ---- work and orders ----

    private Map<String, Object> startOrEnd(Data.Rider rider, Form f) {
        String state = f.text("workState");
        if ("1".equals(state)) {
            if (!"2".equals(rider.auditState)) {
                return fail("未完成实名认证");
            }
            rider.workState = 1;
            return ok("开工啦").map;
        } else if ("0".equals(state)) {
            rider.workState = 0;
            return ok("已收工").map;
        }
        return fail("工作状态有误");
    }

    /** orderType 1: new orders in the area; 2: taken by this rider; 3: picked up by this rider. */
    private Map<String, Object> orderList(Data.Rider rider, Form f) {
        String type = f.text("orderType");
        String area = cityName(f.text("area"));
        List<Data.Order> found = new ArrayList<>();
        for (Data.Order o : data.orders) {
            if (("1".equals(type) && o.status == 0 && area.equals(cityName(o.area)))
                    || ("2".equals(type) && o.status == 1 && mine(o, rider))
                    || ("3".equals(type) && o.status == 2 && mine(o, rider))) {
                found.add(o);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.Order o : page(found, f.text("page"), 10)) {
            rows.add(orderRow(o, f.text("location")));
        }
        return ok("").put("data", rows).map;
    }

    private Map<String, Object> orderRow(Data.Order o, String from) {
        Data.Shop shop = shop(o);
        return new Json().put("sorderId", String.valueOf(o.id)).put("sendNo", o.sendNo).put("postPrice", o.price)
                .put("shopName", shop.name).put("shopAddress", shop.address).put("shopPhone", shop.phone)
                .put("shopLocation", shop.location).put("shopJuli", distance(from, shop.location))
                .put("buyerName", o.buyerName).put("buyerAddress", o.buyerAddress).put("buyerPhone", o.buyerPhone)
                .put("buyerLocation", o.buyerLocation).put("buyerJuli", distance(from, o.buyerLocation))
                .put("sendTime", String.valueOf(o.sendTime)).put("area", o.area)
                .put("lastQuhuoTime", secondsLeft(o.takeTime, o.quhuoMinutes))
                .put("lastSonghuoTime", secondsLeft(o.takeTime, o.sendTime)).map;
    }

    private Map<String, Object> take(Data.Rider rider, Form f) {
        Data.Order o = order(f);
        if (!"2".equals(rider.auditState)) {
            return fail("未完成实名认证");
        }
        if (o == null || o.status != 0) {
            return fail("订单已被抢或不存在");
        }
        o.status = 1;
        o.riderId = rider.id;
        o.takeTime = now();
        return ok("接单成功").map;
    }

    private Map<String, Object> pickUp(Data.Rider rider, Form f) {
        Data.Order o = order(f);
        if (o == null || o.status != 1 || !mine(o, rider)) {
            return fail("该订单不在待取货中");
        }
        o.status = 2;
        o.pickupTime = now();
        return ok("取货成功").map;
    }

    /** Credits the order's price to the rider's balance, with a wallet record. */
    private Map<String, Object> deliver(Data.Rider rider, Form f) {
        Data.Order o = order(f);
        if (o == null || o.status != 2 || !mine(o, rider)) {
            return fail("该订单不在配送中");
        }
        o.status = 3;
        o.finishTime = now();
        BigDecimal price = money(o.price);
        rider.balance = new BigDecimal(rider.balance).add(price).toPlainString();
        record(rider, "+" + price.toPlainString(), "订单收入 " + o.sendNo);
        return ok("送达成功").map;
    }

    /** A new order for any rider; a taken one only for its rider. */
    private Map<String, Object> orderDetail(Data.Rider rider, Form f) {
        Data.Order o = order(f);
        if (o == null || (o.status != 0 && !mine(o, rider))) {
            return fail("订单不存在");
        }
        Map<String, Object> row = orderRow(o, f.text("senderLocation"));
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Data.Goods g : o.goods) {
            goods.add(new Json().put("goodsId", g.id).put("goodsName", g.name).put("goodsPrice", g.price)
                    .put("goodsNum", String.valueOf(g.num)).map);
        }
        row.put("goodsInfo", goods);
        row.put("income", o.price);
        row.put("shopTel", row.get("shopPhone"));
        row.put("buyerTel", o.buyerPhone);
        row.put("sendRequire", o.sendRequire);
        return ok("").put("data", row).map;
    }

    /** Delivered orders of the rider, newest first, 50 a page, grouped by the day of delivery. */
    private Map<String, Object> history(Data.Rider rider, Form f) {
        List<Data.Order> done = new ArrayList<>();
        for (Data.Order o : data.orders) {
            if (o.status == 3 && mine(o, rider)) {
                done.add(o);
            }
        }
        done.sort(Comparator.comparing((Data.Order o) -> o.finishTime).reversed());
        Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
        for (Data.Order o : page(done, f.text("page"), 50)) {
            days.computeIfAbsent(o.finishTime.substring(0, 10), k -> new ArrayList<>())
                    .add(new Json().put("sorderId", String.valueOf(o.id)).put("sendNo", o.sendNo)
                            .put("shopName", shop(o).name).put("buyerAddress", o.buyerAddress)
                            .put("postPrice", o.price).put("finishTime", o.finishTime).map);
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        days.forEach((day, orders) -> groups.add(new Json().put("date", day).put("dateInfos", orders).map));
        return ok("").put("data", groups).map;
    }

    // ---- profile and verification ----

    private Map<String, Object> changePhoto(Data.Rider rider, Form f, String base) {
        if (f.files("photo").isEmpty()) {
            return fail("请选择头像");
        }
        rider.photo = store(f.files("photo").get(0));
        return ok("头像修改成功").put("data", url(base, rider.photo)).map;
    }

    private Map<String, Object> changeNickname(Data.Rider rider, Form f) {
        String name = f.text("nickName");
        if (name.isEmpty()) {
            return fail("昵称不能为空");
        }
        rider.name = name;
        return ok("昵称修改成功").put("data", name).map;
    }

    private Map<String, Object> changeWorkCity(Data.Rider rider, Form f) {
        String city = f.text("city");
        if (city.isEmpty()) {
            return fail("请选择您的工作城市");
        }
        rider.city = city;
        return ok("工作城市修改成功").map;
    }

    private Map<String, Object> modifyCity(Form f) {
        Data.Rider rider = auth(f, "rid");
        if (rider == null) {
            return status(5, TOKEN_INVALID);
        }
        String city = f.text("city");
        if (city.isEmpty()) {
            return status(0, "城市更换失败");
        }
        rider.city = city;
        return status(1, "城市更换成功");
    }

    /** Two "pic" files (front, back) and "healthPic"; the verification goes under review. */
    private Map<String, Object> uploadIdentity(Data.Rider rider, Form f) {
        if ("1".equals(rider.auditState) || "2".equals(rider.auditState)) {
            return fail("认证资料已提交，请勿重复提交");
        }
        List<Form.Part> pics = f.files("pic");
        if (pics.size() < 2 || f.files("healthPic").isEmpty()) {
            return fail("请提交相关照片资料");
        }
        if (f.text("realName").isEmpty() || f.text("identityID").isEmpty() || f.text("city").isEmpty()) {
            return fail("请填写完整的认证信息");
        }
        rider.realName = f.text("realName");
        rider.identityID = f.text("identityID");
        rider.city = f.text("city");
        rider.front = store(pics.get(0));
        rider.back = store(pics.get(1));
        rider.health = store(f.files("healthPic").get(0));
        rider.auditState = "1";
        if (!"1".equals(rider.healthStatus)) {
            rider.healthStatus = "0";
        }
        return ok("提交成功，请等待审核").map;
    }

    private Map<String, Object> identity(Data.Rider rider) {
        return ok("").put("data", new Json().put("auditState", rider.auditState).put("front", base64(rider.front))
                .put("back", base64(rider.back)).put("health", base64(rider.health)).map).map;
    }

    private Map<String, Object> healthState(Form f) {
        Data.Rider rider = auth(f, "rid");
        if (rider == null) {
            return status(5, TOKEN_INVALID);
        }
        return new Json().put("status", 1).put("msg", new Json().put("health_status", rider.healthStatus)
                .put("health", rider.health).map).map;
    }

    private Map<String, Object> healthUpload(Form f) {
        Data.Rider rider = auth(f, "rid");
        if (rider == null) {
            return status(5, TOKEN_INVALID);
        }
        if (f.files("myFile").isEmpty() || "1".equals(rider.healthStatus) || "0".equals(rider.healthStatus)) {
            return status(0, "提交失败");
        }
        rider.health = store(f.files("myFile").get(0));
        rider.healthStatus = "0";
        return status(1, "提交成功");
    }

    // ---- wallet ----

    private Map<String, Object> moneyRecords(Data.Rider rider, Form f) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = data.records.size() - 1; i >= 0; i--) {
            Data.Record r = data.records.get(i);
            if (r.riderId == rider.id) {
                rows.add(new Json().put("money", r.money).put("remark", r.remark).put("createTime", r.createTime).map);
            }
        }
        return ok("").put("data", page(rows, f.text("page"), 50)).map;
    }

    /** withdrawWay "3" (bank card) needs the code of getTelChangeCode, "1" (Alipay) a remark. */
    private Map<String, Object> withdraw(Data.Rider rider, Form f) {
        BigDecimal amount;
        try {
            amount = money(f.text("withdrawMoney"));
        } catch (NumberFormatException e) {
            return fail("提现金额有误");
        }
        String way = f.text("withdrawWay");
        if (amount.signum() <= 0) {
            return fail("提现金额有误");
        }
        if (amount.compareTo(new BigDecimal(rider.balance)) > 0) {
            return fail("余额不足");
        }
        if (f.text("bankCardOwner").isEmpty() || f.text("cashNo").isEmpty()) {
            return fail("请填写提现账户");
        }
        if ("3".equals(way)) {
            if (!checkCode("withdraw", rider.phone, f.text("phoneCode"))) {
                return fail("验证码错误");
            }
        } else if (!"1".equals(way)) {
            return fail("提现方式有误");
        } else if (f.text("remark").isEmpty()) {
            return fail("请填写留言");
        }
        rider.balance = new BigDecimal(rider.balance).subtract(amount).toPlainString();
        record(rider, "-" + amount.toPlainString(), ("3".equals(way) ? "提现到银行卡 " : "提现到支付宝 ") + f.text("cashNo"));
        Map<String, String> w = new LinkedHashMap<>();
        for (String key : new String[]{"withdrawMoney", "bankCardOwner", "cashNo", "withdrawWay", "remark"}) {
            w.put(key, f.text(key));
        }
        w.put("riderId", String.valueOf(rider.id));
        data.withdrawals.add(w);
        return ok("提现申请已提交").map;
    }

    private void record(Data.Rider rider, String money, String remark) {
        Data.Record r = new Data.Record();
        r.riderId = rider.id;
        r.money = money;
        r.remark = remark;
        r.createTime = now();
        data.records.add(r);
    }

    // ---- notices, announcements, feedback, complaints ----

    private Map<String, Object> notices(Form f) {
        if (auth(f, "rid") == null) {
            return status(5, TOKEN_INVALID);
        }
        return status(1, gson.toJson(page(data.notices, f.text("page"), 20)));
    }

    private Map<String, Object> announcements(Form f) {
        if (auth(f, "rid") == null) {
            return status(9, TOKEN_INVALID);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.Announcement a : data.announcements) {
            rows.add(new Json().put("tid", a.tid).put("title", a.title).put("time", a.time).map);
        }
        return new Json().put("status", 1).put("msg", rows).map;
    }

    private Map<String, Object> announcementUrl(Form f, String base) {
        if (auth(f, "rid") == null) {
            return status(9, TOKEN_INVALID);
        }
        if (announcement(f.text("tid")) == null) {
            return status(0, "公告不存在");
        }
        return status(1, base + SENDER.substring(1) + "page/announcement?tid=" + f.text("tid"));
    }

    private Map<String, Object> feedback(Data.Rider rider, Form f) {
        if (f.text("msg").isEmpty()) {
            return fail("反馈信息不能为空");
        }
        data.feedback.add(Map.of("riderId", String.valueOf(rider.id), "msg", f.text("msg"), "time", now()));
        return ok("反馈成功").map;
    }

    private Map<String, Object> complain(Form f) {
        Data.Rider rider = auth(f, "id");
        if (rider == null) {
            return fail(TOKEN_INVALID);
        }
        if (f.text("shopName").isEmpty()) {
            return fail("提交信息不能为空");
        }
        data.complaints.add(Map.of("riderId", String.valueOf(rider.id), "shopName", f.text("shopName"),
                "msg", f.text("msg"), "time", now()));
        return ok("提交成功").map;
    }

    // ---- pages ----

    private Map<String, Object> rulesUrl(Form f, String base) {
        String category = f.text("category");
        if (!data.pages.rules.containsKey(category)) {
            return status(0, "没有该分类");
        }
        return status(1, base + "getSenderGuanlixize?category=" + category);
    }

    /** One category's page, or all rules pages when no category is given. */
    private Reply rulesPage(String category) {
        if (!category.isEmpty()) {
            return page(data.pages.rules.get(category));
        }
        StringBuilder html = new StringBuilder();
        for (Data.Page p : data.pages.rules.values()) {
            html.append("<h2>").append(escape(p.title)).append("</h2>").append(paragraphs(p.text));
        }
        return html("规则说明", html.toString());
    }

    private Reply announcementPage(String tid) {
        Data.Announcement a = announcement(tid);
        if (a == null) {
            return page(null);
        }
        return html(a.title, "<p>" + escape(a.time) + "</p>" + paragraphs(a.content));
    }

    private Reply page(Data.Page p) {
        if (p == null) {
            return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
        return html(p.title, paragraphs(p.text));
    }

    private Reply html(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String paragraphs(String text) {
        StringBuilder html = new StringBuilder();
        for (String line : String.valueOf(text).split("\n")) {
            html.append("<p>").append(escape(line)).append("</p>");
        }
        return html.toString();
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- helpers ----

    /** A JSON object under construction, keys in order. */
    private static final class Json {
        final Map<String, Object> map = new LinkedHashMap<>();

        Json put(String key, Object value) {
            map.put(key, value == null ? "" : value);
            return this;
        }
    }

    private static Json ok(String message) {
        return new Json().put("success", true).put("message", message);
    }

    private static Map<String, Object> fail(String message) {
        return new Json().put("success", false).put("message", message).map;
    }

    private static Map<String, Object> status(int status, String msg) {
        return new Json().put("status", status).put("msg", msg).map;
    }

    private Data.Rider riderById(String id) {
        return data.riders.stream().filter(r -> String.valueOf(r.id).equals(id)).findFirst().orElse(null);
    }

    private Data.Rider riderByPhone(String phone) {
        return data.riders.stream().filter(r -> phone.equals(r.phone)).findFirst().orElse(null);
    }

    private Data.Order order(Form f) {
        String id = f.text("sorderId");
        return data.orders.stream().filter(o -> String.valueOf(o.id).equals(id)).findFirst().orElse(null);
    }

    private static boolean mine(Data.Order o, Data.Rider rider) {
        return o.riderId != null && o.riderId == rider.id;
    }

    private Data.Shop shop(Data.Order o) {
        return data.shops.stream().filter(s -> s.id == o.shopId).findFirst().orElseGet(Data.Shop::new);
    }

    private Data.Announcement announcement(String tid) {
        return data.announcements.stream().filter(a -> a.tid.equals(tid)).findFirst().orElse(null);
    }

    private String store(Form.Part part) {
        String name = part.fileName().toLowerCase();
        String path = "upload/" + (uploads.size() + 1) + (name.endsWith(".png") ? ".png" : ".jpg");
        uploads.put(path, part.bytes());
        return path;
    }

    private String base64(String path) {
        byte[] bytes = uploads.get(path);
        return bytes == null ? "" : Base64.getEncoder().encodeToString(bytes);
    }

    private static String url(String base, String path) {
        return path == null || path.isEmpty() ? "" : base + path;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static BigDecimal money(String amount) {
        return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP);
    }

    /** Seconds from now to the given minutes after the start time, "0" when past, "" with no start. */
    private static String secondsLeft(String start, int minutes) {
        if (start == null || start.isEmpty()) {
            return "";
        }
        LocalDateTime deadline = LocalDateTime.parse(start, TIME).plusMinutes(minutes);
        return String.valueOf(Math.max(0, Duration.between(LocalDateTime.now(), deadline).getSeconds()));
    }

    /** Haversine distance in whole metres between two "longitude,latitude"; "0" when one is unknown. */
    static String distance(String from, String to) {
        double[] a = lngLat(from);
        double[] b = lngLat(to);
        if (a == null || b == null) {
            return "0";
        }
        double dLat = Math.toRadians(b[1] - a[1]);
        double dLng = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLng / 2), 2);
        return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
    }

    private static double[] lngLat(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "石家庄市" and "石家庄" name the same city. */
    private static String cityName(String city) {
        String name = city == null ? "" : city.trim();
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    private static <T> List<T> page(List<T> all, String page, int size) {
        int number;
        try {
            number = Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            number = 1;
        }
        int from = Math.min(all.size(), (number - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
