/*
 * Part of the backend stand-in (see BackendServer): the home page, news (list, article, collect), the daily
 * sign-in the sign page records, Changzhou weather (invented data, nothing fetched) and the home search over
 * users, businesses and news.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Home {

    static void register(final BackendServer s) {
        s.on("home/index", c -> {
            JsonObject home = new JsonObject();
            home.addProperty("member_authentication", c.user == null ? 0 : c.user.get("is_identified").getAsInt());
            home.add("cars", c.user == null ? new JsonArray() : c.user.getAsJsonArray("cars"));
            home.add("license_info", c.user == null ? null : c.user.get("license_info"));
            JsonArray news = new JsonArray();
            for (JsonElement n : BackendServer.page(s.list("news"), 1)) {
                news.add(newsItem(n.getAsJsonObject()));
            }
            home.add("news", news);
            JsonArray pos = new JsonArray();
            for (JsonElement p : BackendServer.page(s.list("posts"), 1)) {
                pos.add(Pai.hotPost(s, p.getAsJsonObject(), c.user));
            }
            home.add("pos", pos);
            home.add("productions", s.db.getAsJsonObject("seed").get("productions"));
            return home;
        });
        // The seed's settings, with the caller's real-name state as BaseSettingEntity reads it: 1 verified, 2 under
        // review, 0 not (or no one signed in).
        s.on("home/appsetting", c -> {
            JsonObject settings = s.db.getAsJsonObject("seed").getAsJsonObject("home/appsetting").deepCopy();
            int state = c.user == null ? 0 : c.user.get("is_identified").getAsInt();
            settings.addProperty("is_identified", state == 1 || state == 2 ? state : 0);
            return settings;
        });
        // The list counts its pages from 0; pinned news ("top": 1) come with the first page only.
        s.on("news/list", c -> {
            int page = c.getInt("page", 0);
            JsonArray list = new JsonArray(), tops = new JsonArray(), rest = new JsonArray();
            for (JsonElement n : s.list("news")) {
                JsonObject o = n.getAsJsonObject();
                if (o.has("top") && o.get("top").getAsInt() == 1) {
                    if (page == 0) {
                        tops.add(listItem(o));
                    }
                } else {
                    rest.add(o);
                }
            }
            for (JsonElement n : BackendServer.page(rest, page + 1)) {
                list.add(listItem(n.getAsJsonObject()));
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.add("tops", tops);
            return data;
        });
        s.on("news/detail", c -> {
            JsonObject n = news(s, c.getInt("new_id", 0));
            String html = "<html><head><meta charset=\"utf-8\"><title>" + n.get("title").getAsString() + "</title></head><body><h2>"
                    + n.get("title").getAsString() + "</h2><p>" + n.get("author").getAsString() + " " + n.get("created_at").getAsString()
                    + "</p>" + n.get("content").getAsString() + "</body></html>";
            JsonObject share = new JsonObject();
            share.add("shareTitle", n.get("title"));
            share.addProperty("shareContent", n.get("content").getAsString().replaceAll("<[^>]*>", ""));
            share.addProperty("shareLink", "{base}files/h5/news.html?id=" + n.get("id").getAsInt());
            share.add("shareImage", n.get("logo"));
            share.addProperty("is_collect", c.user != null && collected(c.user, n) ? 1 : 0);
            JsonObject data = new JsonObject();
            data.addProperty("html", html);
            data.add("share", share);
            return data;
        });
        s.on("news/collect", c -> {
            // Kept in the member's "collects" ({type 2 news, data_id}, newest first), as the My area lists and
            // uncollects them (news/delcollectnew is answered there).
            JsonObject n = news(s, c.getInt("new_id", 0));
            if (collected(c.me(), n)) {
                throw new BackendServer.ApiError(1, "已收藏过该新闻");
            }
            JsonObject k = new JsonObject();
            k.addProperty("type", 2);
            k.add("data_id", n.get("id"));
            JsonArray newest = new JsonArray();
            newest.add(k);
            if (c.me().has("collects")) {
                newest.addAll(c.me().getAsJsonArray("collects"));
            }
            c.me().add("collects", newest);
            return null;
        });
        // Called by the sign page's script (files/h5/sign.html) with the member's token: one sign-in a day, 5 gold.
        s.on("home/sign", c -> {
            JsonObject me = c.me();
            String today = java.time.LocalDate.now().toString();
            if (me.has("signed_on") && today.equals(me.get("signed_on").getAsString())) {
                throw new BackendServer.ApiError(1, "今天已经签到过了");
            }
            me.addProperty("signed_on", today);
            me.addProperty("gold", me.get("gold").getAsInt() + 5);
            JsonObject data = new JsonObject();
            data.addProperty("gold", me.get("gold").getAsInt());
            data.addProperty("add", 5);
            return data;
        });
        // One path, two shapes: the POST reads WeatherDetailEntity, the GET WeatherEntity; one object holds both.
        s.on("weather/changzhou", c -> s.db.getAsJsonObject("weather"));
        s.on("weather/changzhou15", c -> s.db.getAsJsonArray("weather15"));
        // Search pages count from 0; the first page also carries up to 4 users and 3 businesses.
        s.on("home/searchindex", c -> {
            String text = query(c);
            int page = c.getInt("page", 0);
            JsonObject data = new JsonObject();
            JsonArray news = new JsonArray();
            for (JsonElement n : BackendServer.page(matchNews(s, text), page + 1)) {
                JsonObject o = n.getAsJsonObject(), item = new JsonObject();
                item.add("data_id", o.get("id"));
                item.add("title", o.get("title"));
                item.add("author", o.get("author"));
                item.add("created_at", o.get("created_at"));
                item.addProperty("need_login", 0);
                item.addProperty("need_authentication", 0);
                news.add(item);
            }
            data.add("news", news);
            data.add("user", first(matchUsers(s, text), page == 0 ? 4 : 0));
            data.add("business", first(matchBusinesses(s, text), page == 0 ? 3 : 0));
            return data;
        });
        s.on("home/searchuser", c -> BackendServer.page(matchUsers(s, query(c)), c.getInt("page", 0) + 1));
        s.on("home/searchbusiness", c -> BackendServer.page(matchBusinesses(s, query(c)), c.getInt("page", 0) + 1));
    }

    static JsonObject newsItem(JsonObject n) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "type", "title", "author", "reading", "logo", "data_link"}) {
            o.add(k, n.get(k));
        }
        o.addProperty("need_login", 0);
        o.addProperty("need_authentication", 0);
        return o;
    }

    /** A news item as the list reads it (NewsItemEntity): its pictures as a list. */
    static JsonObject listItem(JsonObject n) {
        JsonObject o = newsItem(n);
        JsonArray logo = new JsonArray();
        logo.add(n.get("logo"));
        o.add("logo", logo);
        o.addProperty("logo_type", 1);
        o.addProperty("logo_count", "1");
        o.add("created_at", n.get("created_at"));
        o.add("views", n.get("reading"));
        o.add("time", n.get("created_at"));
        o.addProperty("connect_to", n.get("type").getAsInt() == 4 ? 1 : 3);
        o.add("data_id", n.get("id"));
        return o;
    }

    static JsonObject news(BackendServer s, int id) throws BackendServer.ApiError {
        for (JsonElement n : s.list("news")) {
            if (n.getAsJsonObject().get("id").getAsInt() == id) {
                return n.getAsJsonObject();
            }
        }
        throw new BackendServer.ApiError(404, "新闻不存在");
    }

    /** Whether the member collected this news item. */
    static boolean collected(JsonObject user, JsonObject news) {
        if (user.has("collects")) {
            for (JsonElement e : user.getAsJsonArray("collects")) {
                if (e.getAsJsonObject().get("type").getAsInt() == 2 && e.getAsJsonObject().get("data_id").equals(news.get("id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    static String query(BackendServer.Call c) throws BackendServer.ApiError {
        String text = c.get("search_text").trim();
        if (text.isEmpty()) {
            throw new BackendServer.ApiError(1, "请输入搜索内容");
        }
        return text;
    }

    static JsonArray matchNews(BackendServer s, String text) {
        JsonArray out = new JsonArray();
        for (JsonElement n : s.list("news")) {
            if (n.getAsJsonObject().get("title").getAsString().contains(text)) {
                out.add(n);
            }
        }
        return out;
    }

    static JsonArray matchUsers(BackendServer s, String text) {
        JsonArray out = new JsonArray();
        for (JsonElement u : s.list("users")) {
            JsonObject user = u.getAsJsonObject();
            if (user.get("username").getAsString().contains(text)) {
                JsonObject o = new JsonObject();
                o.add("data_id", user.get("uid"));
                o.add("title", user.get("username"));
                o.add("icon", user.get("icon"));
                out.add(o);
            }
        }
        return out;
    }

    static JsonArray matchBusinesses(BackendServer s, String text) {
        JsonArray out = new JsonArray();
        for (JsonElement b : s.list("businesses")) {
            JsonObject o = b.getAsJsonObject();
            if (o.get("title").getAsString().contains(text)) {
                out.add(o);
            }
        }
        return out;
    }

    static JsonArray first(JsonArray all, int n) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < all.size() && i < n; i++) {
            out.add(all.get(i));
        }
        return out;
    }
}
