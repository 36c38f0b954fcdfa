/*
 * Groups the lists the feed screens need into one object that Gson fills from a single response,
 * each key becoming an ArrayList field with a plain getter. There are no setters. The getters
 * return the stored lists, so changes made through them alter the held copy.
 */
package com.LorriZa.main.app.Response;

import com.LorriZa.main.app.Model.Banner;
import com.LorriZa.main.app.Model.Course_subject_master;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.Model.People;
import com.LorriZa.main.app.Model.Video;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The master data of the feed screens, fetched once and kept in AppPreferences: banners, subjects,
 * course types, experts, people to follow, suggested courses and videos.
 */
public class MasterFeedsHitResponse implements Serializable {

    /**
     * Any list whose key is missing from the JSON stays null rather than empty, so each getter's
     * result needs a null check before iterating.
     */
    @Expose
    @SerializedName("banner_list")
    public ArrayList<Banner> banner_list;
    @Expose
    @SerializedName("course_subject_master")
    public ArrayList<Course_subject_master> course_subject_master;
    /**
     * Parsed into People elements, the same type as expert_list, so each item must fit People's
     * fields. Gson drops keys that People does not declare.
     */
    @Expose
    @SerializedName("course_type_master")
    public ArrayList<People> course_type_master;
    @Expose
    @SerializedName("expert_list")
    public ArrayList<People> expert_list;
    @Expose
    @SerializedName("people_you_may_know_list")
    public ArrayList<People> people_you_may_know_list;
    @Expose
    @SerializedName("suggested_course")
    public ArrayList<Course> suggested_course;
    /**
     * Items here use the same Video mapping as elsewhere, so the same null and text rules apply to
     * each suggested video.
     */
    @Expose
    @SerializedName("suggested_videos")
    public ArrayList<Video> suggested_videos;

    public ArrayList<Banner> getBanner_list() {
        return banner_list;
    }

    public ArrayList<Course_subject_master> getCourse_subject_master() {
        return course_subject_master;
    }

    public ArrayList<People> getCourse_type_master() {
        return course_type_master;
    }

    public ArrayList<People> getExpert_list() {
        return expert_list;
    }

    public ArrayList<People> getPeople_you_may_know_list() {
        return people_you_may_know_list;
    }

    public ArrayList<Course> getSuggested_course() {
        return suggested_course;
    }

    public ArrayList<Video> getSuggested_videos() {
        return suggested_videos;
    }
}
