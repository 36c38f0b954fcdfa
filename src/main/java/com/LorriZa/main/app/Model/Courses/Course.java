/*
 * Gson fills every field as text from the key of the same name and the getters return them
 * unchanged. Only id also has a setter, so it can be replaced after parsing.
 */
package com.LorriZa.main.app.Model.Courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Course implements Serializable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("cover_image")
    @Expose
    public String cover_image;
    @SerializedName("course_attribute")
    @Expose
    public String course_attribute;
    @SerializedName("description")
    @Expose
    public String description;
    /**
     * for_dams and non_dams are kept as the raw text sent; nothing here reads them.
     */
    @SerializedName("for_dams")
    @Expose
    public String for_dams;
    @SerializedName("non_dams")
    @Expose
    public String non_dams;
    /**
     * mrp is text and is null when its key is missing.
     */
    @SerializedName("mrp")
    @Expose
    public String mrp;
    /**
     * learner and rating are numbers as text; Float.parseFloat on rating throws on null or
     * non-numeric text.
     */
    @SerializedName("learner")
    @Expose
    public String learner;
    @SerializedName("rating")
    @Expose
    public String rating;
    /**
     * practice_id, skip_unit, skip_chapter and view_type share their keys with Banner.
     */
    @SerializedName("practice_id")
    @Expose
    public String practice_id;
    @SerializedName("skip_unit")
    @Expose
    public String skip_unit;
    @SerializedName("skip_chapter")
    @Expose
    public String skip_chapter;
    @SerializedName("view_type")
    @Expose
    public String view_type;

    public String getId() {
        return id;
    }

    /**
     * The only setter; other fields change only through direct field access.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_image() {
        return cover_image;
    }

    public String getCourse_attribute() {
        return course_attribute;
    }

    public String getDescription() {
        return description;
    }

    public String getFor_dams() {
        return for_dams;
    }

    public String getNon_dams() {
        return non_dams;
    }

    public String getMrp() {
        return mrp;
    }

    public String getLearner() {
        return learner;
    }

    public String getRating() {
        return rating;
    }

    public String getPractice_id() {
        return practice_id;
    }

    public String getSkip_unit() {
        return skip_unit;
    }

    public String getSkip_chapter() {
        return skip_chapter;
    }

    public String getView_type() {
        return view_type;
    }
}
