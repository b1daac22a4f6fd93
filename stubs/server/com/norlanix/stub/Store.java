// Stand-in for the app's HTTP API server: the seed data (stubs/data/seed.txt) and the state that requests change.
package com.norlanix.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

final class Store {
    record Cat(int id, String name, String lastupdate) {
    }

    record Goods(int id, int cat, int shop, int subject, int user, String name, String price, int width,
                 int height, int pics, int saveTime, int loveNum, String description) {
    }

    record Shop(int id, String name, String type, int level, int favNum, int praiseNum, int saveTime,
                String url, String desc) {
    }

    record Subject(int id, String name, String intro, int commentNum, int seeNum, int favNum, int praiseNum,
                   int saveTime) {
    }

    record Ad(int n, String clickType, String clickId) {
    }

    record Comment(int id, int goods, int user, int createdOn, String text) {
    }

    static final class User {
        int id;
        String username, password, gender, signature, avatar;
    }

    final Map<String, String> config = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final List<Cat> cats = new ArrayList<>();
    final Map<Integer, Goods> goods = new LinkedHashMap<>();
    final Map<Integer, Shop> shops = new LinkedHashMap<>();
    final Map<Integer, Subject> subjects = new LinkedHashMap<>();
    final List<Ad> ads = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    /** token -> user id; 0 = anonymous. */
    final Map<String, Integer> tokens = new HashMap<>();
    final Set<String> expired = new HashSet<>();
    /** Every token answers 10008 (ApiServer.expireEveryToken); the token service answers empty. */
    boolean allExpired, emptyAuth;
    /** Whole APK answers left before one fails; -1 = none fails. */
    int wholeDownloads = -1;
    /** "userId/type" -> ids in the order they were added. */
    final Map<String, LinkedHashSet<Integer>> favs = new HashMap<>();
    /** "type/id" -> who liked it ("u1" for a user, "t" + token when anonymous). */
    final Map<String, Set<String>> likes = new HashMap<>();
    final Map<Integer, Set<String>> bound = new HashMap<>();
    final Map<Integer, Integer> views = new HashMap<>();
    final List<ApiServer.Share> shares = new ArrayList<>();
    final Map<String, byte[]> images = new HashMap<>();
    /** Placeholders already drawn, shared by every server in the JVM (the same seed draws the same images). */
    private static final Map<String, byte[]> DRAWN = new ConcurrentHashMap<>();
    int version;
    String versionInfo;
    long syncGoodsCat;

    static Store load(Path file) throws IOException {
        Store s = new Store();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                s.add(line.split("\t", -1));
            }
        }
        s.version = Integer.parseInt(s.config.getOrDefault("version", "1"));
        s.versionInfo = s.config.getOrDefault("version_info", "");
        s.syncGoodsCat = Long.parseLong(s.config.getOrDefault("sync_goods_cat", "0"));
        s.drawImages();
        return s;
    }

    private void add(String[] f) {
        switch (f[0]) {
            case "config" -> config.put(f[1], f[2]);
            case "user" -> {
                User u = new User();
                u.id = i(f[1]);
                u.username = f[2];
                u.password = f[3];
                u.gender = f[4];
                u.signature = f[5];
                u.avatar = "avatar/" + u.id + ".png";
                users.put(u.id, u);
            }
            case "cat" -> cats.add(new Cat(i(f[1]), f[2], f[3]));
            case "goods" -> goods.put(i(f[1]), new Goods(i(f[1]), i(f[2]), i(f[3]), i(f[4]), i(f[5]), f[6], f[7],
                    i(f[8]), i(f[9]), i(f[10]), i(f[11]), i(f[12]), f[13]));
            case "shop" -> shops.put(i(f[1]), new Shop(i(f[1]), f[2], f[3], i(f[4]), i(f[5]), i(f[6]), i(f[7]),
                    f[8], f[9]));
            case "subject" -> subjects.put(i(f[1]), new Subject(i(f[1]), f[2], f[3], i(f[4]), i(f[5]), i(f[6]),
                    i(f[7]), i(f[8])));
            case "ad" -> ads.add(new Ad(ads.size() + 1, f[1], f[2]));
            case "comment" -> comments.add(new Comment(i(f[1]), i(f[2]), i(f[3]), i(f[4]), f[5]));
            case "fav" -> favs(i(f[1]), f[2]).add(i(f[3]));
            case "bound" -> bound(i(f[1])).add(f[2]);
            default -> throw new IllegalArgumentException("seed: unknown record " + f[0]);
        }
    }

    private static int i(String s) {
        return Integer.parseInt(s.trim());
    }

    LinkedHashSet<Integer> favs(int user, String type) {
        return favs.computeIfAbsent(user + "/" + type, k -> new LinkedHashSet<>());
    }

    Set<String> likes(String type, int id) {
        return likes.computeIfAbsent(type + "/" + id, k -> new HashSet<>());
    }

    Set<String> bound(int user) {
        return bound.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }

    /** How many users hold (type, id) among their favourites. */
    int favCount(String type, int id) {
        int n = 0;
        for (Map.Entry<String, LinkedHashSet<Integer>> e : favs.entrySet()) {
            if (e.getKey().endsWith("/" + type) && e.getValue().contains(id)) {
                n++;
            }
        }
        return n;
    }

    int loveNum(Goods g) {
        return g.loveNum() + likes("goods", g.id()).size();
    }

    int commentCount(int goodsId) {
        return (int) comments.stream().filter(c -> c.goods() == goodsId).count();
    }

    /** Solid-colour PNG placeholders for every image the data names, at the sizes it gives. */
    private void drawImages() {
        System.setProperty("java.awt.headless", "true");
        for (Goods g : goods.values()) {
            for (int k = 1; k <= g.pics(); k++) {
                draw("goods/" + g.id() + "_" + k + ".png", g.width(), g.height());
                draw("goods/" + g.id() + "_" + k + "s.png", g.width() / 2, g.height() / 2);
            }
        }
        cats.forEach(c -> draw("cat/" + c.id() + ".png", 120, 120));
        shops.keySet().forEach(id -> draw("shop/" + id + ".png", 120, 120));
        subjects.keySet().forEach(id -> draw("subject/" + id + ".png", 480, 240));
        ads.forEach(a -> draw("ad/" + a.n() + ".png", 480, 200));
        users.values().forEach(u -> draw(u.avatar, 100, 100));
    }

    private void draw(String path, int w, int h) {
        images.put(path, DRAWN.computeIfAbsent(path + "@" + w + "x" + h, k -> png(path, w, h)));
    }

    private static byte[] png(String path, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.35f, 0.9f);
        Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
