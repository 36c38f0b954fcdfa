/*
 * Holds one practice unit and its chapters as parsed by Gson, in the same way TopicData holds its
 * sub-topics. It can also be built directly with the constructor. Beside the parsed fields it
 * keeps setExpanded, a flag that only the app sets.
 */
package com.LorriZa.main.app.Practice.Modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UnitData implements Serializable {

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
    @SerializedName("chapter")
    @Expose
    public ArrayList<Chapter> chapter;
    public boolean setExpanded;

    /**
     * Stores the given chapter list by reference, so later changes to that list show through
     * getChapter().
     */
    public UnitData(String id, String name, String image, String is_live, ArrayList<Chapter> chapter) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.is_live = is_live;
        this.chapter = chapter;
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

    public ArrayList<Chapter> getChapter() {
        return chapter;
    }

    public boolean isSetExpanded() {
        return setExpanded;
    }

    public void setSetExpanded(boolean setExpanded) {
        this.setExpanded = setExpanded;
    }
}
