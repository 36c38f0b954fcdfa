package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.server.StandInServer.Request;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend: course lists and pages, reviews, the invoice, coupons and payment, study packages, exam-prep layers, notes and orders.
 *
 * Its data (seed-purchase.json): the course pages ("purchase_courses", read together with the
 * catalogue's "courses" when that exists), their categories, instructors, FAQs and curricula, the
 * test series, reviews, coupons, reward points, and the purchases and payment transactions; the
 * roll numbers given, the users' cheat notes, their video feedback and concept bookmarks. A
 * course counts as purchased only through a row in "purchases" with status "complete", which only
 * the free enrolment, the completion of a paid transaction or a test's own call writes.
 *
 * Also served here for the course screens: a course's study package (courses/exam/get_basic_data,
 * with a topic's items per tile when asked; the items as CourseEndpoints lists them) and a book
 * category's full list (from the books area's "books").
 */
final class PurchaseEndpoints {

    /** Rows a paged list returns at once. */
    static final int PAGE = 10;

    private PurchaseEndpoints() {
    }

    static void register(StandInServer server) {
        Store store = server.store();

        // Course lists.
        server.on("courses/my_courses/get_list_of_my_courses", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject course : courses(store)) {
                if (isPurchased(store, r.field("user_id"), string(course, "id"))) {
                    list.add(courseCard(course));
                }
            }
            if (list.size() == 0) {
                return fail("Course not found.");
            }
            JsonObject data = new JsonObject();
            data.add("course_list", list);
            return ok("My courses", data);
        });
        server.on("courses/test_series/get_user_given_test_series", r -> {
            JsonArray list = rows(store, "scorecard", "user_id", r.field("user_id"));
            return list.size() == 0 ? fail("You have not given any test yet.") : ok("Test series given", list);
        });
        server.on("courses/course/get_faq", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : rows(store, "purchase_faqs", "course_id", r.field("course_id"))) {
                JsonObject faq = new JsonObject();
                faq.addProperty("question", string(e.getAsJsonObject(), "question"));
                faq.addProperty("answer", string(e.getAsJsonObject(), "answer"));
                list.add(faq);
            }
            return list.size() == 0 ? fail("No FAQ for this course.") : ok("FAQ", list);
        });
        server.on("courses/course/get_landing_page_data", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : store.list("purchase_categories")) {
                JsonObject category = e.getAsJsonObject();
                JsonArray list = categoryCourses(store, string(category, "id"));
                if (list.size() > 0) {
                    JsonObject row = new JsonObject();
                    row.add("category_info", category.deepCopy());
                    row.add("course_list", list);
                    data.add(row);
                }
            }
            return data.size() == 0 ? fail("Course not found.") : ok("Courses", data);
        });
        server.on("courses/course/get_all_category_data", r -> {
            String category = r.fields.containsKey("cat_id") ? r.field("cat_id") : r.field("sub_cat");
            JsonArray list = categoryCourses(store, category);
            if (list.size() == 0) {
                return fail("Course not found.");
            }
            JsonObject data = new JsonObject();
            data.add("course_list", list);
            return ok("Courses", data);
        });
        server.on("courses/course/search_course", r -> {
            String query = r.field("search_content").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject course : courses(store)) {
                if (!query.isEmpty() && string(course, "title").toLowerCase(Locale.ROOT).contains(query)) {
                    found.add(course);
                }
            }
            JsonArray page = new JsonArray();
            for (JsonObject course : after(found, r.field("last_course_id"))) {
                if (page.size() == PAGE) {
                    break;
                }
                page.add(courseCard(course));
            }
            return page.size() == 0 ? fail("Course not found.") : ok("Search result", page);
        });

        // The course page and its parts.
        server.on("courses/course/get_single_course_info_raw", r -> {
            JsonObject course = course(store, r.field("course_id"));
            return course == null ? fail("Course not found.") : ok("Course", coursePage(store, course, r.field("user_id")));
        });
        String base = server.url() + "/";
        server.on("courses/exam/get_basic_data", r -> {
            JsonObject course = course(store, r.field("id"));
            if (course == null) {
                return fail("Course not found.");
            }
            JsonObject data = studyPackage(store, course, r.field("user_id"));
            if ("1".equals(r.field("data_required"))) {
                data.add("tiles", topicTiles(store, base, course, r));
            }
            return ok("Basic data", data);
        });
        server.on("courses/exam/submit_roll_no", r -> {
            if (store.find("users", "id", r.field("user_id")) == null || r.field("roll_no").trim().isEmpty()) {
                return fail("Enter roll no.");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", store.newId());
            row.addProperty("user_id", r.field("user_id"));
            row.addProperty("campaign_id", r.field("campaign_id"));
            row.addProperty("roll_no", r.field("roll_no").trim());
            store.list("roll_numbers").add(row);
            return ok("Roll number saved.", null);
        });

        // A book category's full list (the books tab's "view all"): the books of one category.
        server.on("book/get_all_category_data_exam", r -> {
            JsonArray books = new JsonArray();
            for (JsonElement e : rows(store, "books", "category_id", r.field("sub_cat"))) {
                JsonObject book = new JsonObject();
                for (String field : new String[]{"id", "title", "author_name", "publisher", "cover_image", "mrp", "course_sp",
                        "course_attribute"}) {
                    book.addProperty(field, string(e.getAsJsonObject(), field));
                }
                books.add(book);
            }
            return books.size() == 0 ? fail("No books found in this category") : ok("Books", books);
        });

        // Notes and feedback. Bookmarks of concept notes (area "2"); the others are the feed's.
        for (boolean add : new boolean[]{true, false}) {
            String path = add ? "user/post_bookmarks/add_to_bookmarks" : "user/post_bookmarks/remove_from_bookmarks";
            StandInServer.Endpoint posts = server.registered(path);
            server.on(path, r -> !"2".equals(r.field("area")) ? (posts == null ? fail("Post not found") : posts.handle(r))
                    : conceptBookmark(store, r, add));
        }
        server.on("cheat_code/get_cheat_code", r -> {
            JsonArray notes = new JsonArray();
            for (JsonElement e : rows(store, "cheat_notes", "user_id", r.field("user_id"))) {
                JsonObject note = new JsonObject();
                for (String field : new String[]{"id", "name", "cheat_note"}) {
                    note.addProperty(field, string(e.getAsJsonObject(), field));
                }
                notes.add(note);
            }
            return notes.size() == 0 ? fail("No notes yet.") : ok("Notes", notes);
        });
        server.on("cheat_code/delete_cheat_code", r -> {
            JsonObject note = store.find("cheat_notes", "id", r.field("id"));
            if (note == null) {
                return fail("Note not found.");
            }
            store.list("cheat_notes").remove(note);
            return ok("Note deleted.", null);
        });
        server.on("courses/exam/video_feedback", r -> {
            String rating = r.field("point");
            if (store.find("users", "id", r.field("user_id")) == null || !rating.matches("[123]")) {
                return fail("Please rate the video.");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", store.newId());
            row.addProperty("user_id", r.field("user_id"));
            row.addProperty("video_id", r.field("id"));
            row.addProperty("point", rating);
            row.addProperty("main_id", r.field("main_id"));
            store.list("video_feedback").add(row);
            return ok("Thanks for your feedback.", null);
        });
        server.on("courses/course/get_all_file_info", r -> {
            JsonArray sections = curriculum(store, r.field("course_id"));
            return sections.size() == 0 ? fail("No files in this course yet.") : ok("Curriculum", sections);
        });
        // The curriculum's files kept on this server ("media/curriculum/..."): linked by its
        // address, and what a download of one receives.
        for (JsonElement e : store.list("purchase_curriculum")) {
            for (JsonElement f : e.getAsJsonObject().getAsJsonArray("file_meta")) {
                JsonObject file = f.getAsJsonObject();
                if (string(file, "link").startsWith("media/")) {
                    file.addProperty("link", server.url() + "/" + string(file, "link"));
                }
            }
        }
        server.on("media/curriculum/*", r -> {
            for (JsonElement e : store.list("purchase_curriculum")) {
                for (JsonElement f : e.getAsJsonObject().getAsJsonArray("file_meta")) {
                    JsonObject file = f.getAsJsonObject();
                    if (string(file, "link").equalsIgnoreCase(server.url() + r.path)) {
                        JsonObject content = new JsonObject();
                        content.addProperty("id", string(file, "id"));
                        content.addProperty("title", string(file, "title"));
                        content.addProperty("path", StandInServer.route(r.path));
                        return content;
                    }
                }
            }
            throw new IllegalStateException("No such file: " + r.path);
        });
        server.on("courses/test_series/get_test_series_with_id", r -> testSeries(store, r));

        // Reviews: only a learner of the course may write one, one each.
        server.on("courses/course_rating_reviews/get_list_of_reviews", r -> {
            List<JsonObject> reviews = new ArrayList<>();
            for (JsonElement e : rows(store, "reviews", "course_id", r.field("course_id"))) {
                reviews.add(e.getAsJsonObject());
            }
            return reviewPage(reviews, r.field("last_review_id"));
        });
        server.on("courses/course_instructor_reviews/get_list_of_reviews", r -> {
            List<JsonObject> reviews = new ArrayList<>();
            for (JsonElement e : store.list("reviews")) {
                JsonObject course = course(store, string(e.getAsJsonObject(), "course_id"));
                if (course != null && string(course, "instructor_id").equals(r.field("instructor_id"))) {
                    reviews.add(e.getAsJsonObject());
                }
            }
            return reviewPage(reviews, r.field("last_review_id"));
        });
        server.on("courses/course_rating_reviews/add_review_to_course", r -> {
            JsonObject user = store.find("users", "id", r.field("user_id"));
            if (user == null || course(store, r.field("course_id")) == null) {
                return fail("Course not found.");
            }
            if (!isPurchased(store, r.field("user_id"), r.field("course_id"))) {
                return fail("Only learners of this course can review it.");
            }
            if (ownReview(store, r.field("user_id"), r.field("course_id")) != null) {
                return fail("You have already reviewed this course.");
            }
            JsonObject review = new JsonObject();
            review.addProperty("id", store.newId());
            review.addProperty("course_id", r.field("course_id"));
            review.addProperty("user_id", r.field("user_id"));
            review.addProperty("name", string(user, "name"));
            review.addProperty("rating", r.field("rating"));
            review.addProperty("text", r.field("text"));
            review.addProperty("creation_time", String.valueOf(System.currentTimeMillis()));
            store.list("reviews").add(review);
            return ok("Review added successfully.", null);
        });
        server.on("courses/course_rating_reviews/edit_review_to_course", r -> {
            JsonObject review = ownReview(store, r.field("user_id"), r.field("course_id"));
            if (review == null) {
                return fail("No review to edit.");
            }
            review.addProperty("rating", r.field("rating"));
            review.addProperty("text", r.field("text"));
            return ok("Review updated successfully.", null);
        });
        server.on("courses/course_rating_reviews/delete_review_from_course", r -> {
            JsonObject review = ownReview(store, r.field("user_id"), r.field("course_id"));
            if (review == null) {
                return fail("No review to delete.");
            }
            store.list("reviews").remove(review);
            return ok("Review deleted successfully.", null);
        });

        // The invoice: reward points, coupons, payment and free enrolment.
        server.on("user/user_reward/get_user_rewards", r -> {
            JsonObject rewards = store.find("rewards", "user_id", r.field("user_id"));
            return rewards == null ? fail("No reward points yet.") : ok("Reward points", rewards.deepCopy());
        });
        server.on("courses/course/apply_coupon_code", r -> {
            JsonObject coupon = coupon(store, r.field("coupon_code"), r.field("course_id"));
            if (coupon == null) {
                return fail("Invalid coupon code.");
            }
            JsonObject data = new JsonObject();
            data.addProperty("coupon_value", string(coupon, "coupon_value"));
            data.addProperty("coupon_type", string(coupon, "coupon_type"));
            return ok("Coupon applied.", data);
        });
        server.on("courses/course/initialize_course_transaction_new", r -> initializeTransaction(store, r));
        server.on("courses/course/complete_course_transaction_new", r -> completeTransaction(store, r));
        server.on("courses/course/free_course_transaction", r -> freeTransaction(store, r));
    }

    // ---- courses

    /** The course pages, then the catalogue's courses not among them. */
    static List<JsonObject> courses(Store store) {
        List<JsonObject> all = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (String section : new String[]{"purchase_courses", "courses"}) {
            JsonElement rows = store.section(section);
            if (rows == null || !rows.isJsonArray()) {
                continue;
            }
            for (JsonElement e : rows.getAsJsonArray()) {
                JsonObject course = e.getAsJsonObject();
                if (!ids.contains(string(course, "id"))) {
                    ids.add(string(course, "id"));
                    all.add(course);
                }
            }
        }
        return all;
    }

    static JsonObject course(Store store, String id) {
        for (JsonObject course : courses(store)) {
            if (string(course, "id").equals(id)) {
                return course;
            }
        }
        return null;
    }

    static JsonArray categoryCourses(Store store, String categoryId) {
        JsonArray list = new JsonArray();
        for (JsonObject course : courses(store)) {
            if (string(course, "category_id").equals(categoryId)) {
                list.add(courseCard(course));
            }
        }
        return list;
    }

    /** A course as the list screens read it (Course and the course-list model). */
    static JsonObject courseCard(JsonObject course) {
        JsonObject card = new JsonObject();
        for (String field : new String[]{"id", "title", "cover_image", "course_attribute", "description", "for_dams", "non_dams",
                "mrp", "course_sp", "learner", "rating", "skip_unit", "skip_chapter", "view_type", "desc_header_image", "validity",
                "color_code", "is_live"}) {
            card.addProperty(field, string(course, field));
        }
        card.add("learner_list", new JsonArray());
        return card;
    }

    /** The course page (SingleCourseData) as this user sees it. */
    static JsonObject coursePage(Store store, JsonObject course, String userId) {
        String id = string(course, "id");
        JsonObject page = new JsonObject();
        for (String field : new String[]{"id", "title", "description", "cover_video", "desc_header_image", "learner", "rating",
                "mrp", "for_dams", "non_dams", "gst"}) {
            page.addProperty(field, string(course, field));
        }
        page.addProperty("is_purchased", isPurchased(store, userId, id) ? "1" : "0");
        JsonArray reviews = rows(store, "reviews", "course_id", id);
        page.addProperty("review_count", String.valueOf(reviews.size()));
        JsonObject instructor = store.find("purchase_instructors", "id", string(course, "instructor_id"));
        page.add("instructor_data", instructor == null ? new JsonObject() : instructor.deepCopy());
        JsonObject own = ownReview(store, userId, id);
        if (own != null) {
            page.add("review", own.deepCopy());
        }
        JsonArray latest = new JsonArray();
        for (JsonObject review : newestFirst(reviews)) {
            if (latest.size() == 3) {
                break;
            }
            latest.add(review.deepCopy());
        }
        page.add("reviews", latest);
        JsonArray related = new JsonArray();
        if (course.has("related")) {
            for (JsonElement e : course.getAsJsonArray("related")) {
                JsonObject other = course(store, e.getAsString());
                if (other != null) {
                    related.add(courseCard(other));
                }
            }
        }
        page.add("related_course", related);
        JsonArray sections = curriculum(store, id);
        if (sections.size() > 0) {
            page.add("curriculam", sections.get(0));
        } else {
            JsonObject none = new JsonObject();
            none.addProperty("title", "");
            none.add("file_meta", new JsonArray());
            page.add("curriculam", none);
        }
        return page;
    }

    /** The course as a study package (SinglestudyModel): price and validity, tiles, subjects. */
    static JsonObject studyPackage(Store store, JsonObject course, String userId) {
        JsonObject basic = new JsonObject();
        for (String field : new String[]{"id", "title", "description", "image_icon", "l_text", "r_text", "desc_header_image",
                "course_attribute", "mrp", "course_sp", "validity", "gst", "gst_include"}) {
            basic.addProperty(field, string(course, field));
        }
        JsonObject rollNo = course.has("roll_no") ? course.getAsJsonObject("roll_no").deepCopy() : new JsonObject();
        // asked for once: a user who gave a roll number for the campaign is not asked again
        if (!rollNo.has("id") || rollNumber(store, userId, string(rollNo, "id")) != null) {
            rollNo.addProperty("id", "0");
        }
        basic.add("roll_no", rollNo);
        JsonObject data = new JsonObject();
        data.add("basic", basic);
        data.addProperty("is_purchased", isPurchased(store, userId, string(course, "id")) ? "1" : "0");
        data.add("tiles", course.has("tiles") ? course.get("tiles").deepCopy() : new JsonArray());
        data.add("subjects", course.has("subjects") ? course.get("subjects").deepCopy() : new JsonArray());
        return data;
    }

    static JsonObject conceptBookmark(Store store, Request r, boolean add) {
        if (store.find("users", "id", r.field("user_id")) == null || r.field("post_id").isEmpty()) {
            return fail("Concept not found");
        }
        JsonObject mark = null;
        for (JsonElement e : store.list("concept_bookmarks")) {
            JsonObject row = e.getAsJsonObject();
            if (r.field("user_id").equals(string(row, "user_id")) && r.field("post_id").equals(string(row, "post_id"))) {
                mark = row;
            }
        }
        if (add == (mark != null)) {
            return fail(add ? "Already saved" : "Nothing to remove");
        }
        if (add) {
            mark = new JsonObject();
            mark.addProperty("user_id", r.field("user_id"));
            mark.addProperty("post_id", r.field("post_id"));
            store.list("concept_bookmarks").add(mark);
            return ok("Concept saved to your notes", null);
        }
        store.list("concept_bookmarks").remove(mark);
        return ok("Concept removed from your notes", null);
    }

    static JsonObject rollNumber(Store store, String userId, String campaignId) {
        for (JsonElement e : store.list("roll_numbers")) {
            JsonObject row = e.getAsJsonObject();
            if (userId.equals(string(row, "user_id")) && campaignId.equals(string(row, "campaign_id"))) {
                return row;
            }
        }
        return null;
    }

    /**
     * The course's tiles for one topic (or sub-topic) of its hierarchy, each with the topic's
     * items of its kind as the course screens list them (see CourseEndpoints).
     */
    static JsonArray topicTiles(Store store, String base, JsonObject course, Request r) {
        List<String> topics = new ArrayList<>();
        for (String field : new String[]{"sub_topic_id", "topic_id"}) {
            if (!r.field(field).isEmpty()) {
                topics.add(r.field(field));
            }
        }
        boolean purchased = isPurchased(store, r.field("user_id"), string(course, "id"));
        JsonArray tiles = new JsonArray();
        if (!course.has("tiles")) {
            return tiles;
        }
        for (JsonElement e : course.getAsJsonArray("tiles")) {
            JsonObject tile = e.getAsJsonObject().deepCopy();
            String kind = string(tile, "type").toLowerCase(Locale.ROOT);
            JsonArray list = new JsonArray();
            for (JsonObject item : CourseEndpoints.items(store, kind, topics, "")) {
                list.add(CourseEndpoints.item(store, base, kind, item, course, purchased, r.field("user_id")));
            }
            tile.addProperty("count", String.valueOf(list.size()));
            tile.add("list", list);
            tiles.add(tile);
        }
        return tiles;
    }

    static JsonArray curriculum(Store store, String courseId) {
        JsonArray sections = new JsonArray();
        for (JsonElement e : rows(store, "purchase_curriculum", "course_id", courseId)) {
            JsonObject section = e.getAsJsonObject().deepCopy();
            section.remove("course_id");
            sections.add(section);
        }
        return sections;
    }

    /** The course whose curriculum holds this test, or null. */
    static String courseOfTest(Store store, String testSeriesId) {
        for (JsonElement e : store.list("purchase_curriculum")) {
            for (JsonElement f : e.getAsJsonObject().getAsJsonArray("file_meta")) {
                JsonObject file = f.getAsJsonObject();
                if ("test".equals(string(file, "file")) && testSeriesId.equals(string(file, "link"))) {
                    return "1".equals(string(file, "tag")) ? string(e.getAsJsonObject(), "course_id") : "";
                }
            }
        }
        return "";
    }

    /** A test series (QuizModel); one that belongs to a paid item opens only for a learner of its course. */
    static JsonObject testSeries(Store store, Request r) {
        JsonObject test = store.find("purchase_test_series", "id", r.field("test_series_id"));
        if (test == null) {
            // the quiz of a course's practice row (CourseEndpoints)
            test = store.find("course_quizzes", "id", r.field("test_series_id"));
        }
        if (test == null) {
            return fail("Test series not found.");
        }
        String courseId = courseOfTest(store, string(test, "id"));
        if (!courseId.isEmpty() && !isPurchased(store, r.field("user_id"), courseId)) {
            return fail("Please buy course before start Test Series");
        }
        JsonObject info = new JsonObject();
        for (String field : new String[]{"id", "test_series_name", "marks_per_question", "negative_marking", "total_questions",
                "total_marks", "time_in_mins"}) {
            info.addProperty(field, string(test, field));
        }
        JsonArray questions = new JsonArray();
        for (JsonElement e : test.getAsJsonArray("questions")) {
            JsonObject question = new JsonObject();
            question.addProperty("id", string(e.getAsJsonObject(), "id"));
            question.addProperty("question", string(e.getAsJsonObject(), "question"));
            questions.add(question);
        }
        JsonObject data = new JsonObject();
        data.add("basic_info", info);
        data.add("question_bank", questions);
        return ok("Test series", data);
    }

    // ---- purchases

    static boolean isPurchased(Store store, String userId, String courseId) {
        for (JsonElement e : store.list("purchases")) {
            JsonObject row = e.getAsJsonObject();
            if (userId.equals(string(row, "user_id")) && courseId.equals(string(row, "course_id"))
                    && "complete".equals(string(row, "status"))) {
                return true;
            }
        }
        return false;
    }

    static void addPurchase(Store store, String userId, String courseId, String via, String transactionId) {
        JsonObject row = new JsonObject();
        row.addProperty("id", store.newId());
        row.addProperty("user_id", userId);
        row.addProperty("course_id", courseId);
        row.addProperty("via", via);
        row.addProperty("transaction_id", transactionId);
        row.addProperty("status", "complete");
        row.addProperty("creation_time", String.valueOf(System.currentTimeMillis()));
        store.list("purchases").add(row);
    }

    static JsonObject coupon(Store store, String code, String courseId) {
        JsonObject coupon = store.find("coupons", "code", code);
        if (coupon == null || code.isEmpty()) {
            return null;
        }
        String forCourse = string(coupon, "course_id");
        return forCourse.isEmpty() || forCourse.equals(courseId) ? coupon : null;
    }

    /**
     * What the user pays for a course: the selling price, with GST added when the price excludes
     * it, less the coupon (a fixed amount for type "1", else a percentage) and the redeemed
     * points at the user's conversion rate; never below zero.
     */
    static double payable(Store store, JsonObject course, String userId, String couponCode, double pointsUsed) {
        double price = number(string(course, "course_sp"));
        if ("1".equals(string(course, "gst_include"))) {
            price += price * number(string(course, "gst")) / 100;
        }
        JsonObject coupon = coupon(store, couponCode, string(course, "id"));
        if (coupon != null) {
            double value = number(string(coupon, "coupon_value"));
            price -= "1".equals(string(coupon, "coupon_type")) ? value : Math.floor(price * value / 100);
        }
        JsonObject rewards = store.find("rewards", "user_id", userId);
        if (rewards != null && pointsUsed > 0) {
            price -= pointsUsed / number(string(rewards, "conversion_rate"));
        }
        return Math.max(0, price);
    }

    /** The points a user may redeem: no more than they hold. */
    static String pointsError(Store store, String userId, double pointsUsed) {
        if (pointsUsed <= 0) {
            return null;
        }
        JsonObject rewards = store.find("rewards", "user_id", userId);
        if (rewards == null || pointsUsed > number(string(rewards, "reward_points"))) {
            return "You don't have enough points to redeem.";
        }
        return null;
    }

    static JsonObject initializeTransaction(Store store, Request r) {
        String userId = r.field("user_id");
        JsonObject course = course(store, r.field("course_id"));
        if (store.find("users", "id", userId) == null || course == null) {
            return fail("Course not found.");
        }
        if (isPurchased(store, userId, string(course, "id"))) {
            return fail("You have already purchased this course.");
        }
        if (!r.field("coupon_applied").isEmpty() && coupon(store, r.field("coupon_applied"), string(course, "id")) == null) {
            return fail("Invalid coupon code.");
        }
        double pointsUsed = number(r.field("points_used"));
        String pointsError = pointsError(store, userId, pointsUsed);
        if (pointsError != null) {
            return fail(pointsError);
        }
        double expected = payable(store, course, userId, r.field("coupon_applied"), pointsUsed);
        double sent = number(r.field("course_price"));
        if (Double.isNaN(sent) || Math.abs(expected - sent) > 1) {
            return fail("Amount mismatch: the course costs " + String.format(Locale.ROOT, "%.2f", expected));
        }
        JsonObject transaction = new JsonObject();
        transaction.addProperty("pre_transaction_id", "PRE" + store.newId());
        transaction.addProperty("user_id", userId);
        transaction.addProperty("course_id", string(course, "id"));
        transaction.addProperty("amount", String.format(Locale.ROOT, "%.2f", expected));
        transaction.addProperty("tax", r.field("tax"));
        transaction.addProperty("points_used", String.valueOf(pointsUsed));
        transaction.addProperty("coupon_applied", r.field("coupon_applied"));
        transaction.addProperty("pay_via", r.field("pay_via"));
        transaction.addProperty("status", "pending");
        store.list("purchase_transactions").add(transaction);
        JsonObject data = new JsonObject();
        data.addProperty("pre_transaction_id", string(transaction, "pre_transaction_id"));
        return ok("Transaction initialised", data);
    }

    static JsonObject completeTransaction(Store store, Request r) {
        JsonObject transaction = store.find("purchase_transactions", "pre_transaction_id", r.field("pre_transaction_id"));
        if (transaction == null || !string(transaction, "user_id").equals(r.field("user_id"))
                || !string(transaction, "course_id").equals(r.field("course_id"))) {
            return fail("No such transaction.");
        }
        if (!"pending".equals(string(transaction, "status"))) {
            return fail("This transaction is already complete.");
        }
        if (r.field("post_transaction_id").isEmpty()) {
            return fail("Payment not received.");
        }
        transaction.addProperty("status", "complete");
        transaction.addProperty("post_transaction_id", r.field("post_transaction_id"));
        transaction.addProperty("location", r.field("location"));
        redeem(store, r.field("user_id"), number(string(transaction, "points_used")));
        addPurchase(store, r.field("user_id"), r.field("course_id"), string(transaction, "pay_via"), r.field("post_transaction_id"));
        return ok("Course purchased successfully.", null);
    }

    /**
     * Enrols without payment: a course whose price is zero, or one whose price the redeemed
     * points cover in full.
     */
    static JsonObject freeTransaction(Store store, Request r) {
        String userId = r.field("user_id");
        JsonObject course = course(store, r.field("course_id"));
        if (store.find("users", "id", userId) == null || course == null) {
            return fail("Course not found.");
        }
        if (isPurchased(store, userId, string(course, "id"))) {
            return fail("You have already added this course.");
        }
        double pointsUsed = number(r.field("points_used"));
        String pointsError = pointsError(store, userId, pointsUsed);
        if (pointsError != null) {
            return fail(pointsError);
        }
        boolean free = number(string(course, "mrp")) == 0 || number(string(course, "course_sp")) == 0;
        if (!free && payable(store, course, userId, "", pointsUsed) > 0) {
            return fail("This course is not free.");
        }
        redeem(store, userId, pointsUsed);
        addPurchase(store, userId, string(course, "id"), "FREE", "");
        return ok("Course added to my courses.", null);
    }

    static void redeem(Store store, String userId, double points) {
        JsonObject rewards = store.find("rewards", "user_id", userId);
        if (rewards != null && points > 0) {
            rewards.addProperty("reward_points", String.valueOf((long) (number(string(rewards, "reward_points")) - points)));
        }
    }

    // ---- reviews

    static JsonObject ownReview(Store store, String userId, String courseId) {
        for (JsonElement e : store.list("reviews")) {
            JsonObject row = e.getAsJsonObject();
            if (userId.equals(string(row, "user_id")) && courseId.equals(string(row, "course_id"))) {
                return row;
            }
        }
        return null;
    }

    static List<JsonObject> newestFirst(JsonArray reviews) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : reviews) {
            sorted.add(e.getAsJsonObject());
        }
        sorted.sort((a, b) -> Long.compare(Long.parseLong(string(b, "creation_time")), Long.parseLong(string(a, "creation_time"))));
        return sorted;
    }

    /** Reviews newest first, a page at a time after the review last_review_id ("0" or "" for the first page). */
    static JsonObject reviewPage(List<JsonObject> reviews, String lastReviewId) {
        JsonArray all = new JsonArray();
        reviews.forEach(all::add);
        JsonArray page = new JsonArray();
        for (JsonObject review : after(newestFirst(all), "0".equals(lastReviewId) ? "" : lastReviewId)) {
            if (page.size() == PAGE) {
                break;
            }
            page.add(review.deepCopy());
        }
        return page.size() == 0 ? fail("No reviews yet.") : ok("Reviews", page);
    }

    // ---- helpers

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

    static JsonArray rows(Store store, String list, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement e : store.list(list)) {
            if (value.equals(string(e.getAsJsonObject(), field))) {
                found.add(e);
            }
        }
        return found;
    }

    static double number(String value) {
        try {
            return value == null || value.trim().isEmpty() ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static String string(JsonObject row, String field) {
        return row != null && row.has(field) && !row.get(field).isJsonNull() && row.get(field).isJsonPrimitive()
                ? row.get(field).getAsString() : "";
    }
}
