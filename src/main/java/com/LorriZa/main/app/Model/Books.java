/*
 * Gson fills each text field from the key of the same name and the getters return them unchanged;
 * it matches BookList without course_attribute.
 */
package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A book tile of a store category. Prices are text; course_sp is the selling price and mrp the
 * list price.
 */
public class Books implements Serializable {

    @Expose
    @SerializedName("author_name")
    public String author_name;
    /**
     * Prices are strings, null when the key is missing, so parse them before any sum or
     * comparison.
     */
    @Expose
    @SerializedName("course_sp")
    public String course_sp;
    @Expose
    @SerializedName("cover_image")
    public String cover_image;
    /**
     * id is text too, so compare ids with equals rather than as numbers.
     */
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("mrp")
    public String mrp;
    @Expose
    @SerializedName("publisher")
    public String publisher;
    @Expose
    @SerializedName("title")
    public String title;

    public String getAuthor_name() {
        return author_name;
    }

    public String getCourse_sp() {
        return course_sp;
    }

    public String getCover_image() {
        return cover_image;
    }

    public String getId() {
        return id;
    }

    public String getMrp() {
        return mrp;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getTitle() {
        return title;
    }
}
