package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.State.Book;
import server.State.Chapter;
import server.State.Comment;
import server.State.Goods;
import server.State.History;
import server.State.Order;
import server.State.Task;
import server.State.User;

/**
 * Answers every POST call of the app: the body is the ReaderParams JSON (token names the user), the
 * answer the envelope {code, msg, data}. One case per path.
 */
class Router {

    /** A non-"0" answer. */
    static class Fail extends RuntimeException {
        final String code;
        final Object data;

        Fail(String code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    private static final int[] SIGN_COUPONS = {5, 5, 10, 10, 15, 15, 30};
    private static final int SIGN_AD_COUPONS = 10;

    private State s;
    private JsonObject body;
    private User user;

    synchronized Map<String, Object> handle(State state, String path, String json) {
        s = state;
        JsonElement parsed = json == null || json.trim().isEmpty() ? null : JsonParser.parseString(json);
        body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        s.calls.add(path);
        if (s.failing.contains(path)) {
            return m("code", "500", "msg", "Server error", "data", null);
        }
        user = s.userByToken(p("token"));
        if (user != null) {
            s.roll(user);
        }
        try {
            return m("code", "0", "msg", "success", "data", route(path));
        } catch (Fail f) {
            return m("code", f.code, "msg", f.getMessage(), "data", f.data);
        }
    }

    private Object route(String path) {
        switch (path) {
            // ---- account
            case "/user/device-login": {
                String aaid = p("aaid");
                for (User u : s.users.values()) {
                    if (!u.deleted && !aaid.isEmpty() && aaid.equals(u.aaid)) {
                        return userInfo(u);
                    }
                }
                User u = s.newUser(aaid);
                s.roll(u);
                return userInfo(u);
            }
            case "/user/delete-account":
                me().deleted = true;
                return true;
            case "/user/app-login-facebook":
            case "/user/app-bind-facebook":
            case "/user/app-login-google":
            case "/user/app-bind-google":
            case "/user/app-login-tiktok":
            case "/user/app-bind-tiktok":
                return loginOrBind(path);
            case "/user/info":
                return userInfo(me());
            case "/user/set-nickname": {
                String name = p("nickname").trim();
                if (name.isEmpty()) {
                    throw fail("400", "Nickname can't be empty");
                }
                me().nickname = name;
                return list(name);
            }
            case "/user/set-avatar": {
                String avatar = p("avatar");
                int comma = avatar.indexOf(',');
                if (!avatar.startsWith("data:image/") || comma < 0) {
                    throw fail("400", "Invalid image");
                }
                me().avatar = Base64.getMimeDecoder().decode(avatar.substring(comma + 1));
                user.avatarVersion++;
                return list(s.avatar(user));
            }
            case "/user/red-point":
                return m("feedback_status", unreadReply(me()) ? 0 : 1, "task_status", taskDot(me()) ? 0 : 1);
            case "/user/pop": {
                User u = me();
                Map<String, Object> message = new LinkedHashMap<>();
                if (s.popMessage != null && s.popShown.add(u.uid)) {
                    message.putAll(s.popMessage);
                }
                return m("feedback_status", unreadReply(u) ? 0 : 1, "task_status", taskDot(u) ? 0 : 1, "message", message,
                        "system_setting", m("ad_cp_count", 3, "ad_jlsp_count", 5, "book_id", "1001", "click_btn_to_page", 1,
                                "no_ad_reward_number", 2, "retetaion_day", 0, "show_pop_task", claimable(u) ? 1 : 0,
                                "showPopTaskOnOrderDismiss", false, "sign_banner_ads", 0, "sign_open_app_ads", s.openAppAds,
                                "sign_pop_show", s.signPopEnabled && !signedToday(u) ? 1 : 0, "userGuide2PaySuccess", 0,
                                "userGuide2taskCenter", 0, "user_level", "free", "user_vip", u.isVip() ? 1 : 0, "isSubscribeCheck", false),
                        "sign_data", signInfo(u));
            }
            case "/user/referrer-sync": {
                Book b = s.referrerBookId == null || user == null || user.referrerServed ? null : s.books.get(s.referrerBookId);
                if (b != null) {
                    user.referrerServed = true;
                }
                return m("book", b == null ? null : bookMap(b), "ad_id", "", "rand_key", p("rand_key"));
            }
            case "/user/sync-device":
                record("sync-device", me().aaid);
                return m();
            case "/user/push-token":
                me().fcmToken = p("fcm_token");
                return m();
            case "/event/upload":
                record(p("event_name"), p("event_data"));
                return m();
            case "/message/push-open":
                record("push-open", p("push_id"));
                return m();
            // ---- author, follow, history, feedback, logs
            case "/author/follow": {
                State.Author a = author();
                a.followers.add(me().uid);
                return m();
            }
            case "/author/unfollow":
                for (String id : ids("author_ids")) {
                    State.Author a = s.authors.get(toInt(id, 0));
                    if (a != null) {
                        a.followers.remove(me().uid);
                    }
                }
                return m();
            case "/author/info": {
                State.Author a = author();
                int page = pi("page_num");
                if (page == 1) {
                    a.visits++;
                }
                List<Object> list = new ArrayList<>();
                for (Book b : s.books.values()) {
                    if (b.authorId == a.id) {
                        list.add(bookMap(b));
                    }
                }
                Map<String, Object> bookList = page(list, page, 10);
                bookList.put("total_count", list.size());
                return m("author", m("avatar", "", "is_follow", user != null && a.followers.contains(user.uid) ? 1 : 0,
                        "username", a.name, "follow_num", a.followers.size() + "", "visit_num", a.visits + "",
                        "description", a.description), "book_list", bookList);
            }
            case "/author/follow-list": {
                List<Object> list = new ArrayList<>();
                for (State.Author a : s.authors.values()) {
                    if (a.followers.contains(me().uid)) {
                        int count = 0;
                        for (Book b : s.books.values()) {
                            count += b.authorId == a.id ? 1 : 0;
                        }
                        list.add(m("id", a.id, "avatar", "", "username", a.name, "book_num", count, "follow_num", a.followers.size()));
                    }
                }
                return page(list, pi("page_num"), 10);
            }
            case "/user/read-log": {
                List<Object> list = new ArrayList<>();
                List<History> all = new ArrayList<>(me().history.values());
                Collections.reverse(all);
                for (History h : all) {
                    Map<String, Object> row = bookMap(h.book);
                    row.put("log_id", h.logId);
                    row.put("chapter_id", h.chapter.id);
                    row.put("chapter_title", h.chapter.title);
                    row.put("last_chapter_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(h.time)));
                    list.add(row);
                }
                return page(list, pi("page_num"), State.PAGE_SIZE);
            }
            case "/user/read-log-delete": {
                List<String> ids = ids("log_id");
                me().history.values().removeIf(h -> ids.contains(String.valueOf(h.logId)));
                return list();
            }
            case "/user/read-time": {
                User u = me();
                u.readSecondsToday += toInt(p("read_time"), 0);
                int minutes = u.readSecondsToday / 60;
                s.progress(u, "reading_1m", minutes >= 1 ? 1 : 0);
                s.progress(u, "reading_10m", minutes >= 10 ? 1 : 0);
                s.progress(u, "reading_30m", minutes >= 30 ? 1 : 0);
                return "ok";
            }
            case "/feedback/submit": {
                if (p("content").trim().isEmpty()) {
                    throw fail("400", "Please describe the problem");
                }
                State.Feedback f = new State.Feedback();
                f.content = p("content");
                f.imgs = p("imgs");
                f.createdAt = State.now();
                me().feedback.add(0, f);
                return "ok";
            }
            case "/feedback/list": {
                List<Object> list = new ArrayList<>();
                for (State.Feedback f : me().feedback) {
                    list.add(m("created_at", f.createdAt, "content", f.content, "reply", f.reply,
                            "imgs", f.imgs.isEmpty() ? list() : Arrays.asList(f.imgs.split("\\|\\|"))));
                    f.replySeen = true;
                }
                return page(list, pi("page"), 10);
            }
            case "/user/consume-log": {
                List<Object> list = new ArrayList<>();
                for (State.Log l : me().logs) {
                    Map<String, Object> row = m("date", l.date, "detail", l.detail, "type", l.type, "article", l.article);
                    if (l.chapter != null) {
                        row.put("book", m("book_id", l.chapter.book.id, "name", l.chapter.book.name));
                        row.put("chapter", m("chapter_id", l.chapter.id, "title", l.chapter.title));
                    }
                    list.add(row);
                }
                return page(list, pi("page"), 10);
            }
            // ---- tasks and check-in
            case "/task/center":
                return taskCenter(me());
            case "/user/sign": {
                User u = me();
                if (signedToday(u)) {
                    throw fail("400", "Already checked in today");
                }
                boolean first = u.lastSignDate.isEmpty();
                u.signDays = yesterday().equals(u.lastSignDate) ? u.signDays % 7 + 1 : 1;
                u.lastSignDate = State.today();
                int coupons = SIGN_COUPONS[u.signDays - 1];
                u.silver += coupons;
                s.log(u, 2, "+" + coupons + " Coupons", "Check-in day " + u.signDays, null);
                return m("first_Sign", first, "coupons", coupons + "");
            }
            case "/task/sign-ad-finish":
                if (!signedToday(me())) {
                    throw fail("400", "Check in first");
                }
                user.signAdPlayed = true;
                return list();
            case "/user/ad-reward": {
                User u = me();
                if (!signedToday(u) || !u.signAdPlayed || u.signAdRewarded) {
                    throw fail("335", "No check-in ad reward to claim", null);
                }
                u.signAdRewarded = true;
                u.silver += SIGN_AD_COUPONS;
                s.log(u, 2, "+" + SIGN_AD_COUPONS + " Coupons", "Check-in ad bonus", null);
                return true;
            }
            case "/task/finish": {
                for (Task t : me().tasks) {
                    if (String.valueOf(t.taskId).equals(p("task_id"))
                            && Arrays.asList("ad_explorer", "novel_share", "open_url", "comment_app").contains(t.action)) {
                        s.progress(user, t.action, t.done + 1);
                    }
                }
                return m();
            }
            case "/task/reward":
                for (Task t : me().tasks) {
                    if (String.valueOf(t.userTaskId).equals(p("user_taskid")) && t.state == 1) {
                        t.state = 2;
                        user.silver += t.award;
                        s.log(user, 2, "+" + t.award + " Coupons", t.title, null);
                        return m("task_award", t.award + "");
                    }
                }
                throw fail("400", "Nothing to claim");
            case "/task/ad-finish": {
                User u = me();
                Chapter c = chapter();
                if ("3".equals(p("ad_type"))) {
                    u.readfunAd.add(c.id);
                } else if (u.adUnlocksToday < State.AD_UNLOCKS_PER_DAY) {
                    u.adWatch.put(c.id, Math.min(State.AD_WATCH_COUNT, u.adWatch.getOrDefault(c.id, 0) + 1));
                }
                return adFreeRead(u, c);
            }
            // ---- store, books, search
            case "/store/index":
                return store();
            case "/store/more": {
                String id = p("recommend_id");
                Map<String, Object> label = label(1, labelName(id), id, recommend(id), pi("page_num"));
                return label;
            }
            case "/store/category": {
                int cid = toInt(p("cid"), 0);
                List<Object> cats = new ArrayList<>();
                for (Map.Entry<Integer, String> e : s.categories.entrySet()) {
                    cats.add(m("cat", e.getKey() + "", "cat_name", e.getValue(), "cover", s.baseUrl + "/cover/cat" + e.getKey() + ".png"));
                }
                String id = cid > 0 ? "c" + cid : "r1";
                return m("category_list", cats, "book_list", label(1, labelName(id), id, recommend(id), pi("page_num")));
            }
            case "/search/recommend": {
                String[] words = {"Moon", "Alpha", "Billionaire", "Queen", "Summer"};
                List<Object> hot = new ArrayList<>();
                for (int i = 0; i < words.length; i++) {
                    hot.add(m("id", i + 1 + "", "keyword", words[i], "hotsign", i < 2 ? 1 : 0));
                }
                return m("hot_word", hot, "list", recommend("r2").subList(0, 4));
            }
            case "/search/books": {
                String key = p("keyword").trim().toLowerCase();
                List<Object> list = new ArrayList<>();
                for (Book b : s.books.values()) {
                    String author = s.authors.get(b.authorId).name;
                    if (!key.isEmpty() && (b.name + " " + author + " " + b.description).toLowerCase().contains(key)) {
                        list.add(bookMap(b));
                    }
                }
                return page(list, pi("page_num"), 10);
            }
            case "/book/info": {
                Book b = book();
                return m("book", infoBook(b), "fans", fans(b),
                        "commentList", "1".equals(p("comment_flag")) ? commentList(b.id, "", "0", 1, 3) : null);
            }
            case "/book/end-recommend":
            case "/book/user-recommend": {
                Book b = s.books.get(p("book_id"));
                List<Object> authorBooks = new ArrayList<>();
                for (Book o : s.books.values()) {
                    if (b != null && o != b && o.authorId == b.authorId) {
                        authorBooks.add(m("book_id", toInt(o.id, 0), "name", o.name, "cover", s.cover(o), "flag", o.flag,
                                "flag_type", o.flagType, "author", s.authors.get(o.authorId).name));
                    }
                }
                Map<String, Object> end = m("is_finished", b != null && b.finished ? 1 : 0, "update_frequency", "Updates daily",
                        "author_books", authorBooks, "recommend_books", others(b, 4), "fans", b == null ? null : fans(b));
                if (b != null && "1".equals(p("comment_flag"))) {
                    end.put("commentList", commentList(b.id, "", "0", 1, 3));
                }
                return end;
            }
            case "/book/close-info": {
                Book b = book();
                List<Object> items = new ArrayList<>();
                for (Object o : others(b, 3)) {
                    @SuppressWarnings("unchecked") Map<String, Object> row = (Map<String, Object>) o;
                    row.put("type", 1);
                    row.put("sale_ratio", "");
                    items.add(row);
                }
                List<Object> tags = new ArrayList<>();
                for (String t : s.recoverTags) {
                    tags.add(m("tag_name", t));
                }
                return m("is_vip", user != null && user.isVip() ? 1 : 0, "recover_tag", tags,
                        "show_pop_task", user != null && claimable(user) ? 1 : 0, "book_items", items);
            }
            case "/book/fans": {
                Book b = book();
                Map<String, Object> ranking = fans(b);
                Map<String, Object> result = m("ranking", page((List<?>) ranking.get("list"), pi("page_num"), 20));
                int mine = user == null ? 0 : b.fans.getOrDefault(user.uid, 0);
                result.put("user", m("nickname", user == null ? "" : user.nickname, "avatar", user == null ? "" : s.avatar(user),
                        "text", mine > 0 ? "You gave " + mine + " coins" : "Send a gift to join the ranking"));
                return result;
            }
            case "/gift/list": {
                List<Object> list = new ArrayList<>();
                for (String[] g : s.gifts) {
                    list.add(m("gift_id", g[0], "title", g[1], "icon", s.baseUrl + "/cover/gift" + g[0] + ".png", "price", toInt(g[2], 0)));
                }
                return m("goldRemain", me().gold, "list", list);
            }
            case "/gift/send": {
                Book b = book();
                for (String[] g : s.gifts) {
                    if (g[0].equals(p("gift_id"))) {
                        int price = toInt(g[2], 0);
                        if (me().gold < price) {
                            throw fail("301", "Not enough coins");
                        }
                        user.gold -= price;
                        b.fans.merge(user.uid, price, Integer::sum);
                        s.log(user, 3, "-" + price + " Coins", "Gift " + g[1] + " to " + b.name, null);
                        return m("goldRemain", user.gold);
                    }
                }
                throw fail("404", "No such gift");
            }
            case "/shelf/delete":
                me().shelf.removeAll(ids("book_ids"));
                return m();
            case "/shelf/marks": {
                List<Object> list = new ArrayList<>();
                for (String id : ids("book_ids")) {
                    Book b = s.books.get(id);
                    if (b != null) {
                        list.add(m("book_id", b.id, "flag", b.flag, "flag_type", b.flagType));
                    }
                }
                return list;
            }
            // ---- comments
            case "/comment/list":
                return commentList(book().id, p("chapter_id"), p("pid").isEmpty() ? "0" : p("pid"), pi("page_num"),
                        toInt(p("page_size"), 10));
            case "/comment/post": {
                Book b = book();
                if (p("content").trim().isEmpty()) {
                    throw fail("400", "Comment can't be empty");
                }
                return commentMap(s.addComment(b.id, p("chapter_id"), me().uid, p("pid").isEmpty() ? "0" : p("pid"),
                        p("ppid").isEmpty() ? "0" : p("ppid"), p("content")));
            }
            case "/comment/like": {
                Comment c = comment();
                if ("1".equals(p("status"))) {
                    c.likes.add(me().uid);
                } else {
                    c.likes.remove(me().uid);
                }
                return m("like_num", c.likes.size());
            }
            case "/comment/delete": {
                Comment c = comment();
                if (c.uid != me().uid) {
                    throw fail("403", "You can only delete your own comments");
                }
                s.comments.values().removeIf(o -> o == c || o.pid.equals(c.id));
                return m();
            }
            // ---- chapters
            case "/book/chapter-list": {
                Book b = book();
                List<Object> list = new ArrayList<>();
                for (Chapter c : b.chapters) {
                    list.add(chapterMap(c, false));
                }
                return m("name", b.name, "cover", s.cover(b), "chapter_count", b.chapters.size(), "chapter_list", list);
            }
            case "/chapter/content": {
                Chapter c = chapter();
                if (user != null) {
                    History h = user.history.remove(c.book.id);
                    if (h == null) {
                        h = new History();
                        h.logId = toInt(s.nextId(), 0);
                        h.book = c.book;
                    }
                    h.chapter = c;
                    h.time = System.currentTimeMillis();
                    user.history.put(c.book.id, h);
                    user.shelf.add(c.book.id);
                    user.booksToday.add(c.book.id);
                    s.progress(user, "reading_2book", user.booksToday.size());
                }
                return chapterMap(c, true);
            }
            case "/chapter/unlock":
                return unlock(me(), chapter(), p("unlock_type"));
            case "/chapter/buy-info": {
                User u = me();
                Chapter c = chapter();
                Map<String, Object> info = rechargeInfo(u);
                info.putAll(m("chapter_id", c.id, "book_id", c.book.id, "book_flag_type", c.book.flagType,
                        "chapter_price", c.price, "old_chapter_price", c.book.flagType == 2 ? 30 : c.price,
                        "ad_free_read", adFreeRead(u, c),
                        "subscribe_data", m("readfun_show_ad", u.adUnlocksToday < State.AD_UNLOCKS_PER_DAY ? 0 : 1)));
                return info;
            }
            case "/chapter/batch-info": {
                List<Chapter> locked = lockedFrom(me(), chapter());
                List<Object> options = new ArrayList<>();
                int last = 0;
                for (int n : new int[]{1, 3, 5, locked.size()}) {
                    if (n > last && n <= locked.size()) {
                        int price = 0;
                        for (Chapter c : locked.subList(0, n)) {
                            price += c.price;
                        }
                        options.add(m("num", n, "price", price, "original_price", price, "label", n == locked.size() ? "All remaining" : n + " chapters"));
                        last = n;
                    }
                }
                return m("priceData", options, "gold_remain", user.gold, "silver_remain", user.silver);
            }
            case "/chapter/batch-buy": {
                List<Chapter> locked = lockedFrom(me(), chapter());
                List<Chapter> buy = locked.subList(0, Math.max(0, Math.min(toInt(p("num"), 0), locked.size())));
                if (buy.isEmpty()) {
                    throw fail("400", "No chapters to unlock");
                }
                int price = 0;
                for (Chapter c : buy) {
                    price += c.price;
                }
                pay(user, price, buy.isEmpty() ? null : buy.get(0), "Unlock " + buy.size() + " chapters");
                for (Chapter c : buy) {
                    user.unlocked.add(c.id);
                }
                return m("num", buy.size());
            }
            case "/chapter/like": {
                Chapter c = chapter();
                if ("1".equals(p("status"))) {
                    c.likes.add(me().uid);
                } else {
                    c.likes.remove(me().uid);
                }
                return m("like_num", c.likes.size(), "like_status", c.likes.contains(user.uid) ? 1 : 0);
            }
            case "/chapter/correct": {
                Chapter c = chapter();
                record("correct", c.id + "|" + p("tags") + "|" + p("content") + "|" + p("remark"));
                s.progress(me(), "chapter_recover", 1);
                return m();
            }
            // ---- money
            case "/pay/center":
                return rechargeInfo(me());
            case "/pay/google-pay":
                return m("order", order("2").id);
            case "/pay/pay-merge":
            case "/pay/paypal": {
                Order o = order("/pay/paypal".equals(path) ? "1" : p("pay_type"));
                return m("url", s.baseUrl + "/checkout?order_id=" + o.id, "order_id", o.id);
            }
            case "/pay/google-notify":
                return googleNotify();
            case "/pay/subscribe-info": {
                List<Object> list = new ArrayList<>();
                for (Goods g : s.goods.values()) {
                    if (g.vipDays > 0) {
                        list.add(m("google_id", g.googleId, "goods_id", g.id, "goods_price", g.price, "autoRenew", true, "title", g.title));
                    }
                }
                return m("success", true, "subscribeList", list);
            }
            case "/pay/subscribe-center":
            case "/pay/subscribe-pop-center":
                return m("can_read", me().isVip() ? 1 : 0, "list", list(subscription()));
            case "/pay/cancel-reason":
                record("cancel-reason", p("reach_type") + "|" + p("trade_no") + "|" + p("out_trade_no") + "|" + p("reason") + "|" + p("content"));
                return m();
            default:
                throw fail("404", "Unknown path " + path);
        }
    }

    // ---------------------------------------------------------------- accounts

    private Object loginOrBind(String path) {
        User me = me();
        boolean facebook = path.contains("facebook"), tiktok = path.contains("tiktok");
        String id = facebook ? p("fbuid") : tiktok ? p("code") : p("gid");
        if (id.isEmpty()) {
            throw fail("400", "Sign-in failed");
        }
        User owner = null;
        for (User u : s.users.values()) {
            if (!u.deleted && id.equals(facebook ? u.fbId : tiktok ? u.tiktokId : u.googleId)) {
                owner = u;
            }
        }
        if (owner != null && owner != me) {
            if (path.contains("login")) {
                return userInfo(owner);
            }
            throw new Fail(facebook ? "331" : tiktok ? "333" : "332", "This account is already linked to another user",
                    m("nickname", me.nickname, "old_nickname", owner.nickname));
        }
        if (facebook) {
            me.fbId = id;
        } else if (tiktok) {
            me.tiktokId = id;
        } else {
            me.googleId = id;
            if (me.nickname.startsWith("Reader") && !p("nickName").isEmpty()) {
                me.nickname = p("nickName");
            }
        }
        s.progress(me, "bind_account", 1);
        return userInfo(me);
    }

    private Map<String, Object> userInfo(User u) {
        Goods week = s.goods.get("201");
        Map<String, Object> subscribe = m("user_vip", u.isVip() ? 1 : 0, "is_show", u.isVip() ? 0 : 1,
                "googleIds", u.isVip() ? list() : list(week.googleId, s.goods.get("202").googleId),
                "end_time", u.isVip() ? new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(u.vipUntil)) : "",
                "mineItem", subscriptionItem(week, 1));
        return m("user_token", u.token, "uid", u.uid, "nickname", u.nickname, "old_nickname", "", "avatar", s.avatar(u),
                "user_level", "free", "goldRemain", u.gold, "silverRemain", u.silver,
                "bind_list", list(m("action", "bindFacebook", "title", "Facebook", "status", u.fbId != null ? 1 : 0),
                        m("action", "bindTiktok", "title", "TikTok", "status", u.tiktokId != null ? 1 : 0),
                        m("action", "bindGoogle", "title", "Google", "status", u.googleId != null ? 1 : 0)),
                "is_bind_third", u.fbId != null || u.googleId != null || u.tiktokId != null ? 1 : 0,
                "userGuide2userCenter", s.loginGuide && u.fbId == null && u.googleId == null && u.tiktokId == null ? 1 : 0, "subscribe", subscribe);
    }

    private boolean unreadReply(User u) {
        for (State.Feedback f : u.feedback) {
            if (!f.replySeen) {
                return true;
            }
        }
        return false;
    }

    private boolean claimable(User u) {
        for (Task t : u.tasks) {
            if (t.state == 1) {
                return true;
            }
        }
        return false;
    }

    private boolean taskDot(User u) {
        return claimable(u) || !signedToday(u);
    }

    // ---------------------------------------------------------------- tasks

    private boolean signedToday(User u) {
        return State.today().equals(u.lastSignDate);
    }

    private static String yesterday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private Map<String, Object> signInfo(User u) {
        boolean streak = signedToday(u) || yesterday().equals(u.lastSignDate);
        int days = streak ? u.signDays : 0;
        List<Object> week = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            week.add(m("day", i + 1, "is_sign", i < days ? 1 : 0, "coupons", SIGN_COUPONS[i] + ""));
        }
        return m("sign_status", signedToday(u) ? 1 : 0, "ad_play_status", u.signAdPlayed ? 1 : 0,
                "ad_reward_status", u.signAdRewarded ? "1" : "0", "coupons", SIGN_AD_COUPONS + "", "sign_days", days, "sign_day", week);
    }

