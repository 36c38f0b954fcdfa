/*
 * Holds one study page read from JSON: a Basic header, a purchase flag, the tiles as Cards and the
 * subject list.
 */
package com.LorriZa.main.app.Model.Courses;

import com.LorriZa.main.app.Model.Course_subject_master;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SinglestudyModel implements Serializable {

    @SerializedName("basic")
    @Expose
    public Basic basic;
    @SerializedName("is_purchased")
    @Expose
    public String is_purchased;
    @SerializedName("tiles")
    @Expose
    public ArrayList<Cards> tiles;
    @SerializedName("subjects")
    @Expose
    public ArrayList<Course_subject_master> subjects;

    public Basic getBasic() {
        return basic;
    }

    public String getIs_purchased() {
        return is_purchased;
    }

    /**
     * is_purchased is the only field with a setter, so it alone can be changed through a method
     * after parsing while the others keep what Gson set; it stays a string flag.
     */
    public void setIs_purchased(String is_purchased) {
        this.is_purchased = is_purchased;
    }

    public ArrayList<Cards> getTiles() {
        return tiles;
    }

    public ArrayList<Course_subject_master> getSubjects() {
        return subjects;
    }
}
