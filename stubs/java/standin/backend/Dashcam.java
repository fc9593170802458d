/*
 * Part of the backend stand-in (see BackendServer): the dash-camera violation reports. A report is kept in
 * "illegal_reports" (the list membercenter/myillegalreports and myillegaldetail read), waiting for review (status 2);
 * its clip and screenshots must be in the OSS stand-in already.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class Dashcam {

    static void register(final BackendServer s) {
        s.on("dingdingpai/illegalreport", c -> {
            JsonObject me = c.me();
            String car = (c.get("plate_number_prefix") + c.get("plate_number")).trim().toUpperCase();
            if (car.isEmpty() || c.get("illegal_category").trim().isEmpty() || c.get("address").trim().isEmpty()) {
                throw new BackendServer.ApiError(1, car.isEmpty() ? "请输入违章车辆车牌号" : c.get("address").trim().isEmpty()
                        ? "请选择违章地点" : "请输入违章类型");
            }
            // The clip and each screenshot come as the attachments ({path: OSS key, ...}) UpLoadService wrote.
            String video;
            JsonArray screenshots = new JsonArray();
            try {
                video = uploaded(s, new JsonParser().parse(c.get("video")).getAsJsonObject());
                for (JsonElement e : new JsonParser().parse(c.get("screenshot")).getAsJsonArray()) {
                    screenshots.add(uploaded(s, e.getAsJsonObject()));
                }
            } catch (RuntimeException e) {
                throw new BackendServer.ApiError(1, "视频或截图未上传");
            }
            int id = 1;
            for (JsonElement e : s.list("illegal_reports")) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", id);
            r.add("uid", me.get("uid"));
            r.addProperty("status", 2);
            r.addProperty("status_text", "待审核");
            r.addProperty("occur_time", c.get("occur_time"));
            r.addProperty("operated_time", Pai.now());
            r.addProperty("address", c.get("address").trim());
            r.addProperty("longitude", c.get("longitude"));
            r.addProperty("latitude", c.get("latitude"));
            r.addProperty("car_type", c.get("car_type").trim());
            r.addProperty("car_number", car);
            r.addProperty("category", c.get("illegal_category").trim());
            r.addProperty("remarks", "");
            r.addProperty("video", video);
            r.add("screenshot", screenshots);
            // newest first, as the member's list shows them
            JsonArray all = new JsonArray();
            all.add(r);
            all.addAll(s.list("illegal_reports"));
            s.db.add("illegal_reports", all);
            return null;
        });
    }

    /** The address of an uploaded attachment; one that never reached the OSS stand-in is refused. */
    private static String uploaded(BackendServer s, JsonObject attach) {
        String stored = My.uploaded(s, attach.get("path").getAsString());
        if (stored == null) {
            throw new IllegalStateException("not uploaded");
        }
        return s.baseUrl() + "oss/" + stored;
    }
}