    private Map<String, Object> taskCenter(User u) {
        Map<String, List<Object>> menus = new LinkedHashMap<>();
        for (Task t : u.tasks) {
            menus.computeIfAbsent(t.menu, k -> new ArrayList<>()).add(m("task_id", t.taskId, "user_taskid", t.userTaskId,
                    "task_state", t.state, "task_action", t.action, "task_award", t.award + "", "task_desc", t.desc,
                    "task_short_desc", t.title, "task_label", "+" + t.award, "url", "open_url".equals(t.action) ? s.baseUrl + "/follow-us" : "",
                    "fi_times", t.done, "to_times", t.times, "read_time", u.readSecondsToday / 60,
                    "task_mins", t.action.startsWith("reading_") && t.action.endsWith("m") ? toInt(t.action.replaceAll("\\D", ""), 0) : 0));
        }
        List<Object> taskMenu = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : menus.entrySet()) {
            taskMenu.add(m("task_title", e.getKey(), "task_list", e.getValue()));
        }
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        return m("sign_info", signInfo(u), "user_info", m("gold_remain", u.gold + "", "silver_remain", u.silver + "",
                "is_vip", u.isVip() ? 1 : 0, "vip_end_time", ""), "task_menu", taskMenu,
                "task_refresh_time", (int) ((midnight.getTimeInMillis() - System.currentTimeMillis()) / 1000));
    }

