package com.LorriZa.main.app.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A push notification kept in the notification list. extra carries the JSON the notification_type
 * needs to open its target.
 */
public class PushNotification implements Serializable {

    @Expose
    @SerializedName("created_on")
    public String created_on;
    @Expose
    @SerializedName("extra")
    public String extra;
    @Expose
    @SerializedName("notification_type")
    public String notification_type;
    @Expose
    @SerializedName("text")
    public String text;

    public String getCreated_on() {
        return created_on;
    }

    public String getExtra() {
        return extra;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public String getText() {
        return text;
    }
}
