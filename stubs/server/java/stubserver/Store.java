// Stands in for the data and the rules of the remote food-ordering service: merchants, captchas,
// restaurants, dish categories, dishes, promotions, comments, orders, uploaded files and app
// packages, kept in memory and loaded from the seed file. Each public method answers one endpoint
// with the JSON shape (as maps and lists) that the app parses. Callers hold the lock on the store.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

final class Store {
    static final String OK = "成功", EMPTY = "没有找到相关数据", NO_LOGIN = "没有登录或会话已过期", BAD = "请求参数不正确";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter NO = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final List<Map<String, Object>> counties, catalogs, users, shops, dishCats, dishes, promos, comments, orders, packages;
    private final Set<String> joined = new HashSet<>();          // "shopId:promotionId"
    private final Map<String, String> captchas = new HashMap<>(); // "mobile:type" -> code
    private final Map<String, byte[]> files = new HashMap<>();    // resource path -> bytes
    private final File dir;
    private final Random random = new Random();
    private Map<String, Object> me; // the signed-in merchant

    @SuppressWarnings("unchecked")
    Store(File seed) throws IOException {
        dir = seed.getAbsoluteFile().getParentFile();
        Map<String, Object> s = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        counties = table(s, "counties");
        catalogs = table(s, "shopCatalogs");
        users = table(s, "users");
        shops = table(s, "shops");
        dishCats = table(s, "dishesCatalogs");
        dishes = table(s, "dishes");
        promos = table(s, "promotions");
        comments = table(s, "comments");
        orders = table(s, "orders");
        packages = table(s, "packages");
        for (Map<String, Object> j : table(s, "joined")) joined.add(j.get("shopId") + ":" + j.get("promotionId"));
        for (List<Map<String, Object>> t : List.of(users, dishes, comments, orders))
            for (Map<String, Object> r : t) r.put("created", when(n(r.remove("minutesAgo"))));
        for (Map<String, Object> pr : promos) {
            pr.put("beginTime", LocalDate.now().plusDays(n(pr.remove("beginDays"))) + " 00:00:00");
            pr.put("endTime", LocalDate.now().plusDays(n(pr.remove("endDays"))) + " 23:59:59");
        }
        long itemId = 1;
        for (Map<String, Object> o : orders) {
            LocalDateTime created = (LocalDateTime) o.get("created");
            o.put("ordersNo", created.format(NO) + String.format("%04d", n(o.get("id"))));
            if (o.containsKey("arrivalMinutes")) o.put("arrival", created.plusMinutes(n(o.remove("arrivalMinutes"))));
            for (Map<String, Object> it : (List<Map<String, Object>>) o.get("items")) {
                Map<String, Object> d = find(dishes, n(it.get("dishesId")));
                it.put("id", itemId++);
                it.putIfAbsent("dishesName", d.get("name"));
                it.putIfAbsent("unitPrice", d.get("unitPrice"));
            }
        }
    }

    boolean signedIn() {
        return me != null;
    }

    // ---- captchas and accounts ----

    Map<String, Object> sendCaptcha(Map<String, String> p) {
        String mobile = sp(p, "mobile"), type = sp(p, "type");
        if (!isMobile(mobile) || !("0".equals(type) || "1".equals(type))) return msg(BAD);
        if ("0".equals(type) && user(mobile) != null) return msg("该手机号已注册");
        if ("1".equals(type) && user(mobile) == null) return msg("该手机号未注册");
        String code = String.valueOf(100000 + random.nextInt(900000));
        captchas.put(mobile + ":" + type, code);
        System.out.println("[SMS] to " + mobile + " (type " + type + "): captcha " + code);
        return ok(map("mobile", mobile, "type", Long.valueOf(type), "captcha", code));
    }

