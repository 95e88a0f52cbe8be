package server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Everything the stand-in backend knows: a catalogue built in code, users and their money, locks,
 * tasks, comments, orders. Public so tests can read and change it (e.g. {@code user(uid).gold = 500},
 * {@code referrerBookId = "1003"}).
 */
public class State {

    public static final int PAGE_SIZE = 4;
    public static final int AD_WATCH_COUNT = 3;
    public static final int AD_UNLOCKS_PER_DAY = 5;

    public static class Author {
        public int id;
        public String name, description;
        public int visits;
        public Set<Integer> followers = new HashSet<>();
    }

    public static class Book {
        public String id, name, flag, description;
        public int authorId, cid, flagType, hot;
        public boolean finished;
        public long updateTime;
        public List<Chapter> chapters = new ArrayList<>();
        public Map<Integer, Integer> fans = new HashMap<>();
    }

    public static class Chapter {
        public String id, title, content;
        public Book book;
        public int order, price;
        public boolean vip;
        public Set<Integer> likes = new HashSet<>();
    }

    public static class Goods {
        public String id, googleId, price, title;
        public int coins, bonus, vipDays;

        Goods(String id, String googleId, String price, String title, int coins, int bonus, int vipDays) {
            this.id = id;
            this.googleId = googleId;
            this.price = price;
            this.title = title;
            this.coins = coins;
            this.bonus = bonus;
            this.vipDays = vipDays;
        }
    }

    public static class Order {
        public String id, payType, purchaseToken;
        public int uid;
        public Goods goods;
        public boolean credited;
    }

    public static class Comment {
        public String id, bookId, chapterId, pid, ppid, content;
        public int uid;
        public long time;
        public Set<Integer> likes = new HashSet<>();
    }

    public static class Task {
        public int taskId, userTaskId, state, done, times = 1;
        public String action, title, desc, menu;
        public int award;
    }

    public static class Feedback {
        public String content, imgs, reply = "", createdAt;
        public boolean replySeen = true;
    }

    public static class Log {
        public String date, detail, article;
        public int type;
        public Chapter chapter;
    }

    public static class History {
        public int logId;
        public Book book;
        public Chapter chapter;
        public long time;
    }

    public static class User {
        public int uid;
        public String token, aaid, nickname, avatarType = "", fbId, googleId, tiktokId, fcmToken;
        public byte[] avatar;
        public int avatarVersion;
        public int gold, silver;
        public long vipUntil;
        public boolean deleted, referrerServed;
        public Set<String> unlocked = new HashSet<>();
        public Map<String, Integer> adWatch = new HashMap<>();
        public Set<String> readfunAd = new HashSet<>();
        public String signDate = "", lastSignDate = "", day = "";
        public int signDays;
        public boolean signAdPlayed, signAdRewarded;
        public List<Task> tasks = new ArrayList<>();
        public int readSecondsToday, unlocksToday, adUnlocksToday;
        public Set<String> booksToday = new HashSet<>();
        public LinkedHashMap<String, History> history = new LinkedHashMap<>();
        public Set<String> shelf = new HashSet<>();
        public List<Feedback> feedback = new ArrayList<>();
        public List<Log> logs = new ArrayList<>();

        public boolean isVip() {
            return vipUntil > System.currentTimeMillis();
        }
    }

    public final String baseUrl;
    public final Map<Integer, Author> authors = new LinkedHashMap<>();
    public final Map<String, Book> books = new LinkedHashMap<>();
    public final Map<String, Chapter> chapters = new HashMap<>();
    public final Map<Integer, String> categories = new LinkedHashMap<>();
    public final Map<String, Goods> goods = new LinkedHashMap<>();
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<String, Comment> comments = new LinkedHashMap<>();
    public final String[][] gifts = {{"1", "Rose", "10"}, {"2", "Coffee", "50"}, {"3", "Crown", "200"}};
    public final String[] recoverTags = {"Typos", "Missing content", "Wrong order", "Other"};
    /** Every call received, e.g. "/user/sign"; every event, push open, correction, cancel reason. */
    public final List<String> calls = new ArrayList<>();
    public final List<Map<String, String>> events = new ArrayList<>();
    /** Paths answered with a server error (code 500), e.g. to show the app's retry views. */
    public final Set<String> failing = new HashSet<>();
    /** Book the next referrer sync of each user names (null: none). */
    public String referrerBookId;
    /** Pop-up sent with /user/pop (null: none); keys type, id, active_id, url, title, content. */
    public Map<String, Object> popMessage;
    /** Whether the Mine header of a user with no linked account offers sign-in (userGuide2userCenter). */
    public boolean loginGuide;
    /** Whether the check-in pop is requested while the user hasn't checked in today. */
    public boolean signPopEnabled = true;
    /** sign_open_app_ads of /user/pop: 1 lets the app show the app-open ad. */
    public int openAppAds;
    public final Set<Integer> popShown = new HashSet<>();
    private int nextUid = 1000, nextId = 1;
    private long lastCommentTime;

