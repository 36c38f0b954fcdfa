/*
 * Holds one practice topic and its list of sub-topics as parsed by Gson. It also holds
 * setExpanded, a flag that only the app sets through its setter.
 */
package com.LorriZa.main.app.Practice.Modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicData implements Serializable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("is_live")
    @Expose
    public String is_live;
    @SerializedName("subTopic")
    @Expose
    public ArrayList<SubTopic> subTopic;
    public boolean setExpanded;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIs_live() {
        return is_live;
    }

    public ArrayList<SubTopic> getSubTopic() {
        return subTopic;
    }

    public boolean isSetExpanded() {
        return setExpanded;
    }

    public void setSetExpanded(boolean setExpanded) {
        this.setExpanded = setExpanded;
    }
}
