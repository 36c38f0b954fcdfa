package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A cheat note of a course: its name and the note as HTML. setExpanded is screen state of the list
 * row.
 */
public class CheatModle implements Serializable {

    @Expose
    @SerializedName("cheat_note")
    public String cheat_note;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("name")
    public String name;
    public boolean setExpanded;

    public String getCheat_note() {
        return cheat_note;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSetExpanded() {
        return setExpanded;
    }

    public void setSetExpanded(boolean setExpanded) {
        this.setExpanded = setExpanded;
    }
}
