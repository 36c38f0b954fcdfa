/*
 * One course review mapped from JSON with reviewer name, time, rating and text; SingleCourseData
 * uses it both for its single review and for its review list.
 */
package com.LorriZa.main.app.Model.Courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Reviews implements Serializable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("creation_time")
    @Expose
    public String creation_time;
    /**
     * rating and creation_time are strings, so parse them before comparing or sorting, because
     * text order differs from numeric order.
     */
    @SerializedName("rating")
    @Expose
    public String rating;
    @SerializedName("text")
    @Expose
    public String text;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public String getRating() {
        return rating;
    }

    public String getText() {
        return text;
    }
}
