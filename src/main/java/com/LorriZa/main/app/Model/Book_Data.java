/*
 * Gson builds the Categoryinfo header from category_info and one Books object per element of list;
 * either is null when its key is absent.
 */
package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One category of the book store with its books.
 */
public class Book_Data implements Serializable {

    @Expose
    @SerializedName("category_info")
    public Categoryinfo category_info;
    @Expose
    @SerializedName("list")
    public ArrayList<Books> list;

    public Categoryinfo getCategory_info() {
        return category_info;
    }

    public ArrayList<Books> getList() {
        return list;
    }
}
