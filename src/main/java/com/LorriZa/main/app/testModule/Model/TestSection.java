/*
 * Describes one section of a test from JSON, with an indexOf position that code assigns afterwards
 * through setIndex.
 */
package com.LorriZa.main.app.testModule.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TestSection implements Serializable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("sectionPart")
    @Expose
    public String sectionPart;
    /**
     * indexOf has no JSON annotation and starts at 0, so getIndexOf cannot tell an index that was
     * never set from index 0.
     */
    public int indexOf;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSectionPart() {
        return sectionPart;
    }

    public int getIndexOf() {
        return indexOf;
    }

    public void setIndex(int indexOf) {
        this.indexOf = indexOf;
    }
}
