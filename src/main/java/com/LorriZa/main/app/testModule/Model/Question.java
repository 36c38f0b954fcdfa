/*
 * Holds one test question as Gson reads it, from id through option10, plus working fields below
 * those that carry no @SerializedName and are set through setters: the guess flag, review marks,
 * answered state, selections and time spent. The three setIsanswer overloads chain, each calling
 * the one with one fewer argument and then setting one more field, so every path sets isanswer and
 * answerPosttion together. Because the class is Serializable, a Question brings its working fields
 * along when it is serialized as a whole.
 */
package com.LorriZa.main.app.testModule.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Question implements Serializable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("question")
    @Expose
    public String question;
    @SerializedName("paragraphText")
    @Expose
    public String paragraphText;
    @SerializedName("questionType")
    @Expose
    public String questionType;
    @SerializedName("sectionId")
    @Expose
    public String sectionId;
    @SerializedName("configId")
    @Expose
    public String configId;
    @SerializedName("answer")
    @Expose
    public String answer;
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
    /**
     * Defaults to the string "0" rather than null, so getIsguess returns a value even before
     * setIsguess is called.
     */
    public String isguess = "0";
    public String selectedAnswer;
    /**
     * markForReview and issaveMarkForReview are separate flags, each with its own setter, so one
     * can be true while the other is false.
     */
    public boolean markForReview;
    public boolean issaveMarkForReview;
    public boolean isanswer;
    /**
     * Stays -1 until a setIsanswer overload stores a position, so -1 means no position has been
     * set.
     */
    public int answerPosttion = -1;
    public ArrayList<String> answers;
    /**
     * Both selection lists start empty rather than null, so callers can add to them at once;
     * setSelcted and setSelcted2 replace the list object itself.
     */
    public ArrayList<mcSelection> selcted = new ArrayList<>();
    public ArrayList<mcSelection> selcted2 = new ArrayList<>();
    /**
     * Unlike the two lists above, selectedValue, selectedString and answers stay null until they
     * are set.
     */
    public ArrayList<Integer> selectedValue;
    public ArrayList<String> selectedString;
    /**
     * Starts at 0 and changes only through setTotalTimeSpent, which overwrites the value rather
     * than adding to it.
     */
    public int totalTimeSpent;
    public boolean pause;

    /**
     * Touches only these two fields, so passing false leaves answers and selectedAnswer as they
     * were.
     */
    public void setIsanswer(boolean isanswer, int answerPosttion) {
        this.isanswer = isanswer;
        this.answerPosttion = answerPosttion;
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list also show here.
     */
    public void setIsanswer(boolean isanswer, int answerPosttion, ArrayList<String> answers) {
        setIsanswer(isanswer, answerPosttion);
        this.answers = answers;
    }

    /**
     * Example: setIsanswer(true, 2, "B", list) sets isanswer to true, answerPosttion to 2 and
     * answers to list, then selectedAnswer to "B".
     */
    public void setIsanswer(boolean isanswer, int answerPosttion, String selectedAnswer, ArrayList<String> answers) {
        setIsanswer(isanswer, answerPosttion, answers);
        this.selectedAnswer = selectedAnswer;
    }

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getParagraphText() {
        return paragraphText;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getConfigId() {
        return configId;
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

    public String getIsguess() {
        return isguess;
    }

    public void setIsguess(String isguess) {
        this.isguess = isguess;
    }

    public boolean isMarkForReview() {
        return markForReview;
    }

    public void setMarkForReview(boolean markForReview) {
        this.markForReview = markForReview;
    }

    public boolean isIssaveMarkForReview() {
        return issaveMarkForReview;
    }

    public void setIssaveMarkForReview(boolean issaveMarkForReview) {
        this.issaveMarkForReview = issaveMarkForReview;
    }

    public boolean isanswer() {
        return isanswer;
    }

    public int getAnswerPosttion() {
        return answerPosttion;
    }

    public ArrayList<String> getAnswers() {
        return answers;
    }

    public ArrayList<mcSelection> getSelcted() {
        return selcted;
    }

    /**
     * Replacing the list drops the empty default; passing null makes getSelcted return null.
     */
    public void setSelcted(ArrayList<mcSelection> selcted) {
        this.selcted = selcted;
    }

    public ArrayList<mcSelection> getSelcted2() {
        return selcted2;
    }

    public void setSelcted2(ArrayList<mcSelection> selcted2) {
        this.selcted2 = selcted2;
    }

    public ArrayList<Integer> getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(ArrayList<Integer> selectedValue) {
        this.selectedValue = selectedValue;
    }

    public ArrayList<String> getSelectedString() {
        return selectedString;
    }

    public void setSelectedString(ArrayList<String> selectedString) {
        this.selectedString = selectedString;
    }

    public int getTotalTimeSpent() {
        return totalTimeSpent;
    }

    public void setTotalTimeSpent(int totalTimeSpent) {
        this.totalTimeSpent = totalTimeSpent;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }
}
