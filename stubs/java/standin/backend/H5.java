/*
 * Part of the backend stand-in (see BackendServer): the in-app web pages and their bridge calls.
 * Pages are plain HTML under stubs/data/files/h5/ (served at {base}files/h5/...). The app asks here which hosts
 * may get the member's cookies (member/domainfilter, against the list "h5_domains") and fetches the extra cookies
 * the pages read (member/apptoken: one third_app_token per signed-in member, kept in "h5_app_tokens").
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class H5 {

    static void register(final BackendServer s) {
        // Whether a page's host is one of ours: only those get the member's token as cookies.
        s.on("member/domainfilter", c -> {
            String domain = c.get("domain").trim().toLowerCase();
            if (domain.isEmpty()) {
                throw new BackendServer.ApiError(1, "域名不能为空");
            }
            for (JsonElement d : s.list("h5_domains")) {
                if (d.getAsString().equalsIgnoreCase(domain)) {
                    return new JsonObject();
                }
            }
            throw new BackendServer.ApiError(1, "该域名不在白名单内");
        });

        // The cookies the H5 pages read besides the member's token; the same token while the member stays signed in.
        s.on("member/apptoken", c -> {
            JsonObject me = c.me();
            if (!s.db.has("h5_app_tokens")) {
                s.db.add("h5_app_tokens", new JsonObject());
            }
            JsonObject tokens = s.db.getAsJsonObject("h5_app_tokens");
            String uid = me.get("uid").getAsString();
            if (!tokens.has(uid)) {
                tokens.addProperty(uid, "h5" + java.util.UUID.randomUUID().toString().replace("-", ""));
            }
            JsonObject data = new JsonObject();
            data.addProperty("third_app_token", tokens.get(uid).getAsString());
            data.addProperty("uid", uid);
            return data;
        });
    }
}
