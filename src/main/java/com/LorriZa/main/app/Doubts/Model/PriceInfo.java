/*
 * One price plan that Gson builds from JSON. It holds the plan id, validity, list and offer
 * prices, a subscription flag and a list of DoubtsPerPrice entries, and the getters return the
 * fields unchanged.
 */
package com.LorriZa.main.app.Doubts.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PriceInfo implements Serializable {

    @SerializedName("validityDays")
    @Expose
    public String validityDays;
    /**
     * Validity and both prices are text, so callers parse them before any arithmetic.
     */
    @SerializedName("mrp")
    @Expose
    public String mrp;
    @SerializedName("offerPrice")
    @Expose
    public String offerPrice;
    @SerializedName("doubtPlanId")
    @Expose
    public String doubtPlanId;
    /**
     * The only numeric field; a key missing from the JSON leaves it at 0.
     */
    @SerializedName("isSubscribed")
    @Expose
    public int isSubscribed;
    @SerializedName("doubtsPerPrice")
    @Expose
    public ArrayList<DoubtsPerPrice> doubtsPerPrice;

    public String getValidityDays() {
        return validityDays;
    }

    public String getMrp() {
        return mrp;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public String getDoubtPlanId() {
        return doubtPlanId;
    }

    public int getIsSubscribed() {
        return isSubscribed;
    }

    public ArrayList<DoubtsPerPrice> getDoubtsPerPrice() {
        return doubtsPerPrice;
    }
}
