/*
 * Maps the coin and wallet summary from JSON into read-only string fields: balance, rate, minimum
 * to redeem, referral code, location and lifetime totals.
 */
package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's coins and wallet. reward_points and conversion_rate (coins per rupee) are numbers as
 * text.
 */
public class MyRewardPoints implements Serializable {

    /**
     * With reward_points "500" and conversion_rate "10" coins per rupee, the coins are worth 500 /
     * 10 = 50 rupees; both must be parsed first, and a rate of "0" cannot be divided by.
     */
    @Expose
    @SerializedName("conversion_rate")
    public String conversion_rate;
    @Expose
    @SerializedName("current_wallet")
    public String current_wallet;
    @Expose
    @SerializedName("location")
    public String location;
    /**
     * minimum_coin_to_redeem is text too, so compare it with reward_points numerically; as
     * strings, "90" sorts after "100".
     */
    @Expose
    @SerializedName("minimum_coin_to_redeem")
    public String minimum_coin_to_redeem;
    @Expose
    @SerializedName("refer_code")
    public String refer_code;
    @Expose
    @SerializedName("reward_points")
    public String reward_points;
    @Expose
    @SerializedName("total_earned_point")
    public String total_earned_point;
    @Expose
    @SerializedName("total_earned_wallet")
    public String total_earned_wallet;

    public String getConversion_rate() {
        return conversion_rate;
    }

    public String getCurrent_wallet() {
        return current_wallet;
    }

    public String getLocation() {
        return location;
    }

    public String getMinimum_coin_to_redeem() {
        return minimum_coin_to_redeem;
    }

    public String getRefer_code() {
        return refer_code;
    }

    public String getReward_points() {
        return reward_points;
    }

    public String getTotal_earned_point() {
        return total_earned_point;
    }

    public String getTotal_earned_wallet() {
        return total_earned_wallet;
    }
}
