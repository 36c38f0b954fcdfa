package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A time mark inside a video: a bookmark the user saved, or an entry of the video's index. time is
 * the position as text.
 */
public class Bookmark implements Serializable {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("info")
    public String info;
    @Expose
    @SerializedName("time")
    public String time;

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getTime() {
        return time;
    }
}
