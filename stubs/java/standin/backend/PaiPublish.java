/*
 * Part of the backend stand-in (see BackendServer): publishing, reporting and managing posts. A published post is
 * appended to the state's "posts" with the next po_id; its attachments must have reached the OSS endpoint first.
 * Reports go to "reports" (member_id, po_id, po_reply_id, reason).
 * Pages are counted from 0, as the app sends them.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class PaiPublish {

    static void register(final BackendServer s) {
        s.on("member/reportpo", c -> {
            JsonObject me = c.me();
            JsonObject p = post(s, c.getInt("po_id", 0));
            int replyId = c.getInt("po_reply_id", 0);
            int author = p.get("member_id").getAsInt();
            if (replyId != 0) {
                author = -1;
                for (JsonElement r : p.getAsJsonArray("replies")) {
                    if (r.getAsJsonObject().get("id").getAsInt() == replyId) {
                        author = r.getAsJsonObject().get("member_id").getAsInt();
                    }
                }
                if (author == -1) {
                    throw new BackendServer.ApiError(1, "评论不存在");
                }
            }
            if (c.get("reason").trim().isEmpty()) {
                throw new BackendServer.ApiError(1, "举报内容不能为空");
            }
            if (author == me.get("uid").getAsInt()) {
                throw new BackendServer.ApiError(1, "不能举报自己哦");
            }
            JsonObject report = new JsonObject();
            report.add("member_id", me.get("uid"));
            report.add("po_id", p.get("po_id"));
            report.addProperty("po_reply_id", replyId);
            report.addProperty("reason", c.get("reason").trim());
            s.list("reports").add(report);
            return null;
        });
        s.on("po/deletepo", c -> {
            JsonObject me = c.me();
            JsonObject p = post(s, c.getInt("po_id", 0));
            if (!p.get("member_id").equals(me.get("uid"))) {
                throw new BackendServer.ApiError(1, "只能删除自己的圈子");
            }
            s.list("posts").remove(p);
            return null;
        });
        s.on("po/polikelist", c -> {
            JsonArray likers = new JsonArray();
            for (JsonElement uid : post(s, c.getInt("po_id", 0)).getAsJsonArray("likes")) {
                JsonObject u = Accounts.member(s, uid.getAsInt());
                JsonObject l = new JsonObject();
                l.add("member_id", u.get("uid"));
                l.add("member_name", u.get("username"));
                l.add("member_icon", u.get("icon"));
                l.add("member_signature", u.get("signature"));
                l.add("member_gender", u.get("gender"));
                l.add("member_level", u.get("level"));
                likers.add(l);
            }
            return BackendServer.page(likers, c.getInt("page", 0) + 1);
        });
        s.on("po/tagrecommend", c -> {
            JsonArray tags = new JsonArray();
            for (JsonElement t : s.list("tags")) {
                JsonObject tag = new JsonObject();
                tag.add("tag_id", t.getAsJsonObject().get("tag_id"));
                tag.add("tag_name", t.getAsJsonObject().get("tag_name"));
                tags.add(tag);
            }
            return tags;
        });
        s.on("po/moretags", c -> {
            JsonArray found = new JsonArray();
            for (JsonElement t : s.list("tags")) {
                if (t.getAsJsonObject().get("tag_name").getAsString().contains(c.get("name").trim())) {
                    found.add(t);
                }
            }
            return BackendServer.page(found, c.getInt("page", 0) + 1);
        });
        s.on("po/publishpo", c -> {
            JsonObject me = c.me();
            JsonArray attachs = json(c.get("attachs"));
            JsonArray tags = json(c.get("tags"));
            if (c.get("content").trim().isEmpty() && attachs.size() == 0) {
                throw new BackendServer.ApiError(1, "内容或者图片不能为空哦~");
            }
            JsonArray tagIds = new JsonArray();
            for (JsonElement id : tags) {
                boolean known = false;
                for (JsonElement t : s.list("tags")) {
                    known |= t.getAsJsonObject().get("tag_id").getAsString().equals(id.getAsString());
                }
                if (!known) {
                    throw new BackendServer.ApiError(1, "话题不存在");
                }
                tagIds.add(id.getAsInt());
            }
            JsonArray attach = new JsonArray();
            for (JsonElement e : attachs) {
                JsonObject a = e.getAsJsonObject();
                String url = uploaded(s, a.get("path").getAsString());
                JsonObject o = new JsonObject();
                int type = a.get("type").getAsInt();
                if (type == 1 && attach.size() > 0 && attach.get(0).getAsJsonObject().get("type").getAsInt() == 3) {
                    // A video's cover comes after the video: it becomes the video's thumbnail.
                    attach.get(0).getAsJsonObject().addProperty("thumb_url", url);
                    continue;
                }
                o.addProperty("url", url);
                o.addProperty("thumb_url", url);
                o.addProperty("type", type);
                o.addProperty("width", number(a, "width"));
                o.addProperty("height", number(a, "height"));
                attach.add(o);
            }
            int next = 1;
            for (JsonElement p : s.list("posts")) {
                next = Math.max(next, p.getAsJsonObject().get("po_id").getAsInt() + 1);
            }
            JsonObject p = new JsonObject();
            p.addProperty("po_id", next);
            p.addProperty("po_content", c.get("content").trim());
            p.addProperty("po_address", c.get("address").trim());
            p.addProperty("longitude", c.get("longitude"));
            p.addProperty("latitude", c.get("latitude"));
            p.add("member_id", me.get("uid"));
            p.addProperty("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            p.add("tag_ids", tagIds);
            p.add("attach", attach);
            p.add("likes", new JsonArray());
            p.add("replies", new JsonArray());
            s.list("posts").add(p);
            return next;
        });
    }

    private static JsonObject post(BackendServer s, int poId) throws BackendServer.ApiError {
        for (JsonElement p : s.list("posts")) {
            if (p.getAsJsonObject().get("po_id").getAsInt() == poId) {
                return p.getAsJsonObject();
            }
        }
        throw new BackendServer.ApiError(1, "圈子不存在");
    }

    private static JsonArray json(String text) throws BackendServer.ApiError {
        try {
            return text.trim().isEmpty() ? new JsonArray() : new JsonParser().parse(text).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError(1, "参数错误");
        }
    }

    private static int number(JsonObject a, String name) {
        try {
            return (int) Double.parseDouble(a.get(name).getAsString());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The address an uploaded object is served at; an object that never reached the OSS endpoint is refused. */
    private static String uploaded(BackendServer s, String key) throws BackendServer.ApiError {
        for (String k : new String[] {key, "zongheng-public/" + key}) {
            if (s.hasUpload(k)) {
                return "{base}oss/" + k;
            }
        }
        throw new BackendServer.ApiError(1, "附件未上传");
    }
}
