/*
 * A counter entry from JSON: an id, a count and its label text, all strings, so the count must be
 * parsed before any arithmetic; "12" + 1 as text gives "121".
 */
package com.LorriZa.main.app.Model.Courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Total implements Serializable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("count")
    @Expose
    public String count;
    @SerializedName("text")
    @Expose
    public String text;

    public String getId() {
        return id;
    }

    public String getCount() {
        return count;
    }

    public String getText() {
        return text;
    }
}
