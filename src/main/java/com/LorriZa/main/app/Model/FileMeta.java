/*
 * Gson fills the annotated fields; after that only is_bookmarked and the unannotated setExpanded
 * flag have setters, so those two are the only values changed through methods here.
 */
package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A file of a course, such as a PDF or a concept note. is_locked and is_bookmarked are "1" or "0".
 * setExpanded is screen state of the list row.
 */
public class FileMeta implements Serializable {

    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("file_url")
    public String file_url;
    @Expose
    @SerializedName("id")
    public String id;
    /**
     * is_bookmarked and is_locked are compared as the strings "1" and "0", so a value such as null
     * or "true" matches neither.
     */
    @Expose
    @SerializedName("is_bookmarked")
    public String is_bookmarked;
    @Expose
    @SerializedName("is_locked")
    public String is_locked;
    @Expose
    @SerializedName("thumbnail_url")
    public String thumbnail_url;
    @Expose
    @SerializedName("title")
    public String title;
    /**
     * Carries no JSON annotations and defaults to false, so a freshly parsed list has every row
     * collapsed.
     */
    public boolean setExpanded;

    public String getDescription() {
        return description;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getId() {
        return id;
    }

    public String getIs_bookmarked() {
        return is_bookmarked;
    }

    public String getIs_locked() {
        return is_locked;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSetExpanded() {
        return setExpanded;
    }

    /**
     * Replaces the flag on this object only; nothing here contacts the server.
     */
    public void setIs_bookmarked(String is_bookmarked) {
        this.is_bookmarked = is_bookmarked;
    }

    public void setSetExpanded(boolean setExpanded) {
        this.setExpanded = setExpanded;
    }
}
