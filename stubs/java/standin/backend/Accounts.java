/*
 * Part of the backend stand-in (see BackendServer): members, the "My" overview and the calls about the signed-in
 * member.
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Accounts {

    static void register(final BackendServer s) {
        s.on("member/accountlogin", c -> {
            for (JsonElement u : s.list("users")) {
                JsonObject user = u.getAsJsonObject();
                if (user.get("username").getAsString().equals(c.get("username"))
                        || user.get("mobile").getAsString().equals(c.get("username"))) {
                    if (!user.get("password").getAsString().isEmpty()
                            && user.get("password").getAsString().equals(c.get("password"))) {
                        return session(s, user);
                    }
                    break;
                }
            }
            throw new BackendServer.ApiError(1001, "用户名或密码错误");
        });
        s.on("membercenter/index", c -> {
            JsonObject me = c.me();
            JsonObject member = new JsonObject();
            for (String k : new String[] {"uid", "username", "icon", "signature", "gender", "level"}) {
                member.add(k, me.get(k));
            }
            member.addProperty("follow", String.valueOf(me.getAsJsonArray("follows").size()));
            int followers = 0;
            for (com.google.gson.JsonElement u : s.list("users")) {
                if (u.getAsJsonObject().getAsJsonArray("follows").contains(me.get("uid"))) {
                    followers++;
                }
            }
            member.addProperty("follower", String.valueOf(followers));
            JsonObject level = new JsonObject();
            int lv = me.get("level").getAsInt();
            level.addProperty("crowns", lv / 64);
            level.addProperty("suns", lv / 16 % 4);
            level.addProperty("moons", lv / 4 % 4);
            level.addProperty("stars", lv % 4);
            level.addProperty("more", 0);
            JsonObject actions = new JsonObject();
            actions.addProperty("level", me.get("level").getAsString());
            actions.addProperty("coin", me.get("gold").getAsString());
            actions.addProperty("sign", me.has("signed_on") ? "已签到" : "签到");
            actions.addProperty("is_sign", me.has("signed_on") ? 1 : 0);
            for (String k : new String[] {"level", "coin", "store", "invite", "sign"}) {
                actions.addProperty(k + "_action", "{base}h5/" + k);
            }
            JsonObject data = new JsonObject();
            data.add("member", member);
            data.add("level", level);
            data.add("actions", actions);
            return data;
        });
        s.on("member/isban", c -> c.me().has("banned") && c.me().get("banned").getAsBoolean());
        s.on("home/firstlogin", c -> {
            c.me();
            return null;
        });
        s.on("home/appversion", c -> {
            JsonObject latest = s.db.getAsJsonObject("seed").getAsJsonObject("latest_version");
            if (compare(c.get("version"), latest.get("version").getAsString()) >= 0) {
                throw new BackendServer.ApiError(1, "已是最新版本");
            }
            return latest;
        });
    }

    static JsonObject member(BackendServer s, int uid) {
        for (JsonElement u : s.list("users")) {
            if (u.getAsJsonObject().get("uid").getAsInt() == uid) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** Signs the user in: a new API token and a new chat token, and the login record the app stores. */
    static JsonObject session(BackendServer s, JsonObject user) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        if (!s.db.has("tokens")) {
            s.db.add("tokens", new JsonObject());
        }
        s.db.getAsJsonObject("tokens").add(token, user.get("uid"));
        user.addProperty("im_token", java.util.UUID.randomUUID().toString().replace("-", ""));
        JsonObject login = new JsonObject();
        for (String k : new String[] {"uid", "username", "icon", "gender", "level", "mobile", "signature", "goldslogan", "im_token"}) {
            login.add(k, user.get(k));
        }
        login.addProperty("has_password", user.get("password").getAsString().isEmpty() ? 0 : 1);
        login.addProperty("token", token);
        return login;
    }

    /** Dotted versions compared number by number: "1.10" is newer than "1.9". */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}
