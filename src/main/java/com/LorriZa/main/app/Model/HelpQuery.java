/*
 * Collects a support query (category, title, description, user id) to be sent as JSON, shared
 * through one static instance that newInstance resets and getInstance returns.
 */
package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A support query being written. The help screens fill a fresh instance from newInstance() and the
 * code that sends it reads the same object back through getInstance().
 */
public class HelpQuery implements Serializable {

    @Expose
    @SerializedName("category")
    public String category;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("user_id")
    public String user_id;

    /**
     * Static fields are not part of Java serialization, so a deserialised copy is a separate
     * object from the shared one.
     */
    private static HelpQuery instance;

    public static HelpQuery getInstance() {
        // If nothing was started yet, this creates an empty query with every field null instead of
        // failing.
        if (instance == null) {
            instance = new HelpQuery();
        }
        return instance;
    }

    public static HelpQuery newInstance() {
        // Replaces any earlier draft: values set on the previous query are dropped, and references
        // held to the old object no longer match getInstance().
        instance = new HelpQuery();
        return instance;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
