/*
 * Maps the stored registration choices from JSON: the stream id and two levels below it, each with
 * a separate display name, plus interested courses and optional text. The setters only assign, so
 * an id and its name never update each other.
 */
package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The registration choices stored on a user (user_registration_info): the main stream, the two
 * levels below it, the optional text and the courses the user is interested in, as ids with their
 * display names.
 */
public class Registration implements Serializable {

    @Expose
    @SerializedName("interested_course")
    public String interested_course;
    @Expose
    @SerializedName("interested_course_text")
    public String interested_course_text;
    /**
     * master_id and master_id_name have no setters here, unlike the two levels below them, so
     * callers of these methods can change the levels but not the top stream.
     */
    @Expose
    @SerializedName("master_id")
    public String master_id;
    /**
     * Each level id pairs with its _name field, so changing a level calls for both setters, e.g.
     * setMaster_id_level_one and setMaster_id_level_one_name; otherwise the name no longer matches
     * the id.
     */
    @Expose
    @SerializedName("master_id_level_one")
    public String master_id_level_one;
    @Expose
    @SerializedName("master_id_level_one_name")
    public String master_id_level_one_name;
    @Expose
    @SerializedName("master_id_level_two")
    public String master_id_level_two;
    @Expose
    @SerializedName("master_id_level_two_name")
    public String master_id_level_two_name;
    @Expose
    @SerializedName("master_id_name")
    public String master_id_name;
    /**
     * optional_text has a setter but no getter here, so it is read through the public field.
     */
    @Expose
    @SerializedName("optional_text")
    public String optional_text;

    public String getInterested_course() {
        return interested_course;
    }

    public String getInterested_course_text() {
        return interested_course_text;
    }

    public String getMaster_id() {
        return master_id;
    }

    public String getMaster_id_level_one() {
        return master_id_level_one;
    }

    public String getMaster_id_level_one_name() {
        return master_id_level_one_name;
    }

    public String getMaster_id_level_two() {
        return master_id_level_two;
    }

    public String getMaster_id_level_two_name() {
        return master_id_level_two_name;
    }

    public String getMaster_id_name() {
        return master_id_name;
    }

    /**
     * interested_course and interested_course_text are also set separately, so the caller has to
     * keep the text matching the ids.
     */
    public void setInterested_course(String interested_course) {
        this.interested_course = interested_course;
    }

    public void setInterested_course_text(String interested_course_text) {
        this.interested_course_text = interested_course_text;
    }

    public void setMaster_id_level_one(String master_id_level_one) {
        this.master_id_level_one = master_id_level_one;
    }

    public void setMaster_id_level_one_name(String master_id_level_one_name) {
        this.master_id_level_one_name = master_id_level_one_name;
    }

    public void setMaster_id_level_two(String master_id_level_two) {
        this.master_id_level_two = master_id_level_two;
    }

    public void setMaster_id_level_two_name(String master_id_level_two_name) {
        this.master_id_level_two_name = master_id_level_two_name;
    }

    public void setOptional_text(String optional_text) {
        this.optional_text = optional_text;
    }
}
