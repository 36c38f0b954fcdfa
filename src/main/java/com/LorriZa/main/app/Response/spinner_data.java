/*
 * Holds the id and display name that Gson reads from the JSON keys of the same names, and hands
 * each back through its getter.
 */
package com.LorriZa.main.app.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One choice of a server-filled spinner.
 */
public class spinner_data implements Serializable {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("name")
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
