package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import standin.server.StandInServer.Request;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend: study material, tests and their results, videos, live chat data and the player's calls.
 *
 * Its data (seed-study.json): the Study tab's banners ("study_banners", by slider id), its courses per stream
 * ("study_courses") and their topics ("study_topics"), practice sets and the user's attempts, the test series with
 * their right answers ("study_tests"; a test a course lists has its questions here under the same id) and the
 * scored attempts ("study_test_attempts"), the videos ("study_videos")
 * with each user's likes, favourites, views, watch time left, bookmarks and comments, and the live-quiz answers.
 * A test is scored here from the right answers the store keeps: the app only sends what the user chose.
 */
final class StudyEndpoints {

    /** Rows a paged list returns at once. */
    static final int PAGE = 15;

    /** time_left for a video that has no watch-time limit (playtime "0"). */
    static final String NO_LIMIT = String.valueOf(Integer.MAX_VALUE);

    private StudyEndpoints() {
    }

    static void register(StandInServer server) {
        Store store = server.store();

        // The Study tab.
        server.on("slider/get_slider", r -> {
            JsonArray banners = rows(store, "study_banners", "slider_id", r.field("slider_id"));
            return banners.size() == 0 ? fail("No banner found.") : ok("Banners", banners);
        });
        StandInServer.Endpoint catalogue = server.registered("courses/course/get_all_category_data");
        server.on("courses/course/get_all_category_data", r -> {
            if (r.fields.containsKey("sub_cat") && !r.fields.containsKey("cat_id")) {
                JsonArray courses = rows(store, "study_courses", "stream_id", r.field("sub_cat"));
                return courses.size() == 0 ? fail("Course not found.") : ok("Courses", courses);
            }
            return catalogue == null ? fail("Course not found.") : catalogue.handle(r);
        });
        StandInServer.Endpoint courseFiles = server.registered("courses/course/get_all_file_info");
        server.on("courses/course/get_all_file_info", r -> {
            if (store.find("study_courses", "id", r.field("course_id")) == null) {
                return courseFiles == null ? fail("No files in this course yet.") : courseFiles.handle(r);
            }
            JsonArray topics = new JsonArray();
            for (JsonElement e : rows(store, "study_topics", "course_id", r.field("course_id"))) {
                JsonObject topic = e.getAsJsonObject().deepCopy();
                topic.remove("course_id");
                topics.add(topic);
            }
            return topics.size() == 0 ? fail("No files in this course yet.") : ok("Topics", topics);
        });
        server.on("courses/test_series/get_practice_status", r -> {
            JsonObject practice = store.find("study_practice", "practice_id", r.field("practice_id"));
            if (practice == null) {
                return fail("Practice not found.");
            }
            int total = Integer.parseInt(string(practice, "total_questions"));
            int attempt = 0;
            for (JsonElement e : rows(store, "study_practice_attempts", "practice_id", r.field("practice_id"))) {
                if (string(e.getAsJsonObject(), "user_id").equals(userId(store, r))) {
                    attempt = Integer.parseInt(string(e.getAsJsonObject(), "attempt"));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("percentage", total == 0 ? "0" : String.valueOf(attempt * 100 / total));
            data.addProperty("attempt", String.valueOf(attempt));
            data.addProperty("total_questions", String.valueOf(total));
            return ok("Practice status", data);
        });
        server.on("courses/course/complete_element", r -> {
            String user = userId(store, r);
            for (JsonElement e : store.list("study_learners")) {
                JsonObject row = e.getAsJsonObject();
                if (string(row, "user_id").equals(user) && string(row, "segment_id").equals(r.field("segment_id"))
                        && string(row, "section_id").equals(r.field("section_id"))) {
                    return ok("Already marked", null);
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("user_id", user);
            row.addProperty("section_type", r.field("section_type"));
            row.addProperty("segment_id", r.field("segment_id"));
            row.addProperty("section_id", r.field("section_id"));
            store.list("study_learners").add(row);
            return ok("Marked as learner", null);
        });

        // Test series.
        StandInServer.Endpoint courseTests = server.registered("courses/test_series_v2/get_test_instruction_data");
        server.on("courses/test_series_v2/get_test_instruction_data", r -> {
            JsonObject test = store.find("study_tests", "id", r.field("test_id"));
            // a test a course lists opens on the course's terms: bought or free, within its dates
            if (test == null || store.find("course_tests", "id", r.field("test_id")) != null) {
                return courseTests == null ? fail("Test not found.") : courseTests.handle(r);
            }
            return ok("Instructions", instructions(test));
        });
        server.on("courses/test_series_v2/get_test_data", r -> {
            JsonObject test = store.find("study_tests", "id", r.field("test_id"));
            JsonObject user = store.find("users", "id", userId(store, r));
            JsonObject terms = test != null && courseTests != null && store.find("course_tests", "id", r.field("test_id")) != null
                    ? courseTests.handle(r) : null;
            if (terms != null && !terms.get("status").getAsBoolean()) {
                return terms;
            }
            return test == null ? fail("Test not found.") : ok("Test", testData(test, user));
        });
        server.on("courses/test_series_v2/save_test", r -> {
            JsonObject test = store.find("study_tests", "id", r.field("test_series_id"));
            if (test == null) {
                return fail("Test not found.");
            }
            JsonArray dump = JsonParser.parseString(r.field("question_dump").isEmpty() ? "[]" : r.field("question_dump")).getAsJsonArray();
            if (!"1".equals(r.field("state"))) {
                JsonObject progress = new JsonObject();
                progress.addProperty("user_id", userId(store, r));
                progress.addProperty("test_id", string(test, "id"));
                progress.addProperty("time_remain", r.field("time_remain"));
                progress.add("answers", dump);
                store.list("study_test_progress").add(progress);
                return ok("Progress saved", null);
            }
            int attempt = 1;
            for (JsonObject row : attempts(store, string(test, "id"))) {
                if (string(row, "user_id").equals(userId(store, r))) {
                    attempt++;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("user_id", userId(store, r));
            row.addProperty("test_id", string(test, "id"));
            row.addProperty("attempt", attempt);
            row.addProperty("lang_used", r.field("lang_used").isEmpty() ? "1" : r.field("lang_used"));
            row.addProperty("time_remain", r.field("time_remain"));
            row.addProperty("marks", score(test, dump).marks);
            row.add("answers", dump);
            store.list("study_test_attempts").add(row);
            JsonObject data = new JsonObject();
            long resultDate = string(test, "result_date").isEmpty() ? 0 : Long.parseLong(string(test, "result_date"));
            if (resultDate > System.currentTimeMillis() / 1000) {
                data.addProperty("result_page", "0");
                data.addProperty("result_date", "The result of this test will be declared on "
                        + new java.text.SimpleDateFormat("dd-MM-yyyy hh:mm aa", Locale.ROOT).format(new java.util.Date(resultDate * 1000)));
            } else {
                data.addProperty("result_page", "1");
            }
            return ok("Test submitted", data);
        });
        server.on("courses/test_series_v2/get_test_result", r -> {
            JsonObject test = store.find("study_tests", "id", r.field("test_id"));
            if (test == null) {
                return fail("Test not found.");
            }
            JsonObject mine = null;
            for (JsonObject row : attempts(store, string(test, "id"))) {
                if (string(row, "user_id").equals(userId(store, r))
                        && (mine == null || !"1".equals(r.field("first_attempt")))) {
                    mine = row;
                }
            }
            return mine == null ? fail("You have not given this test yet.") : ok("Result", result(store, test, mine));
        });

        // Videos.
        server.on("video/video_channel/get_videos_for_tag_list", r -> videoPage(store, r, false));
        server.on("video/video_channel/get_favourite_video_list", r -> videoPage(store, r, true));
        server.on("video/video_channel/get_single_video_data", r -> {
            JsonObject video = store.find("study_videos", "id", r.field("video_id"));
            return video == null ? fail("Video not found.") : ok("Video", videoFor(store, video, userId(store, r)));
        });
        server.on("video/video_channel/get_single_video_course_data", r -> {
            JsonObject video = store.find("study_videos", "id", r.field("file_id"));
            if (video == null) {
                return fail("Video not found.");
            }
            JsonArray list = new JsonArray();
            list.add(videoFor(store, video, userId(store, r)));
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ok("Video", data);
        });
        server.on("video/video_channel/add_video_counter", r -> {
            JsonObject video = store.find("study_videos", "id", r.field("video_id"));
            if (video == null) {
                return fail("Video not found.");
            }
            JsonObject view = view(store, userId(store, r), video);
            if (!"1".equals(string(view, "viewed"))) {
                view.addProperty("viewed", "1");
                video.addProperty("views", String.valueOf(Integer.parseInt(string(video, "views")) + 1));
            }
            return ok("View counted", null);
        });
        server.on("video/video_channel/add_favourite_video", r -> mark(store, "study_video_favourites", userId(store, r), r.field("video_id"), true, "Added to favourites"));
        server.on("video/video_channel/remove_favourite_video", r -> mark(store, "study_video_favourites", userId(store, r), r.field("video_id"), false, "Removed from favourites"));
        server.on("video/video_like/like_video", r -> mark(store, "study_video_likes", userId(store, r), r.field("video_id"), true, "Video liked"));
        server.on("video/video_like/dislike_video", r -> mark(store, "study_video_likes", userId(store, r), r.field("video_id"), false, "Like removed"));

        // Comments on videos, newest first.
        server.on("video/video_comment/get_video_comment", r -> {
            String parent = r.field("parent_id").isEmpty() ? "0" : r.field("parent_id");
            List<JsonObject> thread = new ArrayList<>();
            for (JsonElement e : rows(store, "study_video_comments", "video_id", r.field("video_id"))) {
                if (string(e.getAsJsonObject(), "parent_id").equals(parent)) {
                    thread.add(0, e.getAsJsonObject());
                }
            }
            JsonArray page = new JsonArray();
            for (JsonObject comment : after(thread, r.field("last_comment_id"))) {
                if (page.size() == PAGE) {
                    break;
                }
                JsonObject row = comment.deepCopy();
                row.remove("video_id");
                row.addProperty("sub_comment_count", String.valueOf(replies(store, string(comment, "id"))));
                page.add(row);
            }
            return page.size() == 0 ? fail("No comments yet.") : ok("Comments", page);
        });
        server.on("video/video_comment/add_comment", r -> {
            JsonObject video = store.find("study_videos", "id", r.field("video_id"));
            JsonObject user = store.find("users", "id", userId(store, r));
            if (video == null || user == null) {
                return fail("Video not found.");
            }
            if (r.field("comment").trim().isEmpty()) {
                return fail("Please write a comment.");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", store.newId());
            comment.addProperty("video_id", string(video, "id"));
            comment.addProperty("parent_id", r.field("parent_id").isEmpty() ? "0" : r.field("parent_id"));
            comment.addProperty("user_id", string(user, "id"));
            comment.addProperty("name", string(user, "name"));
            comment.addProperty("profile_picture", string(user, "profile_picture"));
            comment.addProperty("comment", r.field("comment"));
            comment.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            store.list("study_video_comments").add(comment);
            return ok("Comment added", null);
        });
        server.on("video/video_comment/update_comment", r -> {
            JsonObject comment = store.find("study_video_comments", "id", r.field("id"));
            if (comment == null || !string(comment, "user_id").equals(userId(store, r))) {
                return fail("Comment not found.");
            }
            comment.addProperty("comment", r.field("comment"));
            // The app shows the comment the server sends back (CommentAdapter reads "data").
            JsonObject updated = comment.deepCopy();
            updated.remove("video_id");
            updated.addProperty("sub_comment_count", String.valueOf(replies(store, string(comment, "id"))));
            return ok("Comment updated", updated);
        });
        server.on("video/video_comment/delete_comment", r -> {
            JsonObject comment = store.find("study_video_comments", "id", r.field("id"));
            if (comment == null || !string(comment, "user_id").equals(userId(store, r))) {
                return fail("Comment not found.");
            }
            store.list("study_video_comments").remove(comment);
            return ok("Comment deleted", null);
        });

        // A playable link for a video, by its file name (URL) or its token.
        StandInServer.Endpoint otherLinks = server.registered("fanwall/fan_wall/on_request_create_video_link");
        server.on("fanwall/fan_wall/on_request_create_video_link", r -> {
            JsonObject video = store.find("study_videos", "URL", r.field("name"));
            if (video == null) {
                video = store.find("study_videos", "token", r.field("name"));
            }
            if (video == null || r.field("name").isEmpty()) {
                return otherLinks == null ? fail("Video Not Found") : otherLinks.handle(r);
            }
            JsonObject data = new JsonObject();
            data.addProperty("link", string(video, "file_url"));
            return ok("Link", data);
        });

        // The players: watch time left, view sessions, bookmarks and the live quiz.
        server.on("courses/course/update_video_view_time", r -> {
            JsonObject video = store.find("study_videos", "id", r.field("video_id"));
            if (video == null) {
                return fail("Video not found.");
            }
            JsonObject data = new JsonObject();
            data.addProperty("time_left", spend(store, userId(store, r), video, r.field("view_time")));
            return ok("View time updated", data);
        });
        server.on("courses/course/user_video_view_data", r -> {
            JsonObject video = store.find("study_videos", "id", r.field("video_id"));
            if (video == null) {
                return fail("Video not found.");
            }
            JsonObject session = new JsonObject();
            for (String field : new String[]{"type", "course_id", "video_id", "start_time", "end_time", "platform", "remaining_time", "view_time"}) {
                session.addProperty(field, r.field(field));
            }
            session.addProperty("user_id", userId(store, r));
            store.list("study_video_sessions").add(session);
            JsonObject data = new JsonObject();
            data.addProperty("time_left", spend(store, userId(store, r), video, r.field("remaining_time")));
            return ok("View recorded", data);
        });
        server.on("courses/exam/set_video_bookmark", r -> {
            String user = userId(store, r);
            if (store.find("users", "id", user) == null || store.find("study_videos", "id", r.field("video_id")) == null) {
                return fail("Video not found.");
            }
            if ("2".equals(r.field("for"))) {
                JsonObject bookmark = store.find("study_video_bookmarks", "id", r.field("id"));
                if (bookmark == null || !string(bookmark, "user_id").equals(user)) {
                    return fail("Bookmark not found.");
                }
                store.list("study_video_bookmarks").remove(bookmark);
            } else {
                if (r.field("time").isEmpty() || r.field("info").isEmpty()) {
                    return fail("Add a title and a time.");
                }
                JsonObject bookmark = new JsonObject();
                bookmark.addProperty("id", store.newId());
                bookmark.addProperty("user_id", user);
                bookmark.addProperty("video_id", r.field("video_id"));
                bookmark.addProperty("time", r.field("time"));
                bookmark.addProperty("info", r.field("info"));
                store.list("study_video_bookmarks").add(bookmark);
            }
            return ok("Bookmarks", bookmarks(store, user, r.field("video_id")));
        });
        server.on("live_quiz/save_progress", r -> {
            String user = userId(store, r);
            for (JsonElement e : rows(store, "study_live_quiz_answers", "quiz_id", r.field("quiz_id"))) {
                JsonObject row = e.getAsJsonObject();
                if (string(row, "user_id").equals(user) && string(row, "question_id").equals(r.field("question_id"))) {
                    return fail("You have already answered this question.");
                }
            }
            JsonObject row = new JsonObject();
            for (String field : new String[]{"course_id", "video_id", "quiz_id", "response", "time", "question_id", "points", "config_id"}) {
                row.addProperty(field, r.field(field));
            }
            row.addProperty("user_id", user);
            store.list("study_live_quiz_answers").add(row);
            return ok("Your answer is saved.", null);
        });

        // A YouTube video's watch page (youtube.com/watch?v=ID), as far as the app reads it: the
        // player response with the video's streams ("study_youtube_streams", by YouTube id).
        server.on("watch", r -> {
            JsonObject streams = store.find("study_youtube_streams", "youtube_id", r.field("v"));
            JsonObject playerResponse = new JsonObject();
            JsonObject status = new JsonObject();
            status.addProperty("status", streams == null ? "ERROR" : "OK");
            if (streams == null) {
                status.addProperty("reason", "Video unavailable");
            } else {
                playerResponse.add("streamingData", streams.get("streamingData"));
            }
            playerResponse.add("playabilityStatus", status);
            // YouTube serves the watch page as HTML, with ytInitialPlayerResponse assigned inside
            // a script and carrying many more fields. Here the answer is a JSON object whose only
            // key is that one, holding just playabilityStatus and, when a row matches the v id,
            // streamingData.
            JsonObject page = new JsonObject();
            page.add("ytInitialPlayerResponse", playerResponse);
            return page;
        });
    }

    // ---- helpers ----

    static String string(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }

    /** The user_id field, or the user of the Jwt token. */
    static String userId(Store store, Request r) {
        if (!r.field("user_id").isEmpty()) {
            return r.field("user_id");
        }
        JsonObject user = store.userForToken(r.header("Jwt"));
        return user == null ? "" : string(user, "id");
    }

    static JsonArray rows(Store store, String list, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement e : store.list(list)) {
            if (string(e.getAsJsonObject(), field).equals(value)) {
                found.add(e);
            }
        }
        return found;
    }

    /** The rows after the one with this id (all when the id is empty or not found). */
    static List<JsonObject> after(List<JsonObject> rows, String lastId) {
        if (lastId == null || lastId.isEmpty()) {
            return rows;
        }
        for (int i = 0; i < rows.size(); i++) {
            if (string(rows.get(i), "id").equals(lastId)) {
                return rows.subList(i + 1, rows.size());
            }
        }
        return rows;
    }

    static boolean has(Store store, String list, String user, String videoId) {
        for (JsonElement e : store.list(list)) {
            JsonObject row = e.getAsJsonObject();
            if (string(row, "user_id").equals(user) && string(row, "video_id").equals(videoId)) {
                return true;
            }
        }
        return false;
    }

    /** Adds or removes a (user, video) row of a list: likes or favourites. */
    static JsonObject mark(Store store, String list, String user, String videoId, boolean on, String message) {
        if (store.find("study_videos", "id", videoId) == null || store.find("users", "id", user) == null) {
            return fail("Video not found.");
        }
        boolean present = has(store, list, user, videoId);
        if (on && !present) {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", user);
            row.addProperty("video_id", videoId);
            store.list(list).add(row);
        } else if (!on && present) {
            JsonArray rows = store.list(list);
            for (int i = 0; i < rows.size(); i++) {
                JsonObject row = rows.get(i).getAsJsonObject();
                if (string(row, "user_id").equals(user) && string(row, "video_id").equals(videoId)) {
                    rows.remove(i);
                    break;
                }
            }
        }
        return ok(message, null);
    }

    static int count(Store store, String list, String videoId) {
        return rows(store, list, "video_id", videoId).size();
    }

    static int replies(Store store, String commentId) {
        return rows(store, "study_video_comments", "parent_id", commentId).size();
    }

    /** The user's view row of a video (created on first use): viewed flag and watch time left. */
    static JsonObject view(Store store, String user, JsonObject video) {
        for (JsonElement e : rows(store, "study_video_views", "video_id", string(video, "id"))) {
            if (string(e.getAsJsonObject(), "user_id").equals(user)) {
                return e.getAsJsonObject();
            }
        }
        JsonObject view = new JsonObject();
        view.addProperty("user_id", user);
        view.addProperty("video_id", string(video, "id"));
        view.addProperty("viewed", "0");
        view.addProperty("remaining", string(video, "playtime"));
        store.list("study_video_views").add(view);
        return view;
    }

    /**
     * Records the seconds the player says are left and answers the time left. The limit only goes
     * down: a report of more time than the server holds changes nothing.
     */
    static String spend(Store store, String user, JsonObject video, String reportedLeft) {
        if ("0".equals(string(video, "playtime")) || string(video, "playtime").isEmpty()) {
            return NO_LIMIT;
        }
        JsonObject view = view(store, user, video);
        long left = Long.parseLong(string(view, "remaining"));
        try {
            left = Math.min(left, Math.max(0, Long.parseLong(reportedLeft.trim())));
        } catch (NumberFormatException ignored) {
            // nothing reported: the time left stays
        }
        view.addProperty("remaining", String.valueOf(left));
        return String.valueOf(left);
    }

    static JsonArray bookmarks(Store store, String user, String videoId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : rows(store, "study_video_bookmarks", "video_id", videoId)) {
            JsonObject row = e.getAsJsonObject();
            if (string(row, "user_id").equals(user)) {
                JsonObject bookmark = new JsonObject();
                bookmark.addProperty("id", string(row, "id"));
                bookmark.addProperty("time", string(row, "time"));
                bookmark.addProperty("info", string(row, "info"));
                list.add(bookmark);
            }
        }
        return list;
    }

    /** A video as one user sees it: likes, favourite, viewed, comments, watch time left and bookmarks. */
    static JsonObject videoFor(Store store, JsonObject video, String user) {
        JsonObject row = video.deepCopy();
        String id = string(video, "id");
        row.addProperty("likes", String.valueOf(Integer.parseInt(string(video, "likes")) + count(store, "study_video_likes", id)));
        row.addProperty("is_like", has(store, "study_video_likes", user, id) ? "1" : "0");
        row.addProperty("is_favourite", has(store, "study_video_favourites", user, id) ? "1" : "0");
        int comments = 0;
        for (JsonElement e : rows(store, "study_video_comments", "video_id", id)) {
            if ("0".equals(string(e.getAsJsonObject(), "parent_id"))) {
                comments++;
            }
        }
        row.addProperty("comments", String.valueOf(comments));
        JsonObject view = null;
        for (JsonElement e : rows(store, "study_video_views", "video_id", id)) {
            if (string(e.getAsJsonObject(), "user_id").equals(user)) {
                view = e.getAsJsonObject();
            }
        }
        row.addProperty("is_viewed", view != null && "1".equals(string(view, "viewed")) ? "1" : "0");
        row.addProperty("remaining_time", view != null ? string(view, "remaining") : string(video, "playtime"));
        row.add("bookmark", bookmarks(store, user, id));
        return row;
    }

    /**
     * A page of videos: by subject (sub_cat, "0" for all), stream, daily dose and search text, the
     * latest first or the most viewed first (sort_by "views"), after last_video_id; the related
     * list of a video leaves that video out and keeps its subject.
     */
    static JsonObject videoPage(Store store, Request r, boolean favouritesOnly) {
        String user = userId(store, r);
        String subject = r.field("sub_cat").trim();
        String search = r.field("search_content").trim().toLowerCase(Locale.ROOT);
        JsonObject related = store.find("study_videos", "id", r.field("related_video_id"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list("study_videos")) {
            JsonObject video = e.getAsJsonObject();
            if (!subject.isEmpty() && !"0".equals(subject) && !subject.equals(string(video, "subject_id"))) {
                continue;
            }
            if (!r.field("main_cat_id").trim().isEmpty() && !r.field("main_cat_id").trim().equals(string(video, "main_cat_id"))) {
                continue;
            }
            if (!r.field("dose_id").trim().isEmpty() && !r.field("dose_id").trim().equals(string(video, "dose_id"))) {
                continue;
            }
            if (!search.isEmpty() && !string(video, "title").toLowerCase(Locale.ROOT).contains(search)) {
                continue;
            }
            if (related != null && (string(related, "id").equals(string(video, "id"))
                    || !string(related, "subject_id").equals(string(video, "subject_id")))) {
                continue;
            }
            if (favouritesOnly && !has(store, "study_video_favourites", user, string(video, "id"))) {
                continue;
            }
            found.add(video);
        }
        Comparator<JsonObject> latest = Comparator.comparingLong(v -> -Long.parseLong(string(v, "creation_time")));
        found.sort("views".equals(r.field("sort_by").trim())
                ? Comparator.<JsonObject>comparingLong(v -> -Long.parseLong(string(v, "views"))).thenComparing(latest) : latest);
        JsonArray page = new JsonArray();
        for (JsonObject video : after(found, r.field("last_video_id").trim())) {
            if (page.size() == PAGE) {
                break;
            }
            page.add(videoFor(store, video, user));
        }
        return page.size() == 0 ? fail(favouritesOnly ? "No favourite videos yet." : "No video found.") : ok("Videos", page);
    }

    // ---- tests ----

    static JsonArray sections(JsonObject test) {
        return test.getAsJsonArray("sections");
    }

    static JsonObject section(JsonObject test, String id) {
        for (JsonElement e : sections(test)) {
            if (string(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no section " + id);
    }

    static List<JsonObject> questions(JsonObject test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : test.getAsJsonArray("questions")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static String totalMarks(JsonObject test) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject q : questions(test)) {
            total = total.add(new BigDecimal(string(section(test, string(q, "sectionId")), "marksPerQuestion")));
        }
        return plain(total);
    }

    static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    static JsonObject instructions(JsonObject test) {
        JsonObject basic = new JsonObject();
        basic.addProperty("id", string(test, "id"));
        basic.addProperty("lang_id", string(test, "lang_id"));
        basic.addProperty("testSeriesName", string(test, "testSeriesName"));
        basic.addProperty("totalQuestions", String.valueOf(questions(test).size()));
        basic.addProperty("timeInMins", string(test, "timeInMins"));
        basic.addProperty("totalMarks", totalMarks(test));
        basic.addProperty("description", string(test, "description"));
        JsonArray list = new JsonArray();
        for (JsonElement e : sections(test)) {
            JsonObject section = e.getAsJsonObject();
            int count = 0;
            for (JsonObject q : questions(test)) {
                if (string(q, "sectionId").equals(string(section, "id"))) {
                    count++;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("name", string(section, "name"));
            row.addProperty("sectionPart", string(section, "sectionPart"));
            row.addProperty("totalQuestions", String.valueOf(count));
            row.addProperty("sectionTiming", string(section, "sectionTiming"));
            row.addProperty("marksPerQuestion", string(section, "marksPerQuestion"));
            row.addProperty("negativeMarks", string(section, "negativeMarks"));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("testBasic", basic);
        data.add("testSections", list);
        return data;
    }

    /** A question as the test screen gets it, in English or Hindi, without its right answer. */
    static JsonObject question(JsonObject q, boolean hindi) {
        JsonObject row = new JsonObject();
        row.addProperty("id", string(q, "id"));
        row.addProperty("question", string(q, hindi ? "question_hi" : "question"));
        row.addProperty("paragraphText", string(q, "paragraphText"));
        row.addProperty("questionType", string(q, "questionType"));
        row.addProperty("sectionId", string(q, "sectionId"));
        row.addProperty("configId", string(q, "configId"));
        row.addProperty("answer", "");
        JsonArray options = q.getAsJsonArray(hindi ? "options_hi" : "options");
        for (int i = 1; i <= 10; i++) {
            row.addProperty("option" + i, i <= options.size() ? options.get(i - 1).getAsString() : "");
        }
        return row;
    }

    static JsonObject testData(JsonObject test, JsonObject user) {
        JsonObject basic = new JsonObject();
        basic.addProperty("display_bubble", string(test, "display_bubble"));
        basic.addProperty("setType", string(test, "setType"));
        basic.addProperty("testSeriesName", string(test, "testSeriesName"));
        basic.addProperty("timeInMins", string(test, "timeInMins"));
        JsonArray english = new JsonArray();
        JsonArray hindi = new JsonArray();
        for (JsonObject q : questions(test)) {
            english.add(question(q, false));
            hindi.add(question(q, true));
        }
        JsonArray sections = new JsonArray();
        for (JsonElement e : sections(test)) {
            JsonObject row = new JsonObject();
            row.addProperty("id", string(e.getAsJsonObject(), "id"));
            row.addProperty("name", string(e.getAsJsonObject(), "name"));
            row.addProperty("sectionPart", string(e.getAsJsonObject(), "sectionPart"));
            sections.add(row);
        }
        JsonObject details = new JsonObject();
        details.addProperty("email", user == null ? "" : string(user, "email"));
        JsonObject data = new JsonObject();
        data.add("testBasic", basic);
        data.add("questions", english);
        data.add("questionsHindi", hindi);
        data.add("questionDump", new JsonArray());
        data.add("testSections", sections);
        data.addProperty("activeQues", "");
        data.add("userDetails", details);
        return data;
    }

    static List<JsonObject> attempts(Store store, String testId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : rows(store, "study_test_attempts", "test_id", testId)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The user's answer to question index, or null. */
    static JsonObject answerAt(JsonArray dump, int index) {
        for (JsonElement e : dump) {
            if (string(e.getAsJsonObject(), "index").equals(String.valueOf(index))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static List<String> answerList(JsonObject answer) {
        List<String> list = new ArrayList<>();
        if (answer != null && answer.has("answers") && answer.get("answers").isJsonArray()) {
            for (JsonElement e : answer.getAsJsonArray("answers")) {
                list.add(e.isJsonNull() ? "" : e.getAsString().trim());
            }
        }
        return list;
    }

    /** The 1-based options a choice answer flags with "1". */
    static Set<String> chosen(List<String> flags) {
        Set<String> set = new HashSet<>();
        for (int i = 0; i < flags.size(); i++) {
            if ("1".equals(flags.get(i))) {
                set.add(String.valueOf(i + 1));
            }
        }
        return set;
    }

    static List<String> rightAnswers(JsonObject q) {
        List<String> right = new ArrayList<>();
        if (q.get("right").isJsonArray()) {
            for (JsonElement e : q.getAsJsonArray("right")) {
                right.add(e.getAsString());
            }
        } else {
            for (String part : string(q, "right").split(",")) {
                right.add(part.trim());
            }
        }
        return right;
    }

    /** Whether an answer was given: state answered or bookmarked (saved and marked) with something chosen or typed. */
    static boolean attempted(JsonObject q, JsonObject answer) {
        if (answer == null) {
            return false;
        }
        String state = string(answer, "state");
        if (!"answered".equals(state) && !"bookmarked".equals(state)) {
            return false;
        }
        List<String> given = answerList(answer);
        switch (string(q, "questionType")) {
            case "SC":
            case "TF":
            case "MC":
                return !chosen(given).isEmpty();
            default:
                for (String value : given) {
                    if (!value.isEmpty() && !"0".equals(value)) {
                        return true;
                    }
                }
                return false;
        }
    }

    static boolean correct(JsonObject q, JsonObject answer) {
        List<String> given = answerList(answer);
        List<String> right = rightAnswers(q);
        switch (string(q, "questionType")) {
            case "SC":
            case "TF":
            case "MC":
                return chosen(given).equals(new HashSet<>(right));
            case "FIB":
                if (given.size() < right.size()) {
                    return false;
                }
                for (int i = 0; i < right.size(); i++) {
                    if (!given.get(i).equalsIgnoreCase(right.get(i))) {
                        return false;
                    }
                }
                return true;
            default:
                return given.equals(right);
        }
    }

    /** The marks of a set of answers, and the counts behind them. */
    static final class Score {
        BigDecimal marks = BigDecimal.ZERO;
        int correct;
        int incorrect;
        int skipped;
    }

    static Score score(JsonObject test, JsonArray dump) {
        Score score = new Score();
        List<JsonObject> questions = questions(test);
        for (int i = 0; i < questions.size(); i++) {
            JsonObject q = questions.get(i);
            JsonObject section = section(test, string(q, "sectionId"));
            JsonObject answer = answerAt(dump, i);
            if (!attempted(q, answer)) {
                score.skipped++;
            } else if (correct(q, answer)) {
                score.correct++;
                score.marks = score.marks.add(new BigDecimal(string(section, "marksPerQuestion")));
            } else {
                score.incorrect++;
                score.marks = score.marks.subtract(new BigDecimal(string(section, "negativeMarks")));
            }
        }
        return score;
    }

    static String percent(int part, int whole) {
        return whole == 0 ? "0" : plain(new BigDecimal(part * 100).divide(new BigDecimal(whole), 2, RoundingMode.HALF_UP));
    }

    /** The result of one attempt, ranked against the first attempts of everyone who took the test. */
    static JsonObject result(Store store, JsonObject test, JsonObject attempt) {
        JsonArray dump = attempt.getAsJsonArray("answers");
        boolean hindi = "2".equals(string(attempt, "lang_used"));
        Score score = score(test, dump);
        List<JsonObject> questions = questions(test);

        JsonArray questionRows = new JsonArray();
        JsonArray dumpRows = new JsonArray();
        for (int i = 0; i < questions.size(); i++) {
            JsonObject q = questions.get(i);
            JsonObject answer = answerAt(dump, i);
            JsonObject row = question(q, hindi);
            row.remove("id");
            row.remove("sectionId");
            row.remove("configId");
            row.remove("paragraphText");
            row.addProperty("description", string(q, hindi ? "description_hi" : "description"));
            row.addProperty("state", answer == null ? "not_visited" : string(answer, "state"));
            row.addProperty("answer", String.join(",", rightAnswers(q)));
            JsonArray given = new JsonArray();
            for (String value : answerList(answer)) {
                given.add(value);
            }
            row.add("answers", given);
            questionRows.add(row);

            JsonObject dumpRow = new JsonObject();
            dumpRow.addProperty("questionId", string(q, "id"));
            dumpRow.addProperty("answer", String.join(",", answerList(answer)));
            dumpRow.addProperty("review", answer != null && "marked_for_review".equals(string(answer, "state")) ? "1" : "0");
            dumpRow.addProperty("onscreen", answer == null ? "0" : string(answer, "on_screen"));
            dumpRow.addProperty("guess", "0");
            dumpRow.addProperty("state", answer == null ? "not_visited" : string(answer, "state"));
            dumpRows.add(dumpRow);
        }

        JsonArray sectionRows = new JsonArray();
        for (JsonElement e : sections(test)) {
            JsonObject section = e.getAsJsonObject();
            int count = 0, tried = 0, right = 0, time = 0;
            BigDecimal marks = BigDecimal.ZERO;
            for (int i = 0; i < questions.size(); i++) {
                JsonObject q = questions.get(i);
                if (!string(q, "sectionId").equals(string(section, "id"))) {
                    continue;
                }
                count++;
                JsonObject answer = answerAt(dump, i);
                if (answer != null && !string(answer, "on_screen").isEmpty()) {
                    time += Integer.parseInt(string(answer, "on_screen"));
                }
                if (attempted(q, answer)) {
                    tried++;
                    if (correct(q, answer)) {
                        right++;
                        marks = marks.add(new BigDecimal(string(section, "marksPerQuestion")));
                    } else {
                        marks = marks.subtract(new BigDecimal(string(section, "negativeMarks")));
                    }
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("name", string(section, "name"));
            row.addProperty("sectionPart", string(section, "sectionPart"));
            row.addProperty("totalAttempt", String.valueOf(tried));
            row.addProperty("noOfQuestions", String.valueOf(count));
            row.addProperty("accuracy", percent(right, tried));
            row.addProperty("timeSpent", time);
            row.addProperty("marksPerQuestion", string(section, "marksPerQuestion"));
            row.addProperty("userMarks", plain(marks));
            sectionRows.add(row);
        }

        // Rank and percentile among first attempts.
        List<BigDecimal> firsts = new ArrayList<>();
        BigDecimal best = null, sum = BigDecimal.ZERO;
        for (JsonObject row : attempts(store, string(test, "id"))) {
            if (row.get("attempt").getAsInt() == 1) {
                BigDecimal marks = row.get("marks").getAsBigDecimal();
                firsts.add(marks);
                best = best == null || marks.compareTo(best) > 0 ? marks : best;
                sum = sum.add(marks);
            }
        }
        int above = 0, notAbove = 0;
        for (BigDecimal marks : firsts) {
            if (marks.compareTo(score.marks) > 0) {
                above++;
            } else {
                notAbove++;
            }
        }
        String total = totalMarks(test);
        boolean passed = score.marks.multiply(new BigDecimal(100))
                .compareTo(new BigDecimal(total).multiply(new BigDecimal(string(test, "pass_percentage")))) >= 0;

        JsonObject data = new JsonObject();
        data.add("questions", questionRows);
        data.add("testSections", sectionRows);
        data.add("questionDump", dumpRows);
        data.addProperty("totalQuestions", String.valueOf(questions.size()));
        data.addProperty("langId", hindi ? "2" : "1");
        data.addProperty("is_reattempt", string(test, "is_reattempt").isEmpty() ? "1" : string(test, "is_reattempt"));
        data.addProperty("percentile", firsts.isEmpty() ? "" : percent(notAbove, firsts.size()));
        data.addProperty("userRank", attempt.get("attempt").getAsInt() == 1 ? String.valueOf(above + 1) : "");
        data.addProperty("result", passed ? "1" : "0");
        data.addProperty("passMessage", string(test, "passMessage"));
        data.addProperty("failMessage", string(test, "failMessage"));
        data.addProperty("marks", plain(score.marks));
        data.addProperty("totalMarks", total);
        data.addProperty("correctCount", String.valueOf(score.correct));
        data.addProperty("incorrectCount", String.valueOf(score.incorrect));
        data.addProperty("nonAttempt", String.valueOf(score.skipped));
        data.addProperty("totalUserAttempt", String.valueOf(firsts.size()));
        data.addProperty("bestScore", best == null ? "0" : plain(best));
        data.addProperty("avgScore", firsts.isEmpty() ? "0"
                : plain(sum.divide(new BigDecimal(firsts.size()), 2, RoundingMode.HALF_UP)));
        data.addProperty("timeInMins", string(test, "timeInMins"));
        return data;
    }
}
