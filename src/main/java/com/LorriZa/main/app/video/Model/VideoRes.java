/*
 * Reads only the status key of a JSON reply; Gson ignores any other keys in that reply.
 */
package com.LorriZa.main.app.video.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoRes {

    @SerializedName("status")
    @Expose
    public String status;

    public String getStatus() {
        return status;
    }
}
