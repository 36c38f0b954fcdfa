/*
 * Maps one post from JSON through Gson. The top-level keys become the fields of PostResponse,
 * post_data becomes a PostData, and its mcq_voting becomes a McqVoting. Because PostResponse
 * extends PostParentResponse, Gson also fills post_owner_info from the same object, and the class
 * is Serializable through that parent. Setters touch only the local object, so like, bookmark, pin
 * and tag state, or the whole post_data, can be changed without a new parse.
 */
package com.LorriZa.main.app.Response;

import com.LorriZa.main.app.Model.People;
import com.LorriZa.main.app.Model.PostFile;
import com.LorriZa.main.app.Response.ParentResponse.PostParentResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A feed post: text, MCQ, media, article, quiz or live post, or one of the rows the feed builds
 * itself (banner, experts, people). post_data holds the content; counts are text; liked and
 * is_bookmarked are the current user's state.
 */
public class PostResponse extends PostParentResponse {

    /**
     * Coins and quiz numbers are text, so parse them before any arithmetic, and expect null when
     * the key is absent.
     */
    @Expose
    @SerializedName("coins_for_post")
    public String coins_for_post;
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
    @SerializedName("display_picture")
    public String display_picture;
    /**
     * Has a setter, so the stream link on this object can be replaced; nothing here checks that
     * the value is a URL.
     */
    @Expose
    @SerializedName("hlslink")
    public String hlslink;
    /**
     * The id is text. Gson turns a JSON number 123 into "123", so both forms compare equal as
     * strings afterwards.
     */
    @Expose
    @SerializedName("id")
    public String id;
    /**
     * A boolean, unlike the text flags. An absent key means false. A string value is read by
     * Boolean.parseBoolean, so only "true", in any case, gives true.
     */
    @Expose
    @SerializedName("is_bookmarked")
    public boolean is_bookmarked;
    @Expose
    @SerializedName("is_locked")
    public String is_locked;
    /**
     * Kept apart from likes, and neither setter changes the other. After setLiked(true), the count
     * must also be written through setLikes, for example "9" to "10".
     */
    @Expose
    @SerializedName("liked")
    public boolean liked;
    @Expose
    @SerializedName("likes")
    public String likes;
    @Expose
    @SerializedName("location")
    public String location;
    @Expose
    @SerializedName("pinned_post")
    public String pinned_post;
    /**
     * Null when the JSON has no post_data object, so check it before reading the text, files or
     * MCQ fields.
     */
    @Expose
    @SerializedName("post_data")
    public PostData post_data;
    @Expose
    @SerializedName("post_headline")
    public String post_headline;
    @Expose
    @SerializedName("post_tag")
    public String post_tag;
    @Expose
    @SerializedName("post_tag_id")
    public String post_tag_id;
    /**
     * Plain text; this class neither checks nor converts it, so any value the server sends is kept
     * as is.
     */
    @Expose
    @SerializedName("post_type")
    public String post_type;
    @Expose
    @SerializedName("quiz_attempt")
    public String quiz_attempt;
    @Expose
    @SerializedName("quiz_coins")
    public String quiz_coins;
    @Expose
    @SerializedName("quiz_id")
    public String quiz_id;
    @Expose
    @SerializedName("quiz_no_of_questions")
    public String quiz_no_of_questions;
    @Expose
    @SerializedName("quiz_time")
    public String quiz_time;
    /**
     * setReport_abuse exists but there is no getter, so readers use the public field.
     */
    @Expose
    @SerializedName("report_abuse")
    public String report_abuse;
    @Expose
    @SerializedName("segment_type")
    public String segment_type;
    @Expose
    @SerializedName("state")
    public String state;
    @Expose
    @SerializedName("sub_title")
    public String sub_title;
    /**
     * Null when absent. The setter replaces the whole list, and the getter hands back the stored
     * list itself, so edits through it change this post.
     */
    @Expose
    @SerializedName("tagged_people")
    public ArrayList<People> tagged_people;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("user_id")
    public String user_id;
    @Expose
    @SerializedName("video_id")
    public String video_id;