    Map<String, Object> verifyCaptcha(Map<String, String> p) {
        String mobile = sp(p, "mobile"), code = sp(p, "captcha");
        if (mobile == null || code == null) return msg(BAD);
        return code.equals(captchas.get(mobile + ":0")) || code.equals(captchas.get(mobile + ":1")) ? msg(OK) : msg("验证码错误");
    }

    Map<String, Object> register(Map<String, String> p) {
        String mobile = sp(p, "mobile"), code = sp(p, "captcha");
        if (!isMobile(mobile) || code == null) return msg(BAD);
        if (user(mobile) != null) return msg("该手机号已注册");
        if (!code.equals(captchas.get(mobile + ":0"))) return msg("验证码错误");
        String bad = passwordProblem(p);
        if (bad != null) return msg(bad);
        captchas.remove(mobile + ":0");
        Map<String, Object> u = map("id", newId(users), "username", mobile, "mobile", mobile,
                "password", sp(p, "password"), "created", LocalDateTime.now());
        users.add(u);
        return ok(map("user", userOut(u)));
    }

    Map<String, Object> resetPassword(Map<String, String> p) {
        String mobile = sp(p, "mobile"), code = sp(p, "captcha");
        if (!isMobile(mobile) || code == null) return msg(BAD);
        Map<String, Object> u = user(mobile);
        if (u == null) return msg("该手机号未注册");
        if (!code.equals(captchas.get(mobile + ":1"))) return msg("验证码错误");
        String bad = passwordProblem(p);
        if (bad != null) return msg(bad);
        captchas.remove(mobile + ":1");
        u.put("password", sp(p, "password"));
        u.put("updated", LocalDateTime.now());
        return msg(OK);
    }

    Map<String, Object> login(Map<String, String> p) {
        String account = sp(p, "mobile"), pw = sp(p, "password");
        if (account == null || pw == null) return msg(BAD);
        Map<String, Object> u = user(account);
        if (u == null) u = users.stream().filter(x -> account.equals(x.get("username"))).findFirst().orElse(null);
        if (u == null || !pw.equals(u.get("password"))) return msg("用户名或密码错误");
        me = u;
        u.put("logined", LocalDateTime.now());
        return ok(map("user", userOut(u)));
    }

    Map<String, Object> logout() {
        me = null;
        return msg(OK);
    }

    Map<String, Object> userDetail() {
        return ok(map("user", userOut(me)));
    }

    Map<String, Object> updateUsername(Map<String, String> p) {
        String name = sp(p, "username");
        if (name == null) return msg(BAD);
        me.put("username", name);
        me.put("updated", LocalDateTime.now());
        return ok(map("user", userOut(me)));
    }

    Map<String, Object> updatePassword(Map<String, String> p) {
        if (!Objects.equals(sp(p, "oldPassword"), me.get("password"))) return msg("原密码错误");
        String bad = passwordProblem(p);
        if (bad != null) return msg(bad);
        me.put("password", sp(p, "password"));
        me.put("updated", LocalDateTime.now());
        return msg(OK);
    }

    Map<String, Object> uploadIcon(Map<String, String> p, Map<String, byte[]> f) {
        if (f.get("file") == null) return msg(BAD);
        me.put("icon", upload(f.get("file"), "icon", p.get("file")));
        return ok(map("user", userOut(me)));
    }

    // ---- restaurants ----

    Map<String, Object> catalogChildren(Map<String, String> p) {
        if (!"shop_tradition".equals(sp(p, "ucode"))) return msg(EMPTY);
        return page(catalogs.stream().map(c -> map("dataCatalog", catalogOut(c))).collect(Collectors.toList()), p);
    }

    Map<String, Object> shopList(Map<String, String> p) {
        return page(shops.stream().filter(this::mine).map(this::shopOut).collect(Collectors.toList()), p);
    }

    Map<String, Object> shopDetail(Map<String, String> p) {
        Map<String, Object> s = mine(shops, p, "id");
        return s == null ? missing(p, "id") : ok(shopOut(s));
    }

