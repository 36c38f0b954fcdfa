/*
 * Holds one quiz question from JSON with up to ten option slots, the correct answer and the user's
 * answer. getOptions packs the filled slots into a list in order, and setUser_answer records a
 * choice while keeping isAnswered in step with it.
 */
package com.LorriZa.main.app.Model.Courses.quiz;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Questions implements Serializable {

    @SerializedName("answer")
    @Expose
    public String answer;
    @SerializedName("user_answer")
    @Expose
    public String user_answer;
    /**
     * isAnswered has no JSON annotations and is only recomputed by setUser_answer; Gson writes
     * user_answer straight into the field without calling that setter.
     */
    public boolean isAnswered;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("question")
    @Expose
    public String question;
    @SerializedName("option1")
    @Expose
    public String option1;
    @SerializedName("option2")
    @Expose
    public String option2;
    @SerializedName("option3")
    @Expose
    public String option3;
    @SerializedName("option4")
    @Expose
    public String option4;
    @SerializedName("option5")
    @Expose
    public String option5;
    @SerializedName("option6")
    @Expose
    public String option6;
    @SerializedName("option7")
    @Expose
    public String option7;
    @SerializedName("option8")
    @Expose
    public String option8;
    @SerializedName("option9")
    @Expose
    public String option9;
    @SerializedName("option10")
    @Expose
    public String option10;

    public String getAnswer() {
        return answer;
    }

    public String getUser_answer() {
        return user_answer;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    /**
     * The non-empty options in order; option n is answer "n".
     */
    public ArrayList<String> getOptions() {
        ArrayList<String> options = new ArrayList<>();
        String[] all = {option1, option2, option3, option4, option5, option6, option7, option8, option9, option10};
        for (String option : all) {
            // Stops at the first null or blank slot rather than skipping it: option1 "A", option2
            // "B", option3 "" and option4 "D" give [A, B], and a blank option1 gives an empty
            // list. Whitespace-only counts as blank, but kept options are added untrimmed.
            if (option == null || option.trim().isEmpty()) break;
            options.add(option);
        }
        return options;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
        // Only null or "" count as unanswered; " " is not trimmed, so it marks the question
        // answered.
        this.isAnswered = user_answer != null && !user_answer.isEmpty();
    }
}
