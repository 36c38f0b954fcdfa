/*
 * Holds one user's account and profile fields as Gson maps them from the server's JSON, one public
 * field per key, each with a plain getter and, for part of them, a setter. Gson fills the fields
 * straight from the keys named in @SerializedName and never goes through the getters or setters,
 * so renaming a Java field or method leaves the JSON format unchanged. The static instance is the
 * only shared state. getInstance() reuses it. newInstance() points it at a new object, so anyone
 * still holding the old object keeps it, but getInstance() no longer returns it.
 */
package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in user, or a profile read from the server. Sign-up and login screens fill one shared
 * instance step by step: newInstance() starts a fresh one and getInstance() hands back the same
 * object to the next screen. Counts and flags such as followers_count and is_expert are kept as
 * the server sends them, as text.
 */
public class User implements Serializable {

    @Expose
    @SerializedName("c_code")
    public String c_code;
    @Expose
    @SerializedName("city")
    public String city;
    @Expose
    @SerializedName("creation_time")
    public String creation_time;
    @Expose
    @SerializedName("dams_password")
    public String dams_password;
    @Expose
    @SerializedName("dams_tokken")
    public String dams_tokken;
    @Expose
    @SerializedName("dams_username")
    public String dams_username;
    @Expose
    @SerializedName("device_tokken")
    public String device_tokken;
    @Expose
    @SerializedName("device_type")
    public String device_type;
    @Expose
    @SerializedName("email")
    public String email;
    /**
     * Unlike the count fields, which are text, this is an int. A missing key leaves 0. A value
     * Gson cannot read as a number, such as an empty string, makes it throw JsonSyntaxException
     * for the whole response.
     */
    @Expose
    @SerializedName("expert_following")
    public int expert_following;
    /**
     * Held as text, so a screen doing arithmetic must parse it first. Gson turns a JSON number 12
     * into "12" here. A missing key leaves null, which Integer.parseInt rejects with
     * NumberFormatException.
     */
    @Expose
    @SerializedName("followers_count")
    public String followers_count;
    @Expose
    @SerializedName("following_count")
    public String following_count;
    @Expose
    @SerializedName("gender")
    public String gender;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("is_expert")
    public String is_expert;
    /**
     * A boolean, unlike the text is_ flags around it, so a missing key leaves false. If the server
     * sends it as a string, Gson reads it with Boolean.parseBoolean: "1" becomes false, and only
     * "true", in any case, becomes true.
     */
    @Expose
    @SerializedName("is_following")
    public boolean is_following;
    @Expose
    @SerializedName("is_mentor")
    public String is_mentor;
    @Expose
    @SerializedName("is_moderate")
    public String is_moderate;
    @Expose
    @SerializedName("is_social")
    public String is_social;
    @Expose
    @SerializedName("mobile")
    public String mobile;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("password")
    public String password;
    @Expose
    @SerializedName("post_count")
    public String post_count;
    @Expose
    @SerializedName("profile_picture")
    public String profile_picture;
    @Expose
    @SerializedName("social_tokken")
    public String social_tokken;
    @Expose
    @SerializedName("social_type")
    public String social_type;
    @Expose
    @SerializedName("speciality")
    public String speciality;
    @Expose
    @SerializedName("state")
    public String state;
    @Expose
    @SerializedName("subject_id")
    public String subject_id;
    @Expose
    @SerializedName("user_likes")
    public String user_likes;
    /**
     * Gson parses this nested object as a Registration. Java serialization of a User writes it
     * too, so Registration must be serializable whenever this field is non-null.
     */
    @Expose
    @SerializedName("user_registration_info")
    public Registration user_registration_info;
    @Expose
    @SerializedName("user_tokken")
    public String user_tokken;
    @Expose
    @SerializedName("user_type")
    public String user_type;

    /**
     * Static, so neither Gson nor Java serialization writes or reads it. A User built by
     * deserializing is a separate object and does not become the shared one.
     */
    private static User instance;

    /**
     * Returns the user being filled in by the sign-in screens, creating an empty one when none
     * has been started yet.
     */
    public static User getInstance() {
        // Only the first call finds null and builds an empty User: all text fields null,
        // expert_following 0 and is_following false. Later calls return that same object until
        // newInstance() replaces it.
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    /**
     * Replaces the shared user with an empty one and returns it.
     */
    public static User newInstance() {
        // Assigns without checking, so a flow started here never sees values that an earlier flow
        // left in the old shared object.
        instance = new User();
        return instance;
    }

    public String getC_code() {
        return c_code;
    }

    public String getCity() {
        return city;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public String getDams_password() {
        return dams_password;
    }

    public String getDams_tokken() {
        return dams_tokken;
    }

    public String getDams_username() {
        return dams_username;
    }

    public String getDevice_tokken() {
        return device_tokken;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getEmail() {
        return email;
    }

    public int getExpert_following() {
        return expert_following;
    }

    public String getFollowers_count() {
        return followers_count;
    }

    public String getFollowing_count() {
        return following_count;
    }

    public String getId() {
        return id;
    }

    public String getIs_expert() {
        return is_expert;
    }

    /**
     * Named after the field rather than isIs_following. Gson does not use it, so the name matters
     * only to Java callers.
     */
    public boolean is_following() {
        return is_following;
    }

    public String getIs_mentor() {
        return is_mentor;
    }

    public String getIs_moderate() {
        return is_moderate;
    }

    public String getIs_social() {
        return is_social;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getPost_count() {
        return post_count;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    public String getSocial_tokken() {
        return social_tokken;
    }

    public String getSocial_type() {
        return social_type;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getState() {
        return state;
    }

    public String getUser_likes() {
        return user_likes;
    }

    public Registration getUser_registration_info() {
        return user_registration_info;
    }

    public String getUser_tokken() {
        return user_tokken;
    }

    public String getUser_type() {
        return user_type;
    }

    /**
     * Setters cover only part of the fields. gender and subject_id can be set but have no getter,
     * so readers use the public fields directly.
     */
    public void setC_code(String c_code) {
        this.c_code = c_code;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDams_password(String dams_password) {
        this.dams_password = dams_password;
    }

    public void setDams_tokken(String dams_tokken) {
        this.dams_tokken = dams_tokken;
    }

    public void setDams_username(String dams_username) {
        this.dams_username = dams_username;
    }

    public void setDevice_tokken(String device_tokken) {
        this.device_tokken = device_tokken;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFollowers_count(String followers_count) {
        this.followers_count = followers_count;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIs_expert(String is_expert) {
        this.is_expert = is_expert;
    }

    public void setIs_following(boolean is_following) {
        this.is_following = is_following;
    }

    public void setIs_social(String is_social) {
        this.is_social = is_social;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProfile_picture(String profile_picture) {
        this.profile_picture = profile_picture;
    }

    public void setSocial_tokken(String social_tokken) {
        this.social_tokken = social_tokken;
    }

    public void setSocial_type(String social_type) {
        this.social_type = social_type;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public void setUser_registration_info(Registration user_registration_info) {
        this.user_registration_info = user_registration_info;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }
}
