/*
 * Holds one question's answer record: config, section, index, state, chosen answers and on-screen
 * value, each kept as a String apart from the answers list. Gson writes each field under its
 * snake_case key, and the class offers setters but no getters.
 */
package com.LorriZa.main.app.testModule.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Answers {

    @SerializedName("config_id")
    @Expose
    public String config_id;
    @SerializedName("section_id")
    @Expose
    public String section_id;
    @SerializedName("index")
    @Expose
    public String index;
    @SerializedName("state")
    @Expose
    public String state;
    /**
     * Kept as a list, so several chosen answers can be recorded for one question.
     */
    @SerializedName("answers")
    @Expose
    public ArrayList<String> answers;
    @SerializedName("on_screen")
    @Expose
    public String on_screen;

    public void setConfig_id(String config_id) {
        this.config_id = config_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setAnswers(ArrayList<String> answers) {
        this.answers = answers;
    }

    public void setOn_screen(String on_screen) {
        this.on_screen = on_screen;
    }
}
