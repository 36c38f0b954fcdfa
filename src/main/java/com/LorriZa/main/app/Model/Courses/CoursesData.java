/*
 * Gson fills a CourseCategory header and its Course list. The class is not Serializable, so only
 * its parts can go through Java serialization.
 */
package com.LorriZa.main.app.Model.Courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One category of the course landing page with its courses.
 */
public class CoursesData {

    @SerializedName("category_info")
    @Expose
    public CourseCategory category_info;
    @SerializedName("course_list")
    @Expose
    public ArrayList<Course> course_list;

    public CourseCategory getCategory_info() {
        return category_info;
    }

    public ArrayList<Course> getCourse_list() {
        return course_list;
    }
}
