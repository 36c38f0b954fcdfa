/*
 * Holds a test's header details from JSON (id, language, name, counts, duration, marks and
 * description), each exposed by a getter. Unlike TestBasic, it does not implement Serializable.
 */
package com.LorriZa.main.app.testModule.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestBasicInst {

    /**
     * All seven fields are Strings, so numeric ones such as totalQuestions and totalMarks must be
     * parsed by the caller, and any of them is null when its key is missing.
     */
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("lang_id")
    @Expose
    public String lang_id;
    @SerializedName("testSeriesName")
    @Expose
    public String testSeriesName;
    @SerializedName("totalQuestions")
    @Expose
    public String totalQuestions;
    @SerializedName("timeInMins")
    @Expose
    public String timeInMins;
    @SerializedName("totalMarks")
    @Expose
    public String totalMarks;
    @SerializedName("description")
    @Expose
    public String description;

    public String getId() {
        return id;
    }

    public String getLang_id() {
        return lang_id;
    }

    public String getTestSeriesName() {
        return testSeriesName;
    }

    public String getTotalQuestions() {
        return totalQuestions;
    }

    public String getTimeInMins() {
        return timeInMins;
    }

    public String getTotalMarks() {
        return totalMarks;
    }

    public String getDescription() {
        return description;
    }
}