    // ---------------------------------------------------------------- store

    private Map<String, Object> bookMap(Book b) {
        State.Author a = s.authors.get(b.authorId);
        return m("book_id", b.id, "name", b.name, "title", b.name, "cover", s.cover(b), "flag", b.flag, "flag_type", b.flagType,
                "description", b.description, "cid", b.cid + "", "cid_name", s.categories.get(b.cid), "author", a.name,
                "author_id", a.id, "author_avatar", "", "is_finished", b.finished ? 1 : 0, "hot_num", b.hot + "",
                "hot_txt", b.hot / 1000 + "K", "score", "9." + (b.hot % 9), "total_words", b.chapters.size() * 1500 + "",
                "update_time", b.updateTime + "", "update_frequency", b.finished ? "Completed" : "Updates daily",
                "total_favors", b.hot / 10 + "", "tag", list());
    }

    private Map<String, Object> infoBook(Book b) {
        Map<String, Object> info = bookMap(b);
        Chapter last = b.chapters.get(b.chapters.size() - 1);
        info.putAll(m("description2", b.description, "chapter_label", b.finished ? b.chapters.size() + " chapters" : "Updated to " + last.title,
                "finished", b.finished ? "Completed" : "Ongoing", "chapterOneTitle", b.chapters.get(0).title,
                "chapterOneContent", b.chapters.get(0).content, "total_chapter", b.chapters.size()));
        return info;
    }