    Map<String, Object> saveShop(Map<String, String> p, Map<String, byte[]> f, boolean add) {
        Map<String, Object> s = add ? new LinkedHashMap<>() : mine(shops, p, "shop.id");
        if (s == null) return missing(p, "shop.id");
        Long cat = lp(p, "catalog.id"), type = lp(p, "shop.deliveryType"), county = lp(p, "countyId");
        Double min = dp(p, "shop.minPrice"), delivery = sp(p, "shop.deliveryPrice") == null ? Double.valueOf(0) : dp(p, "shop.deliveryPrice");
        String name = sp(p, "shop.name"), phone = sp(p, "shop.phone");
        String begin = hhmm(sp(p, "shop.beginTime")), end = hhmm(sp(p, "shop.endTime"));
        String workday = sp(p, "shop.workday"), payment = sp(p, "shop.paymentType");
        if (cat == null || find(catalogs, cat) == null || name == null || phone == null || min == null || min < 0
                || delivery == null || delivery < 0 || begin == null || end == null || type == null || type < 0 || type > 1
                || workday == null || !workday.matches("[1-7](,[1-7])*") || payment == null || !payment.matches("\\d(,\\d)*"))
            return msg(BAD);
        if (county == null || find(counties, county) == null) county = add ? n(counties.get(0).get("id")) : n(s.get("countyId"));
        if (add) {
            s.putAll(map("id", newId(shops), "merchantId", me.get("id"), "status", 2L, "salesPerMonth", 0L, "serviceScore", 0L));
            shops.add(s);
        }
        s.putAll(map("catalogId", cat, "name", name, "phone", phone, "minPrice", min, "deliveryPrice", delivery,
                "deliveryType", type, "beginTime", begin, "endTime", end, "countyId", county,
                "workday", workday, "paymentType", payment, "intro", txt(p, "shop.intro"), "bulletin", txt(p, "shop.bulletin"),
                "address", txt(p, "shop.address.address"), "poiName", txt(p, "shop.address.poiName")));
        s.put("xCoord", dp(p, "shop.address.xCoord"));
        s.put("yCoord", dp(p, "shop.address.yCoord"));
        for (String kind : new String[]{"logo", "licence", "charter"})
            if (f.get("shop." + kind + "File") != null) s.put(kind, upload(f.get("shop." + kind + "File"), "shop", p.get("shop." + kind + "File")));
        return ok(shopOut(s));
    }

    Map<String, Object> shopStatus(Map<String, String> p) {
        Map<String, Object> s = mine(shops, p, "id");
        if (s == null) return missing(p, "id");
        Long status = lp(p, "status");
        if (status == null || status != 1 && status != 2) return msg(BAD);
        s.put("status", status);
        return ok(shopOut(s));
    }

    // ---- dish categories and dishes ----

    Map<String, Object> dishCatList(Map<String, String> p) {
        Map<String, Object> s = mine(shops, p, "shopId");
        if (s == null) return missing(p, "shopId");
        return page(dishCats.stream().filter(c -> c.get("shopId").equals(s.get("id")))
                .sorted(Comparator.comparingLong((Map<String, Object> c) -> n(c.get("serialNo"))).thenComparingLong(c -> n(c.get("id"))))
                .map(c -> map("DishesCatalogDTO", dishCatOut(c))).collect(Collectors.toList()), p);
    }

    Map<String, Object> dishCatSave(Map<String, String> p, boolean add) {
        Map<String, Object> c = add ? new LinkedHashMap<>() : mine(dishCats, p, "id");
        if (c == null) return missing(p, "id");
        Map<String, Object> s = add ? mine(shops, p, "shop.id") : find(shops, n(c.get("shopId")));
        if (s == null) return missing(p, "shop.id");
        String name = sp(p, "name");
        if (name == null) return msg(BAD);
        if (dishCats.stream().anyMatch(x -> x != c && x.get("shopId").equals(s.get("id")) && name.equals(x.get("name"))))
            return msg("该菜品分类已存在");
        Long serial = lp(p, "serialNo");
        if (add) {
            c.putAll(map("id", newId(dishCats), "shopId", s.get("id"), "serialNo", 0L));
            dishCats.add(c);
        }
        c.put("name", name);
        if (serial != null) c.put("serialNo", serial);
        return ok(map("DishesCatalogDTO", dishCatOut(c)));
    }

