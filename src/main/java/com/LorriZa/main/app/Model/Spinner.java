/*
 * Wraps a list response read by Gson: data holds spinner_data entries, with error, message and
 * status beside them.
 */
package com.LorriZa.main.app.Model;

import com.LorriZa.main.app.Response.spinner_data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Spinner implements Serializable {

    @Expose
    @SerializedName("data")
    public List<spinner_data> data = null;
    /**
     * error is List<Object>, so Gson fills it with its default types: JSON objects become maps,
     * numbers become Double, and text becomes String.
     */
    @Expose
    @SerializedName("error")
    public List<Object> error = null;
    @Expose
    @SerializedName("message")
    public String message;
    /**
     * status is a Boolean and is null when the key is absent; unboxing it to boolean then throws
     * NullPointerException, so test it with Boolean.TRUE.equals(status).
     */
    @Expose
    @SerializedName("status")
    public Boolean status;

    public List<spinner_data> getData() {
        return data;
    }

    public List<Object> getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setData(List<spinner_data> data) {
        this.data = data;
    }

    public void setError(List<Object> error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

}
