/*
 * Holds the two settings as text read by Gson, with getters and no setters.
 */
package com.LorriZa.main.app.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's notification settings, "1" or "0" each.
 */
public class NotificationSettingsResponse implements Serializable {

    /**
     * Compare with "1".equals(...). A missing key gives null, and equals treats that as no match.
     */
    @Expose
    @SerializedName("allow_tagging")
    public String allow_tagging;
    @Expose
    @SerializedName("other_notification")
    public String other_notification;

    public String getAllow_tagging() {
        return allow_tagging;
    }

    public String getOther_notification() {
        return other_notification;
    }
}