    private List<Object> others(Book b, int n) {
        List<Object> list = new ArrayList<>();
        for (Book o : s.books.values()) {
            if (o != b && (b == null || o.cid == b.cid)) {
                list.add(bookMap(o));
            }
        }
        for (Book o : s.books.values()) {
            if (o != b && b != null && o.cid != b.cid) {
                list.add(bookMap(o));
            }
        }
        return list.subList(0, Math.min(n, list.size()));
    }

    /** Books behind a recommendation id: r1 all, r2 hottest, r3 newest, r4 ranking, r5 editor's, r6 completed, cN category N. */
    private List<Object> recommend(String id) {
        List<Book> books = new ArrayList<>(s.books.values());
        if (id.startsWith("c")) {
            books.removeIf(b -> b.cid != toInt(id.substring(1), 0));
        } else if ("r2".equals(id) || "r4".equals(id)) {
            books.sort((x, y) -> y.hot - x.hot);
        } else if ("r3".equals(id)) {
            Collections.reverse(books);
        } else if ("r5".equals(id)) {
            books.removeIf(b -> Integer.parseInt(b.id) % 2 == 0);
        } else if ("r6".equals(id)) {
            books.removeIf(b -> !b.finished);
        }
        List<Object> list = new ArrayList<>();
        for (Book b : books) {
            list.add(bookMap(b));
        }
        return list;
    }

