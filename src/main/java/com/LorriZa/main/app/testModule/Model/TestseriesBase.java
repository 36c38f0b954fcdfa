/*
 * Gson-mapped reply envelope for a test series call: a status flag, a message and an error list
 * sit beside the payload in data. lastanswerPosition carries no annotations, so it maps only to a
 * JSON key with its own field name, and a Gson that requires @Expose skips it.
 */
package com.LorriZa.main.app.testModule.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TestseriesBase implements Serializable {

    @SerializedName("data")
    @Expose
    public Data data;
    @SerializedName("error")
    @Expose
    public List<Object> error = null;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("status")
    @Expose
    public Boolean status;
    public int lastanswerPosition;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public List<Object> getError() {
        return error;
    }

    public void setError(List<Object> error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public int getLastanswerPosition() {
        return lastanswerPosition;
    }

    public void setLastanswerPosition(int lastanswerPosition) {
        this.lastanswerPosition = lastanswerPosition;
    }

}
