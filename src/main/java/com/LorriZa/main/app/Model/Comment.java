/*
 * Gson fills the text fields and builds the files and tagged_people lists from their arrays.
 * comment and name also have setters for changing them after parsing.
 */
package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A comment on a post, or a reply when parent_id is not "0". time is epoch milliseconds as text.
 * files holds the attachment the comment was posted with.
 */
public class Comment implements Serializable {

    @Expose
    @SerializedName("comment")
    public String comment;
    /**
     * Null when the key is absent; the order of the JSON array is kept.
     */
    @Expose
    @SerializedName("files")
    public ArrayList<PostFile> files;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("name")
    public String name;
    /**
     * Text, so test for a top-level comment with "0".equals(parent_id), which also copes with
     * null.
     */
    @Expose
    @SerializedName("parent_id")
    public String parent_id;
    @Expose
    @SerializedName("post_id")
    public String post_id;
    @Expose
    @SerializedName("profile_picture")
    public String profile_picture;
    /**
     * A count as text; parse it before arithmetic.
     */
    @Expose
    @SerializedName("sub_comment_count")
    public String sub_comment_count;
    @Expose
    @SerializedName("tagged_people")
    public ArrayList<People> tagged_people;
    /**
     * new Date(Long.parseLong(time)) turns this into a date, and the parse throws on null or
     * non-numeric text.
     */
    @Expose
    @SerializedName("time")
    public String time;
    @Expose
    @SerializedName("user_id")
    public String user_id;

    public String getComment() {
        return comment;
    }

    public ArrayList<PostFile> getFiles() {
        return files;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    public String getSub_comment_count() {
        return sub_comment_count;
    }

    public ArrayList<People> getTagged_people() {
        return tagged_people;
    }

    public String getTime() {
        return time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setName(String name) {
        this.name = name;
    }
}