    private String labelName(String id) {
        if (id.startsWith("c")) {
            return "All " + s.categories.get(toInt(id.substring(1), 0));
        }
        String[] names = {"You May Like", "Hot Picks", "New Arrivals", "Top Ranking", "Editor's Choice", "Completed", "Categories"};
        return names[Math.max(0, Math.min(6, toInt(id.substring(1), 1) - 1))];
    }

    private Map<String, Object> label(int style, String name, String id, List<Object> books, int page) {
        Map<String, Object> label = page(books, page, State.PAGE_SIZE);
        label.putAll(m("label", name, "sub_title", "", "style", style, "recommend_id", id, "cat", "", "right_title", "More",
                "can_more", true, "expire_time", 0, "can_refresh", false, "sale_type", 0));
        return label;
    }

    private Object store() {
        int cid = toInt(p("cid"), 0);
        int page = pi("page_num");
        String mainId = cid > 0 ? "c" + cid : "r1";
        if (page > 1) {
            Map<String, Object> more = page(recommend(mainId), page, State.PAGE_SIZE);
            more.putAll(m("label", list(), "banner", list(), "category", list(), "search_text", "Moon"));
            return more;
        }
        List<Object> labels = new ArrayList<>();
        List<Object> banner = new ArrayList<>();
        if (cid == 0) {
            for (int i = 2; i <= 6; i++) {
                labels.add(label(i, labelName("r" + i), "r" + i, recommend("r" + i), 1));
            }
            List<Object> cats = new ArrayList<>();
            for (Map.Entry<Integer, String> e : s.categories.entrySet()) {
                cats.add(m("cid", e.getKey() + "", "title", e.getValue(), "name", e.getValue(), "cover", s.baseUrl + "/cover/cat" + e.getKey() + ".png"));
            }
            Map<String, Object> catLabel = label(7, "Categories", "r7", cats, 1);
            labels.add(catLabel);
            Book b = s.books.get("1002");
            banner.add(m("id", "b" + b.id, "action", 1, "content", b.id, "bookName", b.name, "bookCover", s.cover(b),
                    "active_id", 0, "image", s.cover(b)));
            // an app link (action 2) and an event web page (action 3)
            banner.add(m("id", "b1004", "action", 2, "content", "nt://book?book_id=1004", "active_id", 0,
                    "image", s.cover(s.books.get("1004"))));
            banner.add(m("id", "e7", "action", 3, "content", s.baseUrl + "/event?id=7", "active_id", 7,
                    "image", s.baseUrl + "/cover/event7.png"));
        } else {
            labels.add(label(2, "Popular in " + s.categories.get(cid), "c" + cid, recommend("c" + cid), 1));
        }
        Map<String, Object> main = label(1, labelName(mainId), mainId, recommend(mainId), 1);
        labels.add(main);
        List<Object> category = list(m("id", 0, "title", "Featured"));
        for (Map.Entry<Integer, String> e : s.categories.entrySet()) {
            category.add(m("id", e.getKey(), "title", e.getValue()));
        }
        return m("search_text", "Moon", "category", category, "banner", banner, "label", labels, "list", list(),
                "current_page", 1, "total_page", main.get("total_page"));
    }

