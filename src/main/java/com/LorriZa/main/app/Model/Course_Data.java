/*
 * Gson builds the Categoryinfo header from category_info and one SearchBookList per element of the
 * course_list array; either is null when its key is missing.
 */
package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One category of the practice catalogue with its courses.
 */
public class Course_Data implements Serializable {

    @Expose
    @SerializedName("category_info")
    public Categoryinfo category_info;
    @Expose
    @SerializedName("course_list")
    public ArrayList<SearchBookList> course_list;

    public Categoryinfo getCategory_info() {
        return category_info;
    }

    public ArrayList<SearchBookList> getCourse_list() {
        return course_list;
    }
}
