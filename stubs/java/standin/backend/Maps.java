/*
 * Part of the backend stand-in (see BackendServer): map places, rescue calls and traffic reports.
 * map/jiaoguanmarkers is answered from the seed; map/rescuecall belongs to the vehicle area.
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Maps {

    /** Event types of a traffic report: accident, construction, jam, flooding, road closed, control. */
    static final String[] EVENT_TYPES = {"事故", "施工", "拥堵", "积水", "封路", "管制"};

    static void register(final BackendServer s) {
        // A traffic report of the signed-in user at a position. report_id 0 files a new one (the one-tap report
        // from navigation sends only type and position); a report_id of one's own report fills in its details.
        s.on("map/trafficreport", c -> {
            JsonObject me = c.me();
            int type = c.getInt("event_type", 0);
            if (type < 1 || type > EVENT_TYPES.length) {
                throw new BackendServer.ApiError(1001, "请选择上报类型");
            }
            double lng, lat;
            try {
                lng = Double.parseDouble(c.get("lng").trim());
                lat = Double.parseDouble(c.get("lat").trim());
            } catch (NumberFormatException e) {
                throw new BackendServer.ApiError(1002, "请提供上报位置");
            }
            if (lat < -90 || lat > 90 || lng < -180 || lng > 180 || (lat == 0 && lng == 0)) {
                throw new BackendServer.ApiError(1002, "请提供上报位置");
            }
            JsonObject report = null;
            int reportId = c.getInt("report_id", 0);
            if (reportId > 0) {
                for (JsonElement e : s.list("traffic_reports")) {
                    if (e.getAsJsonObject().get("id").getAsInt() == reportId) {
                        report = e.getAsJsonObject();
                    }
                }
                if (report == null) {
                    throw new BackendServer.ApiError(1003, "上报不存在");
                }
                if (report.get("uid").getAsInt() != me.get("uid").getAsInt()) {
                    throw new BackendServer.ApiError(1004, "只能补充自己的上报");
                }
            } else {
                report = new JsonObject();
                report.addProperty("id", s.list("traffic_reports").size() + 1);
                report.addProperty("uid", me.get("uid").getAsInt());
                report.addProperty("created", System.currentTimeMillis() / 1000);
                s.list("traffic_reports").add(report);
            }
            report.addProperty("event_type", type);
            report.addProperty("event_name", EVENT_TYPES[type - 1]);
            report.addProperty("lng", lng);
            report.addProperty("lat", lat);
            for (String k : new String[] {"event_desc", "street_position", "road_id", "address", "effect", "attach"}) {
                if (!c.get(k).isEmpty() || !report.has(k)) {
                    report.addProperty(k, c.get(k));
                }
            }
            return report.get("id").getAsInt();
        });
    }
}