    public String getCoins_for_post() {
        return coins_for_post;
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

    public String getDisplay_picture() {
        return display_picture;
    }

    public String getHlslink() {
        return hlslink;
    }

    public String getId() {
        return id;
    }

    /**
     * Named after the field, not isIs_bookmarked. Gson ignores method names, so renaming it
     * affects only Java callers.
     */
    public boolean is_bookmarked() {
        return is_bookmarked;
    }

    public String getIs_locked() {
        return is_locked;
    }

    public boolean isLiked() {
        return liked;
    }

    public String getLikes() {
        return likes;
    }

    public String getLocation() {
        return location;
    }

    public String getPinned_post() {
        return pinned_post;
    }

    public PostData getPost_data() {
        return post_data;
    }

    public String getPost_headline() {
        return post_headline;
    }

    public String getPost_tag() {
        return post_tag;
    }

    public String getPost_tag_id() {
        return post_tag_id;
    }

    public String getPost_type() {
        return post_type;
    }

    public String getQuiz_attempt() {
        return quiz_attempt;
    }

    public String getQuiz_coins() {
        return quiz_coins;
    }

    public String getQuiz_id() {
        return quiz_id;
    }

    public String getQuiz_no_of_questions() {
        return quiz_no_of_questions;
    }

    public String getQuiz_time() {
        return quiz_time;
    }

    public String getSegment_type() {
        return segment_type;
    }

    public String getState() {
        return state;
    }

    public String getSub_title() {
        return sub_title;
    }

    public ArrayList<People> getTagged_people() {
        return tagged_people;
    }

    public String getTitle() {
        return title;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    /**
     * Each setter assigns one field and nothing else; no check or conversion happens here.
     */
    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setHlslink(String hlslink) {
        this.hlslink = hlslink;
    }

    /**
     * Changing id here does not change post_data.post_id, since the two are stored separately.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setIs_bookmarked(boolean is_bookmarked) {
        this.is_bookmarked = is_bookmarked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setPinned_post(String pinned_post) {
        this.pinned_post = pinned_post;
    }

    /**
     * Replaces the nested object by reference; the previous PostData is neither copied nor merged.
     */
    public void setPost_data(PostData post_data) {
        this.post_data = post_data;
    }

    public void setPost_tag(String post_tag) {
        this.post_tag = post_tag;
    }

    public void setPost_tag_id(String post_tag_id) {
        this.post_tag_id = post_tag_id;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public void setReport_abuse(String report_abuse) {
        this.report_abuse = report_abuse;
    }

    public void setTagged_people(ArrayList<People> tagged_people) {
        this.tagged_people = tagged_people;
    }

    /**
     * The content of a post: its text (post_text_type tells plain from YouTube text), its files,
     * and for an MCQ the question, the answers, the right one, the user's answer, the votes per
     * answer, the attempts and the coins it gives.
     */
    public static class PostData implements Serializable {

        /**
         * Fields follow their keys in alphabetical order, so answer_five comes first. Gson matches
         * by key, not position, so the order here has no effect on parsing.
         */
        @Expose
        @SerializedName("answer_five")
        public String answer_five;
        @Expose
        @SerializedName("answer_four")
        public String answer_four;
        /**
         * Text as the server sends it. It can be compared with right_answer by equals, and it is
         * null when the key is absent.
         */
        @Expose
        @SerializedName("answer_given_by_user")
        public String answer_given_by_user;
        @Expose
        @SerializedName("answer_one")
        public String answer_one;
        @Expose
        @SerializedName("answer_three")
        public String answer_three;
        @Expose
        @SerializedName("answer_two")
        public String answer_two;
        @Expose
        @SerializedName("id")
        public String id;
        /**
         * A text count. A null or empty value makes Integer.parseInt throw NumberFormatException,
         * so check before parsing.
         */
        @Expose
        @SerializedName("mcq_attempt")
        public String mcq_attempt;
        @Expose
        @SerializedName("mcq_coins")
        public String mcq_coins;
        /**
         * Its keys mirror the answer_ keys above, so answer_one here pairs with answer_one in
         * PostData. It is null when the key is absent.
         */
        @Expose
        @SerializedName("mcq_voting")
        public McqVoting mcq_voting;
        /**
         * Null when absent; otherwise it holds one PostFile per file, in JSON array order.
         */
        @Expose
        @SerializedName("post_file")
        public ArrayList<PostFile> post_file;
        @Expose
        @SerializedName("post_id")
        public String post_id;
        /**
         * Plain text code that nothing in this class interprets.
         */
        @Expose
        @SerializedName("post_text_type")
        public String post_text_type;
        @Expose
        @SerializedName("question")
        public String question;
        /**
         * Text; this class does not check it against the five answers.
         */
        @Expose
        @SerializedName("right_answer")
        public String right_answer;
        @Expose
        @SerializedName("text")
        public String text;

        /**
         * Getters return the fields unchanged. PostData has no setters, so its content changes
         * only by reparsing or by direct field access.
         */
        public String getAnswer_five() {
            return answer_five;
        }

        public String getAnswer_four() {
            return answer_four;
        }

        public String getAnswer_given_by_user() {
            return answer_given_by_user;
        }

        public String getAnswer_one() {
            return answer_one;
        }

        public String getAnswer_three() {
            return answer_three;
        }

        public String getAnswer_two() {
            return answer_two;
        }

        public String getId() {
            return id;
        }

        public String getMcq_attempt() {
            return mcq_attempt;
        }

        public String getMcq_coins() {
            return mcq_coins;
        }

        public McqVoting getMcq_voting() {
            return mcq_voting;
        }

        public ArrayList<PostFile> getPost_file() {
            return post_file;
        }

        public String getPost_id() {
            return post_id;
        }

        public String getPost_text_type() {
            return post_text_type;
        }

        public String getQuestion() {
            return question;
        }

        public String getRight_answer() {
            return right_answer;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * The share of votes each answer of an MCQ post got, as text.
     */
    public static class McqVoting implements Serializable {

        /**
         * Each share is text, so parse it before summing. An answer key missing from the JSON
         * leaves that field null.
         */
        @Expose
        @SerializedName("answer_five")
        public String answer_five;
        @Expose
        @SerializedName("answer_four")
        public String answer_four;
        @Expose
        @SerializedName("answer_one")
        public String answer_one;
        @Expose
        @SerializedName("answer_three")
        public String answer_three;
        @Expose
        @SerializedName("answer_two")
        public String answer_two;

        public String getAnswer_five() {
            return answer_five;
        }

        public String getAnswer_four() {
            return answer_four;
        }

        public String getAnswer_one() {
            return answer_one;
        }

        public String getAnswer_three() {
            return answer_three;
        }

        public String getAnswer_two() {
            return answer_two;
        }
    }
}
