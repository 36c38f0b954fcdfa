package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.server.StandInServer.Request;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend: the course screens: catalogue, course lists, tiles, exam-prep drill-down, video links, downloads, test series, quizzes and PDFs.
 *
 * Served here: the Practice tab's catalogue (get_landing_page_data_exam, get_all_category_data_exam,
 * search_course_exam), the exam-prep layers of a course (courses/exam/get_video_data, get_test_data,
 * get_practice, get_pdf, get_concept; layer 1 = the course's subjects, 2 = a subject's topics, 3 =
 * a topic's items), the unit/chapter/topic hierarchy (hierarchy/*), the video link
 * (on_request_create_video_link), test instructions (test_series_v2/get_test_instruction_data), the
 * CCAvenue RSA key and status page (payment_request/get_rsa, process_status) and the course media
 * files (media/*: videos and PDFs the app downloads).
 *
 * Its data (seed-courses.json): "courses" (course_type and main_cat place a course in the Practice
 * tab, category_id in one of "course_categories"; the types are seed.json's "course_type_master"),
 * "course_subjects", "course_topics", and per topic "course_videos", "course_tests",
 * "course_practice", "course_pdfs", "course_concepts" ("is_free" items are open to all; the others
 * only to a learner of the course, see {@link PurchaseEndpoints#isPurchased}); "course_units", "course_chapters",
 * "course_chapter_topics", "course_sub_topics"; "course_test_attempts" (a user's finished tests),
 * "course_quizzes" (the practice rows' quizzes), "course_ccavenue_orders" (orders sent to CCAvenue).
 */
final class CourseEndpoints {

    /** Rows a paged list returns at once. */
    static final int PAGE = 10;

    private CourseEndpoints() {
    }

    static void register(StandInServer server) {
        Store store = server.store();
        String base = server.url() + "/";

        // The Practice tab.
        server.on("courses/course/get_landing_page_data_exam", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : store.list("course_categories")) {
                JsonObject category = e.getAsJsonObject();
                if (!string(category, "parent_id").equals(r.field("main_cat"))) {
                    continue;
                }
                JsonArray list = new JsonArray();
                for (JsonObject course : catalogue(store, r.field("course_type"), string(category, "id"))) {
                    list.add(card(course));
                }
                if (list.size() > 0) {
                    JsonObject row = new JsonObject();
                    row.add("category_info", category.deepCopy());
                    row.add("course_list", list);
                    data.add(row);
                }
            }
            return data.size() == 0 ? fail("Course not found.") : ok("Courses", data);
        });
        server.on("courses/course/get_all_category_data_exam", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject course : catalogue(store, r.field("course_type"), r.field("sub_cat"))) {
                if (string(course, "main_cat").equals(r.field("main_cat"))) {
                    data.add(card(course));
                }
            }
            return data.size() == 0 ? fail("Course not found.") : ok("Courses", data);
        });
        server.on("courses/course/search_course_exam", r -> {
            String query = r.field("search_content").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject course : catalogue(store, "", "")) {
                if (!query.isEmpty() && string(course, "title").toLowerCase(Locale.ROOT).contains(query)) {
                    found.add(course);
                }
            }
            JsonArray page = new JsonArray();
            for (JsonObject course : after(found, r.field("last_course_id"))) {
                if (page.size() == PAGE) {
                    break;
                }
                page.add(card(course));
            }
            return page.size() == 0 ? fail("Course not found.") : ok("Courses", page);
        });

        // The layers of a course's content.
        server.on("courses/exam/get_video_data", r -> r.fields.containsKey("file_id")
                ? oneVideo(store, r) : layer(store, base, "video", r));
        server.on("courses/exam/get_test_data", r -> layer(store, base, "test", r));
        server.on("courses/exam/get_practice", r -> layer(store, base, "practice", r));
        server.on("courses/exam/get_pdf", r -> layer(store, base, "pdf", r));
        server.on("courses/exam/get_concept", r -> layer(store, base, "concept", r));

        // Units, chapters, topics and sub-topics of a multiple-study course.
        server.on("hierarchy/get_unit_chapter", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : store.list("course_units")) {
                JsonObject unit = e.getAsJsonObject();
                if (string(unit, "course_id").equals(r.field("course_id")) && string(unit, "subject_id").equals(r.field("subject_id"))) {
                    JsonObject row = copy(unit, "id", "name", "image", "is_live");
                    JsonArray chapters = new JsonArray();
                    for (JsonElement c : rows(store, "course_chapters", "unit_id", string(unit, "id"))) {
                        chapters.add(copy(c.getAsJsonObject(), "id", "name", "image", "is_live"));
                    }
                    row.add("chapter", chapters);
                    data.add(row);
                }
            }
            return data.size() == 0 ? fail("No units in this subject yet.") : ok("Units", data);
        });
        server.on("hierarchy/get_topic_subtopic", r -> {
            JsonObject chapter = store.find("course_chapters", "id", r.field("chapter_id"));
            // The flat chapter list (units skipped) sends an empty unit_id.
            if (chapter == null || !r.field("unit_id").isEmpty() && !string(chapter, "unit_id").equals(r.field("unit_id"))) {
                return fail("No topics in this chapter yet.");
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : rows(store, "course_chapter_topics", "chapter_id", r.field("chapter_id"))) {
                JsonObject topic = e.getAsJsonObject();
                JsonObject row = copy(topic, "id", "name", "is_live");
                JsonArray subTopics = new JsonArray();
                for (JsonElement s : rows(store, "course_sub_topics", "topic_id", string(topic, "id"))) {
                    subTopics.add(copy(s.getAsJsonObject(), "id", "name", "is_live"));
                }
                row.add("subTopic", subTopics);
                data.add(row);
            }
            return data.size() == 0 ? fail("No topics in this chapter yet.") : ok("Topics", data);
        });

        // Playing and taking content.
        server.on("fanwall/fan_wall/on_request_create_video_link", r -> videoLink(store, r));
        server.on("courses/test_series_v2/get_test_instruction_data", r -> instructions(store, r));
        server.on("media/*", r -> media(store, r));

        // CCAvenue: the key the request is encrypted with, and the status page it returns to.
        server.on("payment_request/get_rsa", r -> rsaKey(store, r));
        server.on("payment_request/process_status", r -> {
            JsonObject order = store.find("course_ccavenue_orders", "order_id", first(r, "order_id", "orderNo"));
            JsonObject page = new JsonObject();
            page.addProperty("order_id", order == null ? "" : string(order, "order_id"));
            page.addProperty("order_status", order == null ? "Failure" : string(order, "order_status"));
            return page;
        });
    }

    // ---- the catalogue

    /** The courses of the Practice tab: of a course type and category ("" for any). */
    static List<JsonObject> catalogue(Store store, String courseType, String categoryId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (string(course, "course_type").isEmpty()) {
                continue;
            }
            if ((courseType.isEmpty() || string(course, "course_type").equals(courseType))
                    && (categoryId.isEmpty() || string(course, "category_id").equals(categoryId))) {
                found.add(course);
            }
        }
        return found;
    }

    /** A course as the catalogue's tiles read it (the course-list model). */
    static JsonObject card(JsonObject course) {
        JsonObject card = copy(course, "id", "title", "cover_image", "desc_header_image", "course_attribute", "color_code", "is_live",
                "view_type", "skip_unit", "skip_chapter", "mrp", "course_sp", "validity", "learner");
        card.add("learner_list", new JsonArray());
        return card;
    }

    // ---- layers

    /**
     * One layer of a course's content of one kind: 1 lists the course's subjects, 2 a subject's
     * topics, each with the count of its items by kind ("total"); 3 lists the items of a topic (or
     * of a subject's topics), of one test or PDF type when asked.
     */
    static JsonObject layer(Store store, String base, String kind, Request r) {
        JsonObject course = PurchaseEndpoints.course(store, r.field("id"));
        if (course == null) {
            return fail("Course not found.");
        }
        String courseId = string(course, "id");
        String layer = r.field("layer");
        JsonArray list = new JsonArray();
        if (layer.equals("1")) {
            for (JsonElement e : rows(store, "course_subjects", "course_id", courseId)) {
                JsonObject subject = e.getAsJsonObject();
                List<JsonObject> items = items(store, kind, topicsOf(store, string(subject, "id")), "");
                if (!items.isEmpty()) {
                    list.add(entry(subject, string(subject, "title"), courseId, totals(store, kind, items)));
                }
            }
        } else if (layer.equals("2")) {
            String subjectId = first(r, "subject_id", "sub_id", "main_id");
            JsonObject subject = store.find("course_subjects", "id", subjectId);
            if (subject == null || !string(subject, "course_id").equals(courseId)) {
                return fail("No content in this subject yet.");
            }
            for (JsonElement e : rows(store, "course_topics", "subject_id", subjectId)) {
                JsonObject topic = e.getAsJsonObject();
                List<String> one = new ArrayList<>();
                one.add(string(topic, "id"));
                List<JsonObject> items = items(store, kind, one, "");
                if (!items.isEmpty()) {
                    JsonObject row = entry(topic, string(topic, "title"), subjectId, totals(store, kind, items));
                    row.addProperty("c_code", string(subject, "c_code"));
                    list.add(row);
                }
            }
        } else if (layer.equals("3")) {
            List<String> topics = new ArrayList<>();
            String topicId = first(r, "topic_id", "main_id", "sub_id");
            JsonObject topic = store.find("course_topics", "id", topicId);
            if (topic != null) {
                topics.add(topicId);
            } else {
                topics = topicsOf(store, topicId);
            }
            if (!inCourse(store, topics, courseId)) {
                return fail("No content here yet.");
            }
            boolean purchased = PurchaseEndpoints.isPurchased(store, r.field("user_id"), courseId);
            for (JsonObject item : items(store, kind, topics, r.field("test_type"))) {
                list.add(item(store, base, kind, item, course, purchased, r.field("user_id")));
            }
        } else {
            return fail("Unknown layer.");
        }
        if (list.size() == 0) {
            return fail("No content here yet.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("layer", layer);
        data.add("list", list);
        return ok("Content", data);
    }

    /** A video opened on its own (a push): the video with this file id, locked as in its list. */
    static JsonObject oneVideo(Store store, Request r) {
        JsonObject video = store.find("course_videos", "id", r.field("file_id"));
        if (video == null) {
            return fail("Video not found.");
        }
        JsonObject course = courseOfTopic(store, string(video, "topic_id"));
        if (course == null) {
            return fail("Video not found.");
        }
        boolean purchased = PurchaseEndpoints.isPurchased(store, r.field("user_id"), string(course, "id"));
        return ok("Video", item(store, "", "video", video, course, purchased, r.field("user_id")));
    }

    static List<String> topicsOf(Store store, String subjectId) {
        List<String> topics = new ArrayList<>();
        for (JsonElement e : rows(store, "course_topics", "subject_id", subjectId)) {
            topics.add(string(e.getAsJsonObject(), "id"));
        }
        return topics;
    }

    static boolean inCourse(Store store, List<String> topics, String courseId) {
        if (topics.isEmpty()) {
            return false;
        }
        for (String topicId : topics) {
            JsonObject course = courseOfTopic(store, topicId);
            if (course == null || !string(course, "id").equals(courseId)) {
                return false;
            }
        }
        return true;
    }

    /** The course a topic belongs to: through its subject, or its chapter's unit. */
    static JsonObject courseOfTopic(Store store, String topicId) {
        JsonObject topic = store.find("course_topics", "id", topicId);
        if (topic != null) {
            JsonObject subject = store.find("course_subjects", "id", string(topic, "subject_id"));
            return subject == null ? null : PurchaseEndpoints.course(store, string(subject, "course_id"));
        }
        JsonObject chapterTopic = store.find("course_chapter_topics", "id", topicId);
        JsonObject chapter = chapterTopic == null ? null : store.find("course_chapters", "id", string(chapterTopic, "chapter_id"));
        JsonObject unit = chapter == null ? null : store.find("course_units", "id", string(chapter, "unit_id"));
        return unit == null ? null : PurchaseEndpoints.course(store, string(unit, "course_id"));
    }

    static String section(String kind) {
        switch (kind) {
            case "video":
                return "course_videos";
            case "test":
                return "course_tests";
            case "practice":
                return "course_practice";
            case "pdf":
                return "course_pdfs";
            default:
                return "course_concepts";
        }
    }

    /** The items of a kind in these topics; of one type (test_type, pdf_type) when type is set. */
    static List<JsonObject> items(Store store, String kind, List<String> topics, String type) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list(section(kind))) {
            JsonObject item = e.getAsJsonObject();
            if (topics.contains(string(item, "topic_id")) && (type.isEmpty() || type.equals(typeOf(kind, item)))) {
                found.add(item);
            }
        }
        return found;
    }

    /** The type an item is counted under: its test or PDF type, else its kind. */
    static String typeOf(String kind, JsonObject item) {
        if (kind.equals("test")) {
            return string(item, "test_type");
        }
        if (kind.equals("pdf")) {
            return string(item, "pdf_type");
        }
        return kind;
    }

    /** The counts of items by type (the rows' "total"): {id: type, count, text}. */
    static JsonArray totals(Store store, String kind, List<JsonObject> items) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject item : items) {
            counts.merge(typeOf(kind, item), 1, Integer::sum);
        }
        JsonArray totals = new JsonArray();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            JsonObject total = new JsonObject();
            total.addProperty("id", count.getKey());
            total.addProperty("count", String.valueOf(count.getValue()));
            total.addProperty("text", typeName(store, kind, count.getKey()));
            totals.add(total);
        }
        return totals;
    }

    static String typeName(Store store, String kind, String type) {
        JsonObject row = kind.equals("test") ? store.find("course_test_types", "id", type)
                : kind.equals("pdf") ? store.find("course_pdf_types", "id", type) : null;
        if (row != null) {
            return string(row, "text");
        }
        switch (kind) {
            case "video":
                return "Videos";
            case "practice":
                return "Practice Quizzes";
            case "concept":
                return "Concepts";
            default:
                return type;
        }
    }

    /** A row of layers 1 and 2 (the exam-prep list model). */
    static JsonObject entry(JsonObject row, String title, String mainId, JsonArray totals) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", string(row, "id"));
        entry.addProperty("title", title);
        entry.addProperty("text", "");
        entry.addProperty("main_id", mainId);
        entry.addProperty("is_live", string(row, "is_live"));
        entry.addProperty("c_code", string(row, "c_code"));
        entry.addProperty("image_icon", string(row, "image_icon"));
        entry.add("total", totals);
        return entry;
    }

    /** Locked: a paid course's item that is not free, for a user who has not bought the course. */
    static boolean locked(JsonObject item, JsonObject course, boolean purchased) {
        boolean paid = !"0".equals(string(course, "mrp")) && !string(course, "mrp").isEmpty();
        return paid && !purchased && !"1".equals(string(item, "is_free"));
    }

    /** An item of layer 3 as its list screen reads it (Video, test basic info, PostResponse, FileMeta). */
    static JsonObject item(Store store, String base, String kind, JsonObject item, JsonObject course, boolean purchased, String userId) {
        String isLocked = locked(item, course, purchased) ? "1" : "0";
        JsonObject out;
        switch (kind) {
            case "video":
                out = copy(item, "id", "title", "description", "video_type", "is_vod", "is_live", "live_status", "live_on", "playtime",
                        "remaining_time", "file_url", "thumbnail_url", "token", "chat_node");
                out.addProperty("download_link", string(item, "download_link").isEmpty() ? "" : base + string(item, "download_link"));
                break;
            case "test":
                out = copy(item, "id", "test_series_name", "description", "lang_id", "total_questions", "total_marks", "time_in_mins",
                        "marks_per_question", "negative_marking", "start_date", "end_date", "result_date", "test_type");
                out.addProperty("state", attempt(store, userId, string(item, "id")) == null ? "0" : "1");
                break;
            case "practice":
                out = copy(item, "id", "post_headline", "quiz_id", "quiz_coins");
                int attempts = 0;
                for (JsonElement e : store.list("course_quiz_attempts")) {
                    JsonObject a = e.getAsJsonObject();
                    if (userId.equals(string(a, "user_id")) && string(item, "quiz_id").equals(string(a, "quiz_id"))) {
                        attempts++;
                    }
                }
                out.addProperty("quiz_attempt", String.valueOf(attempts));
                out.addProperty("state", attempts > 0 ? "1" : "0");
                break;
            default:
                out = copy(item, "id", "title", "description", "thumbnail_url");
                String file = string(item, "file_url");
                out.addProperty("file_url", file.startsWith("media/") ? base + file : file);
                out.addProperty("is_bookmarked", "0");
                break;
        }
        out.addProperty("is_locked", isLocked);
        return out;
    }

    static JsonObject attempt(Store store, String userId, String testId) {
        // and those submitted through the test screen, which StudyEndpoints scores and keeps
        for (String list : new String[]{"course_test_attempts", "study_test_attempts"}) {
            for (JsonElement e : store.list(list)) {
                JsonObject a = e.getAsJsonObject();
                if (userId.equals(string(a, "user_id")) && testId.equals(string(a, "test_id"))) {
                    return a;
                }
            }
        }
        return null;
    }

    // ---- playing and taking

    /** The user a request is for: its user_id, else the holder of its token. */
    static String userOf(Store store, Request r) {
        if (!r.field("user_id").isEmpty()) {
            return r.field("user_id");
        }
        JsonObject user = store.userForToken(r.header(AuthEndpoints.TOKEN_HEADER));
        return user == null ? "" : string(user, "id");
    }

    /**
     * The stream link of a course video (by its file url) with the CloudFront pair its token
     * carries. The request names only the file (and the course), not the user, so the lock is the
     * list's: a locked video is not played by the app.
     */
    static JsonObject videoLink(Store store, Request r) {
        JsonObject video = store.find("course_videos", "file_url", r.field("name"));
        if (video == null || courseOfTopic(store, string(video, "topic_id")) == null) {
            return fail("Video not found.");
        }
        Map<String, String> token = query(string(video, "token"));
        JsonObject data = new JsonObject();
        data.addProperty("link", string(video, "file_url"));
        data.addProperty("CloudFront-Key-Pair-Id", token.getOrDefault("Key-Pair-Id", ""));
        data.addProperty("CloudFront-Signature", token.getOrDefault("Signature", ""));
        data.addProperty("CloudFront-Expires", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        return ok("Video link", data);
    }

    /** A test's instructions, for a user who may take it now (its course bought or the test free, within its dates). */
    static JsonObject instructions(Store store, Request r) {
        JsonObject test = store.find("course_tests", "id", r.field("test_id"));
        JsonObject course = test == null ? null : courseOfTopic(store, string(test, "topic_id"));
        if (course == null) {
            return fail("Test not found.");
        }
        if (locked(test, course, PurchaseEndpoints.isPurchased(store, userOf(store, r), string(course, "id")))) {
            return fail("Please buy this course.");
        }
        long now = System.currentTimeMillis();
        if ((!string(test, "start_date").isEmpty() && now < Long.parseLong(string(test, "start_date")))
                || (!string(test, "end_date").isEmpty() && now > Long.parseLong(string(test, "end_date")))) {
            return fail("This test is not open now.");
        }
        JsonObject basic = new JsonObject();
        basic.addProperty("id", string(test, "id"));
        basic.addProperty("lang_id", string(test, "lang_id"));
        basic.addProperty("testSeriesName", string(test, "test_series_name"));
        basic.addProperty("totalQuestions", string(test, "total_questions"));
        basic.addProperty("timeInMins", string(test, "time_in_mins"));
        basic.addProperty("totalMarks", string(test, "total_marks"));
        basic.addProperty("description", string(test, "description"));
        JsonObject data = new JsonObject();
        data.add("testBasic", basic);
        data.add("testSections", test.has("sections") ? test.get("sections").deepCopy() : new JsonArray());
        return ok("Instructions", data);
    }

    /** A course media file (a video or a PDF a course item links to): what the download receives. */
    static JsonObject media(Store store, Request r) {
        String path = StandInServer.route(r.path);
        for (String section : new String[]{"course_videos", "course_pdfs"}) {
            for (JsonElement e : store.list(section)) {
                JsonObject item = e.getAsJsonObject();
                if (path.equalsIgnoreCase(string(item, "download_link")) || path.equalsIgnoreCase(string(item, "file_url"))) {
                    JsonObject file = new JsonObject();
                    file.addProperty("id", string(item, "id"));
                    file.addProperty("title", string(item, "title"));
                    file.addProperty("path", path);
                    return file;
                }
            }
        }
        // No file to give: the request fails with an error status (as a file server's would), so a
        // download does not keep a JSON reply as the file.
        throw new IllegalStateException("No such file: " + path);
    }

    // ---- CCAvenue

    /**
     * The RSA public key (Base64 X.509) for an initialised, still pending course transaction, as
     * CCAvenue's getRSAKey gives it ("data"); "!ERROR!..." for an unknown order. The order is kept
     * with its status: the stand-in gateway answers every order "Failure" (unpaid) unless a test's
     * own call sets its order_status.
     */
    static JsonObject rsaKey(Store store, Request r) {
        JsonObject transaction = store.find("purchase_transactions", "pre_transaction_id", r.field("order_id"));
        if (transaction == null || !"pending".equals(string(transaction, "status"))) {
            return ok("RSA", new com.google.gson.JsonPrimitive("!ERROR!Invalid Order Id"));
        }
        JsonObject order = store.find("course_ccavenue_orders", "order_id", r.field("order_id"));
        if (order == null) {
            try {
                java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                java.security.KeyPair pair = generator.generateKeyPair();
                order = new JsonObject();
                order.addProperty("order_id", r.field("order_id"));
                order.addProperty("public_key", java.util.Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
                order.addProperty("order_status", "Failure");
                store.list("course_ccavenue_orders").add(order);
            } catch (java.security.GeneralSecurityException e) {
                return ok("RSA", new com.google.gson.JsonPrimitive("!ERROR!" + e.getMessage()));
            }
        }
        return ok("RSA", new com.google.gson.JsonPrimitive(string(order, "public_key")));
    }

    // ---- helpers

    static Map<String, String> query(String query) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return values;
    }

    static String first(Request r, String... names) {
        for (String name : names) {
            if (!r.field(name).isEmpty()) {
                return r.field(name);
            }
        }
        return "";
    }

    static JsonObject copy(JsonObject row, String... fields) {
        JsonObject out = new JsonObject();
        for (String field : fields) {
            out.addProperty(field, string(row, field));
        }
        return out;
    }

    static JsonArray rows(Store store, String list, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement e : store.list(list)) {
            if (value.equals(string(e.getAsJsonObject(), field))) {
                found.add(e);
            }
        }
        return found;
    }

    /** The rows after the one with this id; all of them when the id is empty or unknown. */
    static List<JsonObject> after(List<JsonObject> rows, String lastId) {
        if (lastId == null || lastId.isEmpty()) {
            return rows;
        }
        for (int i = 0; i < rows.size(); i++) {
            if (string(rows.get(i), "id").equals(lastId)) {
                return rows.subList(i + 1, rows.size());
            }
        }
        return new ArrayList<>();
    }

    static String string(JsonObject row, String field) {
        return row != null && row.has(field) && !row.get(field).isJsonNull() && row.get(field).isJsonPrimitive()
                ? row.get(field).getAsString() : "";
    }
}
