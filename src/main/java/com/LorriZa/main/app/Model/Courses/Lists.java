/*
 * One entry of an exam-prep layer as mapped from JSON: ids, title, text, icon link and a list of
 * Total counts, all values held as the strings the server sent.
 */
package com.LorriZa.main.app.Model.Courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Lists implements Serializable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("title")
    @Expose
    public String title;
    /**
     * is_live is text, not a boolean, so any check on it has to compare strings.
     */
    @SerializedName("is_live")
    @Expose
    public String is_live;
    @SerializedName("text")
    @Expose
    public String text;
    @SerializedName("main_id")
    @Expose
    public String main_id;
    @SerializedName("c_code")
    @Expose
    public String c_code;
    @SerializedName("image_icon")
    @Expose
    public String image_icon;
    /**
     * Gson leaves this null when the JSON has no total key; an empty JSON array gives an empty
     * list instead.
     */
    @SerializedName("total")
    @Expose
    public ArrayList<Total> total;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIs_live() {
        return is_live;
    }

    public String getText() {
        return text;
    }

    public String getMain_id() {
        return main_id;
    }

    public String getC_code() {
        return c_code;
    }

    public String getImage_icon() {
        return image_icon;
    }

    public ArrayList<Total> getTotal() {
        return total;
    }
}
