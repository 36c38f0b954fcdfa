/*
 * Holds the registration lists and the two detection settings in one object parsed by Gson. The
 * four lists are parsed into separate ArrayLists, and this class keeps no links between them. Only
 * main_category and main_sub_category have setters, so they are the only lists a caller can
 * replace through methods.
 */
package com.LorriZa.main.app.Response;

import com.LorriZa.main.app.Response.Registration.CoursesInterestedResponse;
import com.LorriZa.main.app.Response.Registration.SpecializationResponse;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The master data of registration, fetched once and kept in AppPreferences: the main streams and
 * their sub-streams, specialisations and courses of interest, and the screen-recorder and screen-
 * mirroring checks (1 turns a check on).
 */
public class MasterRegistrationResponse implements Serializable {

    /**
     * An int, so a missing key gives 0 and the check stays off, while 1 turns it on. A non-numeric
     * value makes Gson throw JsonSyntaxException for the whole response.
     */
    @Expose
    @SerializedName("chrome_detection")
    public int chrome_detection;
    /**
     * Null when the response has no chromecast object, so read its fields only after a null check.
     */
    @Expose
    @SerializedName("chromecast")
    public Chromecast chromecast;
    @Expose
    @SerializedName("intersted_course")
    public ArrayList<CoursesInterestedResponse> intersted_course;
    @Expose
    @SerializedName("main_category")
    public ArrayList<StreamResponse> main_category;
    @Expose
    @SerializedName("main_sub_category")
    public ArrayList<SubStreamResponse> main_sub_category;
    /**
     * Same rule as chrome_detection: an absent key gives 0.
     */
    @Expose
    @SerializedName("recorder_detection")
    public int recorder_detection;
    @Expose
    @SerializedName("specialization")
    public ArrayList<SpecializationResponse> specialization;

    public int getChrome_detection() {
        return chrome_detection;
    }

    public Chromecast getChromecast() {
        return chromecast;
    }

    public ArrayList<CoursesInterestedResponse> getIntersted_course() {
        return intersted_course;
    }

    public ArrayList<StreamResponse> getMain_category() {
        return main_category;
    }

    public ArrayList<SubStreamResponse> getMain_sub_category() {
        return main_sub_category;
    }

    public int getRecorder_detection() {
        return recorder_detection;
    }

    public ArrayList<SpecializationResponse> getSpecialization() {
        return specialization;
    }

    public void setMain_category(ArrayList<StreamResponse> main_category) {
        this.main_category = main_category;
    }

    public void setMain_sub_category(ArrayList<SubStreamResponse> main_sub_category) {
        this.main_sub_category = main_sub_category;
    }

    /**
     * The screen-mirroring check: the packages whose notification means mirroring is running, and
     * whether dismissing the warning clears the running flag (1).
     */
    public static class Chromecast implements Serializable {

        /**
         * Package names kept as plain strings, or null when the key is absent.
         */
        @Expose
        @SerializedName("chrome_cast")
        public ArrayList<String> chromeCast;
        /**
         * A boxed Integer, unlike the int flags above, so a missing key leaves null instead of 0.
         * Comparing it with 1 by unboxing then throws NullPointerException, so check for null
         * first or use Integer.valueOf(1).equals(...).
         */
        @Expose
        @SerializedName("reset_chromecast")
        public Integer resetChromecast;

        public ArrayList<String> getChromeCast() {
            return chromeCast;
        }

        public Integer getResetChromecast() {
            return resetChromecast;
        }
    }
}
