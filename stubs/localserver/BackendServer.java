/*
 * Replacement of the app's own backend (the server behind AppConfig.BASE_URL), which can't be had
 * here. It stores users, their coupons and orders, and shared fishing spots in a JSON file (system property backend.data,
 * default target/backend/users.json) and checks them: register, then log in with the same password.
 * The VIP plans, coupons and sale come from its data file vip.json beside this file, and the plants'
 * encyclopedia entries from herbal.json, and the newest version of the app from version.json.
 */
package localserver;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer extends LocalServer {
    private final File file = new File(System.getProperty("backend.data", "target/backend/users.json"));
    private final Map<String, Map<String, Map<String, Object>>> data;
    private final Map<String, Map<String, Object>> users;
    private final Map<String, Map<String, Object>> orders;
    private final Map<String, Map<String, Object>> spots;
    private final Map<String, Object> vip;
    private final Map<String, Object> herbal;
    private final Map<String, Object> version;

    public BackendServer() throws IOException {
        data = file.exists()
                ? gson.fromJson(Files.readString(file.toPath()), new TypeToken<Map<String, Map<String, Map<String, Object>>>>() {}.getType())
                : new LinkedHashMap<>();
        users = data.computeIfAbsent("users", k -> new LinkedHashMap<>());
        orders = data.computeIfAbsent("orders", k -> new LinkedHashMap<>());
        spots = data.computeIfAbsent("spots", k -> new LinkedHashMap<>());
        vip = gson.fromJson(Files.readString(new File(System.getProperty("backend.vip", "stubs/localserver/vip.json")).toPath()),
                new TypeToken<Map<String, Object>>() {}.getType());
        herbal = gson.fromJson(Files.readString(new File(System.getProperty("backend.herbal", "stubs/localserver/herbal.json")).toPath()),
                new TypeToken<Map<String, Object>>() {}.getType());
        version = gson.fromJson(Files.readString(new File(System.getProperty("backend.version", "stubs/localserver/version.json")).toPath()),
                new TypeToken<Map<String, Object>>() {}.getType());
    }

    /** Starts it and points the app's backend setting at it. */
    public static BackendServer launch() throws IOException {
        BackendServer server = new BackendServer();
        server.start("backend");
        return server;
    }

    @Override
    protected synchronized Object answer(String path, Map<String, String> params) {
        if (path.startsWith("/files/")) {
            File stored = new File(filesDir(), new File(path).getName());
            return stored.exists() ? stored : reply(404, "文件不存在", null);
        }
        switch (path) {
            case "/api/doRegisterOnNew": return register(params);
            case "/api/doLoginOnNew": return login(params);
            case "/api/vip/orderStatus": return orderStatus(params.get("orderNo"));
            case "/api/bsFishingSpot/add": return addSpot(params);
            case "/api/fishingSpot/getSpot": return getSpot(params.get("id"));
            case "/api/fishingSpot/list": return listSpots();
            case "/api/herbal/plants/get/deatil": return herbalDetail(params.get("dataId"));
            case "/api/upload": return upload(params.get("file"));
            case "/api/app/version": return reply(200, "", version);
        }
        Map<String, Object> user = users.get(params.get("username"));
        if (user == null) return reply(2, "用户不存在", null);
        switch (path) {
            case "/api/vip/info": return reply(200, "", vipData(user));
            case "/api/vip/receiveCoupon": return receiveCoupon(user, params.get("couponId"));
            case "/api/vip/createOrder": return createOrder(user, params);
            default: return reply(404, "接口不存在", null);
        }
    }

    private Object register(Map<String, String> params) {
        String username = params.get("username");
        if (isEmpty(username) || isEmpty(params.get("pwd"))) return reply(400, "账号或密码为空", null);
        if (users.containsKey(username)) return reply(1, "用户已存在", null);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", users.size() + 1);
        user.put("username", username);
        user.put("nickName", isEmpty(params.get("nickName")) ? username : params.get("nickName"));
        user.put("loginType", params.get("loginType"));
        user.put("vip", false);
        user.put("vipLevel", "");
        user.put("vipExpireTime", 0);
        user.put("pwd", params.get("pwd"));
        users.put(username, user);
        save();
        return reply(200, "注册成功", withoutPassword(user));
    }

    private Object login(Map<String, String> params) {
        Map<String, Object> user = users.get(params.get("username"));
        if (user == null) return reply(2, "用户不存在", null);
        if (!user.get("pwd").equals(params.get("pwd"))) return reply(3, "密码错误", null);
        return reply(200, "登录成功", withoutPassword(user));
    }

    /** The plans, the sale, and the coupons with the time this user claimed each (0: not claimed). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> vipData(Map<String, Object> user) {
        Map<String, Object> claimed = (Map<String, Object>) user.getOrDefault("coupons", new LinkedHashMap<>());
        List<Map<String, Object>> coupons = new ArrayList<>();
        for (Map<String, Object> coupon : (List<Map<String, Object>>) vip.get("coupons")) {
            Map<String, Object> copy = new LinkedHashMap<>(coupon);
            copy.put("couponStartTime", claimed.getOrDefault(id(coupon), 0));
            coupons.add(copy);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("goodsList", vip.get("goodsList"));
        reply.put("couponList", coupons);
        reply.put("activityInfo", vip.get("activityInfo"));
        return reply;
    }

    @SuppressWarnings("unchecked")
    private Object receiveCoupon(Map<String, Object> user, String couponId) {
        if (find("coupons", couponId) == null) return reply(404, "优惠券不存在", null);
        Map<String, Object> claimed = (Map<String, Object>) user.computeIfAbsent("coupons", k -> new LinkedHashMap<>());
        claimed.putIfAbsent(couponId, System.currentTimeMillis());
        save();
        return reply(200, "领取成功", vipData(user));
    }

    /** The order's price is the plan's, less a claimed coupon that has time left. */
    @SuppressWarnings("unchecked")
    private Object createOrder(Map<String, Object> user, Map<String, String> params) {
        Map<String, Object> goods = find("goodsList", params.get("goodsId"));
        if (goods == null) return reply(404, "套餐不存在", null);
        BigDecimal price = new BigDecimal((String) goods.get("productPrice"));
        Map<String, Object> coupon = find("coupons", params.get("couponId"));
        Object claimedAt = ((Map<String, Object>) user.getOrDefault("coupons", new LinkedHashMap<>())).get(params.get("couponId"));
        if (coupon != null && claimedAt != null
                && ((Number) claimedAt).longValue() + ((Number) coupon.get("downTimeMills")).longValue() > System.currentTimeMillis()) {
            price = price.subtract(new BigDecimal((String) coupon.get("price"))).max(BigDecimal.ZERO);
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderNo", UUID.randomUUID().toString().replace("-", ""));
        order.put("username", user.get("username"));
        order.put("goodsId", id(goods));
        order.put("price", price.toPlainString());
        order.put("payType", params.get("payType"));
        order.put("paid", false);
        orders.put((String) order.get("orderNo"), order);
        save();
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("orderNo", order.get("orderNo"));
        reply.put("price", order.get("price"));
        reply.put("payInfo", "out_trade_no=" + order.get("orderNo") + "&total_amount=" + order.get("price"));
        return reply(200, "", reply);
    }

    private Object orderStatus(String orderNo) {
        Map<String, Object> order = orders.get(orderNo);
        if (order == null) return reply(404, "订单不存在", null);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 200);
        reply.put("data", Boolean.TRUE.equals(order.get("paid")) ? 1 : 0);
        reply.put("msg", Boolean.TRUE.equals(order.get("paid")) ? "已支付" : "未支付");
        return reply;
    }

    /** A fishing spot someone shared: its place, kind, fish and pictures (uploaded URLs). */
    private Object addSpot(Map<String, String> params) {
        if (isEmpty(params.get("name")) || isEmpty(params.get("longitude")) || isEmpty(params.get("latitude"))) {
            return reply(400, "钓点名称和位置不能为空", null);
        }
        for (Map<String, Object> known : spots.values()) {
            if (known.get("name").equals(params.get("name")) && known.get("longitude").equals(Double.parseDouble(params.get("longitude")))
                    && known.get("latitude").equals(Double.parseDouble(params.get("latitude")))) return reply(1, "该钓点已存在", null);
        }
        Map<String, Object> spot = new LinkedHashMap<>();
        spot.put("id", spots.size() + 1);
        spot.put("name", params.get("name"));
        spot.put("spotType", Integer.parseInt(params.getOrDefault("type", "0")));
        spot.put("longitude", Double.parseDouble(params.get("longitude")));
        spot.put("latitude", Double.parseDouble(params.get("latitude")));
        spot.put("address", params.get("address"));
        spot.put("description", params.get("description"));
        spot.put("roadCondition", params.get("roadCondition"));
        spot.put("suitableMonths", params.get("suitableMonths"));
        spot.put("images", params.get("attachments"));
        List<Map<String, Object>> images = new ArrayList<>();
        for (String url : params.getOrDefault("attachments", "").split(",")) {
            if (!url.isEmpty()) images.add(Map.of("id", images.size() + 1, "url", url));
        }
        spot.put("fishImages", images);
        List<Map<String, Object>> fish = new ArrayList<>();
        for (String name : params.getOrDefault("fishSpecies", "").split(",")) {
            if (!name.isEmpty()) fish.add(Map.of("id", fish.size() + 1, "name", name));
        }
        spot.put("fishSpecies", fish);
        spots.put(String.valueOf(spot.get("id")), spot);
        save();
        Map<String, Object> reply = reply(200, "提交成功", null);
        Map<String, Object> stored = new LinkedHashMap<>(params);
        stored.put("id", spot.get("id"));
        reply.put("data", stored);
        return reply;
    }

    private File filesDir() {
        File dir = new File(file.getAbsoluteFile().getParentFile(), "files");
        dir.mkdirs();
        return dir;
    }

    /** Keeps an uploaded file; its address here comes back in data. */
    private Object upload(String uploaded) {
        if (isEmpty(uploaded)) return reply(400, "没有文件", null);
        File source = new File(uploaded);
        File stored = new File(filesDir(), UUID.randomUUID().toString().replace("-", "") + "_" + source.getName().replaceFirst("^upload\\d*_", ""));
        try {
            Files.move(source.toPath(), stored.toPath());
        } catch (IOException e) {
            return reply(500, "保存失败", null);
        }
        Map<String, Object> reply = reply(200, "", null);
        reply.put("data", address() + "files/" + stored.getName());
        return reply;
    }

    /** A plant's encyclopedia entries from the data file herbal.json; an unknown plant has none. */
    private Object herbalDetail(String dataId) {
        Map<String, Object> reply = reply(200, "", null);
        reply.put("data", herbal.getOrDefault(dataId, new ArrayList<>()));
        return reply;
    }

    /** Every shared spot, for the map page. */
    private Object listSpots() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 200);
        reply.put("msg", "");
        reply.put("object", new ArrayList<>(spots.values()));
        return reply;
    }

    private Object getSpot(String id) {
        Map<String, Object> spot = id == null ? null : spots.get(id);
        if (spot == null) return reply(404, "钓点不存在", null);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 200);
        reply.put("msg", "");
        reply.put("object", spot);
        return reply;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> find(String list, String id) {
        for (Map<String, Object> item : (List<Map<String, Object>>) vip.get(list)) {
            if (id(item).equals(id)) return item;
        }
        return null;
    }

    private static String id(Map<String, Object> item) {
        return String.valueOf(((Number) item.get("id")).intValue());
    }

    private static Map<String, Object> withoutPassword(Map<String, Object> user) {
        Map<String, Object> copy = new LinkedHashMap<>(user);
        copy.remove("pwd");
        copy.remove("coupons");
        return copy;
    }

    private void save() {
        try {
            file.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(file.toPath(), gson.toJson(data).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
