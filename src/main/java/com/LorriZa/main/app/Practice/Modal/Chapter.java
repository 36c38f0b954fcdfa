/*
 * Holds one chapter of a practice unit: its id, name, image and is_live text. It is either read
 * from JSON by Gson or built by hand through the constructor.
 */
package com.LorriZa.main.app.Practice.Modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Chapter implements Serializable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("image")
    @Expose
    public String image;
    @SerializedName("is_live")
    @Expose
    public String is_live;

    /**
     * The only constructor takes every field. Gson does not call it when parsing, so fields absent
     * from the JSON stay null.
     */
    public Chapter(String id, String name, String image, String is_live) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.is_live = is_live;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getIs_live() {
        return is_live;
    }
}
