/*
 * Carries everything one course page shows, as parsed from a single JSON object: text and media
 * links, counts and prices as strings, the instructor, one review plus a review list, related
 * courses and the curriculum. Gson fills the public fields by their serialized names and the
 * getters only read them back, so nothing here computes or checks a value. Nested objects and
 * lists stay null when their key is absent from the JSON.
 */
package com.LorriZa.main.app.Model.Courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SingleCourseData implements Serializable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("cover_video")
    @Expose
    public String cover_video;
    @SerializedName("desc_header_image")
    @Expose
    public String desc_header_image;
    @SerializedName("learner")
    @Expose
    public String learner;
    /**
     * learner, review_count and rating arrive as text, so sorting them as strings misorders them:
     * text order puts "10" before "9".
     */
    @SerializedName("review_count")
    @Expose
    public String review_count;
    @SerializedName("rating")
    @Expose
    public String rating;
    /**
     * The price fields mrp, for_dams, non_dams and gst are strings, so a total such as mrp "500"
     * plus gst "90" needs both parsed first; joining the strings would give "50090".
     */
    @SerializedName("mrp")
    @Expose
    public String mrp;
    @SerializedName("for_dams")
    @Expose
    public String for_dams;
    @SerializedName("non_dams")
    @Expose
    public String non_dams;
    /**
     * is_purchased is a string flag, not a boolean, so checks on it compare text.
     */
    @SerializedName("is_purchased")
    @Expose
    public String is_purchased;
    @SerializedName("gst")
    @Expose
    public String gst;
    @SerializedName("instructor_data")
    @Expose
    public Instructor_data instructor_data;
    /**
     * review holds a single Reviews object separate from the reviews list; each is filled from its
     * own key and the two may differ.
     */
    @SerializedName("review")
    @Expose
    public Reviews review;
    @SerializedName("reviews")
    @Expose
    public ArrayList<Reviews> reviews;
    @SerializedName("related_course")
    @Expose
    public ArrayList<Course> related_course;
    @SerializedName("curriculam")
    @Expose
    public Curriculam curriculam;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCover_video() {
        return cover_video;
    }

    public String getDesc_header_image() {
        return desc_header_image;
    }

    public String getLearner() {
        return learner;
    }

    public String getReview_count() {
        return review_count;
    }

    public String getRating() {
        return rating;
    }

    public String getMrp() {
        return mrp;
    }

    public String getFor_dams() {
        return for_dams;
    }

    public String getNon_dams() {
        return non_dams;
    }

    public String getIs_purchased() {
        return is_purchased;
    }

    public String getGst() {
        return gst;
    }

    public Instructor_data getInstructor_data() {
        return instructor_data;
    }

    public Reviews getReview() {
        return review;
    }

    public ArrayList<Reviews> getReviews() {
        return reviews;
    }

    public ArrayList<Course> getRelated_course() {
        return related_course;
    }

    public Curriculam getCurriculam() {
        return curriculam;
    }

    /**
     * Instructor summary nested under instructor_data; students, courses and rating are counts and
     * a score kept as strings, and there are no setters.
     */
    public static class Instructor_data implements Serializable {
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("students")
        @Expose
        public String students;
        @SerializedName("courses")
        @Expose
        public String courses;
        @SerializedName("rating")
        @Expose
        public String rating;
        @SerializedName("profile_pic")
        @Expose
        public String profile_pic;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getStudents() {
            return students;
        }

        public String getCourses() {
            return courses;
        }

        public String getRating() {
            return rating;
        }

        public String getProfile_pic() {
            return profile_pic;
        }
    }
}
