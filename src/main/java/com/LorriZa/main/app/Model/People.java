/*
 * Maps one person entry from JSON and adds local list state. Follow state is held twice, as the
 * string is_follow and the boolean watcher_following, and each setter changes only its own field.
 * A follow change therefore means updating the flag and followers_count together.
 */
package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A person in a list: an expert, a suggestion, a tagged user, a follower or the actor of a
 * notification. watcher_following tells whether the current user follows this person. tagged and
 * category only hold screen state and are not sent by the server.
 */
public class People implements Serializable {

    @Expose
    @SerializedName("followers_count")
    public String followers_count;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("is_follow")
    public String is_follow;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("profile_picture")
    public String profile_picture;
    @Expose
    @SerializedName("time")
    public String time;
    @Expose
    @SerializedName("user_id")
    public String user_id;
    /**
     * A JSON boolean; when the key is missing Gson leaves it false, which reads as not following.
     */
    @Expose
    @SerializedName("watcher_following")
    public boolean watcher_following;
    /**
     * tagged and category carry no JSON annotations and default to false and 0 on every parsed
     * object.
     */
    public boolean tagged;
    public int category;

    public String getFollowers_count() {
        return followers_count;
    }

    public String getId() {
        return id;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public String getName() {
        return name;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    public String getTime() {
        return time;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isWatcher_following() {
        return watcher_following;
    }

    public boolean isTagged() {
        return tagged;
    }

    /**
     * Only stores text, so raising the count on a follow means parsing it, e.g. "41" to 42, and
     * writing back "42".
     */
    public void setFollowers_count(String followers_count) {
        this.followers_count = followers_count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfile_picture(String profile_picture) {
        this.profile_picture = profile_picture;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setWatcher_following(boolean watcher_following) {
        this.watcher_following = watcher_following;
    }

    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    /**
     * category has a setter but no getter here, so reads go through the public field.
     */
    public void setCategory(int category) {
        this.category = category;
    }
}
