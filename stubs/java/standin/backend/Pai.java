/*
 * Part of the backend stand-in (see BackendServer): topics and the post feed, built from the state's "posts",
 * "tags" and "users" lists in the shapes the app's entities read.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Pai {

    static void register(final BackendServer s) {
        s.on("po/index", c -> {
            JsonObject index = new JsonObject();
            index.addProperty("can_manage", 0);
            index.add("advert_turns", s.db.getAsJsonObject("seed").get("advert_turns"));
            index.add("recommend_tags", s.list("tags"));
            JsonArray hot = new JsonArray();
            JsonArray poes = new JsonArray();
            for (JsonElement p : BackendServer.page(s.list("posts"), c.getInt("page", 1))) {
                hot.add(hotPost(s, p.getAsJsonObject(), c.user));
                poes.add(post(s, p.getAsJsonObject(), c.user));
            }
            index.add("hot_poes", hot);
            index.add("poes", poes);
            return index;
        });
        s.on("po/tagmonthlylist", c -> BackendServer.page(s.list("tags"), c.getInt("page", 1)));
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
        share.addProperty("is_collect", 0);
        share.addProperty("is_follow", me != null && me.getAsJsonArray("follows").contains(author.get("uid")) ? 1 : 0);
        o.add("share", share);
        return o;
    }
}
