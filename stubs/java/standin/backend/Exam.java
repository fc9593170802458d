/*
 * Part of the backend stand-in (see BackendServer): the driving-exam banks and mock exams.
 * The banks are the files served at files/exam/NN_exam.json (N = car type 1-4, then subject 1 or 4), the same
 * files the base settings point the app at; "exam_banks" in backend/exam.json holds when each bank last changed.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;

class Exam {

    /** Questions in a mock exam: 100 for subject one, 50 for subject four (fewer if the bank has fewer). */
    static final int PAPER_ONE = 100, PAPER_FOUR = 50;

    static void register(final BackendServer s) {
        // Whether the bank of this car type and subject changed after the app's download time (ms): status 0 if so.
        s.on("exam/isupdate", c -> {
            String bank = bank(c.getInt("car_type", 0), c.getInt("parent_id", 0));
            long changed = s.db.getAsJsonObject("exam_banks").get(bank).getAsLong();
            if (c.get("updated_at").isEmpty() || changed > Long.parseLong(c.get("updated_at").trim())) {
                return "题库有更新";
            }
            throw new BackendServer.ApiError(1, "题库已是最新");
        });
        // A mock exam paper for a signed-in member: the bank's questions in order, unanswered.
        s.on("exam/listforemulator", c -> {
            c.me();
            int parent = c.getInt("parent_id", 0);
            String bank = bank(c.getInt("car_type", 0), parent);
            JsonArray paper = new JsonArray();
            for (JsonElement category : read(s, bank)) {
                for (JsonElement q : category.getAsJsonObject().getAsJsonArray("child")) {
                    if (paper.size() < (parent == 1 ? PAPER_ONE : PAPER_FOUR)) {
                        JsonObject item = q.getAsJsonObject().deepCopy();
                        item.addProperty("state", 0);
                        item.addProperty("myAnswer", 0);
                        item.addProperty("myAnswerString", "");
                        paper.add(item);
                    }
                }
            }
            return paper;
        });
    }

    /** "NN" for car type 1-4 and subject 1 or 4; anything else is refused. */
    private static String bank(int carType, int parent) throws BackendServer.ApiError {
        if (carType < 1 || carType > 4 || (parent != 1 && parent != 4)) {
            throw new BackendServer.ApiError(400, "参数错误");
        }
        return "" + carType + parent;
    }

    /** The bank file as this server serves it (it stays the one copy of the questions). */
    private static JsonArray read(BackendServer s, String bank) {
        try (InputStreamReader in = new InputStreamReader(new URL(s.baseUrl() + "files/exam/" + bank + "_exam.json").openStream(), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("bank " + bank + " unreadable", e);
        }
    }
}
