/*
 * Part of the backend stand-in (see BackendServer): the home page and news.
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
}
