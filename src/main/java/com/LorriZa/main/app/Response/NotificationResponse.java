/*
 * Holds one notification row as Gson reads it. Only view_state has a setter, so a screen can mark
 * the row locally. The other fields change only by parsing or by direct field access.
 */
package com.LorriZa.main.app.Response;

import com.LorriZa.main.app.Model.People;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An in-app notification: who did what (activity_type) on which post or comment, and when.
 * view_state is "0" until the notification is opened.
 */
public class NotificationResponse implements Serializable {

    /**
     * Parsed as a People object, and null if the key is absent.
     */
    @Expose
    @SerializedName("action_performed_by")
    public People action_performed_by;
    @Expose
    @SerializedName("activity_type")
    public String activity_type;
    @Expose
    @SerializedName("comment_id")
    public String comment_id;
    @Expose
    @SerializedName("creation_time")
    public String creation_time;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("post_id")
    public String post_id;
    /**
     * Text, so test it with "0".equals(view_state). That test is false for null, so a row with no
     * view_state does not count as unopened.
     */
    @Expose
    @SerializedName("view_state")
    public String view_state;

    public People getAction_performed_by() {
        return action_performed_by;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getView_state() {
        return view_state;
    }

    /**
     * Changes only this local copy. Nothing here tells the server.
     */
    public void setView_state(String view_state) {
        this.view_state = view_state;
    }
}
