/*
 * Carries a test's basic settings read from JSON, plus a timeRemaining counter that code sets
 * afterwards.
 */
package com.LorriZa.main.app.testModule.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TestBasic implements Serializable {

    @SerializedName("display_bubble")
    @Expose
    public String display_bubble;
    @SerializedName("setType")
    @Expose
    public String setType;
    @SerializedName("testSeriesName")
    @Expose
    public String testSeriesName;
    @SerializedName("timeInMins")
    @Expose
    public String timeInMins;
    public long timeRemaining;

    public String getDisplay_bubble() {
        return display_bubble;
    }

    public String getSetType() {
        return setType;
    }

    public String getTestSeriesName() {
        return testSeriesName;
    }

    public String getTimeInMins() {
        return timeInMins;
    }

    public long getTimeRemaining() {
        return timeRemaining;
    }

    public void setTimeRemaining(long timeRemaining) {
        this.timeRemaining = timeRemaining;
    }
}