    private Map<String, Object> fans(Book b) {
        List<Map.Entry<Integer, Integer>> entries = new ArrayList<>(b.fans.entrySet());
        entries.sort((x, y) -> y.getValue() - x.getValue());
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : entries) {
            User u = s.user(e.getKey());
            list.add(m("uid", u.uid + "", "avatar", s.avatar(u), "nickname", u.nickname, "score", e.getValue() + "",
                    "listorder", list.size() + 1));
        }
        return m("is_show", list.isEmpty() ? 0 : 1, "count", list.size() + "", "list", list);
    }

    // ---------------------------------------------------------------- comments

    private List<Comment> topComments(String bookId, String chapterId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : s.comments.values()) {
            if (c.bookId.equals(bookId) && "0".equals(c.pid) && (chapterId.isEmpty() || chapterId.equals(c.chapterId))) {
                list.add(0, c);
            }
        }
        return list;
    }

    /** Newest first, as the app adds a new reply on top. */
    private List<Comment> replies(String pid) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : s.comments.values()) {
            if (c.pid.equals(pid)) {
                list.add(0, c);
            }
        }
        return list;
    }

    private Map<String, Object> commentMap(Comment c) {
        User author = s.user(c.uid);
        Comment parent = s.comments.get(c.ppid);
        List<Object> child = new ArrayList<>();
        List<Comment> replies = "0".equals(c.pid) ? replies(c.id) : new ArrayList<>();
        for (Comment r : replies.subList(0, Math.min(2, replies.size()))) {
            child.add(commentMap(r));
        }
        return m("id", c.id, "pid", c.pid, "ppid", c.ppid, "book_id", c.bookId, "chapter_id", c.chapterId, "uid", c.uid + "",
                "nickname", author.nickname, "avatar", s.avatar(author), "content", c.content, "time", c.time,
                "like_status", user != null && c.likes.contains(user.uid) ? 1 : 0, "like_num", c.likes.size(),
                "reply_nickname", parent != null ? s.user(parent.uid).nickname : "",
                "child", child, "count_reply", replies.size(), "popular", c.likes.size() >= 3);
    }

    private Map<String, Object> commentList(String bookId, String chapterId, String pid, int page, int size) {
        // ctime (the time of the last reply shown) leaves out that one and newer ones; "" or 0: all.
        int ctime = toInt(p("ctime"), 0);
        List<Object> list = new ArrayList<>();
        for (Comment c : "0".equals(pid) ? topComments(bookId, chapterId) : replies(pid)) {
            if (ctime <= 0 || c.time < ctime) {
                list.add(commentMap(c));
            }
        }
        Map<String, Object> uList = page(list, page, size);
        return m("current_page", uList.get("current_page"), "total_page", uList.get("total_page"), "u_list", uList);
    }

    // ---------------------------------------------------------------- chapters and money

    private Map<String, Object> chapterMap(Chapter c, boolean withContent) {
        boolean locked = s.isLocked(user, c);
        int i = c.order - 1;
        List<Chapter> all = c.book.chapters;
        Map<String, Object> map = m("chapter_id", c.id, "book_id", c.book.id, "chapter_title", c.title, "display_order", c.order,
                "next_chapter_id", i + 1 < all.size() ? all.get(i + 1).id : "", "last_chapter_id", i > 0 ? all.get(i - 1).id : "",
                "is_vip", c.vip ? "1" : "0", "is_preview", locked ? "1" : "0", "price", c.price,
                "like_num", c.likes.size(), "like_status", user != null && c.likes.contains(user.uid) ? 1 : 0);
        if (withContent) {
            map.put("content", locked ? c.content.substring(0, c.content.indexOf('\n')) : c.content);
        }
        return map;
    }

    private Map<String, Object> unlock(User u, Chapter c, String type) {
        if (s.isLocked(u, c)) {
            switch (type) {
                case "0":
                    pay(u, c.price, c, "Unlock " + c.title);
                    break;
                case "3":
                    if (c.book.flagType != 1) {
                        throw fail("302", "This chapter can't be unlocked by an ad");
                    }
                    break;
                case "4":
                    if (u.adUnlocksToday >= State.AD_UNLOCKS_PER_DAY || u.adWatch.getOrDefault(c.id, 0) < State.AD_WATCH_COUNT) {
                        throw fail("302", "Watch all the ads first");
                    }
                    u.adUnlocksToday++;
                    break;
                case "5":
                    if (!u.readfunAd.remove(c.id)) {
                        throw fail("302", "Watch the ad first");
                    }
                    u.adUnlocksToday++;
                    break;
                default:
                    throw fail("400", "Unknown unlock type");
            }
            u.unlocked.add(c.id);
            u.unlocksToday++;
            s.progress(u, "unlock_2chapters", u.unlocksToday);
        }
        return chapterMap(c, true);
    }

    /** Takes the price from coupons first, then coins; code 301 when both together are short. */
    private void pay(User u, int price, Chapter c, String what) {
        if (u.silver + u.gold < price) {
            throw fail("301", "Not enough coins");
        }
        int coupons = Math.min(u.silver, price);
        u.silver -= coupons;
        u.gold -= price - coupons;
        s.log(u, 1, (price > coupons ? "-" + (price - coupons) + " Coins " : "") + (coupons > 0 ? "-" + coupons + " Coupons" : ""), what, c);
    }

    private List<Chapter> lockedFrom(User u, Chapter from) {
        List<Chapter> list = new ArrayList<>();
        for (Chapter c : from.book.chapters) {
            if (c.order >= from.order && s.isLocked(u, c)) {
                list.add(c);
            }
        }
        return list;
    }

    private Map<String, Object> adFreeRead(User u, Chapter c) {
        int btn = !s.isLocked(u, c) || c.book.flagType == 1 ? 0 : u.adUnlocksToday < State.AD_UNLOCKS_PER_DAY ? 1 : 2;
        return m("btn", btn, "ad_watch_num", u.adWatch.getOrDefault(c.id, 0), "ad_watch_count", State.AD_WATCH_COUNT);
    }

    private Map<String, Object> rechargeInfo(User u) {
        List<Object> items = new ArrayList<>();
        for (Goods g : s.goods.values()) {
            if (g.coins > 0) {
                items.add(m("goods_id", g.id, "google_id", g.googleId, "goods_price", g.price, "price", g.price, "title", g.title,
                        "coins", g.coins, "bonus", g.bonus));
            }
        }
        return m("gold_remain", u.gold, "silver_remain", u.silver, "pay_info",
                list(m("pay_id", 2, "pay_title", "Google Pay", "recommend", 1, "recommend_text", "Recommended", "items", items),
                        m("pay_id", 9, "pay_title", "Card", "recommend", 0, "recommend_text", "", "items", items)));
    }

    private Map<String, Object> subscriptionItem(Goods g, int isAuto) {
        return m("goods_id", g.id, "google_id", g.googleId, "goods_price", g.price, "content_label_tpl", g.title + " %1$s",
                "content_label", g.title + " $" + g.price, "free_label", "", "pay_prient_id", 2, "isAuto", isAuto, "replaceStr", false);
    }

    private Map<String, Object> subscription() {
        List<Object> once = new ArrayList<>(), auto = new ArrayList<>(), ids = new ArrayList<>();
        for (Goods g : s.goods.values()) {
            if (g.vipDays > 0) {
                ids.add(g.googleId);
                once.add(subscriptionItem(g, 0));
                auto.add(subscriptionItem(g, 1));
            }
        }
        return m("pay_id", 2, "pay_title", "Google Pay", "googleIds", ids, "once_goods", once, "auto_renew_goods", auto);
    }

    private Order order(String payType) {
        Goods g = s.goods.get(p("goods_id"));
        if (g == null) {
            throw fail("404", "No such goods");
        }
        Order o = new Order();
        o.id = "GP" + System.currentTimeMillis() + s.nextId();
        o.uid = me().uid;
        o.goods = g;
        o.payType = payType;
        s.orders.put(o.id, o);
        return o;
    }

    /**
     * Credits a Play purchase once: the purchase names the server order (obfuscatedProfileId) that
     * google-pay made, is for that order's product and is purchased (purchaseState 1 as the billing
     * stand-in writes it: Purchase.PurchaseState.PURCHASED; 2 = pending).
     */
    private Object googleNotify() {
        JsonObject purchase;
        try {
            purchase = JsonParser.parseString(p("mParsedJson")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw fail("400", "Invalid purchase");
        }
        Order o = s.orders.get(str(purchase, "obfuscatedProfileId"));
        String product = purchase.has("productIds") ? purchase.getAsJsonArray("productIds").get(0).getAsString() : str(purchase, "productId");
        String token = str(purchase, "purchaseToken");
        if (o == null || !"2".equals(o.payType) || !o.goods.googleId.equals(product) || token.isEmpty()) {
            throw fail("404", "Order not found");
        }
        if (purchase.has("purchaseState") && purchase.get("purchaseState").getAsInt() != 1) {
            throw fail("400", "Purchase not completed");
        }
        User u = s.user(o.uid);
        if (!o.credited) {
            for (Order other : s.orders.values()) {
                if (token.equals(other.purchaseToken)) {
                    throw fail("400", "Purchase already used");
                }
            }
            o.credited = true;
            o.purchaseToken = token;
            if (o.goods.vipDays > 0) {
                u.vipUntil = Math.max(u.vipUntil, System.currentTimeMillis()) + o.goods.vipDays * 86400000L;
                s.log(u, 4, o.goods.title, "Subscription", null);
            } else {
                u.gold += o.goods.coins;
                u.silver += o.goods.bonus;
                s.log(u, 4, "+" + o.goods.coins + " Coins +" + o.goods.bonus + " Coupons", "Top up", null);
                s.progress(u, "top_up", 1);
            }
        }
        return m("order_id", o.id, "goods_id", o.goods.id, "gold_remain", u.gold, "silver_remain", u.silver,
                "coins", o.goods.coins, "user_vip", u.isVip() ? 1 : 0);
    }

    // ---------------------------------------------------------------- helpers

    private String p(String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private int pi(String key) {
        return Math.max(1, toInt(p(key), 1));
    }

    private static int toInt(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private List<String> ids(String key) {
        List<String> ids = new ArrayList<>();
        for (String id : p(key).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private User me() {
        if (user == null) {
            throw fail("401", "Please sign in again");
        }
        return user;
    }

    private Book book() {
        Book b = s.books.get(p("book_id"));
        if (b == null) {
            throw fail("404", "Book not found");
        }
        return b;
    }

    private Chapter chapter() {
        Chapter c = s.chapters.get(p("chapter_id"));
        if (c == null || !c.book.id.equals(book().id)) {
            throw fail("404", "Chapter not found");
        }
        return c;
    }

    private State.Author author() {
        State.Author a = s.authors.get(toInt(p("author_id"), 0));
        if (a == null) {
            throw fail("404", "Author not found");
        }
        return a;
    }

    private Comment comment() {
        Comment c = s.comments.get(p("id"));
        if (c == null) {
            throw fail("404", "Comment not found");
        }
        return c;
    }

    private void record(String name, String data) {
        Map<String, String> event = new LinkedHashMap<>();
        event.put("uid", user == null ? "" : user.uid + "");
        event.put("name", name);
        event.put("data", data);
        s.events.add(event);
    }

    private static Fail fail(String code, String msg) {
        return new Fail(code, msg, null);
    }

    private static Fail fail(String code, String msg, Object data) {
        return new Fail(code, msg, data);
    }

    private static Map<String, Object> page(List<?> all, int page, int size) {
        int total = Math.max(1, (all.size() + size - 1) / size);
        int from = Math.min(all.size(), (page - 1) * size);
        return m("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))), "current_page", page, "total_page", total);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
