package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The detail of one order. The screen reads the first status entry.
 */
public class OrderDetails implements Serializable {

    @Expose
    @SerializedName("status")
    public List<OrderStatus> status;

    public List<OrderStatus> getStatus() {
        return status;
    }
}
