/*
 * Reads one entry of the test's questionDump list, tied to a question by questionId, with answer,
 * review, onscreen, guess and state all kept as Strings; the class has getters only.
 */
package com.LorriZa.main.app.testModule.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionDump implements Serializable {

    @SerializedName("questionId")
    @Expose
    public String questionId;
    @SerializedName("answer")
    @Expose
    public String answer;
    /**
     * review and guess are Strings rather than booleans, so their values have to be compared as
     * text.
     */
    @SerializedName("review")
    @Expose
    public String review;
    @SerializedName("onscreen")
    @Expose
    public String onscreen;
    @SerializedName("guess")
    @Expose
    public String guess;
    @SerializedName("state")
    @Expose
    public String state;

    public String getQuestionId() {
        return questionId;
    }

    public String getAnswer() {
        return answer;
    }

    public String getReview() {
        return review;
    }

    public String getOnscreen() {
        return onscreen;
    }

    public String getGuess() {
        return guess;
    }

    public String getState() {
        return state;
    }
}
