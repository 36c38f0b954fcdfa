package com.LorriZa.main.app.Response.Registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A main stream of registration, and the base of the sub-stream, specialisation and course
 * responses. Streams are map keys in the stored "category" map, so two objects of the same class
 * with the same id are equal.
 */
public class StreamResponse implements Serializable {

    @Expose
    @SerializedName("color")
    public String color;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("image")
    public String image;
    @Expose
    @SerializedName("text_name")
    public String text_name;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return Objects.equals(id, ((StreamResponse) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    public String getColor() {
        return color;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getText_name() {
        return text_name;
    }
}
