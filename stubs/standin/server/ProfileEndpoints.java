package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer.Request;

import static standin.server.AuthEndpoints.profile;
import static standin.server.AuthEndpoints.string;
import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend: profiles, follows, experts, settings, help and feedback, rewards, notes, chat and bookmarks.
 * The profile's counts (followers, following, posts, likes, experts followed) are worked out from
 * the follow rows ("profile_follows") and the posts ("posts") each time a profile is read.
 */
final class ProfileEndpoints {

    /** Rows a list page holds (followers, following, users to tag). */
    static final int PAGE = 20;

    private ProfileEndpoints() {
    }

    static void register(StandInServer server) {
        Store store = server.store();
        seedUsers(store);

        server.on("user/registration/get_active_user/*", r -> {
            String id = r.path.substring(r.path.lastIndexOf('/') + 1);
            JsonObject user = store.find("users", "id", id);
            return user == null ? fail("No such user") : ok("User profile", viewed(store, user, r.field("is_watcher")));
        });
        server.on("user/registration/stream_registration", r -> {
            JsonObject user = store.find("users", "id", r.field("user_id"));
            if (user == null) {
                return fail("No such user");
            }
            for (String field : new String[]{"name", "user_type", "city", "state", "email", "profile_picture", "master_id",
                    "master_id_level_one", "master_id_level_two", "interested_course", "coupon_code"}) {
                if (!r.field(field).isEmpty()) {
                    user.addProperty(field, r.field(field));
                }
            }
            return ok("Profile updated", viewed(store, user, string(user, "id")));
        });
        server.on("user_type", r -> {
            JsonObject reply = ok("User types", store.list("profile_user_types").deepCopy());
            reply.add("error", new JsonArray());
            return reply;
        });
        server.on("user/profile_picture/update_profile_picture", r -> {
            JsonObject user = store.find("users", "id", r.field("user_id"));
            if (user == null || r.field("url").isEmpty()) {
                return fail(user == null ? "No such user" : "No picture given");
            }
            user.addProperty("profile_picture", r.field("url"));
            return ok("Profile picture updated", viewed(store, user, string(user, "id")));
        });

        // Follows: user_id is the one followed, follower_id the one who follows.
        server.on("user/user_follow/follow_user", r -> {
            JsonObject user = store.find("users", "id", r.field("user_id"));
            if (user == null || store.find("users", "id", r.field("follower_id")) == null || r.field("user_id").equals(r.field("follower_id"))) {
                return fail("No such user");
            }
            if (follow(store, r.field("user_id"), r.field("follower_id")) != null) {
                return fail("Already following");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", store.newId());
            row.addProperty("user_id", r.field("user_id"));
            row.addProperty("follower_id", r.field("follower_id"));
            store.list("profile_follows").add(row);
            refresh(store, user);
            refresh(store, store.find("users", "id", r.field("follower_id")));
            return ok("Following " + string(user, "name"), null);
        });
        server.on("user/user_follow/unfollow_user", r -> {
            JsonObject row = follow(store, r.field("user_id"), r.field("follower_id"));
            if (row == null) {
                return fail("Not following");
            }
            store.list("profile_follows").remove(row);
            refresh(store, store.find("users", "id", r.field("user_id")));
            refresh(store, store.find("users", "id", r.field("follower_id")));
            return ok("Unfollowed", null);
        });
        server.on("user/user_follow/followers_list", r -> ok("Followers", followList(store, r, "user_id", "follower_id")));
        server.on("user/user_follow/following_list", r -> ok("Following", followList(store, r, "follower_id", "user_id")));

        // Experts are made and removed by moderators only: user_id is the moderator, user_for the user.
        server.on("user/user_expert_control/make_user_expert", r -> expert(store, r, "1"));
        server.on("user/user_expert_control/remove_user_expert", r -> expert(store, r, "0"));

        // People to tag: experts, mentors, or "normal" (those the user follows), paged after last_id.
        server.on("user/user_follow/users_list", r -> {
            List<JsonObject> people = new ArrayList<>();
            for (JsonElement e : store.list("users")) {
                JsonObject user = e.getAsJsonObject();
                String id = string(user, "id");
                boolean inCategory = "Expert".equalsIgnoreCase(r.field("user_type")) ? "1".equals(string(user, "is_expert"))
                        : "Mentor".equalsIgnoreCase(r.field("user_type")) ? "1".equals(string(user, "is_mentor"))
                        : follow(store, id, r.field("user_id")) != null;
                boolean tagOff = "0".equals(r.field("allow_tag")) && "1".equals(string(settings(store, id), "allow_tagging"));
                if (inCategory && !tagOff && !id.equals(r.field("user_id"))) {
                    people.add(person(store, user, r.field("user_id")));
                }
            }
            return ok("Users", page(people, "id", r.field("last_id")));
        });

        // Settings: other_notification "1" is on; allow_tagging "1" means the user turned tagging off.
        server.on("user/registration/user_notification_settings", r -> store.find("users", "id", r.field("user_id")) == null
                ? fail("No such user") : ok("Notification settings", settings(store, r.field("user_id")).deepCopy()));
        server.on("user/registration/edit_user_notification", r -> {
            if (store.find("users", "id", r.field("user_id")) == null || r.field("option").isEmpty()) {
                return fail("No such setting");
            }
            storedSettings(store, r.field("user_id")).addProperty(r.field("option"), r.field("option_value"));
            return ok("Notification setting updated", null);
        });
        server.on("user/registration/allow_tagging", r -> {
            if (store.find("users", "id", r.field("user_id")) == null) {
                return fail("No such user");
            }
            storedSettings(store, r.field("user_id")).addProperty("allow_tagging", r.field("status"));
            return ok("Tagging setting updated", null);
        });

        // Saved notes (MyNotes) are the user's bookmarked posts, narrowed by filter_type, the
        // number of a post kind; the feed's own list does the rest.
        StandInServer.Endpoint fanWall = server.registered("fanwall/fan_wall/get_fan_wall_for_user");
        if (fanWall != null) {
            server.on("fanwall/fan_wall/get_fan_wall_for_user", r -> {
                String kind = noteKind(r.field("filter_type"));
                if ("yes".equals(r.field("bookmark_request")) && kind != null && r.field("post_searching").isEmpty()) {
                    r.fields.put("post_searching", kind);
                }
                return fanWall.handle(r);
            });
        }

        // Feedback from Help: kept with its optional image link.
        server.on("user/user_queries/submit_query", r -> {
            if (store.find("users", "id", r.field("user_id")) == null || r.field("title").isEmpty() || r.field("description").isEmpty()) {
                return fail("Title and description are required");
            }
            JsonObject query = new JsonObject();
            query.addProperty("id", store.newId());
            for (String field : new String[]{"user_id", "title", "description", "category", "file"}) {
                query.addProperty(field, r.field(field));
            }
            store.list("profile_queries").add(query);
            return ok("Your query has been submitted", null);
        });
    }

    /**
     * The post type a saved-notes filter number stands for (MyNotes' menu: 1 MCQs, 2 quizzes,
     * 3 videos, 4 articles, 5 concepts, 7 questions), or null for all posts.
     */
    static String noteKind(String filterType) {
        switch (filterType) {
            case "1": return "user_post_type_mcq";
            case "2": return "user_post_type_quiz";
            case "3": return "user_post_type_video";
            case "4": return "user_post_type_article";
            case "5": return "user_post_type_vocab";
            case "7": return "user_post_type_normal";
            default: return null;
        }
    }

    /** Adds this area's seeded users to "users" and its details to the users already there, then counts. */
    private static void seedUsers(Store store) {
        for (JsonElement e : store.list("profile_users")) {
            if (store.find("users", "id", string(e.getAsJsonObject(), "id")) == null) {
                store.list("users").add(e.getAsJsonObject().deepCopy());
            }
        }
        for (JsonElement e : store.list("users")) {
            details(store, e.getAsJsonObject());
            refresh(store, e.getAsJsonObject());
        }
    }

    /** Adds this area's details of the user (e.g. when they joined) that the row lacks. */
    static void details(Store store, JsonObject user) {
        JsonObject details = store.find("profile_details", "id", string(user, "id"));
        if (details != null) {
            details.entrySet().forEach(field -> {
                if (!user.has(field.getKey())) {
                    user.add(field.getKey(), field.getValue().deepCopy());
                }
            });
        }
    }

    /** Writes the user's counts, as they stand now, into the stored row. */
    static void refresh(Store store, JsonObject user) {
        if (user == null) {
            return;
        }
        String id = string(user, "id");
        int followers = 0, following = 0, experts = 0, posts = 0, likes = 0;
        for (JsonElement e : store.list("profile_follows")) {
            JsonObject row = e.getAsJsonObject();
            if (id.equals(string(row, "user_id"))) {
                followers++;
            }
            if (id.equals(string(row, "follower_id"))) {
                following++;
                JsonObject followed = store.find("users", "id", string(row, "user_id"));
                if (followed != null && "1".equals(string(followed, "is_expert"))) {
                    experts++;
                }
            }
        }
        for (JsonElement e : store.list("posts")) {
            JsonObject post = e.getAsJsonObject();
            if (id.equals(string(post, "user_id"))) {
                posts++;
                likes += number(string(post, "likes"));
            }
        }
        user.addProperty("followers_count", String.valueOf(followers));
        user.addProperty("following_count", String.valueOf(following));
        user.addProperty("expert_following", experts);
        user.addProperty("post_count", String.valueOf(posts));
        user.addProperty("user_likes", String.valueOf(likes));
        for (String field : new String[]{"is_expert", "is_mentor", "is_moderate"}) {
            if (string(user, field).isEmpty()) {
                user.addProperty(field, "0");
            }
        }
    }

    /** The user as the watcher sees them: counts worked out now and whether the watcher follows them. */
    static JsonObject viewed(Store store, JsonObject user, String watcherId) {
        details(store, user);
        refresh(store, user);
        JsonObject data = profile(user);
        data.addProperty("is_following", follow(store, string(user, "id"), watcherId) != null);
        return data;
    }

    /** A user as a People row, with whether the watcher follows them. */
    static JsonObject person(Store store, JsonObject user, String watcherId) {
        refresh(store, user);
        JsonObject people = new JsonObject();
        for (String field : new String[]{"id", "name", "profile_picture", "followers_count"}) {
            people.addProperty(field, string(user, field));
        }
        people.addProperty("user_id", string(user, "id"));
        people.addProperty("watcher_following", follow(store, string(user, "id"), watcherId) != null);
        return people;
    }

    /** The follow row of follower following user, or null. */
    static JsonObject follow(Store store, String userId, String followerId) {
        for (JsonElement e : store.list("profile_follows")) {
            JsonObject row = e.getAsJsonObject();
            if (userId.equals(string(row, "user_id")) && followerId.equals(string(row, "follower_id"))) {
                return row;
            }
        }
        return null;
    }

    /**
     * One page of a user's follow rows: those whose "ofField" is the user, each showing the person
     * in "personField", after the row last_follow_id.
     */
    private static JsonArray followList(Store store, Request r, String ofField, String personField) {
        String watcher = r.field("is_watcher");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.list("profile_follows")) {
            JsonObject row = e.getAsJsonObject();
            JsonObject person = store.find("users", "id", string(row, personField));
            if (r.field("user_id").equals(string(row, ofField)) && person != null) {
                JsonObject item = new JsonObject();
                item.addProperty("id", string(row, "id"));
                item.addProperty("user_id", string(person, "id"));
                item.add("viewable_user", person(store, person, watcher));
                item.addProperty("watcher_following", follow(store, string(person, "id"), watcher) != null);
                rows.add(item);
            }
        }
        return page(rows, "id", r.field("last_follow_id"));
    }