    public State(String baseUrl) {
        this.baseUrl = baseUrl;
        Catalogue data = new Gson().fromJson(new InputStreamReader(State.class.getResourceAsStream("catalogue.json"),
                StandardCharsets.UTF_8), Catalogue.class);
        for (int i = 0; i < data.categories.size(); i++) {
            categories.put(i + 1, data.categories.get(i));
        }
        for (int i = 0; i < data.authors.size(); i++) {
            Author a = data.authors.get(i);
            a.id = i + 1;
            authors.put(a.id, a);
        }
        for (int i = 0; i < data.books.size(); i++) {
            Catalogue.Row row = data.books.get(i);
            Book b = new Book();
            b.id = String.valueOf(1001 + i);
            b.name = row.name;
            b.authorId = row.author;
            b.cid = row.category;
            b.flagType = row.flagType;
            b.flag = row.flag;
            b.finished = row.finished;
            b.hot = 90000 - i * 7300;
            b.updateTime = System.currentTimeMillis() / 1000 - 3600L * (i + 1);
            b.description = "A " + categories.get(b.cid).toLowerCase() + " story set at " + row.place + ". " + b.name
                    + " follows two strangers whose lives collide and refuse to come apart.";
            for (int n = 1; n <= 6; n++) {
                Chapter c = new Chapter();
                c.id = b.id + "0" + n;
                c.book = b;
                c.order = n;
                c.title = "Chapter " + n;
                c.vip = n > 3 && b.flagType != 4;
                c.price = c.vip ? (b.flagType == 2 ? 18 : 30) : 0;
                c.content = chapterText(b, n, row.place, data.sentences);
                b.chapters.add(c);
                chapters.put(c.id, c);
            }
            books.put(b.id, b);
        }
        for (Goods g : data.goods) {
            goods.put(g.id, g);
        }
    }

    /** The catalogue of catalogue.json beside this file: categories, authors, books, goods, chapter sentences. */
    static class Catalogue {
        static class Row {
            String name, flag, place;
            int author, category, flagType;
            boolean finished;
        }

        List<String> categories;
        List<Author> authors;
        List<Row> books;
        List<String> sentences;
        List<Goods> goods;
    }

