/*
 * Carries one video record as Gson reads it from JSON. The scalar keys become String fields, and
 * the nested arrays become lists of Bookmark and LiveQuiz. The getters return the stored objects
 * themselves, so a caller that changes a returned list changes this Video. Setters cover only some
 * flags and texts. The lists, file_url, download_link and the live fields (is_live, live_on,
 * live_status, live_quiz_node) have none and are set only by parsing or by direct field access.
 */
package com.LorriZa.main.app.Model;

import com.LorriZa.main.app.video.Model.live_quiz.LiveQuiz;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A video: a lecture or live class of a course, a feed or tag video, or a suggestion. The type
 * codes (video_type, is_live, is_vod, live_status, is_locked) and the counts are text as the
 * server sends them. bookmark and index hold the user's bookmarks and the video's chapter marks;
 * live_quiz the quizzes of a live class.
 */
public class Video implements Serializable {

    @Expose
    @SerializedName("allow_comments")
    public String allow_comments;
    @Expose
    @SerializedName("author_name")
    public String author_name;
    /**
     * A missing or null "bookmark" key leaves this null, not an empty list, so iterate only after
     * a null check. The same holds for index and live_quiz.
     */
    @Expose
    @SerializedName("bookmark")
    public ArrayList<Bookmark> bookmark;
    @Expose
    @SerializedName("chat_node")
    public String chat_node;
    @Expose
    @SerializedName("comments")
    public String comments;
    @Expose
    @SerializedName("creation_time")
    public String creation_time;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("download_link")
    public String download_link;
    @Expose
    @SerializedName("featured")
    public String featured;
    @Expose
    @SerializedName("file_url")
    public String file_url;
    @Expose
    @SerializedName("id")
    public String id;
    /**
     * Uses the same element type as bookmark, so one Bookmark class serves both lists. Java
     * serialization of a Video writes both lists and live_quiz, so Bookmark and LiveQuiz must be
     * serializable whenever these lists hold items.
     */
    @Expose
    @SerializedName("index")
    public ArrayList<Bookmark> index;
    @Expose
    @SerializedName("is_favourite")
    public String is_favourite;
    @Expose
    @SerializedName("is_like")
    public String is_like;
    /**
     * Text, like every flag here. Compare it with equals against the server's value, since == on
     * strings compares references, not content.
     */
    @Expose
    @SerializedName("is_live")
    public String is_live;
    @Expose
    @SerializedName("is_locked")
    public String is_locked;
    @Expose
    @SerializedName("is_new")
    public String is_new;
    @Expose
    @SerializedName("is_viewed")
    public String is_viewed;
    @Expose
    @SerializedName("is_vod")
    public String is_vod;
    /**
     * Held as text. To add one, parse it, add one and write it back with setLikes, for example
     * "41" to "42". A null or non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    @Expose
    @SerializedName("likes")
    public String likes;
    @Expose
    @SerializedName("live_on")
    public String live_on;
    @Expose
    @SerializedName("live_quiz")
    public ArrayList<LiveQuiz> live_quiz;
    @Expose
    @SerializedName("live_quiz_node")
    public String live_quiz_node;
    @Expose
    @SerializedName("live_status")
    public String live_status;
    /**
     * playtime, remaining_time and live_on are kept as raw text; this class neither parses nor
     * checks them.
     */
    @Expose
    @SerializedName("playtime")
    public String playtime;
    @Expose
    @SerializedName("remaining_time")
    public String remaining_time;
    @Expose
    @SerializedName("screen_tag")
    public String screen_tag;
    @Expose
    @SerializedName("thumbnail_url")
    public String thumbnail_url;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("token")
    public String token;
    /**
     * Gson matches keys case-sensitively, so only an upper-case "URL" key fills this field and a
     * lower-case "url" is ignored.
     */
    @Expose
    @SerializedName("URL")
    public String URL;
    @Expose
    @SerializedName("video_desc")
    public String video_desc;
    @Expose
    @SerializedName("video_title")
    public String video_title;
    @Expose
    @SerializedName("video_type")
    public String video_type;
    @Expose
    @SerializedName("views")
    public String views;

    /**
     * Each getter returns the field as stored, with no default, so an absent key comes back as
     * null.
     */
    public String getAllow_comments() {
        return allow_comments;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public ArrayList<Bookmark> getBookmark() {
        return bookmark;
    }

    public String getChat_node() {
        return chat_node;
    }

    public String getComments() {
        return comments;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public String getDescription() {
        return description;
    }

    public String getDownload_link() {
        return download_link;
    }

    public String getFeatured() {
        return featured;
    }

    public String getFile_url() {
        return file_url;
    }

    /**
     * The id is text, so compare ids with equals. Gson also turns a JSON number id such as 7 into
     * "7".
     */
    public String getId() {
        return id;
    }

    public ArrayList<Bookmark> getIndex() {
        return index;
    }

    public String getIs_favourite() {
        return is_favourite;
    }

    public String getIs_like() {
        return is_like;
    }

    public String getIs_live() {
        return is_live;
    }

    public String getIs_locked() {
        return is_locked;
    }

    public String getIs_new() {
        return is_new;
    }

    public String getIs_viewed() {
        return is_viewed;
    }

    public String getIs_vod() {
        return is_vod;
    }

    public String getLikes() {
        return likes;
    }

    public String getLive_on() {
        return live_on;
    }

    public ArrayList<LiveQuiz> getLive_quiz() {
        return live_quiz;
    }

    public String getLive_quiz_node() {
        return live_quiz_node;
    }

    public String getLive_status() {
        return live_status;
    }

    public String getPlaytime() {
        return playtime;
    }

    public String getRemaining_time() {
        return remaining_time;
    }

    public String getScreen_tag() {
        return screen_tag;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }

    public String getURL() {
        return URL;
    }

    public String getVideo_desc() {
        return video_desc;
    }

    public String getVideo_title() {
        return video_title;
    }

    public String getVideo_type() {
        return video_type;
    }

    public String getViews() {
        return views;
    }

    /**
     * Setters only change this object. Nothing here sends the change anywhere, but any list
     * holding this Video sees the new value at once.
     */
    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public void setFeatured(String featured) {
        this.featured = featured;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_favourite(String is_favourite) {
        this.is_favourite = is_favourite;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public void setIs_viewed(String is_viewed) {
        this.is_viewed = is_viewed;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setRemaining_time(String remaining_time) {
        this.remaining_time = remaining_time;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public void setVideo_desc(String video_desc) {
        this.video_desc = video_desc;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    public void setViews(String views) {
        this.views = views;
    }
}
