/*
 * Gson fills color, id, image and name as text from keys of the same names; selected is plain
 * object state with a getter and setter.
 */
package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A subject of the course catalogue. selected is screen state for the subject pickers.
 */
public class Course_subject_master implements Serializable {

    @Expose
    @SerializedName("color")
    public String color;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("image")
    public String image;
    @Expose
    @SerializedName("name")
    public String name;
    public boolean selected;

    public String getColor() {
        return color;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
