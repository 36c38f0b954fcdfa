/*
 * Gson builds a titled topic with text ids and a list of File_meta items, each a set of text
 * fields including flags such as is_live and is_locked. File_meta also holds setExpanded, object
 * state that the JSON does not carry. It has a setter so is_bookmarked can change after parsing.
 */
package com.LorriZa.main.app.Model.Courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Curriculam implements Serializable {

    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("topic_id")
    @Expose
    public String topic_id;
    @SerializedName("practice_id")
    @Expose
    public String practice_id;
    /**
     * Null when the key is missing; items keep the order of the JSON array.
     */
    @SerializedName("file_meta")
    @Expose
    public ArrayList<File_meta> file_meta;

    public String getTitle() {
        return title;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getPractice_id() {
        return practice_id;
    }

    public ArrayList<File_meta> getFile_meta() {
        return file_meta;
    }

    /**
     * Static so Gson can create items without a Curriculam, and Serializable because the list is
     * written along with its topic.
     */
    public static class File_meta implements Serializable {
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("description")
        @Expose
        public String description;
        @SerializedName("file")
        @Expose
        public String file;
        @SerializedName("link")
        @Expose
        public String link;
        @SerializedName("image")
        @Expose
        public String image;
        /**
         * is_live and is_locked are flags as text; their values are not checked here, so compare
         * them as strings.
         */
        @SerializedName("is_live")
        @Expose
        public String is_live;
        @SerializedName("is_locked")
        @Expose
        public String is_locked;
        @SerializedName("video_type")
        @Expose
        public String video_type;
        @SerializedName("state")
        @Expose
        public String state;
        /**
         * quiz_coins and quiz_attempt are text and need parsing before arithmetic.
         */
        @SerializedName("quiz_coins")
        @Expose
        public String quiz_coins;
        @SerializedName("quiz_attempt")
        @Expose
        public String quiz_attempt;
        @SerializedName("chat_node")
        @Expose
        public String chat_node;
        @SerializedName("tag")
        @Expose
        public String tag;
        @SerializedName("is_bookmarked")
        @Expose
        public String is_bookmarked;
        /**
         * The key spelling is_user_attemp must match the JSON exactly, or the field stays null.
         */
        @SerializedName("is_user_attemp")
        @Expose
        public String is_user_attemp;
        public boolean setExpanded;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getFile() {
            return file;
        }

        public String getLink() {
            return link;
        }

        public String getImage() {
            return image;
        }

        public String getIs_live() {
            return is_live;
        }

        public String getIs_locked() {
            return is_locked;
        }

        public String getVideo_type() {
            return video_type;
        }

        public String getState() {
            return state;
        }

        public String getQuiz_coins() {
            return quiz_coins;
        }

        public String getQuiz_attempt() {
            return quiz_attempt;
        }

        public String getChat_node() {
            return chat_node;
        }

        public String getTag() {
            return tag;
        }

        /**
         * Despite the is prefix, this returns the String, not a boolean.
         */
        public String isIs_bookmarked() {
            return is_bookmarked;
        }

        /**
         * Lets the stored bookmark value change after parsing; the new text is kept as given.
         */
        public void setIs_bookmarked(String is_bookmarked) {
            this.is_bookmarked = is_bookmarked;
        }

        public String isIs_user_attemp() {
            return is_user_attemp;
        }

        public boolean isSetExpanded() {
            return setExpanded;
        }

        public void setSetExpanded(boolean setExpanded) {
            this.setExpanded = setExpanded;
        }
    }
}
