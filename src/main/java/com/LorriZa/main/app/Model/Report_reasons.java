package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A reason the user can pick when reporting a post.
 */
public class Report_reasons implements Serializable {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("reason")
    public String reason;

    public String getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }
}
