/*
 * Gson fills every field as text from the key of the same name, including prices, validity and
 * gst, and the getters return them unchanged. Nothing is parsed or checked, so a missing key
 * leaves its field null.
 */
package com.LorriZa.main.app.Model.Courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Basic implements Serializable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("image_icon")
    @Expose
    public String image_icon;
    /**
     * l_text and r_text are kept as sent; nothing here joins or formats them.
     */
    @SerializedName("l_text")
    @Expose
    public String l_text;
    @SerializedName("r_text")
    @Expose
    public String r_text;
    @SerializedName("desc_header_image")
    @Expose
    public String desc_header_image;
    @SerializedName("course_attribute")
    @Expose
    public String course_attribute;
    /**
     * mrp and course_sp are prices as text; parse them with a null check before comparing them or
     * computing a discount.
     */
    @SerializedName("mrp")
    @Expose
    public String mrp;
    @SerializedName("course_sp")
    @Expose
    public String course_sp;
    /**
     * validity is text and carries no unit in this class.
     */
    @SerializedName("validity")
    @Expose
    public String validity;
    @SerializedName("gst")
    @Expose
    public String gst;
    /**
     * gst_include is a text flag whose values are not checked here.
     */
    @SerializedName("gst_include")
    @Expose
    public String gst_include;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage_icon() {
        return image_icon;
    }

    public String getL_text() {
        return l_text;
    }

    public String getR_text() {
        return r_text;
    }

    public String getDesc_header_image() {
        return desc_header_image;
    }

    public String getCourse_attribute() {
        return course_attribute;
    }

    public String getMrp() {
        return mrp;
    }

    public String getCourse_sp() {
        return course_sp;
    }

    public String getValidity() {
        return validity;
    }

    public String getGst() {
        return gst;
    }

    public String getGst_include() {
        return gst_include;
    }
}
