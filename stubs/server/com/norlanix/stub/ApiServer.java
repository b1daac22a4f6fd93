// Stand-in for the app's HTTP API server (shared/gaps/api.md): every answer is computed from the seed data in
// stubs/data/seed.txt, the state the requests build up (tokens, favourites, likes, comments, bindings, shares)
// and the request itself. Routes by path only: the app rewrites every URL's scheme, host and port to base().
package com.norlanix.stub;

import com.norlanix.stub.Store.Comment;
import com.norlanix.stub.Store.Goods;
import com.norlanix.stub.Store.Shop;
import com.norlanix.stub.Store.Subject;
import com.norlanix.stub.Store.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ApiServer {
    /** One post to a microblog: who, what it is about (goods|shop|activity and id), where, and the text. */
    public record Share(int userId, String place, String placeId, String platform, String content) {
    }

    private record Answer(int status, String type, byte[] body) {
    }

    private static final int NOT_LOGGED_IN = 20001;
    private static final int NOT_FOUND = 20404;

    private final HttpServer http;
    private final ExecutorService workers;
    private final Store store;
    private final String base;
    private final Random random = new Random();
    private int uploads;

    private ApiServer(HttpServer http, ExecutorService workers, Store store) {
        this.http = http;
        this.workers = workers;
        this.store = store;
        this.base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts on a free loopback port. */
    public static ApiServer start() {
        return start(0);
    }

    public static ApiServer start(int port) {
        try {
            Store store = Store.load(seedFile());
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService workers = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-stand-in");
                t.setDaemon(true);
                return t;
            });
            ApiServer server = new ApiServer(http, workers, store);
            http.createContext("/", server::serve);
            http.setExecutor(workers);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** java com.norlanix.stub.ApiServer [port]: serves until killed and prints its base. */
    public static void main(String[] args) throws InterruptedException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(server.base());
        new CountDownLatch(1).await();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the value for the api.host system property. */
    public String base() {
        return base;
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    // ---- for tests: set and read the state ----

    /** The version version_check announces (the app's own versionCode is 1). */
    public void setVersion(int code, String info) {
        synchronized (store) {
            store.version = code;
            store.versionInfo = info;
        }
    }

    public void setSyncGoodsCat(long value) {
        synchronized (store) {
            store.syncGoodsCat = value;
        }
    }

    /** home/ad answers an empty list from now on. */
    public void clearAds() {
        synchronized (store) {
            store.ads.clear();
        }
    }

    /** The next request with this token answers error 10008 (expired) once; renewing it keeps its user. */
    public void expireToken(String token) {
        synchronized (store) {
            store.expired.add(token);
        }
    }

    /** From now on every request with a token answers error 10008, also with a renewed token (renewing still works). */
    public void expireEveryToken() {
        synchronized (store) {
            store.allExpired = true;
        }
    }

    /** From now on the token service (access/auth) answers status 200 with an empty body. */
    public void emptyTokenAnswers() {
        synchronized (store) {
            store.emptyAuth = true;
        }
    }

    /** After this many whole answers (the app's size query is one), the next APK download answers status 503, once. */
    public void failDownloadAfter(int whole) {
        synchronized (store) {
            store.wholeDownloads = whole;
        }
    }

    /** A new token of that user (0 = anonymous), as a login would leave it. */
    public String tokenFor(int userId) {
        synchronized (store) {
            return newToken(userId);
        }
    }

    /** The user a token belongs to: 0 = anonymous, null = unknown token. */
    public Integer userOf(String token) {
        synchronized (store) {
            return store.tokens.get(token);
        }
    }

    /** The ids a user holds among the favourites of type goods|shop|activity, newest first. */
    public List<Integer> favourites(int userId, String type) {
        synchronized (store) {
            List<Integer> ids = new ArrayList<>(store.favs(userId, type));
            Collections.reverse(ids);
            return ids;
        }
    }

    /** How many likes (praise_add) the item got since start-up, beyond its seed count. */
    public int likes(String type, int id) {
        synchronized (store) {
            return store.likes(type, id).size();
        }
    }

    /** The goods' comment texts, newest first. */
    public List<String> comments(int goodsId) {
        synchronized (store) {
            return commentsOf(goodsId).stream().map(Comment::text).toList();
        }
    }

    public List<Share> shares() {
        synchronized (store) {
            return List.copyOf(store.shares);
        }
    }

    /** Microblog platforms (sina, tencent) bound to the user. */
    public Set<String> bound(int userId) {
        synchronized (store) {
            return Set.copyOf(store.bound(userId));
        }
    }

    /** id, username, password, gender, signature, avatar (relative to images_url); null if no such user. */
    public Map<String, String> user(int id) {
        synchronized (store) {
            User u = store.users.get(id);
            if (u == null) {
                return null;
            }
            Map<String, String> m = new LinkedHashMap<>();
            userJson(u).forEach((k, v) -> m.put(k, (String) v));
            m.put("password", u.password);
            return m;
        }
    }

    /** An image's bytes by its path relative to images_url (e.g. an uploaded avatar); null if none. */
    public byte[] image(String path) {
        synchronized (store) {
            return store.images.get(path);
        }
    }

    /** What the bind_user page passes to androidHandle.login; binds the platform for the token's user. */
    public String bindAnswer(String token, String platform) {
        synchronized (store) {
            Integer user = store.tokens.get(token);
            String res;
            if (user == null || user == 0) {
                res = "user_no_exist";
            } else if (!platform.equals("sina") && !platform.equals("tencent")) {
                res = "user_bind_fail";
            } else {
                store.bound(user).add(platform);
                res = "bind_success";
            }
            return Json.write(Json.obj("res", res));
        }
    }

    /** What the connect page passes to androidHandle.login; the token (or a new one) now belongs to user 1. */
    public String connectAnswer(String token, String platform) {
        synchronized (store) {
            if (!List.of("sina", "taobao", "tencentsns").contains(platform)) {
                return Json.write(Json.obj("res", "login_fail"));
            }
            String t = store.tokens.containsKey(token) ? token : newToken(1);
            store.tokens.put(t, 1);
            return Json.write(Json.obj("res", "is_login", "access_token", t, "user", userJson(store.users.get(1))));
        }
    }

    /** The title and message the feedback page passes to popwin.show when the form is sent with this text. */
    public String[] feedbackAnswer(String content) {
        return content == null || content.isBlank()
                ? new String[]{"提示", "请填写反馈内容"}
                : new String[]{"反馈成功", "感谢您的反馈，我们会尽快处理！"};
    }

    // ---- serving ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            Answer a;
            try {
                Req r = new Req(ex);
                synchronized (store) {
                    a = route(r);
                }
            } catch (RuntimeException e) {
                a = json(500, Json.error(20500, "服务器错误: " + e));
            }
            ex.getResponseHeaders().set("Content-Type", a.type());
            ex.sendResponseHeaders(a.status(), a.body().length == 0 ? -1 : a.body().length);
            ex.getResponseBody().write(a.body());
        } finally {
            ex.close();
        }
    }

    private Answer route(Req r) {
        String p = r.path;
        if (p.startsWith("/img/")) {
            byte[] img = store.images.get(p.substring(5));
            return img == null ? json(404, Json.error(NOT_FOUND, "图片不存在"))
                    : new Answer(200, p.endsWith(".png") ? "image/png" : "image/jpeg", img);
        }
        if (p.startsWith("/download/") && p.endsWith(".apk")) {
            if (store.wholeDownloads >= 0 && store.wholeDownloads-- == 0) {
                return new Answer(503, "text/plain", new byte[0]);
            }
            return new Answer(200, "application/vnd.android.package-archive", apk(p.substring(10)));
        }
        if (p.startsWith("/page/")) {
            return html(plainPage(p.substring(6), r));
        }
        if (p.equals("/api/mm_app.php")) {
            return json(200, grid(r.getInt("app_id", 0)));
        }
        if (p.equals("/api/webview/feedback.php")) {
            return html(feedbackPage(r));
        }
        if (!p.startsWith("/api.php/")) {
            return json(404, Json.error(NOT_FOUND, "接口不存在"));
        }
        String[] s = p.substring("/api.php/".length()).split("/");
        String key = s.length > 2 ? s[1] + "/" + s[2] : String.join("/", s);
        String token = r.get("access_token");
        switch (key) {
            case "access/auth":
                return store.emptyAuth ? new Answer(200, "application/json", new byte[0])
                        : json(200, auth(r.getInt("access_type", 1), token));
            case "home/ad":
                return json(200, ads());
            case "oauth/bind_user":
                return html(bridgePage("绑定微博账号", "androidHandle.login(" + js(bindAnswer(token, arg(s, 3))) + ")"));
            case "oauth/connect":
                return html(bridgePage("登录", "androidHandle.login(" + js(connectAnswer(token, arg(s, 3))) + ")"));
            default:
        }
        if (!token.isEmpty() && !store.tokens.containsKey(token)) {
            return json(200, Json.error(10009, "access_token无效"));
        }
        if (store.expired.remove(token) || store.allExpired) {
            return json(200, Json.error(10008, "access_token已过期"));
        }
        int user = store.tokens.getOrDefault(token, 0);
        String liker = user != 0 ? "u" + user : "t" + token;
        int id = num(arg(s, 4));
        Object answer = switch (key) {
            case "assist/system_config" -> Json.obj("images_url", base + "/img/", "sync_goods_cat", store.syncGoodsCat,
                    "link_images_url", base + "/img/", "api_ttid_mmg", store.config.getOrDefault("api_ttid_mmg", ""),
                    "is_display_thirdpartlogin", store.config.getOrDefault("is_display_thirdpartlogin", "0"));
            case "assist/version_check" -> Json.obj("current_version", store.version, "info", store.versionInfo,
                    "download_url", base + "/download/app_" + store.version + ".apk");
            case "goods_cat/detail" -> Json.obj("res", 1, "lastupdate", store.syncGoodsCat, "list", categories());
            case "goods_search/goods" -> search(r);
            case "goods_search/scene_goods" -> sceneGoods(arg(s, 3), id, r);
            case "goods/show" -> goodsDetail(num(arg(s, 3)));
            case "goods_comment/show" -> commentPage(num(arg(s, 3)), r);
            case "goods_comment/create" -> comment(user, r.getInt("goods_id", -1), r.get("comment").trim());
            case "fav/fav_check_haved" -> Json.obj("res", user != 0 && store.favs(user, arg(s, 3)).contains(id) ? 1 : 0);
            case "fav/fav_add" -> user == 0 ? notLoggedIn() : !exists(arg(s, 3), id) ? missing()
                    : Json.obj("res", 1, "add_num", store.favs(user, arg(s, 3)).add(id) ? 1 : 0);
            case "fav/fav_delete" -> user == 0 ? notLoggedIn()
                    : Json.obj("res", store.favs(user, arg(s, 3)).remove(id) ? 1 : 0);
            case "fav/praise_add" -> !exists(arg(s, 3), id) ? missing()
                    : Json.obj("res", store.likes(arg(s, 3), id).add(liker) ? 1 : 0);
            case "fav/fav_list" -> favList(arg(s, 3), id, r);
            case "shop/get_list" -> Json.obj("list", page(sortedShops(r.get("category_id")), r, 10).stream()
                    .map(this::shopJson).toList());
            case "activity/get_list" -> Json.obj("list", page(sortedSubjects(r.get("category_id")), r, 10).stream()
                    .map(this::subjectJson).toList());
            case "activity/show" -> subjectDetail(num(arg(s, 3)));
            case "share/index" -> share(user, arg(s, 3), arg(s, 4), arg(s, 5), r.get("content"));
            case "oauth/cancel_bind_user" -> Json.obj("res", user != 0 && store.bound(user).remove(arg(s, 3)));
            case "user/login" -> login(r.get("username"), r.get("password"), token);
            case "user/info" -> user == 0 ? notLoggedIn() : Json.obj("res", 1, "user", userJson(store.users.get(user)));
            case "user/edit" -> editUser(user, r);
            default -> null;
        };
        return answer == null ? json(404, Json.error(NOT_FOUND, "接口不存在")) : json(200, answer);
    }

    // ---- tokens and users ----

    private Map<String, Object> auth(int type, String old) {
        if (type != 2) {
            return Json.obj("access_token", newToken(0));
        }
        if (!store.tokens.containsKey(old)) {
            return Json.error(10009, "access_token无效");
        }
        store.expired.remove(old);
        return Json.obj("access_token", newToken(store.tokens.get(old)));
    }

    private String newToken(int user) {
        String t = "tk" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + "x" + store.tokens.size();
        store.tokens.put(t, user);
        return t;
    }

    private Map<String, Object> login(String username, String password, String token) {
        for (User u : store.users.values()) {
            if (u.username.equals(username) && u.password.equals(password)) {
                String t = token.isEmpty() ? newToken(u.id) : token;
                store.tokens.put(t, u.id);
                return Json.obj("res", 1, "access_token", t, "user", userJson(u));
            }
        }
        return Json.error(20101, "用户名或密码错误");
    }

    private static Map<String, Object> userJson(User u) {
        return Json.obj("id", String.valueOf(u.id), "username", u.username, "gender", u.gender,
                "avatar", u.avatar, "signature", u.signature);
    }

    private Map<String, Object> editUser(int user, Req r) {
        if (user == 0) {
            return notLoggedIn();
        }
        User u = store.users.get(user);
        String name = r.params.containsKey("username") ? r.get("username").trim() : u.username;
        if (name.isEmpty()) {
            return Json.error(20102, "用户名不能为空");
        }
        if (store.users.values().stream().anyMatch(o -> o != u && o.username.equals(name))) {
            return Json.error(20103, "用户名已被使用");
        }
        u.username = name;
        if (r.params.containsKey("signature")) {
            u.signature = r.get("signature");
        }
        if (List.of("m", "f", "").contains(r.params.getOrDefault("gender", "?"))) {
            u.gender = r.get("gender");
        }
        byte[] avatar = r.files.get("avatar");
        if (avatar != null && avatar.length > 0) {
            String file = r.fileNames.get("avatar");
            String ext = file.substring(Math.max(0, file.lastIndexOf('.'))).toLowerCase();
            u.avatar = "avatar/" + u.id + "_" + (++uploads) + (ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".png");
            store.images.put(u.avatar, avatar);
        }
        return Json.obj("res", 1, "avatar", u.avatar);
    }

    // ---- goods ----

    private Map<String, Object> goodsJson(Goods g) {
        return Json.obj("id", g.id(), "name", g.name(), "price", g.price(), "pic", pic(g, 1, ""),
                "url", base + "/page/item?id=" + g.id(), "description", g.description(),
                "love_num", store.loveNum(g), "comment_num", store.commentCount(g.id()), "save_time", g.saveTime(),
                "width", g.width(), "height", g.height());
    }

    private static String pic(Goods g, int k, String size) {
        return "goods/" + g.id() + "_" + k + size + ".png";
    }

    private static Comparator<Goods> newest() {
        return Comparator.comparingInt(Goods::saveTime).reversed().thenComparing(Comparator.comparingInt(Goods::id));
    }

    /** By category_id (or cat, as in search_url) and words (each must occur in the name or description); order new or love. */
    private Map<String, Object> search(Req r) {
        String cat = r.get("category_id").isEmpty() ? r.get("cat") : r.get("category_id");
        List<String> words = Arrays.stream(r.get("words").toLowerCase().split("\\s+")).filter(w -> !w.isEmpty()).toList();
        List<Goods> found = store.goods.values().stream()
                .filter(g -> cat.isEmpty() || cat.equals("0") || cat.equals(String.valueOf(g.cat())))
                .filter(g -> words.stream().allMatch(w -> (g.name() + g.description()).toLowerCase().contains(w)))
                .sorted(r.get("order").equals("love")
                        ? Comparator.comparingInt((Goods g) -> -store.loveNum(g)).thenComparing(newest())
                        : newest())
                .toList();
        return Json.obj("list", listOrEmpty(page(found, r, 30).stream().map(this::goodsJson).toList()));
    }

    /** A shop's or a subject's goods, newest first; list is always an array. */
    private Map<String, Object> sceneGoods(String type, int id, Req r) {
        if (!type.equals("shop") && !type.equals("activity") || !exists(type, id)) {
            return missing();
        }
        List<Goods> found = store.goods.values().stream()
                .filter(g -> (type.equals("shop") ? g.shop() : g.subject()) == id).sorted(newest()).toList();
        return Json.obj("total", found.size(), "list", page(found, r, 30).stream().map(this::goodsJson).toList());
    }

    private Map<String, Object> goodsDetail(int id) {
        Goods g = store.goods.get(id);
        if (g == null) {
            return Json.error(NOT_FOUND, "该宝贝不存在");
        }
        User poster = store.users.get(g.user());
        List<Object> pics = new ArrayList<>();
        for (int k = 1; k <= g.pics(); k++) {
            pics.add(Json.obj("url_small", pic(g, k, "s"), "url", pic(g, k, "")));
        }
        Map<String, Object> m = goodsJson(g);
        m.put("praise_num", store.loveNum(g));
        m.put("user_id", g.user());
        m.put("avatar", poster.avatar);
        m.put("username", poster.username);
        m.put("all_pics", pics);
        return m;
    }

    private List<Comment> commentsOf(int goodsId) {
        return store.comments.stream().filter(c -> c.goods() == goodsId)
                .sorted(Comparator.comparingInt(Comment::createdOn).thenComparingInt(Comment::id).reversed()).toList();
    }

    private Map<String, Object> commentPage(int goodsId, Req r) {
        List<Comment> all = commentsOf(goodsId);
        List<Object> list = new ArrayList<>();
        for (Comment c : page(all, r, 10)) {
            User u = store.users.get(c.user());
            list.add(Json.obj("id", c.id(), "user_id", c.user(), "avatar", u.avatar, "username", u.username,
                    "comment", c.text(), "created_on", c.createdOn()));
        }
        return Json.obj("total", all.size(), "list", listOrEmpty(list));
    }

    private Map<String, Object> comment(int user, int goodsId, String text) {
        if (user == 0) {
            return notLoggedIn();
        }
        if (!store.goods.containsKey(goodsId)) {
            return Json.error(NOT_FOUND, "该宝贝不存在");
        }
        if (text.isEmpty()) {
            return Json.error(20003, "评论内容不能为空");
        }
        if (text.codePointCount(0, text.length()) > 120) {
            return Json.error(20004, "评论内容不能超过120个字");
        }
        int id = store.comments.stream().mapToInt(Comment::id).max().orElse(0) + 1;
        store.comments.add(new Comment(id, goodsId, user, (int) (System.currentTimeMillis() / 1000), text));
        return Json.obj("res", 1);
    }

    // ---- favourites, shops, subjects, sharing ----

    private boolean exists(String type, int id) {
        return switch (type) {
            case "goods" -> store.goods.containsKey(id);
            case "shop" -> store.shops.containsKey(id);
            case "activity" -> store.subjects.containsKey(id);
            default -> false;
        };
    }

    private Map<String, Object> favList(String type, int userId, Req r) {
        if (!List.of("goods", "shop", "activity").contains(type)) {
            return missing();
        }
        List<Integer> ids = new ArrayList<>(store.favs(userId, type));
        Collections.reverse(ids);
        List<Object> list = new ArrayList<>();
        for (int id : page(ids, r, 30)) {
            list.add(switch (type) {
                case "goods" -> goodsJson(store.goods.get(id));
                case "shop" -> shopJson(store.shops.get(id));
                default -> subjectJson(store.subjects.get(id));
            });
        }
        return Json.obj("total", ids.size(), "list", list);
    }

    private int shopFavs(Shop s) {
        return s.favNum() + store.favCount("shop", s.id());
    }

    /** hot: most favourites first; anything else: newest first. */
    private List<Shop> sortedShops(String category) {
        Comparator<Shop> order = category.equals("hot") ? Comparator.comparingInt(s -> -shopFavs(s))
                : Comparator.comparingInt(s -> -s.saveTime());
        return store.shops.values().stream().sorted(order.thenComparingInt(Shop::id)).toList();
    }

    private Map<String, Object> shopJson(Shop s) {
        List<Object> latest = store.goods.values().stream().filter(g -> g.shop() == s.id()).sorted(newest()).limit(3)
                .map(g -> (Object) Json.obj("id", g.id(), "pic", pic(g, 1, ""))).toList();
        return Json.obj("id", s.id(), "name", s.name(), "fav_num", shopFavs(s), "level", s.level(),
                "pic_thumb", base + "/img/shop/" + s.id() + ".png", "praise_num", s.praiseNum() + likes("shop", s.id()),
                "save_time", s.saveTime(), "type", s.type(), "url", s.url().replace("{base}", base), "desc", s.desc(),
                "latest_goods", listOrEmpty(latest));
    }

    private int seeNum(Subject s) {
        return s.seeNum() + store.views.getOrDefault(s.id(), 0);
    }

    /** hot: most seen first; anything else: newest first. */
    private List<Subject> sortedSubjects(String category) {
        Comparator<Subject> order = category.equals("hot") ? Comparator.comparingInt(s -> -seeNum(s))
                : Comparator.comparingInt(s -> -s.saveTime());
        return store.subjects.values().stream().sorted(order.thenComparingInt(Subject::id)).toList();
    }

    private Map<String, Object> subjectJson(Subject s) {
        return Json.obj("id", s.id(), "intro", s.intro(), "name", s.name(), "pic_middle_android",
                "subject/" + s.id() + ".png", "comment_num", s.commentNum(), "see_num", seeNum(s),
                "fav_num", s.favNum() + store.favCount("activity", s.id()),
                "praise_num", s.praiseNum() + likes("activity", s.id()), "save_time", s.saveTime());
    }

    /** Each showing counts as one more view. */
    private Map<String, Object> subjectDetail(int id) {
        Subject s = store.subjects.get(id);
        if (s == null) {
            return Json.error(NOT_FOUND, "该专题不存在");
        }
        store.views.merge(id, 1, Integer::sum);
        return subjectJson(s);
    }

    /** Refused when not logged in, not bound (20502), over 130 characters (20505) or the same as the last post (20507). */
    private Map<String, Object> share(int user, String place, String placeId, String platform, String content) {
        if (user == 0) {
            return notLoggedIn();
        }
        if (!store.bound(user).contains(platform)) {
            return Json.error(20502, "您还未绑定该微博账号");
        }
        if (content.codePointCount(0, content.length()) > 130) {
            return Json.error(20505, "分享内容太长");
        }
        if (content.isBlank()) {
            return Json.error(20508, "分享内容不能为空");
        }
        for (int i = store.shares.size() - 1; i >= 0; i--) {
            Share last = store.shares.get(i);
            if (last.userId() == user && last.platform().equals(platform)) {
                if (last.content().equals(content)) {
                    return Json.error(20507, "分享内容重复");
                }
                break;
            }
        }
        store.shares.add(new Share(user, place, placeId, platform, content));
        return Json.obj("res", 1);
    }

    // ---- main screen ----

    private List<Object> categories() {
        List<Object> list = new ArrayList<>();
        for (Store.Cat c : store.cats) {
            long n = store.goods.values().stream().filter(g -> g.cat() == c.id()).count();
            list.add(Json.obj("id", c.id(), "name", c.name(), "pic", "cat/" + c.id() + ".png", "goods_num", n));
        }
        return list;
    }

    /** The category grid of app 3; the app puts its own image host before img, so img is a path on this server. */
    private List<Object> grid(int appId) {
        List<Object> list = new ArrayList<>();
        for (Store.Cat c : appId == 3 ? store.cats : List.<Store.Cat>of()) {
            list.add(Json.obj("id", 100 + c.id(), "img", "/img/cat/" + c.id() + ".png", "title", c.name(), "app_id", appId,
                    "lastupdate", c.lastupdate(), "go_id", c.id()));
        }
        return list;
    }

    private List<Object> ads() {
        return store.ads.stream().map(a -> (Object) Json.obj("pic", "ad/" + a.n() + ".png", "click_type", a.clickType(),
                "click_id", a.clickId().replace("{base}", base))).toList();
    }

    // ---- pages and files ----

    /** A page whose script calls a JS bridge (WebViews run it; tests call the bridge object instead). */
    private static String bridgePage(String title, String call) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><p>"
                + title + "</p><script>" + call + ";</script></body></html>";
    }

    /** s as a single-quoted JavaScript string. */
    private static String js(String s) {
        return "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("</", "<\\/") + "'";
    }

    private String feedbackPage(Req r) {
        if (r.method.equals("POST")) {
            String[] a = feedbackAnswer(r.get("content"));
            return bridgePage(a[0], "popwin.show(" + js(a[0]) + "," + js(a[1]) + ")");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>意见反馈</title><script>"
                + "function send(f){if(!f.content.value.trim()){popwin.show('提示','请填写反馈内容');return false;}"
                + "return true;}</script></head><body><form method=\"post\" action=\"/api/webview/feedback.php\""
                + " onsubmit=\"return send(this)\"><p>" + escape(r.get("app_name")) + " " + escape(r.get("app_version"))
                + "</p><textarea name=\"content\" placeholder=\"请输入您的意见和建议\"></textarea>"
                + "<input name=\"contact\" placeholder=\"联系方式(选填)\"><button type=\"submit\">提交</button>"
                + "</form></body></html>";
    }

    /** A plain page for links that open in a WebView (ads, shops, buy links). */
    private String plainPage(String name, Req r) {
        Goods g = name.equals("item") ? store.goods.get(r.getInt("id", -1)) : null;
        String text = g != null ? g.name() + " ￥" + g.price() : name + " " + new java.util.TreeMap<>(r.params);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(name) + "</title></head><body><h1>"
                + escape(text) + "</h1></body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small zip (an APK is one) naming the version it was asked for. */
    private static byte[] apk(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("stand-in.txt");
            entry.setTime(0); // a fixed time, so every download of one version has the same bytes
            zip.putNextEntry(entry);
            zip.write(("stand-in package " + name + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- helpers ----

    private static <T> List<T> page(List<T> all, Req r, int defaultNum) {
        int num = Math.max(1, r.getInt("page_num", defaultNum));
        int from = (Math.max(1, r.getInt("page", 1)) - 1) * num;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + num));
    }

    private static Object listOrEmpty(List<?> list) {
        return list.isEmpty() ? "" : list;
    }

    private static String arg(String[] s, int i) {
        return i < s.length ? s[i] : "";
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, Object> notLoggedIn() {
        return Json.error(NOT_LOGGED_IN, "您还没有登录，请先登录");
    }

    private static Map<String, Object> missing() {
        return Json.error(NOT_FOUND, "内容不存在");
    }

    private static Answer json(int status, Object body) {
        return new Answer(status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Answer html(String page) {
        return new Answer(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** stubs/data/seed.txt: the stub.seed system property, else from the working directory or one above the classes. */
    private static Path seedFile() {
        String given = System.getProperty("stub.seed");
        if (given != null) {
            return Path.of(given);
        }
        Path rel = Path.of("stubs", "data", "seed.txt");
        try {
            Path dir = Path.of(ApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null && !Files.exists(rel); dir = dir.getParent()) {
                if (Files.exists(dir.resolve(rel))) {
                    return dir.resolve(rel);
                }
            }
        } catch (Exception ignored) {
            // no code source: the working directory it is
        }
        return rel;
    }
}
