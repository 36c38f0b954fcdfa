/*
 * Gson fills every field as text from the snake_case key of the same name, and the getters return
 * them unchanged. The class implements Serializable so a banner can go through Java serialization
 * as one object.
 */
package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A promotional banner from the master feed: an image that opens a course, or a text advert with
 * an image link.
 */
public class Banner implements Serializable {

    @Expose
    @SerializedName("banner_title")
    public String banner_title;
    @Expose
    @SerializedName("course_id")
    public String course_id;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("image_link")
    public String image_link;
    @Expose
    @SerializedName("image_url")
    public String image_url;
    /**
     * skip_chapter, skip_unit and view_type use the same keys as in Course.
     */
    @Expose
    @SerializedName("skip_chapter")
    public String skip_chapter;
    @Expose
    @SerializedName("skip_unit")
    public String skip_unit;
    @Expose
    @SerializedName("text")
    public String text;
    @Expose
    @SerializedName("view_type")
    public String view_type;

    public String getBanner_title() {
        return banner_title;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getId() {
        return id;
    }

    public String getImage_link() {
        return image_link;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getSkip_chapter() {
        return skip_chapter;
    }

    public String getSkip_unit() {
        return skip_unit;
    }

    public String getText() {
        return text;
    }

    public String getView_type() {
        return view_type;
    }
}
