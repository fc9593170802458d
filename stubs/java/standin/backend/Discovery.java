/*
 * Part of the backend stand-in (see BackendServer): the discover tab and activities.
 */
package standin.backend;

import com.google.gson.JsonArray;

class Discovery {

    static void register(final BackendServer s) {
        // discovery/categories answers from the seed; the activity list counts its pages from 0.
        s.on("discovery/activities", c -> {
            JsonArray all = s.list("activities");
            return BackendServer.page(all, c.getInt("page", 0) + 1);
        });
    }
}
