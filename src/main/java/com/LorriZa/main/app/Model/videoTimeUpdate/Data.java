package com.LorriZa.main.app.Model.videoTimeUpdate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "data" of the answer to a video view-time update: the viewing time the user has left, as
 * text.
 */
public class Data implements Serializable {

    @Expose
    @SerializedName("time_left")
    public String timeLeft;

    public String getTimeLeft() {
        return timeLeft;
    }
}
