/*
 * Holds a quiz id and its questionBank list parsed from JSON. ArrayList and QuestionBank are both
 * Serializable, so the whole object can go through Java serialization.
 */
package com.LorriZa.main.app.video.Model.live_quiz;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveQuiz implements Serializable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("questionBank")
    @Expose
    public ArrayList<QuestionBank> questionBank;

    public String getId() {
        return id;
    }

    public ArrayList<QuestionBank> getQuestionBank() {
        return questionBank;
    }
}
