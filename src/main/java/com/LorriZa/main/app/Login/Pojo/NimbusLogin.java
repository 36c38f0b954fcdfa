/*
 * Plain strings that Gson fills from the keys named in each @SerializedName; the getters return
 * them unchanged and nothing is checked or converted.
 */
package com.LorriZa.main.app.Login.Pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The answer of the partner sign-in endpoint: whether the enrolment was found, and the student's
 * details that NimbusSignUpFragment hands to the sign-up form.
 */
public class NimbusLogin implements Serializable {
    @SerializedName("status")
    public String status;
    @SerializedName("message")
    public String message;
    @SerializedName("email")
    public String email;
    @SerializedName("sname")
    public String sname;
    @SerializedName("course")
    public String course;
    @SerializedName("contact")
    public String contact;
    @SerializedName("sku")
    public String sku;
    @SerializedName("enroll")
    public String enroll;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getEmail() {
        return email;
    }

    public String getSname() {
        return sname;
    }

    public String getCourse() {
        return course;
    }

    public String getContact() {
        return contact;
    }

    public String getSku() {
        return sku;
    }

    public String getEnroll() {
        return enroll;
    }
}
