/*
 * Gson fills every field as text from the key of the same name and the getters hand them back
 * unchanged, so any stock check or total needs parsing first.
 */
package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A book in the cart. number is the quantity and remaining_stock what is left in stock, both as
 * text.
 */
public class CartList implements Serializable {

    @Expose
    @SerializedName("author_name")
    public String author_name;
    @Expose
    @SerializedName("course_sp")
    public String course_sp;
    @Expose
    @SerializedName("cover_image")
    public String cover_image;
    @Expose
    @SerializedName("gst")
    public String gst;
    @Expose
    @SerializedName("gst_include")
    public String gst_include;
    /**
     * id is text; compare it with equals.
     */
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("mrp")
    public String mrp;
    /**
     * Integer.parseInt throws NumberFormatException on empty or non-numeric text, so check number
     * and remaining_stock before comparing them.
     */
    @Expose
    @SerializedName("number")
    public String number;
    @Expose
    @SerializedName("publisher")
    public String publisher;
    @Expose
    @SerializedName("remaining_stock")
    public String remaining_stock;
    /**
     * shipping_charge is text and is null when its key is missing.
     */
    @Expose
    @SerializedName("shipping_charge")
    public String shipping_charge;
    /**
     * tax is kept apart from gst, both as text; nothing here combines them.
     */
    @Expose
    @SerializedName("tax")
    public String tax;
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

    public String getGst() {
        return gst;
    }

    /**
     * Unlike the other getters this one is camelCase, but it returns gst_include.
     */
    public String getGstInclude() {
        return gst_include;
    }

    public String getId() {
        return id;
    }

    public String getMrp() {
        return mrp;
    }

    public String getNumber() {
        return number;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getRemaining_stock() {
        return remaining_stock;
    }

    public String getShipping_charge() {
        return shipping_charge;
    }

    public String getTax() {
        return tax;
    }

    public String getTitle() {
        return title;
    }
}
