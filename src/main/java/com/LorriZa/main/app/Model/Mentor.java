/*
 * Holds the mentor-progress figures parsed from JSON as four count and target pairs, with getters
 * only.
 */
package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * How far the user is towards becoming a mentor: for follows, likes, queries and comments, the
 * count reached and the target, as text.
 */
public class Mentor implements Serializable {

    /**
     * Each count pairs with the _target field of the same stem, e.g. get_comment with
     * get_comment_target; both are strings, so progress needs them parsed, e.g. "12" of "50" is
     * 24%.
     */
    @Expose
    @SerializedName("get_comment")
    public String get_comment;
    @Expose
    @SerializedName("get_comment_target")
    public String get_comment_target;
    @Expose
    @SerializedName("get_follow")
    public String get_follow;
    @Expose
    @SerializedName("get_follow_target")
    public String get_follow_target;
    @Expose
    @SerializedName("get_like")
    public String get_like;
    @Expose
    @SerializedName("get_like_target")
    public String get_like_target;
    /**
     * A target that is "0", empty or null cannot be divided by, so it has to be checked before
     * parsing and dividing.
     */
    @Expose
    @SerializedName("get_queries")
    public String get_queries;
    @Expose
    @SerializedName("get_queries_target")
    public String get_queries_target;

    public String getGet_comment() {
        return get_comment;
    }

    public String getGet_comment_target() {
        return get_comment_target;
    }

    public String getGet_follow() {
        return get_follow;
    }

    public String getGet_follow_target() {
        return get_follow_target;
    }

    public String getGet_like() {
        return get_like;
    }

    public String getGet_like_target() {
        return get_like_target;
    }

    public String getGet_queries() {
        return get_queries;
    }

    public String getGet_queries_target() {
        return get_queries_target;
    }
}
