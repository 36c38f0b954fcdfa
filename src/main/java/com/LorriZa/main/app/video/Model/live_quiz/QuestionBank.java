/*
 * Holds one quiz question from JSON: its id, text, type, answer and up to ten option strings, each
 * returned unchanged by a getter. Options the JSON omits stay null, so a payload with only four
 * option keys leaves option5 to option10 null.
 */
package com.LorriZa.main.app.video.Model.live_quiz;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable so that LiveQuiz, which holds a list of these, can be serialized as a
 * whole.
 */
public class QuestionBank implements Serializable {

    @SerializedName("question_id")
    @Expose
    public String question_id;
    @SerializedName("question")
    @Expose
    public String question;
    @SerializedName("questionType")
    @Expose
    public String questionType;
    /**
     * answer is a plain String with no link in this class to the option fields; matching it
     * against option1 to option10 is left to the caller.
     */
    @SerializedName("answer")
    @Expose
    public String answer;
    /**
     * The ten options are separate fields rather than a list, so code that walks them must call
     * each getter in turn and skip nulls.
     */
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

    public String getQuestion_id() {
        return question_id;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getAnswer() {
        return answer;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public String getOption5() {
        return option5;
    }

    public String getOption6() {
        return option6;
    }

    public String getOption7() {
        return option7;
    }

    public String getOption8() {
        return option8;
    }

    public String getOption9() {
        return option9;
    }

    public String getOption10() {
        return option10;
    }
}
