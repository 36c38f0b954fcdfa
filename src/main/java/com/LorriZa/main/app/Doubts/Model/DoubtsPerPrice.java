/*
 * Gson model pairing a price with a number of doubts, both kept as strings.
 */
package com.LorriZa.main.app.Doubts.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DoubtsPerPrice implements Serializable {

    @SerializedName("price")
    @Expose
    public String price;
    @SerializedName("noOfDoubts")
    @Expose
    public String noOfDoubts;

    public String getPrice() {
        return price;
    }

    public String getNoOfDoubts() {
        return noOfDoubts;
    }
}