    private static JsonObject expert(Store store, Request r, String isExpert) {
        JsonObject moderator = store.find("users", "id", r.field("user_id"));
        JsonObject user = store.find("users", "id", r.field("user_for"));
        if (moderator == null || !"1".equals(string(moderator, "is_moderate"))) {
            return fail("Only moderators can change experts");
        }
        if (user == null) {
            return fail("No such user");
        }
        user.addProperty("is_expert", isExpert);
        return ok("1".equals(isExpert) ? "Made an expert" : "Removed as expert", null);
    }

    /** The user's settings as stored, or the defaults (notifications on, tagging allowed). */
    static JsonObject settings(Store store, String userId) {
        JsonObject row = store.find("profile_settings", "user_id", userId);
        if (row != null) {
            return row;
        }
        JsonObject defaults = new JsonObject();
        defaults.addProperty("user_id", userId);
        defaults.addProperty("other_notification", "1");
        defaults.addProperty("allow_tagging", "0");
        return defaults;
    }

    private static JsonObject storedSettings(Store store, String userId) {
        JsonObject row = store.find("profile_settings", "user_id", userId);
        if (row == null) {
            row = settings(store, userId);
            store.list("profile_settings").add(row);
        }
        return row;
    }

    /** Up to PAGE rows after the one whose field is lastId (from the start when lastId is empty). */
    static JsonArray page(List<JsonObject> rows, String field, String lastId) {
        int start = 0;
        if (!lastId.isEmpty()) {
            start = rows.size();
            for (int i = 0; i < rows.size(); i++) {
                if (lastId.equals(string(rows.get(i), field))) {
                    start = i + 1;
                    break;
                }
            }
        }
        JsonArray page = new JsonArray();
        for (int i = start; i < rows.size() && page.size() < PAGE; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
