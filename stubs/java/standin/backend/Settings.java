/*
 * Part of the backend stand-in (see BackendServer): settings: about us, the blacklist, feedback, the password and
 * the reward slogan. A member's blacklist is the "blacks" list of uids on the member.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class Settings {

    static void register(final BackendServer s) {
        s.on("membercenter/blacklist", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement uid : blacklist(c.me())) {
                JsonObject u = Accounts.member(s, uid.getAsInt());
                JsonObject row = new JsonObject();
                for (String k : new String[] {"uid", "username", "icon", "signature", "gender", "level"}) {
                    row.add(k, u.get(k));
                }
                out.add(row);
            }
            return BackendServer.page(out, c.getInt("page", 1));
        });
        s.on("membercenter/delblack", c -> {
            if (!blacklist(c.me()).remove(new JsonPrimitive(c.getInt("uid", 0)))) {
                throw new BackendServer.ApiError(1, "该用户不在黑名单中");
            }
            return null;
        });
        s.on("membercenter/feedback", c -> {
            String content = c.get("content").trim();
            if (content.isEmpty()) {
                throw new BackendServer.ApiError(1, "反馈内容不能为空");
            }
            JsonObject feedback = new JsonObject();
            feedback.add("uid", c.me().get("uid"));
            feedback.addProperty("content", content);
            s.list("feedback").add(feedback);
            return null;
        });
        s.on("membercenter/setpassword", c -> {
            JsonObject me = c.me();
            String old = me.get("password").getAsString();
            if (!old.isEmpty() && !old.equals(c.get("password_old"))) {
                throw new BackendServer.ApiError(1, "旧密码错误");
            }
            String password = c.get("password");
            if (password.length() < 6 || password.length() > 16 || !password.equals(c.get("password_repeat"))) {
                throw new BackendServer.ApiError(1, "密码须为6-16位且两次一致");
            }
            me.addProperty("password", password);
            return "设置成功";
        });
        s.on("membercenter/modifygoldslogan", c -> {
            String slogan = c.get("goldslogan").trim();
            if (slogan.length() > 20) {
                throw new BackendServer.ApiError(1, "打赏语不能超过20个字");
            }
            c.me().addProperty("goldslogan", slogan);
            return null;
        });
    }

    static JsonArray blacklist(JsonObject member) {
        if (!member.has("blacks")) {
            member.add("blacks", new JsonArray());
        }
        return member.getAsJsonArray("blacks");
    }
}