    Map<String, Object> dishCatDelete(Map<String, String> p) {
        Map<String, Object> c = mine(dishCats, p, "id");
        if (c == null) return missing(p, "id");
        if (dishes.stream().anyMatch(d -> d.get("catalogId").equals(c.get("id")))) return msg("被引用，不能删除！");
        dishCats.remove(c);
        return msg(OK);
    }

    Map<String, Object> dishList(Map<String, String> p) {
        Map<String, Object> s = mine(shops, p, "shopId");
        if (s == null) return missing(p, "shopId");
        return page(newestFirst(dishes.stream().filter(d -> d.get("shopId").equals(s.get("id"))))
                .stream().map(d -> map("dishes", dishOut(d))).collect(Collectors.toList()), p);
    }

    Map<String, Object> dishSave(Map<String, String> p, Map<String, byte[]> f, boolean add) {
        Map<String, Object> d = add ? new LinkedHashMap<>() : mine(dishes, p, "id");
        if (d == null) return missing(p, "id");
        Map<String, Object> s = add ? mine(shops, p, "shop.id") : find(shops, n(d.get("shopId")));
        if (s == null) return missing(p, "shop.id");
        String name = sp(p, "name");
        Double price = dp(p, "unitPrice");
        Long cat = lp(p, "catalog.id"), status = add ? Long.valueOf(1) : lp(p, "status");
        Map<String, Object> c = cat == null ? null : find(dishCats, cat);
        if (name == null || price == null || price < 0 || c == null || !c.get("shopId").equals(s.get("id"))
                || status == null || status != 0 && status != 1)
            return msg(BAD);
        if (add) {
            long id = newId(dishes);
            d.putAll(map("id", id, "shopId", s.get("id"), "salesPerMonth", 0L,
                    "created", LocalDateTime.now()));
            dishes.add(d);
        }
        d.putAll(map("name", name, "unitPrice", price, "catalogId", cat, "status", status, "intro", txt(p, "intro")));
        if (f.get("file") != null) d.put("photo", upload(f.get("file"), "dishes", p.get("file")));
        return ok(map("dishes", dishOut(d)));
    }

    Map<String, Object> dishDelete(Map<String, String> p) {
        Map<String, Object> d = mine(dishes, p, "id");
        if (d == null) return missing(p, "id");
        dishes.remove(d);
        return msg(OK);
    }

    // ---- promotions and comments ----

    Map<String, Object> promoList(Map<String, String> p) {
        Map<String, Object> s = mine(shops, p, "shopId");
        if (s == null) return missing(p, "shopId");
        return page(promos.stream().map(pr -> map("PromotionDTO", promoOut(pr, s))).collect(Collectors.toList()), p);
    }

    Map<String, Object> promoJoin(Map<String, String> p, boolean join) {
        Map<String, Object> s = mine(shops, p, "shopId");
        if (s == null) return missing(p, "shopId");
        Long id = lp(p, "promotionId");
        if (id == null || find(promos, id) == null) return missing(p, "promotionId");
        String key = s.get("id") + ":" + id;
        if (join ? !joined.add(key) : !joined.remove(key)) return msg(join ? "已参加该活动" : "未参加该活动");
        return msg(OK);
    }

