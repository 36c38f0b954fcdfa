package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the coin history: where the coins came from (area), how many and when.
 */
public class RewardTransaction implements Serializable {

    @Expose
    @SerializedName("area")
    public String area;
    @Expose
    @SerializedName("creation_time")
    public String creation_time;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("reward")
    public String reward;

    public String getArea() {
        return area;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public String getId() {
        return id;
    }

    public String getReward() {
        return reward;
    }
}
