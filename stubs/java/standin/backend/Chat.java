/*
 * Part of the backend stand-in (see BackendServer): chat notifications and notice settings.
 * Notices are kept in "chat_notices" ({to, kind: praise|comment|reward, and the fields the app shows}), made when a
 * member likes, comments on or rewards another's post; the notice switches are "notice_settings" (key, name, default
 * value), a member's own choices in the member's "notice_setting". A new fan is seen in membercenter/follower.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

class Chat {

    static void register(final BackendServer s) {
        s.on("membercenter/likelist", c -> notices(s, c, "praise"));
        s.on("membercenter/noticereplylist", c -> notices(s, c, "comment"));
        s.on("membercenter/noticegoldlist", c -> notices(s, c, "reward"));
        s.on("membercenter/delpolikes", c -> clear(s, c, "praise"));
        s.on("membercenter/delreplynotice", c -> clear(s, c, "comment"));
        s.on("notice/getnoticesetting", c -> {
            JsonObject mine = mySettings(c.me());
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("notice_settings")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                if (mine.has(row.get("key").getAsString())) {
                    row.add("value", mine.get(row.get("key").getAsString()));
                }
                out.add(row);
            }
            return out;
        });
        s.on("notice/noticesetting", c -> {
            JsonObject me = c.me();
            int value = c.getInt("value", -1);
            boolean known = false;
            for (JsonElement e : s.list("notice_settings")) {
                known |= e.getAsJsonObject().get("key").getAsString().equals(c.get("key"));
            }
            if (!known || (value != 0 && value != 1)) {
                throw new BackendServer.ApiError(1, "参数错误");
            }
            mySettings(me).addProperty(c.get("key"), value);
            return null;
        });
    }

    /** The member's notices of one kind, newest first as seeded; the app counts pages from 0. Listing marks them read. */
    private static Object notices(BackendServer s, BackendServer.Call c, String kind) throws BackendServer.ApiError {
        JsonObject me = c.me();
        JsonArray mine = new JsonArray();
        for (JsonElement e : s.list("chat_notices")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("to").equals(me.get("uid")) && kind.equals(n.get("kind").getAsString())) {
                mine.add(n);
            }
        }
        JsonArray page = BackendServer.page(mine, c.getInt("page", 0) + 1).deepCopy();
        for (JsonElement e : BackendServer.page(mine, c.getInt("page", 0) + 1)) {
            e.getAsJsonObject().addProperty("is_read", 1);
        }
        return page;
    }

    private static Object clear(BackendServer s, BackendServer.Call c, String kind) throws BackendServer.ApiError {
        JsonObject me = c.me();
        for (Iterator<JsonElement> it = s.list("chat_notices").iterator(); it.hasNext(); ) {
            JsonObject n = it.next().getAsJsonObject();
            if (n.get("to").equals(me.get("uid")) && kind.equals(n.get("kind").getAsString())) {
                it.remove();
            }
        }
        return null;
    }

    /**
     * A like, comment or reward of a post: the notice for its author, newest first, unless the author acted himself or
     * switched that kind of notice off.
     */
    static void notice(BackendServer s, String kind, JsonObject from, JsonObject post, String content, String message) {
        JsonObject to = Accounts.member(s, post.get("member_id").getAsInt());
        if (to == null || to == from || !enabled(s, to, kind)) {
            return;
        }
        JsonObject n = new JsonObject();
        n.add("to", to.get("uid"));
        n.addProperty("kind", kind);
        n.add("operator_uid", from.get("uid"));
        n.add("operator_name", from.get("username"));
        n.add("operator_icon", from.get("icon"));
        JsonArray attach = post.getAsJsonArray("attach");
        n.addProperty("attach", attach.size() > 0 ? attach.get(0).getAsJsonObject().get("thumb_url").getAsString() : "");
        n.addProperty("content", content);
        n.addProperty("message", message);
        n.addProperty("created_at", Pai.now());
        n.addProperty("is_read", 0);
        n.add("data_parent_id", post.get("po_id"));
        if ("reward".equals(kind)) {
            n.addProperty("url", "{base}files/chat/reward.html");
        }
        JsonArray all = new JsonArray();
        all.add(n);
        all.addAll(s.list("chat_notices"));
        s.db.add("chat_notices", all);
    }

    private static boolean enabled(BackendServer s, JsonObject member, String kind) {
        if (mySettings(member).has(kind)) {
            return mySettings(member).get(kind).getAsInt() == 1;
        }
        for (JsonElement e : s.list("notice_settings")) {
            if (e.getAsJsonObject().get("key").getAsString().equals(kind)) {
                return e.getAsJsonObject().get("value").getAsInt() == 1;
            }
        }
        return true;
    }

    private static JsonObject mySettings(JsonObject me) {
        if (!me.has("notice_setting")) {
            me.add("notice_setting", new JsonObject());
        }
        return me.getAsJsonObject("notice_setting");
    }
}
