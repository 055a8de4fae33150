/*
 * Serves the app's backend from one data.json document held in memory. Handlers change that
 * document in place: history, finished days, customisations, used codes and VIP dates. handle,
 * markPaid and customisation are synchronized, so the device logins, the orders and the document
 * are changed one call at a time. A handler reports a non-zero code by throwing Answer, which
 * handle turns into a JSON error answer, or into HTTP 404 for code 404. Any other exception
 * becomes HTTP 500 with the exception's text as the body.
 */
package com.obvovo.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Okio;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app's backend (the server at HttpApi's API_URL), which is not here: an okhttp
 * MockWebServer on 127.0.0.1 whose Dispatcher answers every path the app calls from data.json
 * (beside this file) and the request. State (logins, orders, codes, history, customisations) lives
 * in memory per instance. "{host}" in the data becomes the server's own base URL.
 *
 * Every JSON answer is HTTP 200 {"code":0,"msg":"ok","data":{..}} or {"code":N,"msg":"..."}.
 * Codes: 201 unknown vid, 202 unknown sid, 203 unknown cid, 204 unknown pid, 210 missing token,
 * 211 token not logged in / unknown uid, 213 QR code not scanned yet, 223 customised plan past its
 * end, 224 no customisation, 225 missing customisation answer, 231 wrong activation code,
 * 232 activation code already used, 241 unknown order, 242 order not paid. Unknown path: HTTP 404.
 * Every request may carry v, dev, c (ignored). "token" (query or form) is a user token from
 * /login/auth, or a device token (DeviceUtils.getMid) that has been logged in by a scan.
 *
 * A course is {vid, name, img, time (minutes, string), calorie, diff, strength, short_video,
 * long_video, desc, type ("image_560x315".. as Type.getImageTypeForStr), router, need_vip (1: playing
 * needs VIP)}. A user is {uid, nickname, headimgurl, is_vip (0/1), vip_expires ("yyyy-MM-dd" or "")}.
 *
 * GET /courses/detail?vid          data: course
 * GET /courses/recommend?vid       data: {title, array: [the other courses]}
 * GET /subjects/all                data: {bgimg, array: [{sid, name, img, bgimg, router}]}
 * GET /subjects/detail?sid         data: {sid, name, bgimg, array: [course]}
 * GET /classes/detail?cid          data: {cid, name, bgimg, array: [course]}
 * GET /main/basecourses            data: {array: [course (data's basecourses in order, as cards of its type)]}
 * GET /plans                       data: {bgimg, show_activation_code, array: [{id, name, price, days, normal_img, select_img}]}
 * GET /backsetting                 data: {bgimg, left: {title, type, router}, right: {title, type, router}}
 * GET /wechat/qrcode?token         data: {qrcode_url}; requesting qrcode_url (/wechat/scan?token[&uid])
 *                                  logs that device token in as uid (default: data's scan_uid)
 * GET /login/auth?token&type       213 until scanned, then data: user + {token: the user token}
 * GET /user/info?token             data: user
 * GET /user/personal?token         data: user + {time_count, calorie_count, finish_count, array: [course (history, newest first)]}
 * POST /clear/history (token)      empties the history; data: {}
 * POST /loginout (token)           logs out every device of that user; data: {}
 * POST /course/finish (token, vid) history and today's finished courses; data: {}
 * POST /activate/code (token; header "code")  data: {msg, vip_expires}; the user becomes VIP
 * GET /plan/prepare?pid&token      a new unpaid order; data: {orderid, pid, name, price, method (1: WeChat),
 *                                  img (pay QR content, a page that pays nothing), paid: 0}
 * GET /order/status?orderid        242 until a test calls markPaid(orderid), then data: {orderid, paid: 1}
 * GET /custom/status?token         224 none saved; 223 saved plan past its end; 0 data: {start, end}
 * POST /course/customized (token; sex, etype, dtype, htype, wtype)  saves them, plan starts today; data: {start, end}
 * GET /course/plan?token           224 / 223 as /custom/status, else data: {start, end, array: seven days
 *                                  [{day (1..7), date ("yyyy-MM-dd"), today, rest, complete, uncomplete (booleans;
 *                                  complete: finished that day, uncomplete: a past day not finished),
 *                                  and unless rest: vid, title, desc, img, kcal, minute, router}]}
 * GET /images/NAME.png  a solid-colour PNG;  /files/NAME.mp4  a short byte file;  /files/update.apk  apkBytes(),
 * sent 1 KiB every 50 ms as a download takes time.
 * Course 104's long_video (/gone/long_104.mp4) answers 404.
 */
public final class StubServer {
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private final JSONObject data;
    private final MockWebServer server = new MockWebServer();
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final byte[] apk = new byte[8192];
    private String base = "";
    private int orderSequence = 1000;
    /**
     * A test's switch for /wechat/qrcode: 1 answers without qrcode_url, 2 fails (HTTP 500), 3 answers
     * code 210 without data; 0 as usual.
     */
    public volatile int qrcodeFault;

    /** An answer with a non-zero code, thrown from anywhere in a handler. */
    private static final class Answer extends RuntimeException {
        final int code;

        Answer(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public StubServer() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            if (in == null) throw new IOException("data.json is not on the class path");
            data = new JSONObject(Okio.buffer(Okio.source(in)).readUtf8());
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] head = "STUB-UPDATE-APK".getBytes("UTF-8");
        for (int i = 0; i < apk.length; i++) apk[i] = i < head.length ? head[i] : (byte) (i * 31);
        SERVER_LOG.setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
    }

    public String start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        base = "http://127.0.0.1:" + server.getPort();
        return base;
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    public String url(String path) {
        return base + path;
    }

    public byte[] apkBytes() {
        return apk.clone();
    }

    public String apkMd5() {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(apk)) hex.append(String.format("%02x", b & 0xFF));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int requestCount(String path) {
        AtomicInteger count = counts.get(path);
        return count == null ? 0 : count.get();
    }

    /** The saved answers (sex, etype, dtype, htype, wtype, start) of that user, or null. */
    public synchronized JSONObject customisation(String uid) {
        try {
            JSONObject custom = userByUid(uid).optJSONObject("custom");
            return custom == null ? null : new JSONObject(custom.toString());
        } catch (JSONException | Answer e) {
            return null;
        }
    }

    /** The test's own payment: the order answers paid from now on and its user becomes VIP. */
    public synchronized void markPaid(String orderId) {
        JSONObject order = orders.get(orderId);
        if (order == null) throw new IllegalArgumentException("unknown order " + orderId);
        try {
            order.put("paid", 1);
            addVipDays(userByUid(order.getString("uid")), order.getInt("days"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        counts.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        Map<String, String> p = params(request, url);
        try {
            if (path.startsWith("/images/") && path.endsWith(".png")) return file("image/png", png(path));
            if (path.equals("/files/update.apk")) return file("application/vnd.android.package-archive", apk).throttleBody(1024, 50, TimeUnit.MILLISECONDS);
            if (path.startsWith("/files/") && path.endsWith(".mp4")) return file("video/mp4", ("stub video " + path).getBytes("UTF-8"));
            return json(0, "ok", answer(path, p, request));
        } catch (Answer a) {
            return a.code == 404 ? new MockResponse().setResponseCode(404).setBody("not found") : json(a.code, a.getMessage(), null);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private JSONObject answer(String path, Map<String, String> p, RecordedRequest request) throws JSONException {
        JSONObject out = new JSONObject();
        switch (path) {
            case "/courses/detail":
                return course(intParam(p, "vid"));
            case "/courses/recommend": {
                int vid = intParam(p, "vid");
                course(vid);
                JSONArray array = new JSONArray();
                for (JSONObject c : each(data.getJSONArray("courses"))) if (c.getInt("vid") != vid) array.put(c);
                return out.put("title", data.getString("recommend_title")).put("array", array);
            }
            case "/subjects/all": {
                JSONArray array = new JSONArray();
                for (JSONObject s : each(data.getJSONArray("subjects"))) array.put(without(s, "vids"));
                return out.put("bgimg", data.getString("subjects_bg")).put("array", array);
            }
            case "/subjects/detail": {
                JSONObject s = find(data.getJSONArray("subjects"), "sid", p.get("sid"), 202, "专题不存在");
                return out.put("sid", s.get("sid")).put("name", s.get("name")).put("bgimg", s.get("bgimg")).put("array", courses(s));
            }
            case "/classes/detail": {
                JSONObject c = find(data.getJSONArray("categories"), "cid", p.get("cid"), 203, "分类不存在");
                return out.put("cid", c.get("cid")).put("name", c.get("name")).put("bgimg", c.get("bgimg")).put("array", courses(c));
            }
            case "/main/basecourses": {
                JSONObject base = data.getJSONObject("basecourses");
                JSONArray array = new JSONArray();
                for (JSONObject c : each(courses(base))) array.put(new JSONObject(c.toString()).put("type", base.getString("type")));
                return out.put("array", array);
            }
            case "/plans":
                return data.getJSONObject("vip");
            case "/backsetting":
                return data.getJSONObject("backsetting");
            case "/wechat/qrcode":
                if (qrcodeFault == 2) throw new IllegalStateException("a test's failure");
                if (qrcodeFault == 1) return out;
                if (qrcodeFault == 3) throw new Answer(210, "缺少token");
                return out.put("qrcode_url", base + "/wechat/scan?token=" + enc(token(p)));
            case "/wechat/scan": {
                String uid = p.containsKey("uid") ? p.get("uid") : data.getString("scan_uid");
                userByUid(uid);
                devices.put(token(p), uid);
                return out.put("uid", uid);
            }
            case "/login/auth": {
                String uid = devices.get(token(p));
                if (uid == null) throw new Answer(213, "等待扫码");
                JSONObject user = userByUid(uid);
                return userInfo(user).put("token", user.getString("token"));
            }
            case "/user/info":
                return userInfo(user(p));
            case "/user/personal": {
                JSONObject user = user(p);
                JSONArray array = new JSONArray();
                int time = 0, calorie = 0;
                JSONArray history = user.getJSONArray("history");
                for (int i = 0; i < history.length(); i++) {
                    JSONObject c = course(history.getInt(i));
                    time += Integer.parseInt(c.getString("time"));
                    calorie += c.getInt("calorie");
                    array.put(c);
                }
                return userInfo(user).put("time_count", time).put("calorie_count", calorie)
                        .put("finish_count", history.length()).put("array", array);
            }
            case "/clear/history":
                user(p).put("history", new JSONArray());
                return out;
            case "/loginout": {
                String uid = user(p).getString("uid");
                devices.values().removeIf(uid::equals);
                return out;
            }
            case "/course/finish": {
                JSONObject user = user(p);
                int vid = intParam(p, "vid");
                course(vid);
                JSONArray history = new JSONArray().put(vid);
                for (int i = 0; i < user.getJSONArray("history").length(); i++) {
                    int old = user.getJSONArray("history").getInt(i);
                    if (old != vid) history.put(old);
                }
                user.put("history", history);
                JSONObject finished = user.optJSONObject("finished");
                if (finished == null) user.put("finished", finished = new JSONObject());
                String today = LocalDate.now().toString();
                finished.put(today, (finished.has(today) ? finished.getString(today) : "") + "," + vid + ",");
                return out;
            }
            case "/activate/code": {
                JSONObject user = user(p);
                String code = request.getHeader("code");
                JSONObject entry = null;
                for (JSONObject c : each(data.getJSONArray("codes"))) if (c.getString("code").equals(code)) entry = c;
                if (entry == null) throw new Answer(231, "激活码错误");
                if (!entry.getString("used_by").isEmpty()) throw new Answer(232, "激活码已被使用");
                entry.put("used_by", user.getString("uid"));
                addVipDays(user, entry.getInt("days"));
                return out.put("msg", "激活成功，会员已延长" + entry.getInt("days") + "天").put("vip_expires", user.getString("vip_expires"));
            }
            case "/plan/prepare": {
                JSONObject user = user(p);
                JSONObject plan = find(data.getJSONObject("vip").getJSONArray("array"), "id", p.get("pid"), 204, "套餐不存在");
                String orderId = "o" + (++orderSequence);
                orders.put(orderId, new JSONObject().put("uid", user.getString("uid")).put("days", plan.getInt("days")).put("paid", 0));
                return out.put("orderid", orderId).put("pid", plan.get("id")).put("name", plan.get("name")).put("price", plan.get("price"))
                        .put("method", 1).put("img", base + "/pay/qrcode?orderid=" + orderId).put("paid", 0);
            }
            case "/pay/qrcode":
                return out.put("msg", "stub: only a test's markPaid pays an order");
            case "/order/status": {
                JSONObject order = orders.get(p.get("orderid"));
                if (order == null) throw new Answer(241, "订单不存在");
                if (order.getInt("paid") != 1) throw new Answer(242, "未支付");
                return out.put("orderid", p.get("orderid")).put("paid", 1);
            }
            case "/custom/status": {
                JSONObject custom = savedPlan(user(p));
                return out.put("start", custom.getString("start")).put("end", end(custom));
            }
            case "/course/customized": {
                JSONObject user = user(p);
                JSONObject custom = new JSONObject();
                for (String key : new String[]{"sex", "etype", "dtype", "htype", "wtype"}) {
                    String value = p.get(key);
                    if (value == null || value.isEmpty()) throw new Answer(225, "缺少定制参数 " + key);
                    custom.put(key, value);
                }
                user.put("custom", custom.put("start", LocalDate.now().toString()));
                return out.put("start", custom.getString("start")).put("end", end(custom));
            }
            case "/course/plan":
                return plan(user(p));
            default:
                throw new Answer(404, "");
        }
    }

    /** Seven days from the saved start; each non-rest day takes a course picked by the answers. */
    private JSONObject plan(JSONObject user) throws JSONException {
        JSONObject custom = savedPlan(user);
        JSONArray courses = data.getJSONArray("courses");
        JSONArray restDays = data.getJSONArray("plan_rest_days");
        JSONObject finished = user.optJSONObject("finished");
        StringBuilder answers = new StringBuilder();
        for (String key : new String[]{"sex", "etype", "dtype", "htype", "wtype"}) answers.append(custom.getString(key));
        int seed = Math.abs(answers.toString().hashCode() % courses.length());
        LocalDate start = LocalDate.parse(custom.getString("start")), today = LocalDate.now();
        JSONArray days = new JSONArray();
        for (int i = 0; i < 7; i++) {
            LocalDate date = start.plusDays(i);
            boolean rest = false;
            for (int r = 0; r < restDays.length(); r++) rest |= restDays.getInt(r) == i + 1;
            JSONObject day = new JSONObject().put("day", i + 1).put("date", date.toString())
                    .put("today", date.equals(today)).put("rest", rest);
            if (rest) {
                days.put(day.put("complete", false).put("uncomplete", false));
                continue;
            }
            JSONObject c = courses.getJSONObject((seed + i) % courses.length());
            boolean complete = finished != null && finished.optString(date.toString()).contains("," + c.getInt("vid") + ",");
            days.put(day.put("complete", complete).put("uncomplete", !complete && date.isBefore(today))
                    .put("vid", c.get("vid")).put("title", c.get("name")).put("desc", c.get("desc")).put("img", c.get("img"))
                    .put("kcal", c.get("calorie")).put("minute", c.get("time")).put("router", c.get("router")));
        }
        return new JSONObject().put("start", custom.getString("start")).put("end", end(custom)).put("array", days);
    }

    private JSONObject savedPlan(JSONObject user) throws JSONException {
        JSONObject custom = user.optJSONObject("custom");
        if (custom == null) throw new Answer(224, "尚未定制课程");
        if (LocalDate.now().isAfter(LocalDate.parse(end(custom)))) throw new Answer(223, "定制课程已过期");
        return custom;
    }

    private static String end(JSONObject custom) throws JSONException {
        return LocalDate.parse(custom.getString("start")).plusDays(6).toString();
    }

    private void addVipDays(JSONObject user, int days) throws JSONException {
        String expires = user.optString("vip_expires");
        LocalDate from = LocalDate.now();
        if (!expires.isEmpty() && LocalDate.parse(expires).isAfter(from)) from = LocalDate.parse(expires);
        user.put("is_vip", 1).put("vip_expires", from.plusDays(days).toString());
    }

    private static JSONObject userInfo(JSONObject user) throws JSONException {
        JSONObject info = new JSONObject();
        for (String key : new String[]{"uid", "nickname", "headimgurl", "is_vip", "vip_expires"}) info.put(key, user.get(key));
        return info;
    }

    private static String token(Map<String, String> p) {
        String token = p.get("token");
        if (token == null || token.isEmpty()) throw new Answer(210, "缺少token");
        return token;
    }

    /** The user of a user token, or of a device token that a scan has logged in. */
    private JSONObject user(Map<String, String> p) throws JSONException {
        String token = token(p);
        if (devices.containsKey(token)) return userByUid(devices.get(token));
        for (JSONObject u : each(data.getJSONArray("users"))) if (u.getString("token").equals(token)) return u;
        throw new Answer(211, "未登录");
    }

    private JSONObject userByUid(String uid) throws JSONException {
        for (JSONObject u : each(data.getJSONArray("users"))) if (u.getString("uid").equals(uid)) return u;
        throw new Answer(211, "用户不存在");
    }

    private JSONObject course(int vid) throws JSONException {
        for (JSONObject c : each(data.getJSONArray("courses"))) if (c.getInt("vid") == vid) return c;
        throw new Answer(201, "课程不存在");
    }

    private JSONArray courses(JSONObject holder) throws JSONException {
        JSONArray array = new JSONArray(), vids = holder.getJSONArray("vids");
        for (int i = 0; i < vids.length(); i++) array.put(course(vids.getInt(i)));
        return array;
    }

    private static JSONObject find(JSONArray array, String key, String value, int code, String message) throws JSONException {
        for (JSONObject o : each(array)) if (String.valueOf(o.get(key)).equals(value)) return o;
        throw new Answer(code, message);
    }

    private static JSONObject without(JSONObject o, String key) throws JSONException {
        JSONObject copy = new JSONObject(o.toString());
        copy.remove(key);
        return copy;
    }

    private static Iterable<JSONObject> each(JSONArray array) throws JSONException {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    private static int intParam(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (NumberFormatException e) {
            throw new Answer(201, "课程不存在");
        }
    }

    /** Query parameters, then the form body's fields. */
    private static Map<String, String> params(RecordedRequest request, HttpUrl url) {
        Map<String, String> p = new HashMap<>();
        for (String name : url.queryParameterNames()) p.put(name, url.queryParameter(name));
        String body = request.getBody().clone().readUtf8();
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded") && !body.isEmpty()) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException ignored) {
                }
            }
        }
        return p;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private MockResponse json(int code, String message, JSONObject body) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code).put("msg", message);
            if (body != null) o.put("data", body);
        } catch (JSONException ignored) {
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setHeader("Cache-Control", "no-store").setBody(o.toString().replace("{host}", base));
    }

    private static MockResponse file(String type, byte[] bytes) {
        return new MockResponse().setHeader("Content-Type", type).setHeader("Cache-Control", "no-store")
                .setBody(new okio.Buffer().write(bytes));
    }

    /** A 160x90 PNG of one colour, chosen by the name's hash. */
    private byte[] png(String path) throws IOException {
        byte[] bytes = images.get(path);
        if (bytes == null) {
            BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((path.hashCode() & 0xFFFF) / 65536f, 0.55f, 0.85f);
            for (int y = 0; y < 90; y++) for (int x = 0; x < 160; x++) image.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            images.put(path, bytes = out.toByteArray());
        }
        return bytes;
    }
}
