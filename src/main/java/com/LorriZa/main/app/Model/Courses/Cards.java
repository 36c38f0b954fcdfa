/*
 * Gson fills tile_name, type and count as text; count must be parsed before use as a number, and a
 * missing key leaves it null.
 */
package com.LorriZa.main.app.Model.Courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Cards implements Serializable {

    @SerializedName("tile_name")
    @Expose
    public String tile_name;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("count")
    @Expose
    public String count;

    public String getTile_name() {
        return tile_name;
    }

    public String getType() {
        return type;
    }

    public String getCount() {
        return count;
    }
}
