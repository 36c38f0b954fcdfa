/*
 * Maps one tag's id and display text from JSON; both are strings as sent and are read-only through
 * getters.
 */
package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A topic tag that posts and videos can carry.
 */
public class Tags implements Serializable {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("text")
    public String text;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
