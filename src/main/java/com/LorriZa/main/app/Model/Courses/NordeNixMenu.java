/*
 * One menu entry mapped from JSON: an id, display name, c_code, image and child_type, each kept as
 * the raw string the server sent and exposed through read-only getters.
 */
package com.LorriZa.main.app.Model.Courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NordeNixMenu implements Serializable {

    /**
     * There are no setters, so after Gson fills the fields only direct assignment to the public
     * fields changes them.
     */
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("c_code")
    @Expose
    public String c_code;
    @SerializedName("image")
    @Expose
    public String image;
    @SerializedName("child_type")
    @Expose
    public String child_type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getC_code() {
        return c_code;
    }

    public String getImage() {
        return image;
    }

    public String getChild_type() {
        return child_type;
    }
}
