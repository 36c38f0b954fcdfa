/*
 * Gson model of one doubt-solving plan, with its text, subjects, image, subscription flag and a
 * list of price entries. Every field is bound to the JSON key given in @SerializedName, and scalar
 * values are kept as the strings the server sends.
 */
package com.LorriZa.main.app.Doubts.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DoubtPlans implements Serializable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("shortDesc")
    @Expose
    public String shortDesc;
    @SerializedName("subjects")
    @Expose
    public String subjects;
    @SerializedName("image")
    @Expose
    public String image;
    /**
     * A string, not a boolean; callers compare whatever text the server sends.
     */
    @SerializedName("isSubscribed")
    @Expose
    public String isSubscribed;
    /**
     * Null when the JSON has no "priceInfo".
     */
    @SerializedName("priceInfo")
    @Expose
    public ArrayList<PriceInfo> priceInfo;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getSubjects() {
        return subjects;
    }

    public String getImage() {
        return image;
    }

    public String getIsSubscribed() {
        return isSubscribed;
    }

    public ArrayList<PriceInfo> getPriceInfo() {
        return priceInfo;
    }
}
