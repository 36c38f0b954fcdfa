package com.LorriZa.main.app.Response;

import com.LorriZa.main.app.Model.People;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A follow relation in a followers or following list. viewable_user is the other person;
 * watcher_following tells whether the current user follows them.
 */
public class FollowResponse implements Serializable {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("user_id")
    public String user_id;
    @Expose
    @SerializedName("viewable_user")
    public People viewable_user;
    @Expose
    @SerializedName("watcher_following")
    public boolean watcher_following;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public People getViewable_user() {
        return viewable_user;
    }

    public boolean isWatcher_following() {
        return watcher_following;
    }

    public void setWatcher_following(boolean watcher_following) {
        this.watcher_following = watcher_following;
    }
}
