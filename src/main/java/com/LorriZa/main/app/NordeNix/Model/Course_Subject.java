/*
 * Gson model of a server response: a status flag, a message, a list of course-subject entries, an
 * error list and an is_ios_price integer. @SerializedName maps each JSON key to its field, and
 * @Expose marks the fields that Gson handles when it is set to skip fields without that
 * annotation.
 */
package com.LorriZa.main.app.NordeNix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Course_Subject {
    /**
     * Boxed types stay null when the JSON lacks the key, so callers must check for null before
     * unboxing.
     */
    @Expose
    @SerializedName("is_ios_price")
    public Integer isIosPrice;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("data")
    public List<Course_Subject_Data> data = null;
    @Expose
    @SerializedName("status")
    public Boolean status;
    @Expose
    @SerializedName("error")
    public List<Object> error = null;

    public Integer getIsIosPrice() {
        return isIosPrice;
    }

    public void setIsIosPrice(Integer isIosPrice) {
        this.isIosPrice = isIosPrice;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Course_Subject_Data> getData() {
        return data;
    }

    public void setData(List<Course_Subject_Data> data) {
        this.data = data;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public List<Object> getError() {
        return error;
    }

    public void setError(List<Object> error) {
        this.error = error;
    }

}
