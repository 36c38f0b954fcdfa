/*
 * Gson maps each snake_case key into the field of the same name and the nested slider_image array
 * into Slider_image objects. The getters return the fields unchanged and nothing is parsed here,
 * so callers convert the text prices before any arithmetic.
 */
package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The detail page of one book. Prices, gst and stock are text; gst_include is "1" when the price
 * includes GST and stock "0" means out of stock.
 */
public class BookDetail implements Serializable {

    @Expose
    @SerializedName("author_name")
    public String author_name;
    @Expose
    @SerializedName("course_sp")
    public String course_sp;
    @Expose
    @SerializedName("description")
    public String description;
    /**
     * gst is text like the prices; parse it before using it in a sum, and expect null when the key
     * is absent.
     */
    @Expose
    @SerializedName("gst")
    public String gst;
    @Expose
    @SerializedName("gst_include")
    public String gst_include;
    @Expose
    @SerializedName("lang")
    public String lang;
    @Expose
    @SerializedName("mrp")
    public String mrp;
    @Expose
    @SerializedName("publisher")
    public String publisher;
    @Expose
    @SerializedName("shipping_charge")
    public String shipping_charge;
    /**
     * Null when the key is missing and empty for an empty JSON array; the order of the array is
     * kept.
     */
    @Expose
    @SerializedName("slider_image")
    public ArrayList<Slider_image> slider_image;
    @Expose
    @SerializedName("stock")
    public String stock;
    @Expose
    @SerializedName("title")
    public String title;

    public String getAuthor_name() {
        return author_name;
    }

    public String getCourse_sp() {
        return course_sp;
    }

    public String getDescription() {
        return description;
    }

    public String getGst() {
        return gst;
    }

    public String getGst_include() {
        return gst_include;
    }

    public String getLang() {
        return lang;
    }

    public String getMrp() {
        return mrp;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getShipping_charge() {
        return shipping_charge;
    }

    public ArrayList<Slider_image> getSlider_image() {
        return slider_image;
    }

    public String getStock() {
        return stock;
    }

    public String getTitle() {
        return title;
    }

    /**
     * One picture of the book's image slider.
     */
    public static class Slider_image implements Serializable {

        /**
         * Slider_image is static so Gson can build it without a BookDetail, and Serializable
         * because Java serialization of BookDetail writes these list items too.
         */
        @Expose
        @SerializedName("url")
        public String url;

        public String getUrl() {
            return url;
        }
    }
}
