package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The cached videos of one tag, as kept in the offline store and passed around as JSON. message
 * tells how the entry was last written ("Data Inserted", "Data Updated", "No Data Found") or that
 * nothing was cached ("No Record Found").
 */
public class Videotable implements Serializable {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("videos")
    public ArrayList<Video> videos;
}