    Map<String, Object> commentList(Map<String, String> p) {
        Map<String, Object> s = mine(shops, p, "shopId");
        if (s == null) return missing(p, "shopId");
        boolean text = "true".equalsIgnoreCase(sp(p, "hasContent"));
        return page(newestFirst(comments.stream().filter(c -> c.get("shopId").equals(s.get("id"))
                        && (!text || !((String) c.getOrDefault("content", "")).trim().isEmpty())))
                .stream().map(c -> map("comment", map("id", c.get("id"), "score", c.get("score"),
                        "content", c.getOrDefault("content", ""), "created", fmt(c.get("created")),
                        "user", map("username", c.get("username"), "icon", res(c.get("icon"))))))
                .collect(Collectors.toList()), p);
    }

    // ---- orders ----

    Map<String, Object> orderList(Map<String, String> p) {
        Long status = lp(p, "status");
        if (p.containsKey("status") && status == null) return msg(BAD);
        boolean today = "1".equals(sp(p, "period"));
        return page(newestFirst(orders.stream().filter(o -> mine(o)
                        && (status == null || n(o.get("status")) == status)
                        && (!today || ((LocalDateTime) o.get("created")).toLocalDate().equals(LocalDate.now()))))
                .stream().map(o -> map("orders", orderOut(o))).collect(Collectors.toList()), p);
    }

    Map<String, Object> orderDecide(Map<String, String> p, long to) {
        Map<String, Object> o = mine(orders, p, "orderId");
        if (o == null) return missing(p, "orderId");
        if (n(o.get("status")) != 1) return msg("该订单不是待接单状态");
        o.put("status", to);
        return ok(map("orders", orderOut(o)));
    }

    // ---- files ----

    /** The latest package file for this app key, or a refusal. */
    Object latestPackage(Map<String, String> p) {
        String key = sp(p, "appKey");
        return packages.stream().filter(x -> x.get("appKey").equals(key))
                .max(Comparator.comparingLong(x -> n(x.get("versionCode"))))
                .<Object>map(x -> new File(dir, (String) x.get("file"))).orElse(msg(BAD));
    }

    byte[] resource(String path) {
        return files.get(path);
    }

    private String upload(byte[] bytes, String kind, String fileName) {
        String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
        String path = "/upload/" + kind + "/" + (files.size() + 1) + ext;
        files.put(path, bytes);
        return path;
    }

    // ---- answer shapes ----

    private Map<String, Object> userOut(Map<String, Object> u) {
        return map("id", u.get("id"), "username", u.get("username"), "userType", u.getOrDefault("userType", 2L),
                "mobile", u.get("mobile"), "status", 1L, "mobileActived", true, "emailActived", false,
                "created", fmt(u.get("created")), "updated", fmt(u.getOrDefault("updated", u.get("created"))),
                "logined", fmt(u.get("logined")), "icon", res(u.get("icon")));
    }

    private Map<String, Object> catalogOut(Map<String, Object> c) {
        return map("id", c.get("id"), "name", c.get("name"), "ucode", c.get("ucode"));
    }

