package com.LorriZa.main.app.Model.Courses.quiz;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Questions implements Serializable {

    @SerializedName("answer")
    @Expose
    public String answer;
    @SerializedName("user_answer")
    @Expose
    public String user_answer;
    public boolean isAnswered;

    public String getAnswer() {
        return answer;
    }

    public String getUser_answer() {
        return user_answer;
    }

    public boolean isAnswered() {
        return isAnswered;
    }
}
