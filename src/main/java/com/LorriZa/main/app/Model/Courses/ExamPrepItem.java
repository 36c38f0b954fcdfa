/*
 * Holds one layer of exam-preparation content read from JSON: a layer label plus its entries, each
 * a Lists item carrying its own Total counts.
 */
package com.LorriZa.main.app.Model.Courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamPrepItem implements Serializable {

    @SerializedName("layer")
    @Expose
    public String layer;
    @SerializedName("list")
    @Expose
    public ArrayList<Lists> list;

    public String getLayer() {
        return layer;
    }

    public ArrayList<Lists> getList() {
        return list;
    }
}