    private static String chapterText(Book b, int n, String place, List<String> pool) {
        Random random = new Random(Long.parseLong(b.id) * 31 + n);
        StringBuilder text = new StringBuilder();
        for (int p = 0; p < 8; p++) {
            if (p > 0) {
                text.append('\n');
            }
            text.append(p == 0 ? b.name + ", chapter " + n + ". " : "");
            for (int s = 0; s < 3; s++) {
                String who = random.nextBoolean() ? place : "Elena";
                text.append(String.format(pool.get(random.nextInt(pool.size())), who)).append(s < 2 ? " " : "");
            }
        }
        return text.toString();
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    public synchronized String nextId() {
        return String.valueOf(nextId++);
    }

    /** A comment (pid "0") or a reply; each is at least a second younger than the last, so "ctime" pages apart. */
    public synchronized Comment addComment(String bookId, String chapterId, int uid, String pid, String ppid, String content) {
        Comment c = new Comment();
        c.id = nextId();
        c.bookId = bookId;
        c.chapterId = chapterId;
        c.uid = uid;
        c.pid = pid;
        c.ppid = ppid;
        c.content = content;
        c.time = lastCommentTime = Math.max(System.currentTimeMillis() / 1000, lastCommentTime + 1);
        comments.put(c.id, c);
        return c;
    }

    public synchronized User newUser(String aaid) {
        User u = new User();
        u.uid = ++nextUid;
        u.aaid = aaid;
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.nickname = "Reader" + u.uid;
        users.put(u.uid, u);
        return u;
    }

    /** The user made last (the app's device login), for tests. */
    public User latestUser() {
        User last = null;
        for (User u : users.values()) {
            last = u;
        }
        return last;
    }

    /** Staff reply to the user's latest feedback; shows the red dot until the list is read. */
    public void replyFeedback(User u, String reply) {
        Feedback f = u.feedback.get(0);
        f.reply = reply;
        f.replySeen = false;
    }

    public User user(int uid) {
        return users.get(uid);
    }

    public User userByToken(String token) {
        for (User u : users.values()) {
            if (!u.deleted && u.token.equals(token)) {
                return u;
            }
        }
        return null;
    }

    /** Resets the user's daily counters and daily tasks when the day has changed, and makes the task list. */
    public void roll(User u) {
        if (u.tasks.isEmpty()) {
            // menu, task id, action, title, award, times
            Object[][] rows = {{"Daily Tasks", 1, "reading_1m", "Read for 1 minute", 5, 1}, {"Daily Tasks", 2, "reading_10m", "Read for 10 minutes", 10, 1},
                    {"Daily Tasks", 3, "reading_30m", "Read for 30 minutes", 20, 1}, {"Daily Tasks", 4, "reading_2book", "Read 2 books", 10, 2},
                    {"Daily Tasks", 5, "unlock_2chapters", "Unlock 2 chapters", 10, 2}, {"Daily Tasks", 7, "novel_share", "Share a novel", 10, 1},
                    {"Ads Tasks", 6, "ad_explorer", "Watch ads", 5, 5}, {"Novice Tasks", 8, "bind_account", "Link your account", 30, 1},
                    {"Novice Tasks", 9, "top_up", "First top up", 50, 1}, {"Novice Tasks", 10, "comment_app", "Rate the app", 20, 1},
                    {"Novice Tasks", 11, "open_url", "Follow us", 10, 1}, {"Novice Tasks", 12, "chapter_recover", "Report a typo", 10, 1}};
            for (Object[] r : rows) {
                Task t = new Task();
                t.menu = (String) r[0];
                t.taskId = (Integer) r[1];
                t.userTaskId = u.uid * 100 + t.taskId;
                t.action = (String) r[2];
                t.title = (String) r[3];
                t.desc = t.title;
                t.award = (Integer) r[4];
                t.times = (Integer) r[5];
                u.tasks.add(t);
            }
        }
        String today = today();
        if (!today.equals(u.day)) {
            u.day = today;
            u.readSecondsToday = 0;
            u.unlocksToday = 0;
            u.adUnlocksToday = 0;
            u.booksToday.clear();
            u.readfunAd.clear();
            u.signAdPlayed = false;
            u.signAdRewarded = false;
            for (Task t : u.tasks) {
                if (!"Novice Tasks".equals(t.menu)) {
                    t.state = 0;
                    t.done = 0;
                }
            }
        }
    }

    /** Counts progress on the user's task with that action; reaching its times makes it claimable. */
    public void progress(User u, String action, int count) {
        roll(u);
        for (Task t : u.tasks) {
            if (t.action.equals(action) && t.state == 0) {
                t.done = Math.min(t.times, Math.max(t.done, count));
                if (t.done >= t.times) {
                    t.state = 1;
                }
            }
        }
    }

    public void log(User u, int type, String detail, String article, Chapter chapter) {
        Log l = new Log();
        l.date = now();
        l.type = type;
        l.detail = detail;
        l.article = article;
        l.chapter = chapter;
        u.logs.add(0, l);
    }

    public boolean isLocked(User u, Chapter c) {
        return c.vip && (u == null || (!u.unlocked.contains(c.id) && !u.isVip()));
    }

    public String cover(Book b) {
        return baseUrl + "/cover/" + b.id + ".png";
    }

    public String avatar(User u) {
        return u.avatar == null ? "" : baseUrl + "/avatar/" + u.uid + ".jpg?v=" + u.avatarVersion;
    }
}
