package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import standin.server.StandInServer.Request;

import static standin.server.AuthEndpoints.string;
import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend: the feed, posts, comments, likes, people to follow, notifications and post creation.
 *
 * <p>Sections (seed-feeds.json): "posts" (rows as the app's PostResponse reads them, with
 * "likes" and "comments" kept current, plus the server's own liked_by / bookmarked_by / hidden_by
 * lists, sub_cat and subject_id), "comments" (parent_id "0" for a comment on the post, else the
 * comment it answers), "feed_people" (added to "users"), "feed_follows" (added to
 * "profile_follows": user_id is followed by follower_id), "mcq_answers", "report_reasons",
 * "post_reports", "live_streams", "feed_notifications" (added to "notifications"),
 * "push_notifications", "reward_accounts" (totals and refer code, added to the user's points in
 * "rewards"), "reward_transactions",
 * "mentor_criteria", "feed_registration_options" (specializations and courses of interest, added
 * to "master_registration").
 */
final class FeedEndpoints {

    /** Posts a feed page holds. */
    static final int PAGE_SIZE = 10;
    /** Coins a new post earns its author, and coins a right MCQ answer earns. */
    static final String POST_COINS = "10", MCQ_COINS = "5";
    /** Videos the master hit suggests. */
    static final int SUGGESTED_VIDEOS = 10;
    static final String[] ANSWERS = {"answer_one", "answer_two", "answer_three", "answer_four", "answer_five"};

    private FeedEndpoints() {
    }

