/*
 * Holds one entry parsed from JSON: a name, a profile picture string and a user id, each read
 * through its getter and null when its key is absent.
 */
package com.LorriZa.main.app.testModule.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TopTenList {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("profilePicture")
    @Expose
    public String profilePicture;
    @SerializedName("userId")
    @Expose
    public String userId;

    public String getName() {
        return name;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public String getUserId() {
        return userId;
    }
}
