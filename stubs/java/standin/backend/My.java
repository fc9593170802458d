/*
 * Part of the backend stand-in (see BackendServer): the member's own pages. A user keeps "follows" (uids he
 * follows), "blacks" (uids he blocked), "collects" ({type 1 post / 2 news, data_id}, newest first), "birthday",
 * "realname", "collect_money_image"; the state keeps "addresses", "areas" (province → city → district),
 * "member_businesses", "illegal_reports" and "member_reports". The My lists ask for their pages from 0.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class My {

    static void register(final BackendServer s) {
        // ---- a user's home page, follow, block, report
        s.on("membercenter/home", c -> {
            JsonObject u = user(s, c.getInt("member_id", 0));
            JsonObject me = c.user;
            JsonObject member = new JsonObject();
            for (String k : new String[] {"username", "icon", "signature", "gender", "level"}) {
                member.add(k, u.get(k));
            }
            member.addProperty("background", u.has("background") ? u.get("background").getAsString() : "");
            member.addProperty("follow", String.valueOf(list(u, "follows").size()));
            member.addProperty("follower", String.valueOf(fans(s, u).size()));
            boolean follows = me != null && list(me, "follows").contains(u.get("uid"));
            member.addProperty("is_flowed", follows ? 1 : 0);
            JsonArray posts = new JsonArray();
            for (JsonElement e : s.list("posts")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("member_id").equals(u.get("uid"))) {
                    JsonObject o = new JsonObject();
                    o.add("po_id", p.get("po_id"));
                    JsonArray attach = p.getAsJsonArray("attach");
                    o.addProperty("logo", attach.size() > 0 ? attach.get(0).getAsJsonObject().get("thumb_url").getAsString() : "");
                    o.add("content", p.get("po_content"));
                    o.addProperty("views", "0");
                    o.addProperty("likes", String.valueOf(p.getAsJsonArray("likes").size()));
                    o.addProperty("attaches", String.valueOf(attach.size()));
                    String date = p.get("created_at").getAsString();
                    o.addProperty("month", date.substring(5, 7) + "月");
                    o.addProperty("day", date.substring(8, 10));
                    o.addProperty("is_liked", Pai.liked(p, me) ? 1 : 0);
                    o.addProperty("is_video", attach.size() > 0 && attach.get(0).getAsJsonObject().get("type").getAsInt() == 2 ? 1 : 0);
                    posts.add(o);
                }
            }
            JsonObject profile = new JsonObject();
            profile.addProperty("gender", u.get("gender").getAsInt() == 1 ? "男" : "女");
            profile.addProperty("age", u.has("birthday") ? String.valueOf(2026 - Integer.parseInt(u.get("birthday").getAsString().substring(0, 4))) : "");
            profile.add("level", u.get("level"));
            JsonObject share = new JsonObject();
            share.addProperty("shareTitle", u.get("username").getAsString() + "的个人主页");
            share.addProperty("shareContent", u.get("signature").getAsString());
            share.addProperty("shareLink", "{base}h5/member/" + u.get("uid").getAsInt());
            share.add("shareImage", u.get("icon"));
            share.addProperty("is_black", me != null && list(me, "blacks").contains(u.get("uid")) ? 1 : 0);
            share.addProperty("is_collect", 0);
            share.addProperty("is_follow", follows ? 1 : 0);
            JsonObject data = new JsonObject();
            data.add("level", level(u));
            data.add("member", member);
            data.add("list", BackendServer.page(posts, c.getInt("page", 0) + 1));
            data.add("profile", profile);
            data.add("share", share);
            return data;
        });
        s.on("member/addfollow", c -> {
            JsonObject me = c.me();
            JsonObject u = user(s, c.getInt("follow_uid", 0));
            if (u == me) {
                throw new BackendServer.ApiError(1012, "不能关注自己");
            }
            if (list(me, "follows").contains(u.get("uid"))) {
                throw new BackendServer.ApiError(1013, "已经关注");
            }
            list(me, "follows").add(u.get("uid"));
            return null;
        });
        s.on("member/deletefollow", c -> {
            JsonObject me = c.me();
            JsonObject u = user(s, c.getInt("follow_uid", 0));
            if (!list(me, "follows").remove(u.get("uid"))) {
                throw new BackendServer.ApiError(1014, "还未关注");
            }
            return null;
        });
        s.on("membercenter/addblack", c -> {
            JsonObject me = c.me();
            JsonObject u = user(s, c.getInt("uid", 0));
            if (u == me) {
                throw new BackendServer.ApiError(1, "不能把自己加入黑名单");
            }
            if (!list(me, "blacks").contains(u.get("uid"))) {
                list(me, "blacks").add(u.get("uid"));
            }
            return null;
        });
        s.on("member/reportmember", c -> {
            JsonObject me = c.me();
            JsonObject u = user(s, c.getInt("uid", 0));
            if (u == me) {
                throw new BackendServer.ApiError(1, "不能举报自己");
            }
            for (JsonElement r : s.list("member_reports")) {
                if (r.getAsJsonObject().get("uid").equals(u.get("uid")) && r.getAsJsonObject().get("reporter").equals(me.get("uid"))) {
                    throw new BackendServer.ApiError(1, "您已经举报过该用户");
                }
            }
            JsonObject r = new JsonObject();
            r.add("uid", u.get("uid"));
            r.add("reporter", me.get("uid"));
            s.list("member_reports").add(r);
            return null;
        });

        // ---- follows and fans
        s.on("membercenter/follow", c -> {
            JsonObject me = c.me();
            JsonArray out = new JsonArray();
            for (JsonElement uid : list(me, "follows")) {
                out.add(follower(s, me, Accounts.member(s, uid.getAsInt())));
            }
            return BackendServer.page(out, c.getInt("page", 0) + 1);
        });
        s.on("membercenter/follower", c -> {
            JsonObject me = c.me();
            JsonArray out = new JsonArray();
            for (JsonObject u : fans(s, me)) {
                out.add(follower(s, me, u));
            }
            return BackendServer.page(out, c.getInt("page", 0) + 1);
        });

        // ---- profile edits
        s.on("membercenter/edit", c -> {
            JsonObject me = c.me();
            JsonObject member = new JsonObject();
            for (String k : new String[] {"username", "icon", "mobile", "signature"}) {
                member.add(k, me.get(k));
            }
            member.addProperty("gender_text", me.get("gender").getAsInt() == 1 ? "男" : me.get("gender").getAsInt() == 2 ? "女" : "");
            member.addProperty("birthday", me.has("birthday") ? me.get("birthday").getAsString() : "");
            // The app's codes: 1 verified, 2 under review, 3 refused, 4 not yet (0 in the seeds); 3 and 4 open the form.
            int auth = me.get("is_identified").getAsInt() == 0 ? 4 : me.get("is_identified").getAsInt();
            member.addProperty("authentication", auth);
            member.addProperty("authentication_text", auth == 1 ? "已认证" : auth == 2 ? "审核中" : auth == 3 ? "未通过" : "未认证");
            member.addProperty("has_address", mine(s, me).size() > 0 ? 1 : 0);
            JsonObject actions = new JsonObject();
            actions.addProperty("identify_action", "{base}h5/identify");
            actions.addProperty("address_action", "{base}h5/address");
            JsonObject data = new JsonObject();
            data.add("member", member);
            data.add("actions", actions);
            return data;
        });
        s.on("membercenter/modifygender", c -> {
            int gender = c.getInt("gender", 0);
            if (gender != 1 && gender != 2) {
                throw new BackendServer.ApiError(1, "性别参数错误");
            }
            c.me().addProperty("gender", gender);
            return null;
        });
        s.on("membercenter/modifybirthday", c -> {
            JsonObject me = c.me();
            java.time.LocalDate day;
            try {
                day = java.time.LocalDate.of(Integer.parseInt(c.get("year")), Integer.parseInt(c.get("month")), Integer.parseInt(c.get("day")));
            } catch (RuntimeException e) {
                throw new BackendServer.ApiError(1, "生日格式不正确");
            }
            if (day.isAfter(java.time.LocalDate.now())) {
                throw new BackendServer.ApiError(1, "生日不能晚于今天");
            }
            me.addProperty("birthday", day.toString());
            return null;
        });
        s.on("membercenter/modifysignature", c -> {
            JsonObject me = c.me();
            String signature = c.get("signature").trim();
            if (signature.codePointCount(0, signature.length()) > 120) {
                throw new BackendServer.ApiError(1, "个性签名不能超过120个字");
            }
            me.addProperty("signature", signature);
            return null;
        });
        s.on("membercenter/modifyavatar", c -> {
            JsonObject me = c.me();
            String key = c.get("avatar");
            String stored = uploaded(s, key);
            if (stored == null) {
                throw new BackendServer.ApiError(1, "头像文件不存在");
            }
            me.addProperty("icon", s.baseUrl() + "oss/" + stored);
            return me.get("icon").getAsString();
        });
        s.on("membercenter/modifymobile", c -> {
            JsonObject me = c.me();
            String mobile = c.get("mobile").trim();
            if (!mobile.matches("1[3-9]\\d{9}")) {
                throw new BackendServer.ApiError(1, "手机号码格式不正确");
            }
            for (JsonElement u : s.list("users")) {
                if (u != me && u.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                    throw new BackendServer.ApiError(1, "该手机号已被绑定");
                }
            }
            Accounts.useCode(s, mobile, "4", c.get("verify_code"));
            me.addProperty("mobile", mobile);
            return null;
        });

        // ---- shipping addresses
        s.on("address/address", c -> mine(s, c.me()));
        s.on("address/chooseaddress", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("areas")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("parent_id").getAsInt() == c.getInt("parent_id", 0)) {
                    JsonObject o = new JsonObject();
                    o.add("id", a.get("id"));  // the id the next level is asked with
                    o.add("parent_id", a.get("parent_id"));
                    o.add("name", a.get("name"));
                    out.add(o);
                }
            }
            return out;
        });
        s.on("address/modifyaddress", c -> {
            JsonObject me = c.me();
            String mobile = c.get("mobile").trim();
            if (c.get("receiver").trim().isEmpty()) {
                throw new BackendServer.ApiError(1, "请填写收货人");
            }
            if (!mobile.matches("1[3-9]\\d{9}")) {
                throw new BackendServer.ApiError(1, "手机格式不正确");
            }
            if (c.get("province").isEmpty() || c.get("city").isEmpty()) {
                throw new BackendServer.ApiError(1, "请选择所在地区");
            }
            if (c.get("address").trim().length() < 5) {
                throw new BackendServer.ApiError(1, "请填写详细地址，不少于5个字");
            }
            JsonObject a;
            if (c.getInt("id", 0) > 0) {
                a = address(s, me, c.getInt("id", 0));
            } else {
                a = new JsonObject();
                int id = 1;
                for (JsonElement e : s.list("addresses")) {
                    id = Math.max(id, e.getAsJsonObject().get("address_id").getAsInt() + 1);
                }
                a.addProperty("address_id", id);
                a.add("uid", me.get("uid"));
                a.addProperty("is_default", mine(s, me).size() == 0 ? 1 : 0);
                s.list("addresses").add(a);
            }
            for (String k : new String[] {"receiver", "mobile", "province", "city", "area", "address"}) {
                a.addProperty(k, c.get(k).trim());
            }
            a.addProperty("title", a.get("province").getAsString() + a.get("city").getAsString() + a.get("area").getAsString()
                    + a.get("address").getAsString());
            return null;
        });
        s.on("address/modifydefault", c -> {
            JsonObject me = c.me();
            JsonObject chosen = address(s, me, c.getInt("address_id", 0));
            for (JsonElement e : mine(s, me)) {
                e.getAsJsonObject().addProperty("is_default", e == chosen ? 1 : 0);
            }
            return null;
        });
        s.on("address/deladdress", c -> {
            JsonObject me = c.me();
            JsonObject a = address(s, me, c.getInt("address_id", 0));
            s.list("addresses").remove(a);
            JsonArray rest = mine(s, me);
            // the default passes to the first address left; the answer is the new default's id (0: none)
            if (a.get("is_default").getAsInt() == 1 && rest.size() > 0) {
                rest.get(0).getAsJsonObject().addProperty("is_default", 1);
            }
            for (JsonElement e : rest) {
                if (e.getAsJsonObject().get("is_default").getAsInt() == 1) {
                    return e.getAsJsonObject().get("address_id");
                }
            }
            return 0;
        });
        s.on("address/user", c -> {
            JsonObject me = c.me();
            if (me.get("is_identified").getAsInt() != 1) {
                throw new BackendServer.ApiError(1, "未实名认证");
            }
            JsonObject o = new JsonObject();
            o.addProperty("realname", me.has("realname") ? me.get("realname").getAsString() : "");
            o.add("mobile", me.get("mobile"));
            return o;
        });

        // ---- collections (a post is type 1, a news item type 2)
        s.on("membercenter/collect", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : list(c.me(), "collects")) {
                JsonObject k = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("type", k.get("type"));
                o.add("data_id", k.get("data_id"));
                if (k.get("type").getAsInt() == 1) {
                    JsonObject p = find(s.list("posts"), "po_id", k.get("data_id").getAsInt());
                    if (p == null) {
                        continue;
                    }
                    o.add("title", p.get("po_content"));
                    o.add("source", Accounts.member(s, p.get("member_id").getAsInt()).get("username"));
                    o.addProperty("reading", String.valueOf(p.getAsJsonArray("replies").size()));
                } else {
                    JsonObject n = find(s.list("news"), "id", k.get("data_id").getAsInt());
                    if (n == null) {
                        continue;
                    }
                    o.add("title", n.get("title"));
                    o.add("source", n.get("author"));
                    o.add("reading", n.get("reading"));
                }
                out.add(o);
            }
            return BackendServer.page(out, c.getInt("page", 0) + 1);
        });
        s.on("po/deletecollectpo", c -> uncollect(c.me(), 1, c.getInt("po_id", 0)));
        s.on("news/delcollectnew", c -> uncollect(c.me(), 2, c.getInt("new_id", 0)));

        // ---- my business, collect-money QR, snapshot reports
        s.on("membercenter/mybusiness", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("member_businesses")) {
                if (e.getAsJsonObject().get("uid").equals(c.me().get("uid"))) {
                    out.add(e);
                }
            }
            return BackendServer.page(out, c.getInt("page", 0) + 1);
        });
        s.on("membercenter/getcollectmoneyimage", c -> {
            JsonObject me = c.me();
            return me.has("collect_money_image") ? me.get("collect_money_image").getAsString() : "";
        });
        s.on("membercenter/collectmoneyimage", c -> {
            JsonObject me = c.me();
            String stored = uploaded(s, c.get("image"));
            if (stored == null) {
                throw new BackendServer.ApiError(1, "收款码图片不存在");
            }
            me.addProperty("collect_money_image", s.baseUrl() + "oss/" + stored);
            return null;
        });
        s.on("membercenter/myillegalreports", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("illegal_reports")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("uid").equals(c.me().get("uid"))) {
                    JsonObject o = new JsonObject();
                    for (String k : new String[] {"id", "address", "occur_time", "operated_time", "status"}) {
                        o.add(k, r.get(k));
                    }
                    JsonArray shots = r.getAsJsonArray("screenshot");
                    o.addProperty("screenshot", shots.size() > 0 ? shots.get(0).getAsString() : "");
                    out.add(o);
                }
            }
            return BackendServer.page(out, c.getInt("page", 0) + 1);
        });
        s.on("membercenter/myillegaldetail", c -> {
            JsonObject r = find(s.list("illegal_reports"), "id", c.getInt("illegal_id", 0));
            if (r == null || !r.get("uid").equals(c.me().get("uid"))) {
                throw new BackendServer.ApiError(404, "举报记录不存在");
            }
            return r;
        });

        // ---- friends from the phone's contacts: the numbers come as a JSON array
        s.on("membercenter/mobilebooks", c -> {
            JsonObject me = c.me();
            JsonArray numbers;
            try {
                numbers = new com.google.gson.JsonParser().parse(c.get("mobile")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new BackendServer.ApiError(1, "通讯录格式不正确");
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u != me && numbers.contains(u.get("mobile"))) {
                    JsonObject o = new JsonObject();
                    o.add("member_id", u.get("uid"));
                    o.add("member_name", u.get("username"));
                    o.add("member_icon", u.get("icon"));
                    o.add("member_mobile", u.get("mobile"));
                    o.addProperty("is_follow", list(me, "follows").contains(u.get("uid")) ? 1 : 0);
                    o.addProperty("phone_name", "");
                    out.add(o);
                }
            }
            return out;
        });
    }

    /** The user with this uid; an unknown one is refused. */
    static JsonObject user(BackendServer s, int uid) throws BackendServer.ApiError {
        JsonObject u = Accounts.member(s, uid);
        if (u == null) {
            throw new BackendServer.ApiError(404, "用户不存在");
        }
        return u;
    }

    static JsonArray list(JsonObject o, String name) {
        if (!o.has(name)) {
            o.add(name, new JsonArray());
        }
        return o.getAsJsonArray(name);
    }

    static java.util.List<JsonObject> fans(BackendServer s, JsonObject u) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : s.list("users")) {
            if (list(e.getAsJsonObject(), "follows").contains(u.get("uid"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static JsonObject follower(BackendServer s, JsonObject me, JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"uid", "username", "icon", "signature", "gender", "level"}) {
            o.add(k, u.get(k));
        }
        o.addProperty("is_follow", list(me, "follows").contains(u.get("uid")) ? 1 : 0);
        return o;
    }

    static JsonObject level(JsonObject u) {
        int lv = u.get("level").getAsInt();
        JsonObject level = new JsonObject();
        level.addProperty("crowns", lv / 64);
        level.addProperty("suns", lv / 16 % 4);
        level.addProperty("moons", lv / 4 % 4);
        level.addProperty("stars", lv % 4);
        level.addProperty("more", 0);
        return level;
    }

    static JsonObject find(JsonArray all, String key, int id) {
        for (JsonElement e : all) {
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** My addresses, the default first. */
    static JsonArray mine(BackendServer s, JsonObject me) {
        JsonArray out = new JsonArray();
        for (int pass = 1; pass >= 0; pass--) {
            for (JsonElement e : s.list("addresses")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("uid").equals(me.get("uid")) && a.get("is_default").getAsInt() == pass) {
                    out.add(a);
                }
            }
        }
        return out;
    }

    static JsonObject address(BackendServer s, JsonObject me, int id) throws BackendServer.ApiError {
        JsonObject a = find(s.list("addresses"), "address_id", id);
        if (a == null || !a.get("uid").equals(me.get("uid"))) {
            throw new BackendServer.ApiError(404, "地址不存在");
        }
        return a;
    }

    static Object uncollect(JsonObject me, int type, int id) throws BackendServer.ApiError {
        for (JsonElement e : list(me, "collects")) {
            JsonObject k = e.getAsJsonObject();
            if (k.get("type").getAsInt() == type && k.get("data_id").getAsInt() == id) {
                list(me, "collects").remove(e);
                return null;
            }
        }
        throw new BackendServer.ApiError(1, "还未收藏");
    }

    /** The OSS object a key names (any bucket), as stored under /oss/; null if nothing was uploaded. */
    static String uploaded(BackendServer s, String key) {
        if (key.isEmpty()) {
            return null;
        }
        for (String k : new String[] {key, "zongheng-public/" + key, "zongheng-private/" + key}) {
            if (s.hasUpload(k)) {
                return k;
            }
        }
        return null;
    }
}
