/*
 * Holds one sub-topic, its id, name and is_live text, as read from JSON by Gson. It has no
 * setters, so values come only from parsing or from the public fields.
 */
package com.LorriZa.main.app.Practice.Modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubTopic implements Serializable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("is_live")
    @Expose
    public String is_live;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIs_live() {
        return is_live;
    }
}
