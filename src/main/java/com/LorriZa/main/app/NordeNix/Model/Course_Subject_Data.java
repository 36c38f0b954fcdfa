/*
 * Holds one subject's id and name as read from JSON by Gson. Unlike the other models, it is not
 * Serializable, so Java serialization rejects it.
 */
package com.LorriZa.main.app.NordeNix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Course_Subject_Data {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
