/*
 * Maps one scorecard row from JSON: the series id and name plus marks and total_marks, all
 * read-only strings.
 */
package com.LorriZa.main.app.Model.Courses.quiz;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A test series the user has given, as listed on the scorecard.
 */
public class ResultTestSeries implements Serializable {

    @SerializedName("test_series_id")
    @Expose
    public String test_series_id;
    @SerializedName("test_series_name")
    @Expose
    public String test_series_name;
    /**
     * marks and total_marks are text, so a percentage needs both parsed, e.g. "45" of "60" is 75%,
     * and a total of "0" has to be checked before dividing.
     */
    @SerializedName("marks")
    @Expose
    public String marks;
    @SerializedName("total_marks")
    @Expose
    public String total_marks;

    public String getTest_series_id() {
        return test_series_id;
    }

    public String getTest_series_name() {
        return test_series_name;
    }

    public String getMarks() {
        return marks;
    }

    public String getTotal_marks() {
        return total_marks;
    }
}
