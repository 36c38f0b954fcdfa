/*
 * Gson fills id, name and parent_id as text from keys of the same names and the getters return
 * them unchanged; Book_Data and Course_Data each carry one.
 */
package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The category a group of courses or books belongs to.
 */
public class Categoryinfo implements Serializable {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("parent_id")
    public String parent_id;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParent_id() {
        return parent_id;
    }
}
