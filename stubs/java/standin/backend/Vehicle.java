/*
 * Part of the backend stand-in (see BackendServer): vehicles, violations, road rescue.
 * State: "car_types", "car_series" (ids and names of the brand file files/vehicle/car_series.json), "vehicles" (the
 * registry a binding is checked against), "illegals" (violations by plate; "handled" ones are history),
 * "rescue_providers", "illegal_advert" (the violations screen's ad bar); it keeps "appeals", "car_reports" and
 * "rescue_calls". A member's bound cars are the user's "cars" list, in the shape home/index returns.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class Vehicle {

    /** Online appeals a member may file; a violation of a member past it reads status 6. */
    static final int APPEAL_LIMIT = 3;

    static void register(final BackendServer s) {
        s.db.getAsJsonObject("seed").getAsJsonObject("home/appsetting")
                .addProperty("car_series_download_url", "{base}files/vehicle/car_series.json");
        for (JsonElement u : s.list("users")) {
            for (JsonElement car : u.getAsJsonObject().getAsJsonArray("cars")) {
                brief(s, car.getAsJsonObject());
            }
        }

        s.on("car/type", c -> s.list("car_types"));

        s.on("membercenter/bindcar", c -> {
            JsonObject me = c.me();
            String prefix = c.get("plate_number_prefix"), number = c.get("plate_number").trim().toUpperCase();
            JsonObject type = byKey(s.list("car_types"), "id", c.get("car_type"));
            if (type == null) {
                throw new BackendServer.ApiError(1, "请选择车辆类型");
            }
            if (prefix.isEmpty() || !number.matches("[A-Z0-9]{5,6}")) {
                throw new BackendServer.ApiError(1, "车牌号码格式不正确");
            }
            if (car(me, prefix, number) != null) {
                throw new BackendServer.ApiError(1, "该车辆已绑定");
            }
            JsonObject registered = null;
            for (JsonElement v : s.list("vehicles")) {
                JsonObject o = v.getAsJsonObject();
                if (o.get("plate_number_prefix").getAsString().equals(prefix) && o.get("plate_number").getAsString().equals(number)) {
                    registered = o;
                }
            }
            if (registered == null || !registered.get("car_type").getAsString().equals(c.get("car_type"))
                    || !registered.get("engine_code").getAsString().equalsIgnoreCase(c.get("engine_number").trim())) {
                throw new BackendServer.ApiError(1, "车辆信息与车管所登记不符");
            }
            JsonObject info = new JsonObject();
            info.addProperty("source_type", 1);
            info.add("type", type.get("name"));
            info.add("car_type", type.get("id"));
            info.addProperty("plate_number_prefix", prefix);
            info.addProperty("plate_number", number);
            info.addProperty("engine_code", c.get("engine_number").trim().toUpperCase());
            JsonObject car = new JsonObject();
            car.addProperty("plate_number", prefix + number);
            car.add("info", info);
            setSeries(s, car, c);
            brief(s, car);
            me.getAsJsonArray("cars").add(car);
            return null;
        });

        s.on("membercenter/modifycar", c -> {
            JsonObject car = car(c.me(), c.get("plate_number_prefix"), c.get("plate_number"));
            if (car == null) {
                throw new BackendServer.ApiError(1, "未找到该车辆");
            }
            setSeries(s, car, c);
            return null;
        });

        s.on("membercenter/removecar", c -> {
            JsonObject me = c.me();
            JsonObject car = car(me, c.get("plate_number_prefix"), c.get("plate_number"));
            if (car == null) {
                throw new BackendServer.ApiError(1, "未找到该车辆");
            }
            if (car.getAsJsonObject("info").get("source_type").getAsInt() != 1) {
                throw new BackendServer.ApiError(1, "该车辆不能解除绑定");
            }
            me.getAsJsonArray("cars").remove(car);
            return null;
        });

        s.on("membercenter/cars", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : c.me().getAsJsonArray("cars")) {
                JsonObject info = e.getAsJsonObject().getAsJsonObject("info");
                JsonObject o = new JsonObject();
                o.add("logo", e.getAsJsonObject().get("logo"));
                o.add("car_type", info.get("car_type"));
                o.add("plate_number_prefix", info.get("plate_number_prefix"));
                o.add("plate_number", info.get("plate_number"));
                out.add(o);
            }
            return out;
        });

        s.on("membercenter/carreport", c -> {
            JsonObject me = c.me();
            if (c.get("content").trim().isEmpty()) {
                throw new BackendServer.ApiError(1, "请输入车型");
            }
            JsonObject report = new JsonObject();
            report.add("uid", me.get("uid"));
            report.addProperty("content", c.get("content").trim());
            report.addProperty("time", System.currentTimeMillis() / 1000);
            s.list("car_reports").add(report);
            return null;
        });

        s.on("car/illegals", c -> {
            String plate = ownPlate(c);
            JsonArray current = illegals(s, c.me(), plate, false);
            JsonArray page = page0(current, c.getInt("page", 0));
            JsonObject data = new JsonObject();
            data.addProperty("hasmore", page.size() > 0 ? 1 : 0);
            JsonObject brief = new JsonObject();
            int fine = 0, points = 0;
            for (JsonElement e : current) {
                fine += Integer.parseInt(e.getAsJsonObject().get("WFJE").getAsString());
                points += Integer.parseInt(e.getAsJsonObject().get("WFJF").getAsString());
            }
            brief.addProperty("WCLJF", String.valueOf(points));
            brief.addProperty("WFZGS", current.size());
            brief.addProperty("WFZJE", "￥" + fine);
            data.add("brief", brief);
            data.add("illegals", page);
            data.add("advert", s.db.get("illegal_advert"));
            return data;
        });

        s.on("car/historyillegals", c -> page0(illegals(s, c.me(), ownPlate(c), true), c.getInt("page", 0)));

        s.on("car/illegalpicture", c -> {
            JsonObject v = illegal(s, c.me(), "JKBH", c.get("JKBH"));
            JsonObject o = new JsonObject();
            o.add("JKBH", v.get("JKBH"));
            o.add("JLSJ", v.get("WFSJ"));
            o.add("HPHM", v.get("plate"));
            o.addProperty("HPZL", "02");
            o.add("JLJH", v.get("pictures"));
            return o;
        });

        s.on("car/illegaldetailbyjkbh", c -> detail(s, c.me(), illegal(s, c.me(), "JKBH", c.get("JKBH"))));
        s.on("car/illegaldetailbyjdsbh", c -> detail(s, c.me(), illegal(s, c.me(), "JDSBH", c.get("JDSBH"))));

        s.on("dingdingpai/illegalappeal", c -> {
            JsonObject me = c.me();
            JsonObject v = !c.get("JKBH").isEmpty() ? illegal(s, me, "JKBH", c.get("JKBH")) : illegal(s, me, "JDSBH", c.get("JDSBH"));
            if (c.get("reason").trim().length() < 20) {
                throw new BackendServer.ApiError(1, "违章申诉理由不少于20字");
            }
            int status = status(s, me, v);
            if (status == 6) {
                throw new BackendServer.ApiError(6, "您网上申诉的次数已达上限");
            }
            if (status != 0 && status != 3) {
                throw new BackendServer.ApiError(1, "该违法已申诉");
            }
            JsonArray evidences;
            try {
                evidences = new JsonParser().parse(c.get("evidences").isEmpty() ? "[]" : c.get("evidences")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new BackendServer.ApiError(1, "证据格式不正确");
            }
            for (JsonElement e : evidences) {
                String path = e.getAsJsonObject().get("path").getAsString();
                if (!s.hasUpload(path) && !s.hasUpload("zongheng-private/" + path)) {
                    throw new BackendServer.ApiError(1, "证据照片未上传");
                }
            }
            JsonObject appeal = new JsonObject();
            appeal.add("uid", me.get("uid"));
            appeal.add("JKBH", v.get("JKBH"));
            appeal.add("JDSBH", v.get("JDSBH"));
            appeal.addProperty("reason", c.get("reason").trim());
            appeal.add("evidences", evidences);
            appeal.addProperty("time", System.currentTimeMillis() / 1000);
            s.list("appeals").add(appeal);
            v.addProperty("status", 1);
            return null;
        });

        s.on("car/queryjsyxx", c -> {
            JsonObject me = c.me();
            if (me.get("is_identified").getAsInt() != 1) {
                throw new BackendServer.ApiError(1, "请先完成实名认证");
            }
            if (!me.has("license_info")) {
                throw new BackendServer.ApiError(1, "未查询到驾驶证信息");
            }
            return me.get("license_info");
        });

        s.on("map/rescuelist", c -> page0(s.list("rescue_providers"), c.getInt("page", 0)));

        s.on("map/rescuecall", c -> {
            JsonObject me = c.me();
            JsonObject provider = null;
            for (JsonElement p : s.list("rescue_providers")) {
                if (p.getAsJsonObject().get("marker_id").getAsInt() == c.getInt("id", -1)) {
                    provider = p.getAsJsonObject();
                }
            }
            if (provider == null) {
                throw new BackendServer.ApiError(1, "救援商户不存在");
            }
            JsonObject call = new JsonObject();
            call.add("uid", me.get("uid"));
            call.add("marker_id", provider.get("marker_id"));
            call.add("marker_tel", provider.get("marker_tel"));
            call.addProperty("time", System.currentTimeMillis() / 1000);
            s.list("rescue_calls").add(call);
            return null;
        });
    }

    /** Page n counted from 0, as these screens count. */
    static JsonArray page0(JsonArray all, int page) {
        return BackendServer.page(all, Math.max(page, 0) + 1);
    }

    static JsonObject byKey(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject car(JsonObject me, String prefix, String number) {
        for (JsonElement e : me.getAsJsonArray("cars")) {
            JsonObject info = e.getAsJsonObject().getAsJsonObject("info");
            if (info.get("plate_number_prefix").getAsString().equals(prefix)
                    && info.get("plate_number").getAsString().equalsIgnoreCase(number)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The series, remark and push setting a bind or an edit sends. */
    static void setSeries(BackendServer s, JsonObject car, BackendServer.Call c) throws BackendServer.ApiError {
        JsonObject info = car.getAsJsonObject("info");
        int id = c.getInt("car_series_id", 0);
        JsonObject series = byKey(s.list("car_series"), "id", String.valueOf(id));
        if (id != 0 && series == null) {
            throw new BackendServer.ApiError(1, "车型不存在");
        }
        String name = series == null ? "" : series.get("name").getAsString();
        info.addProperty("car_series_id", id);
        info.addProperty("series", name);
        info.addProperty("allow_push", c.getInt("mot_remind", 1) == 1 ? 1 : 0);
        car.addProperty("series", name);
        car.addProperty("logo", "{base}files/vehicle/brand.png");
        car.addProperty("remarks", c.get("remarks"));
    }

    /** The home card's count and sum of unhandled violations. */
    static void brief(BackendServer s, JsonObject car) {
        int count = 0, fine = 0;
        for (JsonElement e : s.list("illegals")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("plate").getAsString().equals(car.get("plate_number").getAsString()) && !handled(v)) {
                count++;
                fine += Integer.parseInt(v.get("WFJE").getAsString());
            }
        }
        car.addProperty("WFZGS", String.valueOf(count));
        car.addProperty("WFZJE", String.valueOf(fine));
    }

    static boolean handled(JsonObject v) {
        return v.has("handled") && v.get("handled").getAsBoolean();
    }

    /** The plate of the call, which must be one of the member's bound cars. */
    static String ownPlate(BackendServer.Call c) throws BackendServer.ApiError {
        JsonObject car = car(c.me(), c.get("plate_number_prefix"), c.get("plate_number"));
        if (car == null) {
            throw new BackendServer.ApiError(1, "您未绑定该车辆");
        }
        return car.get("plate_number").getAsString();
    }

    static JsonArray illegals(BackendServer s, JsonObject me, String plate, boolean history) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("illegals")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("plate").getAsString().equals(plate) && handled(v) == history) {
                JsonObject o = new JsonObject();
                for (String k : new String[] {"JKBH", "WFSJ", "WFDZ", "WFXWNR", "WFJE", "ZXJK", "WFJF", "JDSBH", "pay_link"}) {
                    o.add(k, v.get(k));
                }
                o.addProperty("ZXJK_MSG", "1".equals(v.get("ZXJK").getAsString()) ? "可缴费" : "未执行");
                int status = status(s, me, v);
                o.addProperty("appeal_status", status == 1 || status == 2 ? 2 : 0);
                out.add(o);
            }
        }
        return out;
    }

    /** A violation of one of the member's cars, by JKBH or JDSBH. */
    static JsonObject illegal(BackendServer s, JsonObject me, String key, String value) throws BackendServer.ApiError {
        if (!value.isEmpty()) {
            for (JsonElement e : s.list("illegals")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get(key).getAsString().equals(value)) {
                    for (JsonElement car : me.getAsJsonArray("cars")) {
                        if (car.getAsJsonObject().get("plate_number").getAsString().equals(v.get("plate").getAsString())) {
                            return v;
                        }
                    }
                }
            }
        }
        throw new BackendServer.ApiError(1, "未查询到该违法记录");
    }

    /** Appeal state: the violation's own, or 6 once the member has filed APPEAL_LIMIT appeals. */
    static int status(BackendServer s, JsonObject me, JsonObject v) {
        int status = v.get("status").getAsInt();
        int filed = 0;
        for (JsonElement a : s.list("appeals")) {
            if (a.getAsJsonObject().get("uid").equals(me.get("uid"))) {
                filed++;
            }
        }
        return (status == 0 || status == 3) && filed >= APPEAL_LIMIT ? 6 : status;
    }

    static JsonObject detail(BackendServer s, JsonObject me, JsonObject v) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"JKBH", "WFDZ", "WFSJ", "WFJF", "ZXJK", "WFXW", "WFXWNR", "pay_link", "lat", "lng"}) {
            o.add(k, v.get(k));
        }
        o.addProperty("WFJE", Integer.parseInt(v.get("WFJE").getAsString()));
        o.addProperty("status", status(s, me, v));
        return o;
    }
}
