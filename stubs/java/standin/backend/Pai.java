/*
 * Part of the backend stand-in (see BackendServer): topics and the post feed, built from the state's "posts",
 * "tags" and "users" lists in the shapes the app's entities read. Pages are counted from 0, as the app sends them.
 * A post keeps its likers ("likes"), replies (each with its own "likes"), gold rewards
 * ("rewards": member_id, gold, desc) and views; a topic keeps its followers ("followers").
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Pai {

    static void register(final BackendServer s) {
        s.on("po/index", c -> {
            JsonObject index = new JsonObject();
            index.addProperty("can_manage", 0);
            index.add("advert_turns", s.db.getAsJsonObject("seed").get("advert_turns"));
            index.add("recommend_tags", s.list("tags"));
            JsonArray hot = new JsonArray();
            JsonArray poes = new JsonArray();
            for (JsonElement p : page(s.list("posts"), c)) {
                hot.add(hotPost(s, p.getAsJsonObject(), c.user));
                poes.add(post(s, p.getAsJsonObject(), c.user));
            }
            index.add("hot_poes", hot);
            index.add("poes", poes);
            return index;
        });
        s.on("po/tagmonthlylist", c -> page(s.list("tags"), c));
        s.on("home/searchtag", c -> {
            JsonArray found = new JsonArray();
            String text = c.get("search_text").trim();
            for (JsonElement t : s.list("tags")) {
                JsonObject tag = t.getAsJsonObject();
                if (!text.isEmpty() && (tag.get("tag_name").getAsString().contains(text) || tag.get("tag_desc").getAsString().contains(text))) {
                    found.add(tag);
                }
            }
            return page(found, c);
        });
        s.on("po/newtaglist", c -> {
            JsonArray all = new JsonArray();
            for (int i = s.list("tags").size() - 1; i >= 0; i--) {
                all.add(s.list("tags").get(i));
            }
            return page(all, c);
        });
        s.on("po/collecttaglist", c -> {
            JsonObject me = c.me();
            JsonArray mine = new JsonArray();
            for (JsonElement t : s.list("tags")) {
                if (arr(t.getAsJsonObject(), "followers").contains(me.get("uid"))) {
                    mine.add(t);
                }
            }
            return page(mine, c);
        });
        s.on("po/collecttag", c -> {
            JsonArray followers = arr(tag(s, c.getInt("tag_id", 0)), "followers");
            if (followers.contains(c.me().get("uid"))) {
                throw new BackendServer.ApiError(1, "已经关注过该话题");
            }
            followers.add(c.me().get("uid"));
            return null;
        });
        s.on("po/delcollecttag", c -> {
            if (!arr(tag(s, c.getInt("tag_id", 0)), "followers").remove(c.me().get("uid"))) {
                throw new BackendServer.ApiError(1, "还没有关注该话题");
            }
            return null;
        });
        s.on("po/tagdetail", c -> {
            JsonObject tag = tag(s, c.getInt("tag_id", 0));
            List<JsonObject> posts = new ArrayList<>();
            for (JsonElement p : s.list("posts")) {
                if (p.getAsJsonObject().getAsJsonArray("tag_ids").contains(tag.get("tag_id"))) {
                    posts.add(p.getAsJsonObject());
                }
            }
            if ("2".equals(c.get("type"))) {
                posts.sort((a, b) -> b.getAsJsonArray("likes").size() - a.getAsJsonArray("likes").size());
            }
            JsonArray poes = new JsonArray();
            for (JsonElement p : page(toArray(posts), c)) {
                poes.add(post(s, p.getAsJsonObject(), c.user));
            }
            JsonObject data = new JsonObject();
            data.add("poes", poes);
            if ("1".equals(c.get("load_all"))) {
                JsonObject t = new JsonObject();
                t.add("name", tag.get("tag_name"));
                t.add("desc", tag.get("tag_desc"));
                t.add("introduce", tag.get("tag_desc"));
                t.add("banner", tag.get("tag_logo"));
                t.addProperty("is_collected", c.user != null && arr(tag, "followers").contains(c.user.get("uid")) ? 1 : 0);
                data.add("tag", t);
                JsonArray members = new JsonArray();
                List<JsonObject> active = activeUsers(s, posts);
                for (JsonObject u : active.subList(0, Math.min(5, active.size()))) {
                    JsonObject m = new JsonObject();
                    m.add("member_id", u.get("uid"));
                    m.add("member_icon", u.get("icon"));
                    members.add(m);
                }
                JsonObject hot = new JsonObject();
                hot.addProperty("num", active.size());
                hot.add("members", members);
                data.add("hot_member", hot);
                JsonObject share = new JsonObject();
                share.addProperty("shareTitle", "#" + tag.get("tag_name").getAsString() + "#");
                share.add("shareContent", tag.get("tag_desc"));
                share.addProperty("shareLink", "{base}h5/tag/" + tag.get("tag_id").getAsInt());
                share.add("shareImage", tag.get("tag_logo"));
                data.add("share", share);
            }
            return data;
        });
        s.on("po/taghotuserlist", c -> {
            JsonObject tag = tag(s, c.getInt("tag_id", 0));
            List<JsonObject> posts = new ArrayList<>();
            for (JsonElement p : s.list("posts")) {
                if (p.getAsJsonObject().getAsJsonArray("tag_ids").contains(tag.get("tag_id"))) {
                    posts.add(p.getAsJsonObject());
                }
            }
            JsonArray users = new JsonArray();
            for (JsonObject u : activeUsers(s, posts)) {
                JsonObject m = new JsonObject();
                m.add("member_id", u.get("uid"));
                m.add("member_name", u.get("username"));
                m.add("member_icon", u.get("icon"));
                m.add("member_signature", u.get("signature"));
                m.add("member_gender", u.get("gender"));
                m.add("member_level", u.get("level"));
                users.add(m);
            }
            return page(users, c);
        });
        s.on("po/podailyhotlist", c -> hotList(s, c, 1));
        s.on("po/poweeklyhotlist", c -> hotList(s, c, 7));
        s.on("po/pomonthlyhotlist", c -> hotList(s, c, 30));
        s.on("po/polistnearby", c -> {
            // The app sends no position: the posts that carry one, newest first.
            JsonArray near = new JsonArray();
            for (JsonElement p : s.list("posts")) {
                if (p.getAsJsonObject().has("latitude")) {
                    near.add(post(s, p.getAsJsonObject(), c.user));
                }
            }
            return page(near, c);
        });
        s.on("po/likepo", c -> {
            JsonObject p = post(s, c.getInt("po_id", 0));
            JsonArray likes = p.getAsJsonArray("likes");
            if (likes.contains(c.me().get("uid"))) {
                throw new BackendServer.ApiError(1, "已经赞过了");
            }
            likes.add(c.me().get("uid"));
            Chat.notice(s, "praise", c.me(), p, "赞了你：" + p.get("po_content").getAsString(), "");
            return null;
        });
        s.on("po/likeporeply", c -> {
            JsonObject me = c.me();
            for (JsonElement p : s.list("posts")) {
                for (JsonElement r : p.getAsJsonObject().getAsJsonArray("replies")) {
                    if (r.getAsJsonObject().get("id").getAsInt() == c.getInt("po_reply_id", 0)) {
                        JsonArray likes = arr(r.getAsJsonObject(), "likes");
                        if (likes.contains(me.get("uid"))) {
                            throw new BackendServer.ApiError(1, "已经赞过了");
                        }
                        likes.add(me.get("uid"));
                        return null;
                    }
                }
            }
            throw new BackendServer.ApiError(1, "评论不存在");
        });
        s.on("po/replypo", c -> {
            JsonObject me = c.me();
            JsonObject p = post(s, c.getInt("po_id", 0));
            if (c.get("content").trim().isEmpty()) {
                throw new BackendServer.ApiError(1, "回复内容不能为空");
            }
            int to = 0, id = 0;
            for (JsonElement q : s.list("posts")) {
                for (JsonElement r : q.getAsJsonObject().getAsJsonArray("replies")) {
                    id = Math.max(id, r.getAsJsonObject().get("id").getAsInt());
                    if (q == p && r.getAsJsonObject().get("id").getAsInt() == c.getInt("po_reply_id", 0)) {
                        to = r.getAsJsonObject().get("member_id").getAsInt();
                    }
                }
            }
            if (c.getInt("po_reply_id", 0) > 0 && to == 0) {
                throw new BackendServer.ApiError(1, "评论不存在");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("id", id + 1);
            reply.add("member_id", me.get("uid"));
            reply.addProperty("reply_member_id", to);
            reply.addProperty("content", c.get("content"));
            reply.addProperty("created_at", now());
            reply.add("likes", new JsonArray());
            p.getAsJsonArray("replies").add(reply);
            Chat.notice(s, "comment", me, p, c.get("content"), p.get("po_content").getAsString());
            return id + 1;
        });
        s.on("po/podetail", c -> detail(s, c));
        s.on("po/collectpo", c -> {
            // Kept in the member's "collects" ({type 1 post, data_id}, newest first), as the My area reads and
            // uncollects them (po/deletecollectpo, member/addfollow and member/deletefollow are answered there).
            JsonObject p = post(s, c.getInt("po_id", 0));
            if (collected(p, c.me())) {
                throw new BackendServer.ApiError(1, "已经收藏过了");
            }
            JsonObject k = new JsonObject();
            k.addProperty("type", 1);
            k.add("data_id", p.get("po_id"));
            JsonArray collects = arr(c.me(), "collects");
            JsonArray newest = new JsonArray();
            newest.add(k);
            newest.addAll(collects);
            c.me().add("collects", newest);
            return null;
        });
        s.on("po/reward", c -> {
            JsonObject me = c.me();
            JsonObject p = post(s, c.getInt("po_id", 0));
            int gold = c.getInt("gold", 0);
            if (c.getInt("to_uid", 0) != p.get("member_id").getAsInt()) {
                throw new BackendServer.ApiError(1, "打赏对象错误");
            }
            if (p.get("member_id").equals(me.get("uid"))) {
                throw new BackendServer.ApiError(1, "不能给自己打赏哦");
            }
            if (gold <= 0 || gold > 10000) {
                throw new BackendServer.ApiError(1, "打赏金额错误");
            }
            if (me.get("gold").getAsInt() < gold) {
                throw new BackendServer.ApiError(1, "金币不足");
            }
            JsonObject author = Accounts.member(s, p.get("member_id").getAsInt());
            me.addProperty("gold", me.get("gold").getAsInt() - gold);
            author.addProperty("gold", author.get("gold").getAsInt() + gold);
            JsonObject r = new JsonObject();
            r.add("member_id", me.get("uid"));
            r.addProperty("gold", gold);
            r.addProperty("desc", c.get("desc"));
            arr(p, "rewards").add(r);
            Chat.notice(s, "reward", me, p, p.get("po_content").getAsString(), "打赏了你 <font color='#ff7e00'>" + gold + "</font> 金币");
            return rewardInfo(s, p);
        });
        s.on("po/rewarderlist", c -> {
            JsonArray rank = new JsonArray();
            for (JsonObject r : rewarders(post(s, c.getInt("po_id", 0))).values()) {
                JsonObject u = Accounts.member(s, r.get("member_id").getAsInt());
                r.addProperty("index", rank.size() + 1);
                r.add("member_name", u.get("username"));
                r.add("member_icon", u.get("icon"));
                rank.add(r);
            }
            return rank;
        });
    }

    /** Page n (from 0, as the app counts) of a list. */
    static JsonArray page(JsonArray all, BackendServer.Call c) {
        return BackendServer.page(all, c.getInt("page", 0) + 1);
    }

    /** The list under name, made empty if the seed has none. */
    static JsonArray arr(JsonObject o, String name) {
        if (!o.has(name)) {
            o.add(name, new JsonArray());
        }
        return o.getAsJsonArray(name);
    }

    static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
    }

    static JsonObject post(BackendServer s, int poId) throws BackendServer.ApiError {
        for (JsonElement p : s.list("posts")) {
            if (p.getAsJsonObject().get("po_id").getAsInt() == poId) {
                return p.getAsJsonObject();
            }
        }
        throw new BackendServer.ApiError(1, "圈子不存在");
    }

    static JsonObject tag(BackendServer s, int tagId) throws BackendServer.ApiError {
        for (JsonElement t : s.list("tags")) {
            if (t.getAsJsonObject().get("tag_id").getAsInt() == tagId) {
                return t.getAsJsonObject();
            }
        }
        throw new BackendServer.ApiError(1, "话题不存在");
    }

    /** The authors of the posts, most posts first. */
    static List<JsonObject> activeUsers(BackendServer s, List<JsonObject> posts) {
        Map<Integer, Integer> count = new LinkedHashMap<>();
        for (JsonObject p : posts) {
            count.merge(p.get("member_id").getAsInt(), 1, Integer::sum);
        }
        List<Integer> uids = new ArrayList<>(count.keySet());
        uids.sort((a, b) -> count.get(b) - count.get(a));
        List<JsonObject> users = new ArrayList<>();
        for (int uid : uids) {
            users.add(Accounts.member(s, uid));
        }
        return users;
    }

    /** Posts of the last `days` days before the newest post, most liked first. */
    static JsonArray hotList(BackendServer s, BackendServer.Call c, int days) {
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        java.time.LocalDateTime newest = java.time.LocalDateTime.MIN;
        for (JsonElement p : s.list("posts")) {
            java.time.LocalDateTime t = java.time.LocalDateTime.parse(p.getAsJsonObject().get("created_at").getAsString(), f);
            newest = t.isAfter(newest) ? t : newest;
        }
        List<JsonObject> hot = new ArrayList<>();
        for (JsonElement p : s.list("posts")) {
            if (java.time.LocalDateTime.parse(p.getAsJsonObject().get("created_at").getAsString(), f).isAfter(newest.minusDays(days))) {
                hot.add(p.getAsJsonObject());
            }
        }
        hot.sort((a, b) -> b.getAsJsonArray("likes").size() - a.getAsJsonArray("likes").size());
        JsonArray out = new JsonArray();
        for (JsonElement e : page(toArray(hot), c)) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = hotPost(s, p, c.user);
            o.remove("po_id");
            o.remove("po_logo");
            o.add("id", p.get("po_id"));
            o.addProperty("like_num", p.getAsJsonArray("likes").size());
            o.add("attach", p.getAsJsonArray("attach"));
            out.add(o);
        }
        return out;
    }

    /** Total gold per rewarder, most first; each with the last note. */
    static Map<Integer, JsonObject> rewarders(JsonObject p) {
        Map<Integer, JsonObject> by = new LinkedHashMap<>();
        for (JsonElement e : arr(p, "rewards")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject sum = by.computeIfAbsent(r.get("member_id").getAsInt(), k -> {
                JsonObject o = new JsonObject();
                o.add("member_id", r.get("member_id"));
                o.addProperty("total_gold", 0);
                return o;
            });
            sum.addProperty("total_gold", sum.get("total_gold").getAsInt() + r.get("gold").getAsInt());
            sum.add("desc", r.get("desc"));
        }
        List<JsonObject> list = new ArrayList<>(by.values());
        list.sort((a, b) -> b.get("total_gold").getAsInt() - a.get("total_gold").getAsInt());
        Map<Integer, JsonObject> sorted = new LinkedHashMap<>();
        for (JsonObject o : list) {
            sorted.put(o.get("member_id").getAsInt(), o);
        }
        return sorted;
    }

    static JsonObject rewardInfo(BackendServer s, JsonObject p) {
        JsonObject info = new JsonObject();
        JsonArray icons = new JsonArray();
        int gold = 0;
        for (JsonObject r : rewarders(p).values()) {
            icons.add(Accounts.member(s, r.get("member_id").getAsInt()).get("icon"));
            gold += r.get("total_gold").getAsInt();
        }
        info.add("po_rewarders", icons);
        info.addProperty("po_rewarders_num", String.valueOf(icons.size()));
        info.addProperty("po_gold_num", String.valueOf(gold));
        String slogan = Accounts.member(s, p.get("member_id").getAsInt()).get("goldslogan").getAsString();
        info.addProperty("ask_reward_text", slogan.isEmpty() ? "喜欢就打赏一下吧" : slogan);
        info.addProperty("reward_text", "谢谢分享");
        return info;
    }

    static JsonObject replyOf(BackendServer s, JsonObject p, JsonObject r, JsonObject me) {
        JsonObject u = Accounts.member(s, r.get("member_id").getAsInt());
        JsonObject to = Accounts.member(s, r.get("reply_member_id").getAsInt());
        JsonObject o = new JsonObject();
        o.add("id", r.get("id"));
        o.add("content", r.get("content"));
        o.add("member_id", u.get("uid"));
        o.add("member_name", u.get("username"));
        o.add("member_icon", u.get("icon"));
        o.add("member_gender", u.get("gender"));
        o.add("member_level", u.get("level"));
        o.add("reply_member_id", r.get("reply_member_id"));
        o.addProperty("reply_member_name", to == null ? "" : to.get("username").getAsString());
        o.addProperty("is_owner", p.get("member_id").equals(u.get("uid")) ? 1 : 0);
        o.addProperty("like_num", arr(r, "likes").size());
        o.addProperty("is_liked", me != null && arr(r, "likes").contains(me.get("uid")) ? 1 : 0);
        o.addProperty("created_at", r.has("created_at") ? r.get("created_at").getAsString() : p.get("created_at").getAsString());
        return o;
    }

    static JsonObject detail(BackendServer s, BackendServer.Call c) throws BackendServer.ApiError {
        JsonObject p = post(s, c.getInt("po_id", 0));
        JsonObject me = c.user;
        JsonObject data = new JsonObject();
        JsonArray replies = new JsonArray();
        for (JsonElement r : page(p.getAsJsonArray("replies"), c)) {
            replies.add(replyOf(s, p, r.getAsJsonObject(), me));
        }
        data.add("po_replies", replies);
        if (!"1".equals(c.get("load_all"))) {
            return data;
        }
        p.addProperty("views", (p.has("views") ? p.get("views").getAsInt() : 0) + 1);
        JsonObject feed = post(s, p, me);
        JsonObject author = Accounts.member(s, p.get("member_id").getAsInt());
        JsonObject po = new JsonObject();
        po.add("id", p.get("po_id"));
        po.add("content", p.get("po_content"));
        po.add("address", p.get("po_address"));
        po.add("created_at", p.get("created_at"));
        po.add("member_id", author.get("uid"));
        po.add("member_name", author.get("username"));
        po.add("member_icon", author.get("icon"));
        po.add("member_gender", author.get("gender"));
        po.add("member_level", author.get("level"));
        po.add("is_follow", feed.getAsJsonObject("share").get("is_follow"));
        po.add("is_collected", feed.getAsJsonObject("share").get("is_collect"));
        po.add("is_liked", feed.get("is_liked"));
        po.add("like_num", feed.get("po_likes"));
        po.add("reply_num", feed.get("po_replies"));
        po.add("view_num", p.get("views"));
        data.addProperty("can_manage", 0);
        data.add("po", po);
        data.add("po_tags", feed.get("po_tags"));
        data.add("po_attaches", p.getAsJsonArray("attach"));
        data.add("po_like_users", feed.get("like_user"));
        List<JsonObject> hot = new ArrayList<>();
        for (JsonElement r : p.getAsJsonArray("replies")) {
            if (arr(r.getAsJsonObject(), "likes").size() > 0) {
                hot.add(replyOf(s, p, r.getAsJsonObject(), me));
            }
        }
        hot.sort((a, b) -> b.get("like_num").getAsInt() - a.get("like_num").getAsInt());
        data.add("po_hot_replies", toArray(hot.subList(0, Math.min(3, hot.size()))));
        data.add("po_reward_info", rewardInfo(s, p));
        data.add("share", feed.get("share"));
        return data;
    }

    static boolean collected(JsonObject p, JsonObject me) {
        if (me != null) {
            for (JsonElement e : arr(me, "collects")) {
                if (e.getAsJsonObject().get("type").getAsInt() == 1 && e.getAsJsonObject().get("data_id").equals(p.get("po_id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean liked(JsonObject p, JsonObject me) {
        return me != null && p.getAsJsonArray("likes").contains(me.get("uid"));
    }

    static JsonObject hotPost(BackendServer s, JsonObject p, JsonObject me) {
        JsonObject author = Accounts.member(s, p.get("member_id").getAsInt());
        JsonObject o = new JsonObject();
        o.add("po_id", p.get("po_id"));
        JsonArray attach = p.getAsJsonArray("attach");
        o.addProperty("po_logo", attach.size() > 0 ? attach.get(0).getAsJsonObject().get("thumb_url").getAsString() : "");
        o.add("member_id", author.get("uid"));
        o.add("member_name", author.get("username"));
        o.add("member_icon", author.get("icon"));
        o.addProperty("is_liked", liked(p, me) ? 1 : 0);
        return o;
    }

    static JsonObject post(BackendServer s, JsonObject p, JsonObject me) {
        JsonObject author = Accounts.member(s, p.get("member_id").getAsInt());
        JsonObject o = hotPost(s, p, me);
        o.remove("po_logo");
        o.add("po_content", p.get("po_content"));
        o.add("po_address", p.get("po_address"));
        o.add("created_at", p.get("created_at"));
        o.add("member_level", author.get("level"));
        o.add("member_gender", author.get("gender"));
        o.addProperty("po_likes", p.getAsJsonArray("likes").size());
        o.addProperty("po_replies", p.getAsJsonArray("replies").size());
        JsonArray tags = new JsonArray();
        for (JsonElement id : p.getAsJsonArray("tag_ids")) {
            for (JsonElement t : s.list("tags")) {
                if (t.getAsJsonObject().get("tag_id").equals(id)) {
                    JsonObject tag = new JsonObject();
                    tag.add("tag_id", id);
                    tag.add("tag_name", t.getAsJsonObject().get("tag_name"));
                    tags.add(tag);
                }
            }
        }
        o.add("po_tags", tags);
        o.add("attach", p.getAsJsonArray("attach"));
        JsonArray likers = new JsonArray();
        for (JsonElement uid : p.getAsJsonArray("likes")) {
            JsonObject u = Accounts.member(s, uid.getAsInt());
            JsonObject l = new JsonObject();
            l.add("member_id", u.get("uid"));
            l.add("member_name", u.get("username"));
            l.add("member_icon", u.get("icon"));
            likers.add(l);
        }
        o.add("like_user", likers);
        JsonArray replies = new JsonArray();
        for (JsonElement r : p.getAsJsonArray("replies")) {
            JsonObject reply = r.getAsJsonObject().deepCopy();
            reply.add("member_name", Accounts.member(s, reply.get("member_id").getAsInt()).get("username"));
            JsonObject to = Accounts.member(s, reply.get("reply_member_id").getAsInt());
            reply.addProperty("reply_member_name", to == null ? "" : to.get("username").getAsString());
            replies.add(reply);
        }
        o.add("replies", replies);
        JsonObject share = new JsonObject();
        share.addProperty("shareTitle", author.get("username").getAsString() + "的车友圈");
        share.add("shareContent", p.get("po_content"));
        share.addProperty("shareLink", "{base}h5/po/" + p.get("po_id").getAsInt());
        JsonArray attach = p.getAsJsonArray("attach");
        share.addProperty("shareImage", attach.size() > 0 ? attach.get(0).getAsJsonObject().get("thumb_url").getAsString() : "");
        share.addProperty("is_black", 0);
        share.addProperty("is_collect", collected(p, me) ? 1 : 0);
        share.addProperty("is_follow", me != null && me.getAsJsonArray("follows").contains(author.get("uid")) ? 1 : 0);
        o.add("share", share);
        return o;
    }
}