    static void register(StandInServer server) {
        Store store = server.store();
        // This area's people join the sign-in users, its follows the shared follow rows
        // ("profile_follows") and its notifications the shared notification rows.
        for (JsonElement e : store.list("feed_people")) {
            if (store.find("users", "id", string(e.getAsJsonObject(), "id")) == null) {
                store.list("users").add(e.deepCopy());
            }
        }
        for (JsonElement e : store.list("feed_follows")) {
            store.list("profile_follows").add(e.deepCopy());
        }
        for (JsonElement e : store.list("feed_notifications")) {
            store.list("notifications").add(e.deepCopy());
        }
        for (JsonElement e : store.list("posts")) {
            counts(store, e.getAsJsonObject());
        }
        // The reward account's totals and refer code join the user's reward points ("rewards").
        for (JsonElement e : store.list("reward_accounts")) {
            JsonObject points = store.find("rewards", "user_id", string(e.getAsJsonObject(), "user_id"));
            if (points != null) {
                e.getAsJsonObject().entrySet().forEach(f -> {
                    if (!points.has(f.getKey())) {
                        points.add(f.getKey(), f.getValue().deepCopy());
                    }
                });
            }
        }

        // The specializations and courses of interest the registration steps offer join the
        // shared registration master data.
        JsonObject options = store.section("feed_registration_options").getAsJsonObject();
        for (String list : new String[]{"specialization", "intersted_course"}) {
            JsonObject master = store.section("master_registration").getAsJsonObject();
            if (!master.has(list)) {
                master.add(list, new JsonArray());
            }
            master.getAsJsonArray(list).addAll(options.getAsJsonArray(list).deepCopy());
        }

        // The master hit: the shared master data with this user's experts and people to follow.
        server.on("fanwall/master_hit/content", r -> {
            if (person(store, r.field("user_id")) == null) {
                return fail("No such user");
            }
            return ok("Master hit", masterHit(store, r.field("user_id")));
        });
        server.on("fanwall/fan_wall/get_fan_wall_for_user", r -> fanWall(store, r));
        server.on("fanwall/live_stream/top_video_stream", r -> {
            for (JsonElement e : store.list("live_streams")) {
                JsonObject stream = e.getAsJsonObject();
                JsonObject owner = person(store, string(stream, "user_id"));
                if ("live".equals(string(stream, "status")) && owner != null) {
                    JsonObject data = new JsonObject();
                    data.addProperty("id", string(owner, "id"));
                    data.addProperty("name", string(owner, "name"));
                    data.addProperty("profile_picture", string(owner, "profile_picture"));
                    data.addProperty("hls", string(stream, "hls"));
                    return ok("Live stream", data);
                }
            }
            return fail("No live stream");
        });
        server.on("fanwall/fan_wall/get_single_post_data_for_user", r -> {
            JsonObject post = store.find("posts", "id", r.field("post_id"));
            return post == null ? fail("Post not found") : ok("Post", postView(store, post, r.field("user_id")));
        });

        // Post actions.
        server.on("user/post_like/like_post", r -> mark(store, r, "liked_by", true, "Post liked"));
        server.on("user/post_like/dislike_post", r -> mark(store, r, "liked_by", false, "Post disliked"));
        server.on("user/post_bookmarks/add_to_bookmarks", r -> mark(store, r, "bookmarked_by", true, "Post saved to your notes"));
        server.on("user/post_bookmarks/remove_from_bookmarks", r -> mark(store, r, "bookmarked_by", false, "Post removed from your notes"));
        server.on("user/post_hide/hide_post", r -> mark(store, r, "hidden_by", true, "Post hidden from your feed"));
        server.on("user/post_report_abuse/get_all_report_reasons", r -> {
            JsonObject data = new JsonObject();
            data.add("report_reasons", store.list("report_reasons").deepCopy());
            return ok("Report reasons", data);
        });
        server.on("user/post_report_abuse/report", r -> {
            JsonObject post = store.find("posts", "id", r.field("post_id"));
            if (post == null) {
                return fail("Post not found");
            }
            if (store.find("report_reasons", "id", r.field("reason_id")) == null) {
                return fail("Choose a reason");
            }
            for (JsonElement e : store.list("post_reports")) {
                JsonObject row = e.getAsJsonObject();
                if (string(row, "post_id").equals(r.field("post_id")) && string(row, "user_id").equals(r.field("user_id"))) {
                    return fail("You have already reported this post");
                }
            }
            JsonObject report = new JsonObject();
            report.addProperty("id", store.newId());
            report.addProperty("post_id", r.field("post_id"));
            report.addProperty("user_id", r.field("user_id"));
            report.addProperty("reason_id", r.field("reason_id"));
            report.addProperty("comment", r.field("comment"));
            store.list("post_reports").add(report);
            return ok("Post reported", null);
        });
        server.on("user/post_delete/delete_post", r -> {
            JsonObject post = store.find("posts", "id", r.field("post_id"));
            if (post == null) {
                return fail("Post not found");
            }
            if (!string(post, "user_id").equals(r.field("user_id"))) {
                return fail("Only the author can delete this post");
            }
            store.list("posts").remove(post);
            removeWhere(store.list("comments"), c -> string(c, "post_id").equals(string(post, "id")));
            return ok("Post deleted", null);
        });
        server.on("user/post_mcq/answer_post_mcq", r -> {
            JsonObject post = null;
            for (JsonElement e : store.list("posts")) {
                JsonObject row = e.getAsJsonObject();
                if (row.has("post_data") && string(row.getAsJsonObject("post_data"), "id").equals(r.field("mcq_id"))
                        && "user_post_type_mcq".equals(string(row, "post_type"))) {
                    post = row;
                }
            }
            if (post == null) {
                return fail("Question not found");
            }
            String userId = r.field("user_id");
            if (string(post, "user_id").equals(userId)) {
                return fail("User cannot attempt his own MCQ");
            }
            if (answerOf(store, r.field("mcq_id"), userId) != null) {
                return fail("You have already answered this question");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("id", store.newId());
            answer.addProperty("mcq_id", r.field("mcq_id"));
            answer.addProperty("user_id", userId);
            answer.addProperty("answer", r.field("answer"));
            store.list("mcq_answers").add(answer);
            JsonObject data = post.getAsJsonObject("post_data");
            if (r.field("answer").equals(string(data, "right_answer"))) {
                reward(store, userId, string(data, "mcq_coins"), "Correct MCQ answer");
            }
            return ok("Answer saved", postView(store, post, userId));
        });

        // Comments and replies (parent_id "0" is a comment on the post), newest first.
        server.on("user/post_comment/get_post_comment", r -> {
            String parent = r.field("parent_id").isEmpty() ? "0" : r.field("parent_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : store.list("comments")) {
                JsonObject c = e.getAsJsonObject();
                if (string(c, "post_id").equals(r.field("post_id")) && string(c, "parent_id").equals(parent)
                        && (r.field("last_comment_id").isEmpty() || number(string(c, "id")) < number(r.field("last_comment_id")))) {
                    rows.add(c);
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject c) -> number(string(c, "id"))).reversed());
            JsonArray data = new JsonArray();
            for (JsonObject c : rows.subList(0, Math.min(PAGE_SIZE, rows.size()))) {
                data.add(commentView(store, c));
            }
            return data.size() == 0 ? fail("No comments found") : ok("Comments", data);
        });
        server.on("user/post_comment/get_single_comment_data", r -> {
            JsonObject comment = store.find("comments", "id", r.field("comment_id"));
            return comment == null ? fail("Comment not found") : ok("Comment", commentView(store, comment));
        });
        server.on("user/post_comment/add_comment", r -> {
            JsonObject post = store.find("posts", "id", r.field("post_id"));
            JsonObject user = person(store, r.field("user_id"));
            String parent = r.field("parent_id").isEmpty() ? "0" : r.field("parent_id");
            JsonArray files = files(r.field("file"), "");
            if (post == null || user == null) {
                return fail(post == null ? "Post not found" : "No such user");
            }
            if (!parent.equals("0") && store.find("comments", "id", parent) == null) {
                return fail("Comment not found");
            }
            if (r.field("comment").trim().isEmpty() && files.size() == 0) {
                return fail("Write a comment");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", store.newId());
            comment.addProperty("post_id", string(post, "id"));
            comment.addProperty("parent_id", parent);
            comment.addProperty("user_id", r.field("user_id"));
            comment.addProperty("comment", r.field("comment"));
            comment.add("files", files);
            comment.add("tagged_people", tagged(store, new JsonArray(), r.field("tag_people"), ""));
            comment.addProperty("time", String.valueOf(System.currentTimeMillis()));
            store.list("comments").add(comment);
            notify(store, string(post, "user_id"), r.field("user_id"), "post_comment", string(post, "id"), string(comment, "id"));
            for (JsonElement p : comment.getAsJsonArray("tagged_people")) {
                notify(store, string(p.getAsJsonObject(), "id"), r.field("user_id"), "comment_tagged_on", string(post, "id"), string(comment, "id"));
            }
            return ok("Comment added", postView(store, post, r.field("user_id")));
        });
        server.on("user/post_comment/update_comment", r -> {
            JsonObject comment = store.find("comments", "id", r.field("id"));
            if (comment == null || !string(comment, "user_id").equals(r.field("user_id"))) {
                return fail("Comment not found");
            }
            comment.addProperty("comment", r.field("comment"));
            comment.add("tagged_people", tagged(store, comment.getAsJsonArray("tagged_people"), r.field("tag_people"), r.field("remove_tag_people")));
            return ok("Comment updated", commentView(store, comment));
        });
        server.on("user/post_comment/delete_comment", r -> {
            JsonObject comment = store.find("comments", "id", r.field("id"));
            if (comment == null || !string(comment, "user_id").equals(r.field("user_id"))) {
                return fail("Comment not found");
            }
            String id = string(comment, "id");
            removeWhere(store.list("comments"), c -> string(c, "id").equals(id) || string(c, "parent_id").equals(id));
            return ok("Comment deleted", null);
        });

        // The users who liked a post, after the one whose id is last_id ("0" for the first page).
        server.on("user/post_like/get_post_like_users", r -> {
            JsonObject post = store.find("posts", "id", r.field("post_id"));
            if (post == null) {
                return fail("Post not found");
            }
            JsonArray data = new JsonArray();
            boolean after = r.field("last_id").isEmpty() || "0".equals(r.field("last_id"));
            for (JsonElement e : post.has("liked_by") ? post.getAsJsonArray("liked_by") : new JsonArray()) {
                JsonObject user = person(store, e.getAsString());
                if (after && user != null && data.size() < PAGE_SIZE) {
                    JsonObject row = peopleRow(store, user, r.field("is_watcher"));
                    row.addProperty("time", "");
                    data.add(row);
                }
                after |= e.getAsString().equals(r.field("last_id"));
            }
            return data.size() == 0 ? fail("No likes found") : ok("Likes", data);
        });

        // Notifications: the user's activity rows (newest first) and the push messages.
        server.on("notification_genrator/activity_logger/get_user_activities", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject n : newest(store.list("notifications"), "user_id", r.field("user_id"), r.field("last_activity_id"))) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"id", "activity_type", "post_id", "comment_id", "message", "creation_time"}) {
                    row.addProperty(field, string(n, field));
                }
                row.addProperty("view_state", "1".equals(string(n, "view_status")) ? "1" : "0");
                JsonObject by = person(store, string(n, "by"));
                row.add("action_performed_by", by == null ? new JsonObject() : peopleRow(store, by, r.field("user_id")));
                data.add(row);
            }
            return data.size() == 0 ? fail("No notification found") : ok("Notifications", data);
        });
        server.on("notification_genrator/activity_logger/make_activity_viewed", r -> {
            JsonObject n = store.find("notifications", "id", r.field("id"));
            if (n == null || !string(n, "user_id").equals(r.field("user_id"))) {
                return fail("Notification not found");
            }
            n.addProperty("view_status", "1");
            return ok("Viewed", null);
        });
        server.on("notification_genrator/activity_logger/set_all_read", r -> {
            for (JsonElement e : store.list("notifications")) {
                if (string(e.getAsJsonObject(), "user_id").equals(r.field("user_id"))) {
                    e.getAsJsonObject().addProperty("view_status", "1");
                }
            }
            return ok("All read", null);
        });
        server.on("notification_genrator/activity_logger/get_user_push_notification", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject n : newest(store.list("push_notifications"), "user_id", r.field("user_id"), r.field("last_activity_id"))) {
                data.add(n.deepCopy());
            }
            return data.size() == 0 ? fail("No notification found") : ok("Notifications", data);
        });

        // Reward transactions, newest first.
        server.on("user/user_reward/get_reward_transaction", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject t : newest(store.list("reward_transactions"), "user_id", r.field("user_id"), r.field("last_id"))) {
                data.add(t.deepCopy());
            }
            return data.size() == 0 ? fail("No transactions found") : ok("Transactions", data);
        });

        // Creating and editing posts; only the author edits.
        server.on("user/post_mcq/add_mcq", r -> {
            if (person(store, r.field("user_id")) == null) {
                return fail("No such user");
            }
            int right = rightAnswer(r.field("right_answer"));
            if (r.field("question").trim().isEmpty() || r.field("answer_one").trim().isEmpty() || r.field("answer_two").trim().isEmpty()
                    || right == 0 || r.field(ANSWERS[right - 1]).trim().isEmpty()) {
                return fail("A question needs two options and a right answer");
            }
            JsonObject post = newPost(store, r, "user_post_type_mcq");
            JsonObject data = post.getAsJsonObject("post_data");
            data.addProperty("id", store.newId());
            data.addProperty("post_text_type", "text");
            data.addProperty("text", "");
            for (String field : new String[]{"question", "answer_one", "answer_two", "answer_three", "answer_four", "answer_five"}) {
                data.addProperty(field, r.field(field).trim());
            }
            data.addProperty("right_answer", String.valueOf(right));
            data.addProperty("mcq_coins", MCQ_COINS);
            return created(store, post, r.field("user_id"));
        });
        server.on("user/post_text/add_post", r -> {
            if (person(store, r.field("user_id")) == null) {
                return fail("No such user");
            }
            JsonArray files = files(r.field("file"), "");
            if (r.field("text").trim().isEmpty() && files.size() == 0) {
                return fail("Write something to post");
            }
            boolean doubt = "user_post_type_doubt".equals(r.field("post_type"));
            JsonObject post = newPost(store, r, doubt ? "user_post_type_doubt" : "user_post_type_normal");
            JsonObject data = post.getAsJsonObject("post_data");
            data.addProperty("id", string(post, "id"));
            data.addProperty("post_text_type", doubt ? "text" : r.field("post_type"));
            data.addProperty("text", r.field("text").trim());
            return created(store, post, r.field("user_id"));
        });
        server.on("user/post_mcq/edit_mcq", r -> {
            JsonObject post = store.find("posts", "id", r.field("post_id"));
            if (post == null || !"user_post_type_mcq".equals(string(post, "post_type")) || !string(post, "user_id").equals(r.field("user_id"))) {
                return fail("Only the author can edit this post");
            }
            JsonObject data = post.getAsJsonObject("post_data");
            // An edit that names no right answer keeps the one the question has.
            int right = r.field("right_answer").isEmpty() ? rightAnswer(string(data, "right_answer")) : rightAnswer(r.field("right_answer"));
            if (r.field("question").trim().isEmpty() || right == 0 || r.field(ANSWERS[right - 1]).trim().isEmpty()) {
                return fail("A question needs two options and a right answer");
            }
            for (String field : new String[]{"question", "answer_one", "answer_two", "answer_three", "answer_four", "answer_five"}) {
                data.addProperty(field, r.field(field).trim());
            }
            data.addProperty("right_answer", String.valueOf(right));
            edited(store, post, r);
            return ok("Post updated", postView(store, post, r.field("user_id")));
        });
        server.on("user/post_text/edit_post", r -> {
            JsonObject post = store.find("posts", "id", r.field("post_id"));
            if (post == null || "user_post_type_mcq".equals(string(post, "post_type")) || !string(post, "user_id").equals(r.field("user_id"))) {
                return fail("Only the author can edit this post");
            }
            JsonObject data = post.getAsJsonObject("post_data");
            data.addProperty("text", r.field("text").trim());
            if (!r.field("post_type").isEmpty() && !"user_post_type_doubt".equals(r.field("post_type"))) {
                data.addProperty("post_text_type", r.field("post_type"));
            }
            edited(store, post, r);
            return ok("Post updated", postView(store, post, r.field("user_id")));
        });

        // Posts like the one being written: same stream, sharing a word of four letters or more.
        server.on("fanwall/fan_wall/suggested_post", r -> {
            List<String> words = new ArrayList<>();
            for (String word : r.field("string_to_match").toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                if (word.length() >= 4) {
                    words.add(word);
                }
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : store.list("posts")) {
                JsonObject post = e.getAsJsonObject();
                String text = text(post);
                if ((r.field("cat_id").isEmpty() || r.field("cat_id").equals(string(post, "sub_cat")))
                        && words.stream().anyMatch(text::contains)) {
                    data.add(postView(store, post, r.field("user_id")));
                }
            }
            return data.size() == 0 ? fail("No suggested post") : ok("Suggested posts", data);
        });

        // Mentor eligibility: what the user has reached against the targets; reaching all makes a mentor.
        server.on("user/registration/set_mentor", r -> {
            JsonObject user = person(store, r.field("user_id"));
            if (user == null) {
                return fail("No such user");
            }
            String id = string(user, "id");
            int likes = 0, queries = 0, replies = 0;
            for (JsonElement e : store.list("posts")) {
                JsonObject post = e.getAsJsonObject();
                if (string(post, "user_id").equals(id)) {
                    likes += size(post, "liked_by");
                }
            }
            for (JsonElement e : store.list("comments")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject post = store.find("posts", "id", string(c, "post_id"));
                JsonObject parent = store.find("comments", "id", string(c, "parent_id"));
                if (string(c, "user_id").equals(id) && post != null && "user_post_type_doubt".equals(string(post, "post_type"))) {
                    queries++;
                }
                if (parent != null && string(parent, "user_id").equals(id) && !string(c, "user_id").equals(id)) {
                    replies++;
                }
            }
            JsonObject target = store.section("mentor_criteria").getAsJsonObject();
            JsonObject data = new JsonObject();
            data.addProperty("get_follow", String.valueOf(followers(store, id)));
            data.addProperty("get_follow_target", string(target, "follow"));
            data.addProperty("get_like", String.valueOf(likes));
            data.addProperty("get_like_target", string(target, "like"));
            data.addProperty("get_queries", String.valueOf(queries));
            data.addProperty("get_queries_target", string(target, "queries"));
            data.addProperty("get_comment", String.valueOf(replies));
            data.addProperty("get_comment_target", string(target, "comment"));
            if (followers(store, id) >= number(string(target, "follow")) && likes >= number(string(target, "like"))
                    && queries >= number(string(target, "queries")) && replies >= number(string(target, "comment"))) {
                user.addProperty("is_mentor", "1");
            }
            return ok("Mentor criteria", data);
        });
    }

    // ---- the feed

    private static JsonObject fanWall(Store store, Request r) {
        boolean ofUser = !r.field("is_watcher").isEmpty();
        String viewer = ofUser ? r.field("is_watcher") : r.field("user_id");
        String lastId = r.field("last_post_id");
        String search = r.field("search_text").toLowerCase(Locale.ROOT);
        List<JsonObject> page = new ArrayList<>();
        for (JsonElement e : store.list("posts")) {
            JsonObject post = e.getAsJsonObject();
            String type = string(post, "post_type");
            JsonObject owner = person(store, string(post, "user_id"));
            if (ofUser && !string(post, "user_id").equals(r.field("user_id"))
                    || "yes".equals(r.field("bookmark_request")) && !contains(post, "bookmarked_by", viewer)
                    || !r.field("post_searching").isEmpty() && !type.equals(r.field("post_searching"))
                    || r.field("post_searching").isEmpty() && !ofUser && !"yes".equals(r.field("bookmark_request"))
                    && !type.equals("user_post_type_mcq") && !type.equals("user_post_type_normal")
                    || "1".equals(r.field("get_expert_post")) && (owner == null || !"1".equals(string(owner, "is_expert")))
                    || "1".equals(r.field("get_mentor_post")) && (owner == null || !"1".equals(string(owner, "is_mentor")))
                    || "1".equals(r.field("get_follower_post")) && !follows(store, viewer, string(post, "user_id"))
                    || !r.field("get_only_feed").isEmpty() && !r.field("get_only_feed").equals(string(post, "sub_cat"))
                    || !r.field("tag_id").isEmpty() && !r.field("tag_id").equals(string(post, "post_tag_id"))
                    || !search.isEmpty() && !text(post).contains(search)
                    || contains(post, "hidden_by", viewer)
                    || !lastId.isEmpty() && number(string(post, "id")) >= number(lastId)) {
                continue;
            }
            page.add(post);
        }
        page.sort(Comparator.comparingLong((JsonObject p) -> number(string(p, "id"))).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject post : page.subList(0, Math.min(PAGE_SIZE, page.size()))) {
            data.add(postView(store, post, viewer));
        }
        return data.size() == 0 ? fail("No Feeds found.") : ok("Feeds", data);
    }

    /** A post as the given user sees it: counts, their like, bookmark, answer and report. */
    static JsonObject postView(Store store, JsonObject post, String viewer) {
        JsonObject view = post.deepCopy();
        for (String own : new String[]{"liked_by", "bookmarked_by", "hidden_by"}) {
            view.remove(own);
        }
        JsonObject owner = person(store, string(post, "user_id"));
        view.add("post_owner_info", ownerInfo(owner, string(post, "user_id")));
        counts(store, post);
        view.addProperty("likes", string(post, "likes"));
        view.addProperty("comments", string(post, "comments"));
        view.addProperty("liked", contains(post, "liked_by", viewer));
        view.addProperty("is_bookmarked", contains(post, "bookmarked_by", viewer));
        boolean reported = false;
        for (JsonElement e : store.list("post_reports")) {
            reported |= string(e.getAsJsonObject(), "post_id").equals(string(post, "id"))
                    && string(e.getAsJsonObject(), "user_id").equals(viewer);
        }
        view.addProperty("report_abuse", reported ? "1" : "0");
        for (String field : new String[]{"segment_type", "pinned_post", "is_locked", "state", "coins_for_post", "display_picture", "post_headline"}) {
            if (!view.has(field)) {
                view.addProperty(field, field.equals("segment_type") ? "feed" : field.equals("is_locked") ? "0" : "");
            }
        }
        JsonObject data = view.getAsJsonObject("post_data");
        if ("user_post_type_mcq".equals(string(post, "post_type")) && data != null) {
            String mcqId = string(data, "id");
            int[] votes = new int[5];
            int attempts = 0;
            for (JsonElement e : store.list("mcq_answers")) {
                JsonObject a = e.getAsJsonObject();
                if (string(a, "mcq_id").equals(mcqId)) {
                    attempts++;
                    int option = (int) number(string(a, "answer"));
                    if (option >= 1 && option <= 5) {
                        votes[option - 1]++;
                    }
                }
            }
            JsonObject voting = new JsonObject();
            String[] names = {"answer_one", "answer_two", "answer_three", "answer_four", "answer_five"};
            for (int i = 0; i < names.length; i++) {
                voting.addProperty(names[i], String.valueOf(attempts == 0 ? 0 : votes[i] * 100 / attempts));
            }
            data.add("mcq_voting", voting);
            data.addProperty("mcq_attempt", String.valueOf(attempts));
            JsonObject answer = answerOf(store, mcqId, viewer);
            data.addProperty("answer_given_by_user", answer == null ? "" : string(answer, "answer"));
        }
        return view;
    }

    static JsonObject masterHit(Store store, String userId) {
        JsonObject data = store.section("master_feeds").getAsJsonObject().deepCopy();
        JsonArray experts = new JsonArray();
        JsonArray others = new JsonArray();
        for (JsonElement e : store.list("users")) {
            JsonObject row = e.getAsJsonObject();
            if (string(row, "id").equals(userId)) {
                continue;
            }
            JsonObject people = peopleRow(store, row, userId);
            if ("1".equals(string(row, "is_expert"))) {
                experts.add(people);
            } else if (!follows(store, userId, string(row, "id"))) {
                others.add(people);
            }
        }
        data.add("expert_list", experts);
        data.add("people_you_may_know_list", others);
        // Suggestions: the catalogue's courses and the video channel's most watched recorded
        // videos, as the course and video areas give them.
        if (data.getAsJsonArray("suggested_course").size() == 0) {
            for (JsonElement e : store.list("courses")) {
                if (!string(e.getAsJsonObject(), "course_type").isEmpty()) {
                    data.getAsJsonArray("suggested_course").add(CourseEndpoints.card(e.getAsJsonObject()));
                }
            }
        }
        if (data.getAsJsonArray("suggested_videos").size() == 0) {
            List<JsonObject> recorded = new ArrayList<>();
            for (JsonElement e : store.list("study_videos")) {
                if (!"1".equals(string(e.getAsJsonObject(), "live_status"))) {
                    recorded.add(e.getAsJsonObject());
                }
            }
            // The most watched first, a short list.
            recorded.sort(Comparator.comparingLong((JsonObject v) -> number(string(v, "views"))).reversed());
            for (JsonObject video : recorded.subList(0, Math.min(SUGGESTED_VIDEOS, recorded.size()))) {
                data.getAsJsonArray("suggested_videos").add(StudyEndpoints.videoFor(store, video, userId));
            }
        }
        return data;
    }

    // ---- comments, posts, notifications

    static JsonObject commentView(Store store, JsonObject comment) {
        JsonObject view = comment.deepCopy();
        JsonObject user = person(store, string(comment, "user_id"));
        view.addProperty("name", user == null ? "" : string(user, "name"));
        view.addProperty("profile_picture", user == null ? "" : string(user, "profile_picture"));
        int replies = 0;
        for (JsonElement e : store.list("comments")) {
            if (string(e.getAsJsonObject(), "parent_id").equals(string(comment, "id"))) {
                replies++;
            }
        }
        view.addProperty("sub_comment_count", String.valueOf(replies));
        return view;
    }

    /** The files a post or comment sends as JSON (PostFile rows), with their ids. */
    static JsonArray files(String json, String postId) {
        JsonArray files = new JsonArray();
        if (json == null || json.trim().isEmpty() || "null".equals(json.trim())) {
            return files;
        }
        for (JsonElement e : com.google.gson.JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject file = e.getAsJsonObject().deepCopy();
            file.addProperty("post_id", postId);
            files.add(file);
        }
        return files;
    }

    /** A tag list with the ids in add (comma-separated) joined and those in remove taken off. */
    static JsonArray tagged(Store store, JsonArray current, String add, String remove) {
        JsonArray tags = current == null ? new JsonArray() : current.deepCopy();
        List<String> removed = List.of(remove.split(","));
        removeWhere(tags, p -> removed.contains(string(p, "id")));
        for (String id : add.split(",")) {
            JsonObject user = person(store, id.trim());
            boolean present = false;
            for (JsonElement e : tags) {
                present |= string(e.getAsJsonObject(), "id").equals(id.trim());
            }
            if (user != null && !present) {
                JsonObject tag = new JsonObject();
                tag.addProperty("id", string(user, "id"));
                tag.addProperty("name", string(user, "name"));
                tag.addProperty("profile_picture", string(user, "profile_picture"));
                tags.add(tag);
            }
        }
        return tags;
    }

    private static JsonObject newPost(Store store, Request r, String type) {
        JsonObject post = new JsonObject();
        String id = store.newId();
        post.addProperty("id", id);
        post.addProperty("user_id", r.field("user_id"));
        post.addProperty("post_type", type);
        post.addProperty("creation_time", String.valueOf(System.currentTimeMillis()));
        post.addProperty("location", r.field("location").trim());
        post.addProperty("post_tag", r.field("post_tag").trim());
        post.addProperty("post_tag_id", "");
        post.addProperty("sub_cat", r.field("sub_cate_id"));
        post.addProperty("subject_id", r.field("subject_id"));
        post.addProperty("lat", r.field("lat"));
        post.addProperty("lon", r.field("lon"));
        JsonObject data = new JsonObject();
        data.addProperty("post_id", id);
        data.add("post_file", files(r.field("file"), id));
        post.add("post_data", data);
        post.add("liked_by", new JsonArray());
        post.add("bookmarked_by", new JsonArray());
        post.add("hidden_by", new JsonArray());
        post.add("tagged_people", tagged(store, new JsonArray(), r.field("tag_people"), ""));
        return post;
    }

    /** Stores a new post, credits its coins and tells the people tagged in it. */
    private static JsonObject created(Store store, JsonObject post, String userId) {
        post.addProperty("coins_for_post", POST_COINS);
        store.list("posts").add(post);
        reward(store, userId, POST_COINS, "Post created");
        for (JsonElement p : post.getAsJsonArray("tagged_people")) {
            notify(store, string(p.getAsJsonObject(), "id"), userId, "post_tagged_on", string(post, "id"), "");
        }
        return ok("Your post has been published", postView(store, post, userId));
    }

    /** The parts an edit of either kind changes: tags, files kept and added, stream and subject. */
    private static void edited(Store store, JsonObject post, Request r) {
        post.add("tagged_people", tagged(store, post.getAsJsonArray("tagged_people"), r.field("tag_people"), r.field("remove_tag_people")));
        JsonObject data = post.getAsJsonObject("post_data");
        JsonArray files = data.has("post_file") ? data.getAsJsonArray("post_file") : new JsonArray();
        List<String> deleted = List.of(r.field("delete_meta").split(","));
        removeWhere(files, f -> deleted.contains(string(f, "id")));
        for (JsonElement f : files(r.field("file"), string(post, "id"))) {
            f.getAsJsonObject().addProperty("id", store.newId());
            files.add(f);
        }
        data.add("post_file", files);
        if (!r.field("post_tag").trim().isEmpty()) {
            post.addProperty("post_tag", r.field("post_tag").trim());
        }
        if (!r.field("sub_cate_id").isEmpty()) {
            post.addProperty("sub_cat", r.field("sub_cate_id"));
        }
        if (!r.field("subject_id").isEmpty()) {
            post.addProperty("subject_id", r.field("subject_id"));
        }
    }

    /** An activity row for a user (not for their own actions). */
    static void notify(Store store, String userId, String by, String type, String postId, String commentId) {
        if (userId.isEmpty() || userId.equals(by) || person(store, userId) == null) {
            return;
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", store.newId());
        row.addProperty("user_id", userId);
        row.addProperty("activity_type", type);
        row.addProperty("post_id", postId);
        row.addProperty("comment_id", commentId);
        row.addProperty("by", by);
        row.addProperty("message", "");
        row.addProperty("creation_time", String.valueOf(System.currentTimeMillis()));
        row.addProperty("view_status", "0");
        store.list("notifications").add(row);
    }

    /** A user's rows of a list, newest (highest id) first, after lastId, one page. */
    static List<JsonObject> newest(JsonArray list, String field, String value, String lastId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject row = e.getAsJsonObject();
            if (string(row, field).equals(value) && (lastId.isEmpty() || number(string(row, "id")) < number(lastId))) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject row) -> number(string(row, "id"))).reversed());
        return rows.subList(0, Math.min(PAGE_SIZE, rows.size()));
    }

    // ---- people and follows

    /** A user, or null. */
    static JsonObject person(Store store, String id) {
        return id == null || id.isEmpty() ? null : store.find("users", "id", id);
    }

    static JsonObject ownerInfo(JsonObject person, String id) {
        JsonObject info = new JsonObject();
        info.addProperty("id", id);
        for (String field : new String[]{"name", "profile_picture", "is_expert", "is_mentor", "speciality"}) {
            info.addProperty(field, person == null ? "" : string(person, field));
        }
        return info;
    }

    /** A user as the app's People reads it, with the watcher's follow state. */
    static JsonObject peopleRow(Store store, JsonObject person, String watcher) {
        JsonObject people = new JsonObject();
        String id = string(person, "id");
        people.addProperty("id", id);
        people.addProperty("user_id", id);
        people.addProperty("name", string(person, "name"));
        people.addProperty("profile_picture", string(person, "profile_picture"));
        people.addProperty("followers_count", String.valueOf(followers(store, id)));
        boolean following = follows(store, watcher, id);
        people.addProperty("watcher_following", following);
        people.addProperty("is_follow", following ? "1" : "0");
        return people;
    }

    static boolean follows(Store store, String follower, String userId) {
        return ProfileEndpoints.follow(store, userId, follower) != null;
    }

    static int followers(Store store, String userId) {
        int count = 0;
        for (JsonElement e : store.list("profile_follows")) {
            if (string(e.getAsJsonObject(), "user_id").equals(userId)) {
                count++;
            }
        }
        return count;
    }

    // ---- helpers

    /** Adds the user to (or takes them off) one of a post's user lists. */
    private static JsonObject mark(Store store, Request r, String list, boolean add, String message) {
        JsonObject post = store.find("posts", "id", r.field("post_id"));
        if (post == null) {
            return fail("Post not found");
        }
        String userId = r.field("user_id");
        if (person(store, userId) == null) {
            return fail("No such user");
        }
        if (!post.has(list)) {
            post.add(list, new JsonArray());
        }
        JsonArray users = post.getAsJsonArray(list);
        JsonPrimitive user = new JsonPrimitive(userId);
        if (add == users.contains(user)) {
            return fail(add ? "Already done" : "Nothing to undo");
        }
        if (add) {
            users.add(user);
        } else {
            users.remove(user);
        }
        return ok(message, postView(store, post, userId));
    }

    /** Credits coins to the user's reward points ("rewards") and records the transaction. */
    /** Writes a post's like and comment counts, as they stand now, into its row. */
    static void counts(Store store, JsonObject post) {
        post.addProperty("likes", String.valueOf(size(post, "liked_by")));
        int comments = 0;
        for (JsonElement c : store.list("comments")) {
            if (string(c.getAsJsonObject(), "post_id").equals(string(post, "id"))) {
                comments++;
            }
        }
        post.addProperty("comments", String.valueOf(comments));
    }

    static void reward(Store store, String userId, String coins, String area) {
        JsonObject points = store.find("rewards", "user_id", userId);
        if (points == null || coins.isEmpty()) {
            return;
        }
        points.addProperty("reward_points", String.valueOf(number(string(points, "reward_points")) + number(coins)));
        points.addProperty("total_earned_point", String.valueOf(number(string(points, "total_earned_point")) + number(coins)));
        JsonObject row = new JsonObject();
        row.addProperty("id", store.newId());
        row.addProperty("user_id", userId);
        row.addProperty("area", area);
        row.addProperty("reward", coins);
        row.addProperty("creation_time", String.valueOf(System.currentTimeMillis()));
        store.list("reward_transactions").add(row);
    }

    /** The right answer as the option's number (1-5), sent as "answer_two" or "2"; 0 when none. */
    static int rightAnswer(String value) {
        for (int i = 0; i < ANSWERS.length; i++) {
            if (ANSWERS[i].equals(value)) {
                return i + 1;
            }
        }
        long n = number(value);
        return n >= 1 && n <= 5 ? (int) n : 0;
    }

    private static JsonObject answerOf(Store store, String mcqId, String userId) {
        for (JsonElement e : store.list("mcq_answers")) {
            JsonObject a = e.getAsJsonObject();
            if (string(a, "mcq_id").equals(mcqId) && string(a, "user_id").equals(userId)) {
                return a;
            }
        }
        return null;
    }

    private static String text(JsonObject post) {
        JsonObject data = post.getAsJsonObject("post_data");
        return data == null ? "" : (string(data, "text") + " " + string(data, "question")).toLowerCase(Locale.ROOT);
    }

    static boolean contains(JsonObject row, String list, String value) {
        return row.has(list) && row.getAsJsonArray(list).contains(new JsonPrimitive(value));
    }

    static int size(JsonObject row, String list) {
        return row.has(list) ? row.getAsJsonArray(list).size() : 0;
    }

    static long number(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void removeWhere(JsonArray list, Predicate<JsonObject> test) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (test.test(list.get(i).getAsJsonObject())) {
                list.remove(i);
            }
        }
    }
}