    private Map<String, Object> shopOut(Map<String, Object> s) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : new String[]{"id", "name", "phone", "status", "minPrice", "deliveryPrice", "deliveryType",
                "paymentType", "workday", "intro", "bulletin", "address", "poiName", "xCoord", "yCoord", "salesPerMonth", "serviceScore"})
            if (s.get(k) != null) out.put(k, s.get(k));
        List<Map<String, Object>> cs = comments.stream().filter(c -> c.get("shopId").equals(s.get("id"))).collect(Collectors.toList());
        double avg = cs.stream().mapToLong(c -> n(c.get("score"))).average().orElse(0);
        out.putAll(map("beginTime", LocalDate.now() + " " + s.get("beginTime") + ":00", "endTime", LocalDate.now() + " " + s.get("endTime") + ":00",
                "totalComment", (long) cs.size(), "avgScore", Math.round(avg * 10) / 10.0,
                "county", find(counties, n(s.get("countyId"))),
                "logo", res(s.get("logo")), "charter", res(s.get("charter")), "licence", res(s.get("licence")),
                "promotions", promos.stream().filter(pr -> joined.contains(s.get("id") + ":" + pr.get("id")))
                        .map(pr -> promoOut(pr, s)).collect(Collectors.toList())));
        return map("shopCatalog", map("catalog", catalogOut(find(catalogs, n(s.get("catalogId")))), "shop", out));
    }

    private Map<String, Object> dishCatOut(Map<String, Object> c) {
        return map("id", c.get("id"), "name", c.get("name"), "serialNo", c.get("serialNo"));
    }

    private Map<String, Object> dishOut(Map<String, Object> d) {
        return map("id", d.get("id"), "dishesNo", String.format("CP%05d", n(d.get("id"))), "name", d.get("name"), "intro", d.get("intro"),
                "unitPrice", d.get("unitPrice"), "status", d.get("status"), "created", fmt(d.get("created")),
                "salesPerMonth", d.get("salesPerMonth"), "catalog", dishCatOut(find(dishCats, n(d.get("catalogId")))),
                "photo", res(d.get("photo")));
    }

    private Map<String, Object> promoOut(Map<String, Object> pr, Map<String, Object> s) {
        return map("id", pr.get("id"), "discount", pr.get("discount"), "describe", pr.get("describe"),
                "beginTime", pr.get("beginTime"), "endTime", pr.get("endTime"), "status", pr.get("status"),
                "accedingStatus", joined.contains(s.get("id") + ":" + pr.get("id")),
                "catalog", map("id", pr.get("catalogId"), "name", pr.get("catalogName")));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> orderOut(Map<String, Object> o) {
        Map<String, Object> s = find(shops, n(o.get("shopId")));
        List<Map<String, Object>> items = (List<Map<String, Object>>) o.get("items");
        double sum = items.stream().mapToDouble(it -> d(it.get("unitPrice")) * n(it.get("quantity"))).sum();
        return map("id", o.get("id"), "ordersNo", o.get("ordersNo"), "created", fmt(o.get("created")), "status", o.get("status"),
                "shopName", s.get("name"), "shopLogo", s.get("logo"), "deliveryAddress", o.get("deliveryAddress"),
                "linkman", o.get("linkman"), "telephone", o.get("telephone"), "mobile", o.get("mobile"),
                "username", o.get("username"), "remark", o.get("remark"), "paymentType", o.get("paymentType"),
                "arrivalTime", fmt(o.get("arrival")), "deliveryPrice", o.get("deliveryPrice"),
                "quantity", items.stream().mapToLong(it -> n(it.get("quantity"))).sum(),
                "amount", Math.round((sum + d(o.get("deliveryPrice"))) * 100) / 100.0,
                "items", items.stream().map(it -> map("id", it.get("id"), "dishesId", it.get("dishesId"), "dishesName",
                        it.get("dishesName"), "quantity", it.get("quantity"), "unitPrice", it.get("unitPrice"))).collect(Collectors.toList()));
    }

    // ---- helpers ----

    static Map<String, Object> msg(String m) {
        return map("msg", m);
    }

    private static Map<String, Object> ok(Object entity) {
        return map("msg", OK, "entity", entity);
    }

    /** One page of a list; without pageNo the whole list. An empty page answers EMPTY. */
    private static Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> p) {
        Long no = lp(p, "pageNo"), size = lp(p, "pageSize");
        if (p.containsKey("pageNo") && (no == null || no < 1) || p.containsKey("pageSize") && (size == null || size < 1))
            return msg(BAD);
        long sz = size != null ? size : no != null ? 10 : Integer.MAX_VALUE, from = no == null ? 0 : (no - 1) * sz;
        List<Map<String, Object>> list = from >= all.size() ? List.of() : all.subList((int) from, (int) Math.min(all.size(), from + sz));
        return map("msg", list.isEmpty() ? EMPTY : OK, "entities", list);
    }

    /** Builds an ordered map from key, value pairs, leaving out null values (the app reads absent keys as defaults). */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static List<Map<String, Object>> newestFirst(java.util.stream.Stream<Map<String, Object>> st) {
        return st.sorted(Comparator.comparing((Map<String, Object> r) -> (LocalDateTime) r.get("created"))
                .thenComparingLong(r -> n(r.get("id"))).reversed()).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> table(Map<String, Object> seed, String name) {
        return seed.containsKey(name) ? (List<Map<String, Object>>) seed.get(name) : new ArrayList<>();
    }

    private static Map<String, Object> find(List<Map<String, Object>> t, long id) {
        return t.stream().filter(r -> n(r.get("id")) == id).findFirst().orElse(null);
    }

    private static long newId(List<Map<String, Object>> t) {
        return t.stream().mapToLong(r -> n(r.get("id"))).max().orElse(0) + 1;
    }

    /** Whether a shop, or the shop of a record, belongs to the signed-in merchant. */
    private boolean mine(Map<String, Object> r) {
        Map<String, Object> s = r.containsKey("merchantId") ? r : find(shops, n(r.get("shopId")));
        return s != null && me != null && s.get("merchantId").equals(me.get("id"));
    }

    private Map<String, Object> mine(List<Map<String, Object>> t, Map<String, String> p, String key) {
        Long id = lp(p, key);
        Map<String, Object> r = id == null ? null : find(t, id);
        return r != null && mine(r) ? r : null;
    }

    private static Map<String, Object> missing(Map<String, String> p, String key) {
        return msg(lp(p, key) == null ? BAD : EMPTY);
    }

    private Map<String, Object> user(String mobile) {
        return users.stream().filter(u -> u.get("mobile").equals(mobile)).findFirst().orElse(null);
    }

    private static String passwordProblem(Map<String, String> p) {
        String pw = sp(p, "password"), pw2 = sp(p, "password2");
        if (pw == null || pw2 == null) return BAD;
        if (!pw.equals(pw2)) return "两次输入的密码不一致";
        return pw.length() < 6 ? "密码不能少于6位" : null;
    }

    private static boolean isMobile(String m) {
        return m != null && m.matches("1\\d{10}");
    }

    /** "HH:mm" from "H:mm", "HH:mm:ss" or "yyyy-MM-dd HH:mm:ss"; null if none. */
    private static String hhmm(String t) {
        java.util.regex.Matcher m = t == null ? null : java.util.regex.Pattern.compile("(?:^|\\s)(\\d{1,2}):(\\d{2})(?::\\d{2})?$").matcher(t);
        if (m == null || !m.find() || Integer.parseInt(m.group(1)) > 23 || Integer.parseInt(m.group(2)) > 59) return null;
        return String.format("%02d:%s", Integer.parseInt(m.group(1)), m.group(2));
    }

    private static LocalDateTime when(long minutesAgo) {
        LocalDateTime t = LocalDateTime.now().minusMinutes(minutesAgo), today = LocalDate.now().atStartOfDay();
        return minutesAgo < 1440 && t.isBefore(today) ? today : t; // under a day ago means today
    }

    private static String fmt(Object t) {
        return t == null ? null : ((LocalDateTime) t).format(TIME);
    }

    private static Map<String, Object> res(Object path) {
        return path == null ? null : map("resource", path);
    }

    private static String sp(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    private static String txt(Map<String, String> p, String k) {
        return p.getOrDefault(k, "").trim();
    }

    private static Long lp(Map<String, String> p, String k) {
        try {
            return Long.valueOf(sp(p, k));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Double dp(Map<String, String> p, String k) {
        try {
            Double v = Double.valueOf(sp(p, k));
            return v.isNaN() || v.isInfinite() ? null : v;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static long n(Object o) {
        return o == null ? 0 : ((Number) o).longValue();
    }

    private static double d(Object o) {
        return ((Number) o).doubleValue();
    }
}
